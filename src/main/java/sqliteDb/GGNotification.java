package sqliteDb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local notification the game asks for: shown at time (seconds since the epoch).
 */
public class GGNotification {
    public int id;
    public int time;
    public String title;
    public String content;

    /** Null for text that isn't a notification {id, time, title, content}. */
    public static GGNotification From(String json) {
        try {
            JSONObject object = new JSONObject(json);
            GGNotification notification = new GGNotification();
            notification.id = object.getInt("id");
            notification.time = object.getInt("time");
            notification.title = object.getString("title");
            notification.content = object.getString("content");
            return notification;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The notification with the keys From reads. */
    public static JSONObject To(GGNotification notification) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", notification.id);
            object.put("time", notification.time);
            object.put("title", notification.title);
            object.put("content", notification.content);
        } catch (JSONException e) {
            // not thrown for ints and strings
        }
        return object;
    }
}
