/*
 * Data holder for one reservation against a deal, with six optional String elements in the types
 * namespace that Simple XML reads and writes by field name. It travels inside
 * EntityDealReservationResponseModel as its reservationModel element. Missing elements leave the
 * matching field null.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Deal reservation model.
 */
public class EntityDealReservationModel {

    /**
     * Links the reservation to a deal only by this text value; nothing here ties it to an
     * EntityDealModel.
     */
    @Element(name = "dealId", required = false)
    @Namespace(reference = TYPES_NS)
    private String dealId;

    @Element(name = "status", required = false)
    @Namespace(reference = TYPES_NS)
    private String status;

    /**
     * Element names must stay equal to these field names for existing XML to map.
     */
    @Element(name = "reservationId", required = false)
    @Namespace(reference = TYPES_NS)
    private String reservationId;

    @Element(name = "userId", required = false)
    @Namespace(reference = TYPES_NS)
    private String userId;

    /**
     * Text, so "10" sorts before "2" unless parsed.
     */
    @Element(name = "reservationSequenceNumber", required = false)
    @Namespace(reference = TYPES_NS)
    private String reservationSequenceNumber;

    /**
     * Raw timestamp text with no parsing or format check.
     */
    @Element(name = "reservationTimestamp", required = false)
    @Namespace(reference = TYPES_NS)
    private String reservationTimestamp;

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReservationSequenceNumber() {
        return reservationSequenceNumber;
    }

    public void setReservationSequenceNumber(String reservationSequenceNumber) {
        this.reservationSequenceNumber = reservationSequenceNumber;
    }

    public String getReservationTimestamp() {
        return reservationTimestamp;
    }

    public void setReservationTimestamp(String reservationTimestamp) {
        this.reservationTimestamp = reservationTimestamp;
    }
}
