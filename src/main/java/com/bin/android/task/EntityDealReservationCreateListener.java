/*
 * Callback that EntityDealReservationCreateTask calls on the UI thread with its finished result.
 */
package com.bin.android.task;

public interface EntityDealReservationCreateListener {
    public void entityDealReservationCreateComplete(EntityDealReservationCreateResult result);
}
