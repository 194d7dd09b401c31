/*
 * Describes one detail line of an EntityEvent. It holds a type id, a sequence, a name, price data,
 * facts with their type id, a website URL and linked EntityContent. Most fields are boxed or
 * object references that stay null until their setters run. formatPrice is the only method that
 * does more than read or write a field: it hands the price to Helper to be formatted.
 */
package com.bin.android.domain;

import com.bin.android.shared.Helper;

public class EntityEventDetail {

	private Long id;
	/**
	 * A link to the parent EntityEvent; it is null unless setEntityEvent is called.
	 */
	private EntityEvent entityEvent;
	private String typeId;
	/**
	 * A boxed Integer that nothing here sorts by or checks for duplicates.
	 */
	private Integer sequence;
	private String name;
	/**
	 * The price, priceRule and priceIncludesTax fields are stored independently, and no rule here
	 * ties them together.
	 */
	private Double price;
	private String priceRule;
	/**
	 * A nullable Boolean, so callers have three cases to handle, with null meaning unset, rather
	 * than two.
	 */
	private Boolean priceIncludesTax;
	/**
	 * Facts are kept as one string, alongside factsTypeId, and nothing here parses the string.
	 */
	private String facts;
	private String factsTypeId;
	private String websiteUrl;
	private EntityContent content;
	private int logoResourceId;
	private int resourceIdContentNotPresent;

	public EntityEventDetail() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EntityEvent getEntityEvent() {
		return entityEvent;
	}

	public void setEntityEvent(EntityEvent entityEvent) {
		this.entityEvent = entityEvent;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getPriceRule() {
		return priceRule;
	}

	public void setPriceRule(String priceRule) {
		this.priceRule = priceRule;
	}

	public Boolean getPriceIncludesTax() {
		return priceIncludesTax;
	}

	public void setPriceIncludesTax(Boolean priceIncludesTax) {
		this.priceIncludesTax = priceIncludesTax;
	}

	public String getFacts() {
		return facts;
	}

	public void setFacts(String facts) {
		this.facts = facts;
	}

	public String getFactsTypeId() {
		return factsTypeId;
	}

	public void setFactsTypeId(String factsTypeId) {
		this.factsTypeId = factsTypeId;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public EntityContent getContent() {
		return content;
	}

	public void setContent(EntityContent content) {
		this.content = content;
	}

	public int getLogoResourceId() {
		return logoResourceId;
	}

	public int getResourceIdContentNotPresent() {
		return resourceIdContentNotPresent;
	}

	/**
	 * Passes the boxed price, which is null when unset, straight to Helper.formatPrice.
	 */
	public String formatPrice() {
		return Helper.formatPrice(getPrice());
	}
}
