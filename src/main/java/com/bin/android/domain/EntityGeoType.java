/*
 * Pairs a string id with a name for a geo type; the one-argument constructor sets only the id,
 * through setId.
 */
package com.bin.android.domain;

public class EntityGeoType {

	private String id;
	private String name;

	public EntityGeoType() {
	}

	public EntityGeoType(String id) {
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
}
