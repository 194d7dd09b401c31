/*
 * Holds one promotion record mapped by the Simple XML framework. Each field is an optional child
 * element named after the field and qualified with the types namespace, and every field is plain
 * text, including dates, ids and sequence. A missing element leaves its field null, and the
 * accessors store and return values unchanged. As a result, all parsing, ordering and date
 * comparison is left to callers.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityPromoModel {
	
	/**
	 * Renaming a field changes the element name read and written, because the framework derives
	 * names from fields.
	 */
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityId;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String shortDescription;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String longDescription;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String termsConditions;
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String instructions;
	
	/**
	 * The effective and expiration dates stay unparsed. Nothing here checks their format or that
	 * expiration comes after effect.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String effectiveDate;	
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String expirationDate;
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityPromoId;
	
	/**
	 * The sequence is text, so a plain string sort puts "10" ahead of "9" unless callers parse it.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String sequence;	
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String publicationPage;
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String promoTypeId;	
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String promoSourceId;
	
	/**
	 * The content id, url and code below are independent optional strings, with no check linking
	 * any of them to promoTypeId or promoSourceId.
	 */
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String contentId;
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String url;	
	
	@Element(required=false)	
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String code;

	/**
	 * The accessors below neither validate nor copy; a setter with null makes the element
	 * disappear when this model is written.
	 */
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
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

	public String getEntityPromoId() {
		return entityPromoId;
	}

	public void setEntityPromoId(String entityPromoId) {
		this.entityPromoId = entityPromoId;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getPublicationPage() {
		return publicationPage;
	}

	public void setPublicationPage(String publicationPage) {
		this.publicationPage = publicationPage;
	}

	public String getPromoTypeId() {
		return promoTypeId;
	}

	public void setPromoTypeId(String promoTypeId) {
		this.promoTypeId = promoTypeId;
	}

	public String getPromoSourceId() {
		return promoSourceId;
	}

	public void setPromoSourceId(String promoSourceId) {
		this.promoSourceId = promoSourceId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}
