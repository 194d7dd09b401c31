/*
 * Groups FactDefinition items under a named, sequenced category that belongs to a FactType. The
 * definitions list is created lazily by addDefinition. addDefinition does not set the category on
 * the definition it adds, so the back-link has to be set separately.
 */
package com.bin.android.domain;

import java.util.ArrayList;
import java.util.List;

public class FactCategoryDefinition {

	private String id;
	private String name;
	private Integer sequence;
	private FactType factType;
	/**
	 * Starts null. It is created by addDefinition or replaced as a whole by setDefinitions.
	 */
	private List<FactDefinition> definitions;

	public FactCategoryDefinition() {
	}

	public FactCategoryDefinition(String id) {
		setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public FactType getFactType() {
		return factType;
	}

	public void setFactType(FactType factType) {
		this.factType = factType;
	}

	public List<FactDefinition> getDefinitions() {
		return definitions;
	}

	public void setDefinitions(List<FactDefinition> definitions) {
		this.definitions = definitions;
	}

	/**
	 * Creates an ArrayList on first use. Duplicates and null are appended without checks, so
	 * adding the same definition twice leaves two entries.
	 */
	public void addDefinition(FactDefinition definition) {
		if (getDefinitions() == null) {
			setDefinitions(new ArrayList<FactDefinition>());
		}
		getDefinitions().add(definition);
	}
}
