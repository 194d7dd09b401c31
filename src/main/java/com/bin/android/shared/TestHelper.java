/*
 * Two fixed Location constants with provider "TEST". They get their coordinates once, in the
 * static block, when the class loads, and serve as known points.
 */
package com.bin.android.shared;

import android.location.Location;

public class TestHelper {

    public static final Location LOCATION_LOUISVILLE_1015_TURNBERRY_CIRCLE = new Location("TEST");
    public static final Location LOCATION_SUPERIOR_304_W_MAPLE = new Location("TEST");

    static {
        // These are shared mutable objects, so a change made through any caller affects every
        // later user.
        LOCATION_LOUISVILLE_1015_TURNBERRY_CIRCLE.setLatitude(39.95478842);
        LOCATION_LOUISVILLE_1015_TURNBERRY_CIRCLE.setLongitude(-105.15588346);

        LOCATION_SUPERIOR_304_W_MAPLE.setLatitude(39.95475347);
        LOCATION_SUPERIOR_304_W_MAPLE.setLongitude(-105.16974493);
    }

    public TestHelper() {
        super();
    }
}
