/*
 * Pairs an entity deal reservation with the response status returned for it; the class is a plain
 * mutable holder whose setters store values as given, and each field stays null until set.
 */
package com.bin.android.shared;

import com.bin.android.domain.EntityDealReservation;
import com.bin.android.xml.ResponseStatus;

/**
 * Represents result of a reservation for an entity deal.
 */
public class EntityDealReservationResult {
    private EntityDealReservation dealReservation;
    private ResponseStatus responseStatus;

    public EntityDealReservation getDealReservation() {
        return dealReservation;
    }

    public void setDealReservation(EntityDealReservation dealReservation) {
        this.dealReservation = dealReservation;
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }
}
