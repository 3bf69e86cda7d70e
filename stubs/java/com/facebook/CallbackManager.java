/*
 * Stand-in for the Facebook SDK's CallbackManager. The real SDK's sign-in page answers through
 * the activity's onActivityResult, which the app forwards here; the stand-in's LoginManager has
 * no such page and hands its result to the registered callback itself, so no activity result is
 * ever Facebook's (onActivityResult answers false).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
