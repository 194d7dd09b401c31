/*
 * Records a field verification of an Entity. It holds a remote id, the linked entity and its name,
 * a status id, notes, address, city, phone, coordinates, image locations and a list of detail
 * items. Each EntityVerificationDetail can point back to its verification, but neither class sets
 * that back-link when the list is set. All fields are plain references that start out null.
 */
package com.bin.android.domain;

import java.util.List;

public class EntityVerification {

	/**
	 * A boxed Long that stays null until set, either by setRemoteId or by the one-argument
	 * constructor.
	 */
	private Long remoteId;
	/**
	 * The entity reference and the entityName string are set separately, so nothing keeps the name
	 * in step with the entity.
	 */
	private Entity entity;
	private String entityName;
	/**
	 * A status identifier stored as a string; no allowed values are checked here.
	 */
	private String statusId;
	private String notes;
	/**
	 * Address, city and phone are stored as given, with no formatting or validation.
	 */
	private String address1;
	private String city;
	private String localPhone;
	/**
	 * Boxed Doubles, so either coordinate may be null; no check requires both to be set together.
	 */
	private Double geoLatitude;
	private Double geoLongitude;
	/**
	 * The local path and the remote location are separate strings; setting one does not change the
	 * other.
	 */
	private String imageLocalLocation;
	private String imageRemoteLocation;
	/**
	 * Describes the remote location value as a free string; nothing here interprets it.
	 */
	private String imageRemoteLocationType;
	/**
	 * The list is stored as given. It may be null, and no empty list is created for it.
	 */
	private List<EntityVerificationDetail> details;

	public EntityVerification() {
	}

	/**
	 * Sets only the remote id, through setRemoteId, and leaves every other field null.
	 */
	public EntityVerification(Long remoteId) {
		setRemoteId(remoteId);
	}

	public Long getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocalPhone() {
		return localPhone;
	}

	public void setLocalPhone(String localPhone) {
		this.localPhone = localPhone;
	}

	public Double getGeoLatitude() {
		return geoLatitude;
	}

	public void setGeoLatitude(Double geoLatitude) {
		this.geoLatitude = geoLatitude;
	}

	public Double getGeoLongitude() {
		return geoLongitude;
	}

	public void setGeoLongitude(Double geoLongitude) {
		this.geoLongitude = geoLongitude;
	}

	public String getImageLocalLocation() {
		return imageLocalLocation;
	}

	public void setImageLocalLocation(String imageLocalLocation) {
		this.imageLocalLocation = imageLocalLocation;
	}

	public String getImageRemoteLocation() {
		return imageRemoteLocation;
	}

	public void setImageRemoteLocation(String imageRemoteLocation) {
		this.imageRemoteLocation = imageRemoteLocation;
	}

	public String getImageRemoteLocationType() {
		return imageRemoteLocationType;
	}

	public void setImageRemoteLocationType(String imageRemoteLocationType) {
		this.imageRemoteLocationType = imageRemoteLocationType;
	}

	public List<EntityVerificationDetail> getDetails() {
		return details;
	}

	public void setDetails(List<EntityVerificationDetail> details) {
		this.details = details;
	}
}
