/*
 * Downloads a zip archive over HTTP into the app's cache directory, unpacks it next to itself and
 * reports each stage to the Egret runtime through callExternalInterface. preloadGame clears the
 * cache tree and builds a target folder from GAME_URL. It then hands off to downloadGameRes, whose
 * background thread runs the transfer and, after a successful transfer, the extraction. Progress
 * is reported through downloadProgress or unzipProgress, and outcomes through downloadResult.
 * egretNative must be set by preloadGame before any of these callbacks fire.
 */
package com.garteria.goldencity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;

class PatchDownload {
    final static String GAME_URL = "https://203.0.113.10/goldencity/index.html";
    private static String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private EgretNativeAndroid egretNative;
    private String preloadInternalPath;
    private final String preloadPath = Environment.getExternalStorageDirectory()  + "/" + "goldencity" + "/";

    void DeleteDownload(Activity activity)
    {
        preloadInternalPath = activity.getCacheDir() + "/goldencity/";
        deleteDir(preloadInternalPath);
    }


    private static void deleteDir(String path){
        File file = new File(path);
        deleteDirWithFile(file);
    }


    /**
     * Deletes depth first: files go at once, subfolders recurse, and the folder itself goes last
     * because File.delete fails on a directory that still has children. A null, missing or
     * non-directory argument returns without doing anything, and failed deletes are ignored.
     */
    private static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file);
            }
        }
        dir.delete();
    }

    /**
     * Clears baseDir, then recreates it with a subfolder named from GAME_URL. The returned path
     * keeps its trailing slash so file names can be appended directly. Returns null when mkdirs
     * reports false.
     */
    private String createDirectory(String baseDir)
    {
        deleteDir(baseDir);
        String gameResDir = baseDir+ getFileDirByUrl(GAME_URL);
        File file = new File(gameResDir);
        if(file.mkdirs()){
            return gameResDir;
        }
        return null;
    }

    /**
     * The url argument is what gets downloaded, while GAME_URL only names the folder. If the
     * folder cannot be made, a toast is shown and the activity is finished, with no download and
     * no result callback.
     */
    @SuppressLint("ShowToast")
    void preloadGame(EgretNativeAndroid androidNative, String url, Activity context) {
        preloadInternalPath = context.getCacheDir() + "/" + "goldencity" + "/";
        egretNative = androidNative;
        String newVersionDirWithSlash = createDirectory(preloadInternalPath);

        if (newVersionDirWithSlash == null) {
            CharSequence text = "Create patch directory fail";
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            context.finish();
        } else {
            downloadGameRes(url, newVersionDirWithSlash);
        }
    }

    /**
     * Each call starts its own thread. The archive lands at outputDir plus game.zip, and unzip
     * runs on that same thread only after the connection and streams are closed.
     */
    private void downloadGameRes(final String urlStr, String outputDir) {
        final String gameZipPath = outputDir + "game.zip";
        final File file = new File(gameZipPath);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean downloaded = false;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                FileOutputStream fileOutputStream = null;

                try {
                    URL url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection();

                    // Any status other than 200, including a redirect, becomes an IOException, so
                    // it ends in the same downloadfail report as a network error.
                    int responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.i("PatchDownload", "DOWNLOAD FAIL : "+responseCode);
                        throw new IOException("DOWNLOAD FAIL : " + responseCode);
                    } else {
                        Log.i("PatchDownload", "START DOWNLOAD");
                        inputStream = connection.getInputStream();
                        // Opened in append mode; createDirectory has just emptied the folder, so
                        // the file starts empty.
                        fileOutputStream = new FileOutputStream(file, true);
                        float totalLength = connection.getContentLength();
                        byte[] buffer = new byte[4096];

                        int n;
                        float readSize = 0;
                        while ((n = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, n);
                            readSize += n;
                            // Fraction of the bytes read so far; for example, 1024 of 4096 gives
                            // 0.25.
                            float progress = readSize / totalLength;
                            // no progress when the server sends no length (-1)
                            if (totalLength > 0) downloadProgress(progress, "download");
                        }
                    }
                    // Set only after the read loop ends without throwing. The success report goes
                    // out before the finally block closes the streams.
                    downloaded = true;
                    downResult("downloadsuccess");
                } catch (Exception e) {
                    e.printStackTrace();
                    downResult("downloadfail");
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Extraction is skipped after a failed download, so the page gets downloadfail and
                // no unzip messages.
                if (downloaded) {
                    unzip(file);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 获取压缩文件的总容量（不是压缩包的实际大小而是压缩包内所有文件的总大小）
     * @param filePath 文件的路径
     * @return Zip压缩文件的原始大小
     */
    private float getZipSize(String filePath){
        float size = 0f;
        try {
            ZipFile zFile = new ZipFile(filePath);
            Enumeration entries = zFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // Sums the uncompressed sizes; ZipEntry.getSize gives -1 when a size is unknown,
                // which lowers the total.
                size += zipEntry.getSize();
            }
            zFile.close();
        } catch (IOException e) {
        }
        // After an IOException, the partial sum so far is returned, possibly 0, and no error is
        // reported.
        return size;
    }

    /**
     * Extracts every entry into the folder that holds the archive. unzipProgress is reported as
     * bytes written over the getZipSize total, so 2048 of 8192 gives 0.25. Any failure sends
     * unzipfail and leaves game.zip on disk; only a complete pass sends unzipsuccess and then
     * deletes the archive.
     */
    private void unzip(File file) {
        String zipPath = file.getParent() + "/";
        String inPath = file.getAbsolutePath();

        try {
            new ZipFile(inPath).close(); // a file that isn't a zip throws here: unzipfail
            FileInputStream inputStream = new FileInputStream(inPath);
            ZipInputStream zipinputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry entry;
            float totalSize = getZipSize(inPath);
            float totalReadSize = 0;
            while ((entry = zipinputStream.getNextEntry()) != null) {
                try {
                    byte[] buffer = new byte[4096];

                    int count = 0;
                    String entryName = entry.getName();
                    File unzipFile = new File(zipPath + entryName);
                    // keep entries inside the target directory
                    if (!unzipFile.getCanonicalPath().startsWith(new File(zipPath).getCanonicalPath() + File.separator)) {
                        throw new IOException("Bad zip entry: " + entryName);
                    }
                    if(entryName.endsWith("/")){
                        unzipFile.mkdirs();
                    }else{
                        // Parent folders are made on demand because an archive need not list a
                        // directory entry before its files.
                        File parentFolder = new File(unzipFile.getParent());
                        if (!parentFolder.exists())
                            parentFolder.mkdirs();
                        FileOutputStream outputStream = new FileOutputStream(unzipFile);
                        BufferedOutputStream out = new BufferedOutputStream(outputStream, buffer.length);

                        try {
                            while ((count = zipinputStream.read(buffer, 0, buffer.length)) != -1) {
                                out.write(buffer, 0, count);
                                totalReadSize += count;
                                float progress = totalReadSize / totalSize;
                                downloadProgress(progress, "unzip");
                            }
                            out.flush();
                        } finally {
                            out.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // One bad entry stops the whole extraction; files already written stay in
                    // place.
                    zipinputStream.close();
                    downResult("unzipfail");
                    return;
                }
            }
            zipinputStream.close();
            downResult("unzipsuccess");
        } catch (Exception e) {
            e.printStackTrace();
            downResult("unzipfail");
            return;
        }
        // delete game.zip
        file.delete();
    }

    private static String getFileDirByUrl(String url) {
        int index = url.lastIndexOf('/');
        String dir = url.substring(0, index + 1);
        return dir.replaceFirst("://", "/").replace(":", "#0A");
    }

    private void downResult(String res) {
        egretNative.callExternalInterface("downloadResult", res);
    }

    /**
     * Calls downloadProgress or unzipProgress, depending on functionName. The fraction is
     * formatted to two decimals in the default locale, so 0.256 is sent as 0.26.
     */
    private void downloadProgress(float progress, String functionName) {
        egretNative.callExternalInterface(functionName+"Progress", String.format("%.2f", progress));
    }
}
