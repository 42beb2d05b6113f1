/*
 * Wraps Google Play Games sign-in and leaderboards behind a process-wide singleton whose cached
 * signInAccount is shared by every call. loginSilent and loginInteractive both set that cache.
 * loginSilent reuses the last signed-in account or tries a silent sign-in, while loginInteractive
 * adds a headless fragment that launches the sign-in screen and reports back through a callback.
 * submitScore and showLeaderBoard act only when the cache is set, so a login or isLogin call must
 * come first; loginOut clears the cache once sign-out succeeds.
 */
package com.quaterex.sdk.game;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.quaterex.sdk.Sdk;
import com.quaterex.sdk.util.LogWrapper;

public class GameCenter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile GameCenter INSTANCE;

    /**
     * Account used by the leaderboard calls; written by each login path, by isLogin and by a
     * successful loginOut, and null until one of them finds an account.
     */
    private GoogleSignInAccount signInAccount;

    /**
     * The unlocked null check skips the lock after creation, and the second check inside the lock
     * stops two racing threads from each building an instance.
     */
    public static GameCenter getInstance(boolean persist) {
        if (INSTANCE == null) {
            synchronized (GameCenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GameCenter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Request codes for startActivityForResult. RC_LOGIN and RC_LOGIN_RESOLUTION are matched in
     * the fragment's onActivityResult; RC_LEADERBOARD_UI is not matched in this class.
     */
    public static final int RC_LEADERBOARD_UI = 10000;
    public static final int RC_LOGIN = 20000;
    public static final int RC_LOGIN_RESOLUTION = 10001;
    public static final String TAG = "Game";

    /**
     * Reports success at once when the library already has a last signed-in account. Otherwise it
     * asks for a silent sign-in and reports when that task completes, so the callback may run
     * later on the main thread.
     */
    public void loginSilent(Activity activity, LoginCallback loginCallback) {

        final GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (signInAccount == null) {
            Task<GoogleSignInAccount> signInAccountTask = signInClient.silentSignIn();
            signInAccountTask.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        signInAccount = task.getResult();
                        if (loginCallback != null) loginCallback.loginSuccess();
                        LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "silently login success");

                    } else {
                        // A failed silent sign-in task carries an ApiException, whose status code
                        // is logged both as a number and as its CommonStatusCodes name.
                        ApiException apiException = (ApiException) task.getException();
                        int statusCode = apiException.getStatusCode();
                        String statusCodeString = CommonStatusCodes.getStatusCodeString(apiException.getStatusCode());
                        LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "silently login fail. exception status code: " + statusCode + ",status code string: " + statusCodeString);
                        if (loginCallback != null) loginCallback.loginFail();
                    }
                }
            });
        } else {
            if (loginCallback != null) loginCallback.loginSuccess();
        }


    }

    public void loginInteractive(Activity activity, LoginCallback loginCallback) {
        // A fresh UI-less fragment per call hosts the sign-in round trip, because results of the
        // activity it starts come back to the fragment.
        InteractiveSignInFragment signInFragment = new InteractiveSignInFragment();
        final FragmentManager fragmentManager = activity.getFragmentManager();

        signInFragment.setCallback(new InteractiveSignInFragment.SignInCallback() {
            @Override
            public void loginSuccess(GoogleSignInAccount account) {
                signInAccount = account;
                if (loginCallback != null) loginCallback.loginSuccess();
                // Each outcome removes the fragment so it does not stay attached after the
                // callback has run.
                fragmentManager.beginTransaction().remove(signInFragment).commit();
            }

            @Override
            public void loginFail() {
                if (loginCallback != null) loginCallback.loginFail();
                fragmentManager.beginTransaction().remove(signInFragment).commit();
            }
        });
        // Committing the add attaches the fragment, and its onAttach then starts the sign-in
        // intent, so the callback must be set before this line.
        fragmentManager.beginTransaction().add(signInFragment, "TAG").commit();

    }

    /**
     * Sign-out finishes asynchronously, and the cached account is cleared only if it succeeds; no
     * result reaches the caller beyond the log line. The listener is bound to the activity, so it
     * is dropped if the activity stops first.
     */
    public void loginOut(final Activity activity) {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "login out " + (task.isSuccessful() ? "success" : "fail"));
                if (task.isSuccessful())
                    signInAccount = null;
            }
        });
    }

    /**
     * Refreshes the cached account from the library's last signed-in account as a side effect.
     * Calling it can therefore enable submitScore and showLeaderBoard, or disable them after
     * sign-out.
     */
    public boolean isLogin(Context context) {
        signInAccount = GoogleSignIn.getLastSignedInAccount(context);
        return signInAccount != null;

    }

    /**
     * Submits without waiting for the result, so the success log only means the request was handed
     * to the leaderboards client.
     */
    public void submitScore(Context context, String boardID, long score) {
        if (signInAccount != null) {
            Games.getLeaderboardsClient(context, signInAccount).submitScore(boardID, score);
            LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "submit score success with score " + score);
        } else {
            LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "you have not login,can not submit score");
        }
    }

    /**
     * Fetches the leaderboard intent asynchronously and starts it from the activity. When no
     * account is cached it only logs, and the callback gets neither showSuccess nor showFail.
     */
    public void showLeaderBoard(final Activity activity, String boardID, final ShowLeaderBoardCallback callback) {
        if (signInAccount != null) {
            Games.getLeaderboardsClient(activity, signInAccount).getLeaderboardIntent(boardID)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            if (callback != null) callback.showSuccess();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (callback != null) callback.showFail();
                        }
                    });
        } else {
            LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "Please login in first");
        }
    }

    public interface LoginCallback {
        void loginSuccess();

        void loginFail();
    }

    public interface ShowLeaderBoardCallback {
        void showSuccess();

        void showFail();
    }

    /**
     * Headless fragment that starts the Google sign-in screen as soon as it is attached and turns
     * the returned intent into a SignInCallback call.
     */
    public static class InteractiveSignInFragment extends Fragment {
        SignInCallback callback;

        public void setCallback(SignInCallback callback) {
            this.callback = callback;

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Uses the same games sign-in options as the other paths, so the returned account
            // suits the Games clients.
            Intent signInIntent = GoogleSignIn.getClient(getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
            startActivityForResult(signInIntent, RC_LOGIN);

        }

        interface SignInCallback {
            void loginSuccess(GoogleSignInAccount account);

            void loginFail();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            if (requestCode == RC_LOGIN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                // A null result, for example when the sign-in screen returns no data, is treated
                // like a failed one.
                if (result != null && result.isSuccess()) {
                    GoogleSignInAccount signInAccount = result.getSignInAccount();
                    if (callback != null) callback.loginSuccess(signInAccount);
                    LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "interactive login success");
                } else {
                    if (result != null) {
                        LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "interactive login fail. exception status code: " + result.getStatus().getStatusCode() + ",status code string: " + result.getStatus().getStatusMessage());
                        // When the status carries a resolution, its screen is started under
                        // RC_LOGIN_RESOLUTION; loginFail is still reported below whether or not a
                        // resolution was started.
                        if (result.getStatus().hasResolution()) {
                            try {
                                result.getStatus().startResolutionForResult(getActivity(), RC_LOGIN_RESOLUTION);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (callback != null) callback.loginFail();
                }
            } else if (requestCode == RC_LOGIN_RESOLUTION) {
                LogWrapper.log(Sdk.LOG_GAME_CENTER, TAG, "login resolution result");
            }
        }
    }


}
