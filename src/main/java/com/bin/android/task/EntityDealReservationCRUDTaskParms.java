/*
 * Input for EntityDealReservationCRUDTask: the action, and the id of the reservation to look up.
 */
package com.bin.android.task;

import com.bin.android.shared.CRUDTaskAction;

public class EntityDealReservationCRUDTaskParms {
    private CRUDTaskAction action;
    /**
     * Must be non-null for a RETRIEVE to succeed.
     */
    private Long dealReservationId;

    public Long getDealReservationId() {
        return dealReservationId;
    }

    public void setDealReservationId(Long dealReservationId) {
        this.dealReservationId = dealReservationId;
    }

    public CRUDTaskAction getAction() {
        return action;
    }

    public void setAction(CRUDTaskAction action) {
        this.action = action;
    }
}
