/*
 * Models a deal offered by an Entity: descriptive text, terms, instructions, status and type
 * strings, a version and reservation counts. Its fields are set only through the setters and
 * constructors, and the class enforces no relation between them. In particular,
 * reservationsAvailable is never checked against reservationsLimit. The String constructor parses
 * its argument into the Long id and chains to the Long constructor.
 */
package com.bin.android.domain;

public class EntityDeal {

	private Long id;
	private Long version;
	private String shortDescription;
	private String longDescription;
	private String termsConditions;
	private String instructions;
	/**
	 * Status and type are free strings; no set of allowed values is checked here.
	 */
	private String status;
	private String type;
	/**
	 * Both counts are boxed Longs, so either one may be null when it was never set.
	 */
	private Long reservationsLimit;
	private Long reservationsAvailable;
	/**
	 * A reference to the owning Entity, which is null unless setEntity is called.
	 */
	private Entity entity;

	public EntityDeal() {
	}

	public EntityDeal(Long id) {
		setId(id);
	}

	/**
	 * Long.valueOf parses the string, so "42" gives id 42, while null or "4x" throws
	 * NumberFormatException before any field is set.
	 */
	public EntityDeal(String id) {
		this(Long.valueOf(id));
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getTermsConditions() {
		return termsConditions;
	}

	public void setTermsConditions(String termsConditions) {
		this.termsConditions = termsConditions;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getReservationsLimit() {
		return reservationsLimit;
	}

	public void setReservationsLimit(Long reservationsLimit) {
		this.reservationsLimit = reservationsLimit;
	}

	public Long getReservationsAvailable() {
		return reservationsAvailable;
	}

	public void setReservationsAvailable(Long reservationsAvailable) {
		this.reservationsAvailable = reservationsAvailable;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
