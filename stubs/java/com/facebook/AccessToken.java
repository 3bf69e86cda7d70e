/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is a service that cannot be had
 * here). It keeps the current sign-in's token: getCurrentAccessToken is null while nobody is
 * signed in with Facebook; LoginManager's logIn sets it (setCurrentAccessToken) and
 * LoginManager.logOut clears it. A token also carries the Graph "me" fields of the account it was
 * issued for, which GraphRequest answers with. The token lives in memory only.
 */
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    final JSONObject me;

    /** The stand-in's LoginManager issues it for the account whose "me" fields are given. */
    public AccessToken(String token, JSONObject me) {
        this.token = token;
        this.me = me;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
