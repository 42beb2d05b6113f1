/* Stand-in for Google Play services' GoogleSignInApi (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
