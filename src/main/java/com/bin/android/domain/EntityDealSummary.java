/*
 * Summarizes a deal for display with its name, type, entity, region names, coordinates and a
 * distance. The two format methods pass the stored values to Helper, which builds the display
 * strings. Every field is set from outside through the setters.
 */
package com.bin.android.domain;

import com.bin.android.shared.Helper;

public class EntityDealSummary {

	private Long id;
	private String name;
	private String type;
	private Long entityId;
	private String entityName;
	private String regionName;
	private String subregionName;
	/**
	 * Latitude and longitude are boxed Doubles, so either one may be null when no position was
	 * supplied.
	 */
	private Double geoLatitude;
	private Double geoLongitude;
	/**
	 * Stored as given and never computed here from the coordinates; it is null until setDistance
	 * is called.
	 */
	private Double distance;

	public EntityDealSummary() {
	}

	public EntityDealSummary(Long id) {
		setId(id);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getSubregionName() {
		return subregionName;
	}

	public void setSubregionName(String subregionName) {
		this.subregionName = subregionName;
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

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	/**
	 * Passes the subregion first and the region second to Helper.formatRegionWithLabel, which
	 * builds the text, so the argument order matters.
	 */
	public String formatRegion() {
		return Helper.formatRegionWithLabel(getSubregionName(), getRegionName());
	}

	/**
	 * Hands the boxed distance, which may be null, to Helper.formatDistanceWithLabel unchanged.
	 */
	public String formatDistance() {
		return Helper.formatDistanceWithLabel(getDistance());
	}
}
