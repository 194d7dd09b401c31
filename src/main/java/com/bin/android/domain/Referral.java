/*
 * Pairs a String id with a name, both null until set.
 */
package com.bin.android.domain;

public class Referral {

	private String id;
	private String name;

	public Referral() {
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

	/**
	 * Renders only the name, so it returns null when no name was set.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
