/*
 * Sends analytics events to their URLs over HTTP and keeps the ones that cannot be sent as
 * serialized files in an app-private directory, which a timer retries. The constructor starts a
 * two-thread scheduled executor that runs PushRunnable once per push interval. logEvent only
 * writes the event to disk, while logEventImmediately posts it first and writes it to disk only if
 * the post fails. Both add the terminal id and package name before handing the event to the
 * executor. fileLock covers both the retry pass and saveEventLocal, so a pass does not read a file
 * while this class is still writing it.
 */
package com.quaterex.sdk.marketstats.internal;

import android.util.Log;

import com.quaterex.sdk.marketstats.Event;
import com.quaterex.sdk.marketstats.Statistic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * when is there no net ,the event will persist
 * when is the time to push
 * push persist and new event
 */
public final class Pusher {

    private static final String DIR_NAME = "statistic";
    private static final String KEY_TERMINAL_ID = "terminal_id";
    private static final String KEY_PACKAGE_NAME = "package_name";

    private ScheduledExecutorService executorService;
    private Statistic statistic;
    private final File directory;
    private final OkHttpClient okHttpClient;
    private final String uniqueIdentification;

    private final Object fileLock = new Object();
    /**
     * Changed only in createFileName, which runs under fileLock, so concurrent saves do not race
     * on the increment.
     */
    private int savedCount; // keeps names of events stored in the same millisecond apart

    public Pusher(Statistic statistic) {
        this.statistic = statistic;
        executorService = Executors.newScheduledThreadPool(2);
        // With a fixed delay, the first pass starts one interval after construction and each later
        // pass starts one interval after the previous pass ends, so slow uploads never make passes
        // overlap.
        executorService.scheduleWithFixedDelay(new PushRunnable(), statistic.getPushInterval(), statistic.getPushInterval(), TimeUnit.MILLISECONDS);

        directory = new File(statistic.getContext().getFilesDir(), DIR_NAME);
        // The result is ignored; if the directory cannot be made, listFiles returns null and each
        // retry pass returns at once.
        Utils.createOrExistsDir(directory);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // With Level.NONE the interceptor logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        uniqueIdentification = Utils.getUniqueIdentification(statistic.getContext());
    }

    public void logEventImmediately(final Event event) {
        // Events with no info are neither sent nor saved.
        if (event.getInfos().isEmpty()) return;
        // Identity fields are added on the caller's thread before the task is queued, so both the
        // posted form and any saved copy carry them.
        addIdentifyInfoToEvent(event);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = pushEvent(event);
                if (!success) {
                    saveEventLocal(event);
                }
            }
        });
    }

    /**
     * Copies the info map into a JSON object, encrypts it through CipherHelper when the event asks
     * for that, and posts it as the single form field "content". For example, {utm_source=google}
     * is sent as content={"utm_source":"google"}. Returns true only for a successful HTTP status.
     * A null cipher result, a JSON error or an IOException (including no network) gives false, so
     * the caller keeps the event.
     */
    private boolean pushEvent(Event event) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> item : event.getInfos().entrySet()) {
                jsonObject.put(item.getKey(), item.getValue());
            }
            String content;
            if (event.isCypher()) {
                content = CipherHelper.encrypt(jsonObject.toString());
                if (content == null) return false;
            } else {
                content = jsonObject.toString();
            }

            FormBody.Builder form = new FormBody.Builder(Charset.defaultCharset());
            form.add("content", content);
            FormBody formBody = form.build();
            Request request = new Request.Builder().url(event.getUrl())
                    .post(formBody)
                    .build();
            Response response = okHttpClient.newCall(request).execute();
            boolean isSuccess = response.isSuccessful();
            // Closing releases the connection; the body is never read, so only the status decides
            // success.
            response.close();
            String result = isSuccess ? "immediately upload success" : "immediately upload fail";
            Log.d("Statistic", result);
            return isSuccess;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private class PushRunnable implements Runnable {

        @Override
        public void run() {
            // The lock is held for the whole pass, network calls included, so saveEventLocal waits
            // until the pass ends.
            synchronized (fileLock) {
                File[] files = directory.listFiles();
                if (files == null || files.length == 0) return;
                for (File file : files) {
                    Event event = loadEventFromFile(file);
                    // A file is deleted only after its event is pushed; files that fail to load or
                    // to push stay for the next pass.
                    if (event != null && pushEvent(event)) {
                        file.delete();
                    }
                }
            }
        }

        /**
         * Returns null on any read failure. Only InvalidClassException, raised when the stored
         * object no longer matches the current Event class, deletes the file, because such a file
         * can never load. Other failures leave the file for a later pass.
         */
        private Event loadEventFromFile(File file) {
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(new FileInputStream(file));
                return (Event) objectInputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (InvalidClassException e) {
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    private String createFileName(Event event) {
        String fileNameWithOutTimestamp = MD5.md5(event.getUrl());
        // Joins the MD5 of the URL, the current millisecond and the counter, so two saves in the
        // same millisecond T get <hash>_T_0 and then <hash>_T_1.
        return fileNameWithOutTimestamp + "_" + System.currentTimeMillis() + "_" + savedCount++;
    }

    private void saveEventLocal(Event event) {
        synchronized (fileLock) {
            String fileName = createFileName(event);
            File file = new File(directory, fileName);
            // If a file with this name already exists, the event is not written.
            if (!file.exists()) {
                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
                    objectOutputStream.writeObject(event);
                    objectOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (objectOutputStream != null) {
                        try {
                            objectOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * No network attempt is made here; the event is sent by the next retry pass.
     */
    public void logEvent(final Event event) {
        addIdentifyInfoToEvent(event);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                saveEventLocal(event);
            }
        });
    }

    private void addIdentifyInfoToEvent(Event event) {
        event.put(KEY_TERMINAL_ID, uniqueIdentification);
        event.put(KEY_PACKAGE_NAME, statistic.getContext().getPackageName());
    }
}
