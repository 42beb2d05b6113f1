/*
 * Wraps Facebook Login for one activity. The constructor registers a result callback on the
 * LoginManager, and login starts a read-permission login. The host activity must pass its results
 * into onActivityResult so the CallbackManager can route them to onSuccess, onCancel or onError.
 * Those outcomes reach an optional FacebookListener as a user id, an error message or a cancel.
 * Login state and the user id are read from the SDK's current access token, and getLoginInfo looks
 * up profile details.
 */
package com.quaterex.sdk.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {

    private Activity activity;
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    private FacebookListener facebookListener;
    private List<String> permissions;

    public FacebookLogin(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        // The listener field is read when a result arrives, so setFacebookListener may be called
        // after construction.
        getLoginManager().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        if (facebookListener != null) {
                            facebookListener.facebookLoginSuccess(accessToken.getUserId());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (facebookListener != null) {
                            facebookListener.facebookLoginCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (facebookListener != null) {
                            facebookListener.facebookLoginFail(exception.getMessage());
                        }
                    }
                });
        // Only the public_profile read permission is requested.
        permissions = Arrays.asList("public_profile");
    }

    public interface FacebookListener {
        public void facebookLoginSuccess(String userId);

        public void facebookLoginFail(String message);

        public void facebookLoginCancel();
    }

    public void login() {
        getLoginManager().logInWithReadPermissions(activity,permissions);
    }

    /**
     * A token that exists but has expired counts as logged out.
     */
    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired())
            return true;
        else
            return false;
    }

    /**
     * Returns the user id of the current token, not the token string. Call it only when isLogin is
     * true, since the current token is dereferenced directly.
     */
    public String getTockenId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken.getUserId();
    }

    public void logout() {
        getLoginManager().logOut();
    }

    /**
     * Without a cached Profile, it sends an asynchronous Graph "me" request for id, name, link and
     * picture and reads the URL from the nested picture.data.url fields. With a cached Profile and
     * a valid token, it builds a 100 by 100 profile picture URI instead.
     */
    public void getLoginInfo(AccessToken accessToken) {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (object != null) {
                        try {
                            // getJSONObject and getString throw JSONException when a field is
                            // missing; the exception is caught and printed.
                            JSONObject picture = object.getJSONObject("picture");
                            JSONObject pictureData = picture.getJSONObject("data");
                            String path = pictureData.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id,name,link,picture");
            request.setParameters(bundle);
            request.executeAsync();
        } else {
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn) {
                //一直登陆状态
                Uri profilePictureUri = profile.getProfilePictureUri(100, 100);
            }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; otherwise login results never
     * reach the FacebookListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result to the callbackManager
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lazily caches the SDK's LoginManager singleton.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setFacebookListener(FacebookListener facebookListener) {
        this.facebookListener = facebookListener;
    }
}
