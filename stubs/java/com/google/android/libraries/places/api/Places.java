/*
 * Stand-in for Google's Places SDK entry point (com.google.android.libraries.places.api.Places).
 * The served Places SDK pulls in libraries that clash with this build, so this small replacement
 * searches a place list kept in stubs/data (see net/PlaceListClient). Only the members the app
 * calls are here: initialize, isInitialized and createClient.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlaceListClient;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static volatile String apiKey;

    private Places() {
    }

    /** Remembers the key; the place list needs none, but the app's order of calls is kept. */
    public static synchronized void initialize(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (key == null) {
            throw new NullPointerException("API key must not be null.");
        }
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** A client that answers from the place list; Places must have been initialized first. */
    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlaceListClient();
    }
}
