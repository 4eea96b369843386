package com.google.android.gms.location;

/**
 * Stand-in for Google Play services, which no registry here serves: how often and how precisely
 * fixes are wanted.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Fixes are wanted this often, once an hour until setInterval says otherwise. */
    private long interval = 3600000;
    private long fastestInterval;
    private int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Accepts a negative interval, which the real LocationRequest rejects with
     * IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getInterval() {
        return interval;
    }
}
