// Stands in for Google Play services: a fused location request.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long mInterval = 3600000;
    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Negative intervals are stored here; Play services throws IllegalArgumentException for them.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
