/*
 * Outcome of creating a deal reservation: a success flag, false until set and read through
 * isSuccess, and the reservation supplied by the creating code.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityDealReservation;

public class EntityDealReservationCreateResult {
    private boolean success;
    private EntityDealReservation dealReservation;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setDealReservation(EntityDealReservation dealReservation) {
        this.dealReservation = dealReservation;
    }
}
