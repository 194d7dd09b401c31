/*
 * Holds one fact definition, with a numeric id, a code, a name and a sequence. It links to its
 * FactCategoryDefinition, and the Long constructor sets only the id.
 */
package com.bin.android.domain;

public class FactDefinition {

	private Long id;
	private String code;
	private String name;
	private Integer sequence;
	/**
	 * The back-link to the category. It is not set by FactCategoryDefinition.addDefinition and
	 * must be assigned through setCategory.
	 */
	private FactCategoryDefinition category;

	public FactDefinition() {
	}

	public FactDefinition(Long id) {
		setId(id);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public FactCategoryDefinition getCategory() {
		return category;
	}

	public void setCategory(FactCategoryDefinition category) {
		this.category = category;
	}
}
