/* Stand-in for Google Play services' GoogleSignInClient (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the sign-in intent; the host answers it (see GoogleSignIn.EXTRA_ACCOUNT_ID). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("games", options.isGames())
                .putExtra("email", options.isEmailRequested());
    }

    /** Succeeds only when an account is kept from an earlier sign-in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.account != null) return Tasks.forResult(GoogleSignIn.account);
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "no signed-in account")));
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
