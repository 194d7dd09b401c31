/*
 * Serializable holder for a location-based deal search. It carries a latitude/longitude point, a
 * mile radius and a record cap, all set through plain setters and read back by whatever runs the
 * search.
 */
package com.bin.android.shared;

import java.io.Serializable;

public class EntityDealSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double findNearbyLatitude;
    private Double findNearbyLongitude;
    /**
     * Defaults to 100 records, while the radius has no default and starts as null.
     */
    private int findNearbyRecordLimit = 100;
    private Double findNearbyMilesRadius;

    public EntityDealSearchCriteria() {
    }

    public Double getFindNearbyLatitude() {
        return findNearbyLatitude;
    }

    public void setFindNearbyLatitude(Double findNearbyLatitude) {
        this.findNearbyLatitude = findNearbyLatitude;
    }

    public Double getFindNearbyLongitude() {
        return findNearbyLongitude;
    }

    public void setFindNearbyLongitude(Double findNearbyLongitude) {
        this.findNearbyLongitude = findNearbyLongitude;
    }

    public int getFindNearbyRecordLimit() {
        return findNearbyRecordLimit;
    }

    public void setFindNearbyRecordLimit(int findNearbyRecordLimit) {
        this.findNearbyRecordLimit = findNearbyRecordLimit;
    }

    public Double getFindNearbyMilesRadius() {
        return findNearbyMilesRadius;
    }

    public void setFindNearbyMilesRadius(Double findNearbyMilesRadius) {
        this.findNearbyMilesRadius = findNearbyMilesRadius;
    }

    /**
     * Nearby mode is derived, not stored: it is true only when both latitude and longitude are
     * non-null, and the radius and limit are not checked.
     */
    public boolean isFindNearby() {
        return (getFindNearbyLatitude() != null && getFindNearbyLongitude() != null);
    }
}
