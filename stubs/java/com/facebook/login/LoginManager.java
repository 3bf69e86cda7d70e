/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook sign-in cannot be had here): the one
 * member the app calls, logOut, which ends the Facebook sign-in by clearing the current
 * AccessToken.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
