/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in cannot be had here). The real
 * one opens Facebook's sign-in page; here the host (a test or the start) plays the user on that
 * page by naming, with setAccount, the Facebook account the user signs in with: its Graph "me"
 * fields (id, first_name, last_name, email, picture). logInWithReadPermissions then issues a
 * fresh AccessToken for that account, makes it the current one and hands it to the registered
 * callback on the main thread; with no account named the user has closed the page (onCancel).
 * logOut ends the Facebook sign-in by clearing the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static JSONObject account;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Host side, not in the SDK: the account the user signs in with on the page; null cancels. */
    public static synchronized void setAccount(JSONObject me) {
        account = me;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final JSONObject me;
        synchronized (LoginManager.class) {
            me = account;
        }
        final FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (me == null) {
                callback.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), me);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
