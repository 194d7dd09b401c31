/*
 * Models one reservation of an EntityDeal, with an id, a status string, a sequence number and a
 * link to the deal it reserves. All fields are null until set.
 */
package com.bin.android.domain;

public class EntityDealReservation {

	private Long id;
	private String status;
	/**
	 * Kept as a boxed Long that no code here assigns or orders; it is set from outside through the
	 * setter.
	 */
	private Long reservationSequenceNumber;
	/**
	 * The linked deal object, whose own fields and counts are not touched when a reservation is
	 * set.
	 */
	private EntityDeal entityDeal;

	public EntityDealReservation() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getReservationSequenceNumber() {
		return reservationSequenceNumber;
	}

	public void setReservationSequenceNumber(Long reservationSequenceNumber) {
		this.reservationSequenceNumber = reservationSequenceNumber;
	}

	public EntityDeal getEntityDeal() {
		return entityDeal;
	}

	public void setEntityDeal(EntityDeal entityDeal) {
		this.entityDeal = entityDeal;
	}
}
