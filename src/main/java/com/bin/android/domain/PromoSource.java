/*
 * Describes one promotion source: a Long id and version, a name, an edition, a String type id and
 * its list of promotions. Each id-taking constructor ends in setId, and the String form converts
 * its argument to a Long first.
 */
package com.bin.android.domain;

import java.util.List;

public class PromoSource {

	private Long id;
	private Long version;
	private String name;
	private String edition;
	private String sourceTypeId;
	private List<EntityPromo> promotions;

	public PromoSource() {
	}

	public PromoSource(Long id) {
		setId(id);
	}

	/**
	 * Long.valueOf parses the text, so a null or non-numeric id throws NumberFormatException
	 * before any field is set.
	 */
	public PromoSource(String id) {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getSourceTypeId() {
		return sourceTypeId;
	}

	public void setSourceTypeId(String sourceTypeId) {
		this.sourceTypeId = sourceTypeId;
	}

	public List<EntityPromo> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<EntityPromo> promotions) {
		this.promotions = promotions;
	}
}
