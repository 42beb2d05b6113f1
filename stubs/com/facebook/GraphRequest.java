/* Stand-in for the Facebook SDK's GraphRequest (sign-in service, not served by Maven): only the members this project calls.
 * There is no server: a "me" request answers on the main looper from the token (the current one when none is given). */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, unlike the real executeAsync, which returns the async task running the
     * request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * Answers locally instead of calling the Graph API. Only id, name and picture are filled, any
     * other requested field is dropped, and name comes from the current Profile.
     */
    private GraphResponse execute() {
        AccessToken token = accessToken != null ? accessToken : AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            return new GraphResponse(null, new FacebookException("An active access token must be used"));
        }
        Profile profile = Profile.getCurrentProfile();
        String fields = parameters.getString("fields", "id");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", token.getUserId());
                } else if (field.equals("name") && profile != null && profile.getName() != null) {
                    me.put("name", profile.getName());
                } else if (field.equals("picture")) {
                    me.put("picture", new JSONObject().put("data",
                            new JSONObject().put("url", pictureUri(token.getUserId(), 50, 50).toString())));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }

    static Uri pictureUri(String userId, int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + userId + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
