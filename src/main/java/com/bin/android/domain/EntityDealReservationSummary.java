/*
 * Holds a flattened view of a deal reservation. It keeps deal and entity ids together with display
 * names for the deal, the entity, the region and the subregion, plus a user deal status string. It
 * stores ids rather than EntityDeal or Entity objects, so building one needs no object graph. The
 * constructors set at most the id.
 */
package com.bin.android.domain;

public class EntityDealReservationSummary {

	private Long id;
	/**
	 * Plain ids only; no EntityDeal or Entity object is held, so these values are not checked
	 * against any loaded objects.
	 */
	private Long dealId;
	private String dealName;
	private Long entityId;
	private String entityName;
	private String regionName;
	private String subregionName;
	/**
	 * Free-form status string; no allowed values are enforced here.
	 */
	private String userDealStatus;

	public EntityDealReservationSummary() {
	}

	public EntityDealReservationSummary(Long id) {
		setId(id);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDealId() {
		return dealId;
	}

	public void setDealId(Long dealId) {
		this.dealId = dealId;
	}

	public String getDealName() {
		return dealName;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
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

	public String getUserDealStatus() {
		return userDealStatus;
	}

	public void setUserDealStatus(String userDealStatus) {
		this.userDealStatus = userDealStatus;
	}
}
