/* Stand-in for Google Play services' GoogleSignIn (not served by Maven): only the members this project calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The host answers the sign-in intent with data carrying the signed-in account id in the extra
 * EXTRA_ACCOUNT_ID; an answer without it (or no data) is a cancelled sign-in. The account is kept for
 * getLastSignedInAccount until signOut.
 */
public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    static GoogleSignInAccount account;

    public static final GoogleSignInApi API = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
            if (TextUtils.isEmpty(id)) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "sign-in cancelled"));
            }
            account = new GoogleSignInAccount(id);
            return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS, null));
        }
    };

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = API.getSignInResultFromIntent(data);
        if (result.isSuccess()) return Tasks.forResult(result.getSignInAccount());
        return Tasks.forException(new ApiException(result.getStatus()));
    }
}
