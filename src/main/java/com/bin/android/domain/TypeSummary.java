/*
 * Holds a String id, name and options text, all null until set; the options value is stored as
 * given, not parsed.
 */
package com.bin.android.domain;

public class TypeSummary {

	private String id;
	private String name;
	private String options;

	public TypeSummary() {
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

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
