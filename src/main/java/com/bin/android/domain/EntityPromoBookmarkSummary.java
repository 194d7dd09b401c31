/*
 * A light view of a promotion used as a bookmark list item. It carries flat names for its type,
 * entity, region and subregion instead of linked objects. It implements Bookmarkable by mapping
 * its fields onto the generic bookmark calls: the short description is the name and the promo type
 * is the type. Its status line comes from EntityPromo's static formatter, so the wording matches
 * the full promo.
 */
package com.bin.android.domain;

import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.Helper;

public class EntityPromoBookmarkSummary implements Bookmarkable {

	private Long id;
	
	private String shortDescription;
	
	private String promoTypeId;

	private String promoTypeName;

	private Long entityId;
	
	private String entityName;
	
	private String regionName;

	private String subregionName;

	private EntityPromoStatus status;

	private String effectiveDate;

	private String expirationDate;

	public EntityPromoBookmarkSummary() {
	}

	public EntityPromoBookmarkSummary(final Long id) {
		setId(id);
	}

	/**
	 * Long.valueOf throws NumberFormatException for a null or non-numeric string.
	 */
	public EntityPromoBookmarkSummary(final String id) {
		this(Long.valueOf(id));
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getPromoTypeId() {
		return promoTypeId;
	}

	public void setPromoTypeId(String promoTypeId) {
		this.promoTypeId = promoTypeId;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public EntityPromoStatus getStatus() {
		return status;
	}

	public void setStatus(EntityPromoStatus status) {
		this.status = status;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	@Override
	public String getName() {
		return getShortDescription();
	}

	@Override
	public BookmarkType getBookmarkType() {
		return BookmarkType.PROMO;
	}

	@Override
	public String formatDescription1(boolean includeRelationship) {
		return includeRelationship ? getPromoTypeName() + " " + Helper.formatProvider(getEntityName()) : getPromoTypeName();
	}

	@Override
	public String formatDescription2() {
		// Checks for a null status first, because EntityPromo.formatStatus switches on it and
		// would throw NullPointerException, and shows "----" in its place.
		return (getStatus() == null) ? "----" : EntityPromo.formatStatus(getStatus(), getEffectiveDate(), getExpirationDate());
	}

	@Override
	public String formatRegion() {
		return Helper.formatRegionWithLabel(getSubregionName(), getRegionName());
	}

	@Override
	public String getTypeId() {
		return getPromoTypeId();
	}

	@Override
	public String getTypeName() {
		return getPromoTypeName();
	}

	public String getPromoTypeName() {
		return promoTypeName;
	}

	public void setPromoTypeName(String promoTypeName) {
		this.promoTypeName = promoTypeName;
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

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

}
