/* Stand-in for Firebase's FirebaseApp (not served by Maven): only the members this project calls. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Makes the default app for the given context (a later call replaces it). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("FirebaseApp is not initialized; call FirebaseApp.initializeApp(Context)");
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
