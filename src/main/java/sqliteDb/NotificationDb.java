/*
 * Stores notifications in a SQLite table keyed by id. Each row holds the same fields as
 * GGNotification. Instance hands out one helper per application context, and the database opens
 * lazily on the first read or write, which creates the table. Add, Delete and Find work on a
 * single id, while GetAll returns every row ordered by time through the shared query method.
 */
package sqliteDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications waiting to be shown, one row per id.
 */
public class NotificationDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "notification.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notification";
    /**
     * The order here matters: query reads the cursor by position, so index 0 is id and index 3 is
     * content.
     */
    private static final String[] COLUMNS = {"id", "time", "title", "content"};

    private static NotificationDb instance;
    private final Context context;

    private NotificationDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** One helper for the application. */
    public static synchronized NotificationDb Instance(Context context) {
        Context appContext = context.getApplicationContext();
        // getApplicationContext normally returns the same object each time, so the helper is built
        // once; a different context would replace it.
        if (instance == null || instance.context != appContext) {
            instance = new NotificationDb(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so there is at most one row per id, and Add's replace-on-conflict
        // depends on that.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, time INTEGER, title TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops every waiting notification and starts again with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds the notification, replacing one with the same id. */
    public void Add(GGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.id);
        values.put("time", notification.time);
        values.put("title", notification.title);
        values.put("content", notification.content);
        // If a row with id 7 already exists, adding another notification with id 7 deletes the old
        // row and inserts the new one, so the time, title and content are all replaced.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void Delete(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Null when there is none with that id. */
    public GGNotification Find(int id) {
        List<GGNotification> found = query("id = ?", new String[]{String.valueOf(id)});
        // The id is the primary key, so the list has at most one element.
        return found.isEmpty() ? null : found.get(0);
    }

    /** All of them by time; empty, never null, when there are none. */
    public List<GGNotification> GetAll() {
        return query(null, null);
    }

    private List<GGNotification> query(String selection, String[] selectionArgs) {
        List<GGNotification> list = new ArrayList<>();
        // Rows are sorted by the time column ascending, so the earliest notification comes first.
        // Find uses the same path with an id filter.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, "time");
        try {
            while (cursor.moveToNext()) {
                GGNotification notification = new GGNotification();
                notification.id = cursor.getInt(0);
                notification.time = cursor.getInt(1);
                notification.title = cursor.getString(2);
                notification.content = cursor.getString(3);
                list.add(notification);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
