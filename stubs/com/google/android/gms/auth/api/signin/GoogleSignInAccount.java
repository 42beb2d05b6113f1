/* Stand-in for Google Play services' GoogleSignInAccount (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
