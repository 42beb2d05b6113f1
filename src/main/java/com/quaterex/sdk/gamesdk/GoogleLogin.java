/*
 * Runs plain Google account sign-in, using default options plus email, for an activity. signIn
 * launches the sign-in screen, and the host activity must forward results to onActivityResult,
 * which passes the account id to the optional GoogleListener. Sign-in state and the id are read
 * from the library's last signed-in account.
 */
package com.quaterex.sdk.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin {

    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    static int RC_SIGN_IN = 9001;
    private GoogleListener googleListener = null;

    interface GoogleListener {
        public void onGoogleSuccess(String accountId);
    }

    public GoogleLogin(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Starts the screen from the given activity, which need not be the one passed to the
     * constructor.
     */
    public void signIn(Activity activity) {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Sign-out runs asynchronously, and its result is not observed.
     */
    public void signOut() {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }
    }

    public boolean isSignIn(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account != null;
    }

    /**
     * Call only after isSignIn returns true, since the last signed-in account is dereferenced
     * directly.
     */
    public String getAccountId(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        return account.getId();
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in; that case is only
            // logged, and the listener is not called.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (googleListener != null) {
                googleListener.onGoogleSuccess(account.getId());
            }
        } catch (ApiException e) {
            Log.e("Login", "signInResult:failed code=" + e.getMessage());
        }
    }

    public void setGoogleListener(GoogleListener googleListener) {
        this.googleListener = googleListener;
    }
}
