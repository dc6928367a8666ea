// Stand-in for the Facebook SDK: the token of a signed-in account, carrying that account's /me data.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;
    final JSONObject user;

    public AccessToken(String userId, JSONObject user) {
        this.userId = userId;
        this.user = user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
