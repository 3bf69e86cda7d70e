/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is a service that cannot be had
 * here). It keeps the current sign-in's token: getCurrentAccessToken is null while nobody is
 * signed in with Facebook; a social sign-in sets it (setCurrentAccessToken) and
 * LoginManager.logOut clears it. The token lives in memory only.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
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
