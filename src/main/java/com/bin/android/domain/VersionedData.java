/*
 * Pairs a Long id and a name with a Long version; all three start null and change only through the
 * setters.
 */
package com.bin.android.domain;

public class VersionedData {

	private Long id;
	private String name;
	private Long version;

	public VersionedData() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
