/*
 * Holds a Long id, a Long version and a status String, all null until set; nothing here interprets
 * the status text.
 */
package com.bin.android.domain;

public class PromoSourceSync {

	private Long id;
	private Long version;
	private String status;

	public PromoSourceSync() {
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
