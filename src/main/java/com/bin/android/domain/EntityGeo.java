/*
 * Holds a named geographic point belonging to an Entity, with a type, details, an optional
 * latitude and longitude, and a sequence. isMappingDataAvailable checks that both coordinates are
 * present, and createLatLng depends on it to build a LatLng for the maps library only when one can
 * be built.
 */
package com.bin.android.domain;

import com.google.android.gms.maps.model.LatLng;

public class EntityGeo {

	/**
	 * remoteId is a boxed Long that stays null until setRemoteId is called.
	 */
	private Long remoteId;
	private Entity entity;
	private EntityGeoType type;
	private String name;
	private String details;
	private Double geoLatitude;
	private Double geoLongitude;
	/**
	 * A boxed Integer set from outside; no ordering is applied here.
	 */
	private Integer sequence;

	public EntityGeo() {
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

	public EntityGeoType getType() {
		return type;
	}

	public void setType(EntityGeoType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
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

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	/**
	 * Both coordinates must be non-null. A point with latitude 10.0 and a null longitude counts as
	 * unmapped.
	 */
	public boolean isMappingDataAvailable() {
		return getGeoLatitude() != null && getGeoLongitude() != null;
	}

	/**
	 * Returns null instead of a LatLng when either coordinate is missing, so callers must check.
	 * For example, 1.5 and 2.5 give LatLng(1.5, 2.5), and 1.5 with null gives null.
	 */
	public LatLng createLatLng() {
		return isMappingDataAvailable() ? new LatLng(getGeoLatitude(), getGeoLongitude()) : null;
	}

	/**
	 * Returns the raw name unchanged; no text is added or trimmed.
	 */
	public String formatName() {
		return getName();
	}

	/**
	 * Returns the raw details unchanged, so the result is null when no details were set.
	 */
	public String formatDetails() {
		return getDetails();
	}
}
