package com.quaterex.sdk.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the platform keeps between runs (there is no account server): the last login type, the
 * current account's uid, the guest id, and the provider accounts bound to game accounts.
 */
public class PreferenceFile {
    private static final String NAME = "nmplatform";
    private static final String LOGIN_TYPE = "login_type";
    private static final String UID = "uid";
    private static final String GUEST_ID = "guest_id";
    private static final String BIND = "bind_";

    private final SharedPreferences prefs;

    private PreferenceFile(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceFile getInstance(Context context) {
        return new PreferenceFile(context.getApplicationContext());
    }

    /** "guest", "google" or "facebook"; "guest" before any login. */
    public String getLoginType() {
        return prefs.getString(LOGIN_TYPE, NMPlatform.GUEST);
    }

    public void setLoginType(String type) {
        prefs.edit().putString(LOGIN_TYPE, type).apply();
    }

    /** The uid of the account last logged in, null before any login. */
    public String getUid() {
        return prefs.getString(UID, null);
    }

    public void setUid(String uid) {
        prefs.edit().putString(UID, uid).apply();
    }

    public String getGuestId() {
        return prefs.getString(GUEST_ID, null);
    }

    public void setGuestId(String guestId) {
        prefs.edit().putString(GUEST_ID, guestId).apply();
    }

    /** The uid of the game account the provider's account id is bound to, null when unbound. */
    public String getBinding(String type, String id) {
        return prefs.getString(BIND + type + "_" + id, null);
    }

    public void setBinding(String type, String id, String uid) {
        prefs.edit().putString(BIND + type + "_" + id, uid).apply();
    }
}
