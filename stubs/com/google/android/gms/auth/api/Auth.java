/* Stand-in for Google Play services' Auth (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = GoogleSignIn.API;

    private Auth() {
    }
}
