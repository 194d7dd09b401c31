/*
 * A flat row describing one promotion for listings. It holds the promo's source (name, edition,
 * type), page, entity and status without linked objects. formatPromoSourceDescription chooses
 * between publication details and the source type name. formatStatus reuses EntityPromo's static
 * formatter on this row's status and dates.
 */
package com.bin.android.domain;

import com.bin.android.shared.EntityPromoStatus;

public class EntityPromoSummary {

	private Long id;
	
	private String shortDescription;
	
	private String promoTypeId;

	private Long promoSourceId;

	private String promoSourceName;
	
	private String promoSourceEdition;
	
	private String promoSourceTypeId;
	
	private String promoSourceTypeName;

	private Integer publicationPage;

	private Long entityId;
	
	private String entityName;
	
	private EntityPromoStatus status;

	private String effectiveDate;

	private String expirationDate;

	public EntityPromoSummary() {
	}

	public EntityPromoSummary(final Long id) {
		setId(id);
	}

	/**
	 * Long.valueOf throws NumberFormatException for a null or non-numeric string.
	 */
	public EntityPromoSummary(final String id) {
		this(Long.valueOf(id));
	}

	public Long getPromoSourceId() {
		return promoSourceId;
	}

	public void setPromoSourceId(Long promoSourceId) {
		this.promoSourceId = promoSourceId;
	}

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

	public String getPromoSourceName() {
		return promoSourceName;
	}

	public void setPromoSourceName(String promoSourceName) {
		this.promoSourceName = promoSourceName;
	}

	public String getPromoSourceEdition() {
		return promoSourceEdition;
	}

	public void setPromoSourceEdition(String promoSourceEdition) {
		this.promoSourceEdition = promoSourceEdition;
	}

	public String getPromoSourceTypeId() {
		return promoSourceTypeId;
	}

	public void setPromoSourceTypeId(String promoSourceTypeId) {
		this.promoSourceTypeId = promoSourceTypeId;
	}

	/**
	 * Only sources with type id "PUB" are described by name and edition. Calling equals on the
	 * literal makes a null type id safe, and any other type id returns the source type name, which
	 * may itself be null.
	 */
	public String formatPromoSourceDescription() {
		if ("PUB".equals(getPromoSourceTypeId())) {
			final StringBuilder result = new StringBuilder();
			// Example: name N and edition E give "N, E", an edition alone gives "E", and neither
			// gives an empty string rather than null.
			if (getPromoSourceName() != null) {
				result.append(getPromoSourceName());
			}
			if (getPromoSourceEdition() != null) {
				// The separator is written only after a name, so an edition on its own gets no
				// leading comma.
				if (result.length() > 0) {
					result.append(", ");
				}
				result.append(getPromoSourceEdition());
			}
			return result.toString();
		} else {
			return getPromoSourceTypeName();
		}
	}

	/**
	 * Status must be set before calling, because the shared formatter switches on it and throws
	 * NullPointerException on null.
	 */
	public String formatStatus() {
		return EntityPromo.formatStatus(getStatus(), getEffectiveDate(), getExpirationDate());
	}

	public Integer getPublicationPage() {
		return publicationPage;
	}

	public void setPublicationPage(Integer publicationPage) {
		this.publicationPage = publicationPage;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getPromoSourceTypeName() {
		return promoSourceTypeName;
	}

	public void setPromoSourceTypeName(String promoSourceTypeName) {
		this.promoSourceTypeName = promoSourceTypeName;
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

}
