// Stand-in for the Facebook SDK: a /me request answered on the main thread from the account the token belongs to.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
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
     * Answers from the token's stored account data with no network call, unlike the SDK, which
     * queries the Graph API. Without a token or account data, the callback gets a null object.
     */
    public void executeAsync() {
        final JSONObject json = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(json, new GraphResponse(json));
                }
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.user == null) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject json = new JSONObject();
        try {
            json.put("id", accessToken.getUserId());
            for (String field : fields.split(",")) {
                field = field.trim();
                if (accessToken.user.has(field)) {
                    json.put(field, accessToken.user.get(field));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
