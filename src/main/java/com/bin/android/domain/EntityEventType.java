/*
 * Holds a string id, a name and an options string for an event type; the one-argument constructor
 * sets only the id.
 */
package com.bin.android.domain;

public class EntityEventType {

	private String id;
	private String name;
	/**
	 * Kept as a raw string; nothing here parses it into separate options.
	 */
	private String options;

	public EntityEventType() {
	}

	public EntityEventType(String id) {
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

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
}
