/*
 * Callback that EntityDealReservationCRUDTask calls on the UI thread with its finished result.
 */
package com.bin.android.task;

public interface EntityDealReservationCRUDListener {
    public void entityDealReservationCRUDActionCompleted(EntityDealReservationCRUDResult result);
}
