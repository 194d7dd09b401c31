/*
 * Holds one promotion's details, its links to an entity, source, content and type, and the display
 * strings built from them. The static formatStatus turns a status and its effective and expiration
 * date strings into a one-line label. The instance formatStatus feeds it this object's own fields,
 * and the summary classes call the static form with theirs. formatProvider and formatType read the
 * name of the linked entity or type and return null when that link is unset.
 */
package com.bin.android.domain;

import com.bin.android.shared.EntityPromoStatus;

public class EntityPromo {

	private Long id;

	private Entity entity;
	
	private String shortDescription;
	
	private String longDescription;

	private String termsConditions;
	
	private String instructions;
	
	private Integer publicationPage;
	
	private Integer sequence;
	
	private PromoSource promoSource;

	private String code;
	
	private EntityContent content;
	
	private EntityPromoType promoType;

	/**
	 * Kept as text, not as a date type, and formatStatus appends it unchanged; effectiveDate below
	 * is handled the same way.
	 */
	private String expirationDate;

	private String effectiveDate;
	
	private EntityPromoStatus status;

	private String websiteUrl;

	public EntityPromo() {
	}

	public EntityPromo(final Long id) {
		setId(id);
	}

	/**
	 * Parses the text id with Long.valueOf, so a null or non-numeric string throws
	 * NumberFormatException before any field is set.
	 */
	public EntityPromo(final String id) {
		this(Long.valueOf(id));
	}

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(final Entity entity) {
		this.entity = entity;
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

	public Integer getPublicationPage() {
		return publicationPage;
	}

	public void setPublicationPage(Integer publicationPage) {
		this.publicationPage = publicationPage;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public PromoSource getPromoSource() {
		return promoSource;
	}

	public void setPromoSource(PromoSource promoSource) {
		this.promoSource = promoSource;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the linked entity's name, or null when no entity is linked.
	 */
	public String formatProvider() {
		return (getEntity() != null) ? getEntity().getName() : null;
	}
	
	public String formatType() {
		return (getPromoType() != null) ? getPromoType().getName() : null;
	}
	
	public EntityContent getContent() {
		return content;
	}

	public void setContent(EntityContent content) {
		this.content = content;
	}
	
	/**
	 * Delegates to the static overload with this promo's status and dates, so status must be set
	 * first.
	 */
	public String formatStatus() {
		return formatStatus(getStatus(), getEffectiveDate(), getExpirationDate());
	}

	/**
	 * Switches on the status, so a null status throws NullPointerException;
	 * EntityPromoBookmarkSummary checks for null before calling. A status matched by no case
	 * returns an empty string.
	 */
	public static String formatStatus(final EntityPromoStatus promoStatus, final String effectiveDate, final String expirationDate) {
		final StringBuilder result = new StringBuilder();
		switch (promoStatus) {
			case ACTIVE:
				result.append(promoStatus);
				// Example: ACTIVE with expiration D gives the status text followed by " - expires
				// D". With no expiration the label ends in " - no expiration ", trailing space
				// included.
				if (expirationDate != null) {
					result.append(" - expires ");
					result.append(expirationDate);
				} else {
					result.append(" - no expiration ");
				}
				break;
			case PENDING:
				result.append(promoStatus);
				// A pending promo with no effective date shows only the bare status text.
				if (effectiveDate != null) {
					result.append(" - effective ");
					result.append(effectiveDate);
				}
				break;
			case EXPIRED:
				result.append(promoStatus);
				// An expired promo with no expiration date likewise shows only the status text.
				if (expirationDate != null) {
					result.append(" - expired ");
					result.append(expirationDate);
				}
				break;
		}
		return result.toString();
	}
	
	public EntityPromoType getPromoType() {
		return promoType;
	}

	public void setPromoType(EntityPromoType promoType) {
		this.promoType = promoType;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public EntityPromoStatus getStatus() {
		return status;
	}

	public void setStatus(EntityPromoStatus status) {
		this.status = status;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

}
