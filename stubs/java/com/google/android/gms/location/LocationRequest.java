/*
 * Stand-in for Play services' LocationRequest: how often, and how precisely, location updates are
 * wanted (intervals in milliseconds). Only the members the app calls are here.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    /** The most accurate location available (GPS as well as network). */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = PRIORITY_HIGH_ACCURACY;
    long interval = 60L * 60L * 1000L;
    long fastestInterval = -1;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("interval must not be negative: " + millis);
        }
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("fastest interval must not be negative: " + millis);
        }
        this.fastestInterval = millis;
        return this;
    }

    /** The shortest time between two updates: the fastest interval if set, else the interval. */
    long minimumTimeBetweenUpdates() {
        return fastestInterval >= 0 ? Math.min(fastestInterval, interval) : interval;
    }
}
