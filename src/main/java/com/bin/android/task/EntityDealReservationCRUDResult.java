/*
 * Holds a success flag and the deal reservation an operation produced, both filled through
 * setters.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityDealReservation;

public class EntityDealReservationCRUDResult {
    private boolean success;
    private EntityDealReservation dealReservation;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDealReservation(EntityDealReservation dealReservation) {
        this.dealReservation = dealReservation;
    }
}
