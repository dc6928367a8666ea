// Stand-in for the Facebook SDK sign-in: signs nobody in (the callback gets onCancel) unless a test has set an account with setTestAccount.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String[] testAccount;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the account the next sign-ins succeed as; a null id clears it. */
    public static synchronized void setTestAccount(String id, String email, String firstName, String lastName) {
        testAccount = id == null ? null : new String[]{id, email, firstName, lastName};
    }

    /**
     * The callback manager is ignored here, whereas the SDK delivers login results through its
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the activity and the permissions and opens no login screen; the result is posted to
     * the main thread.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String[] account;
        synchronized (LoginManager.class) {
            account = testAccount;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (account == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(account[0], user(account));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(account[0], account[2], account[3]));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    private static JSONObject user(String[] account) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", account[0]);
            user.put("name", (account[2] + " " + account[3]).trim());
            user.put("first_name", account[2]);
            user.put("last_name", account[3]);
            user.put("email", account[1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return user;
    }
}
