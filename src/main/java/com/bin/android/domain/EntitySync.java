/*
 * Holds one synchronization record for an entity: an id, a version and three status strings. All
 * are null until set, and nothing in this class compares versions or interprets the statuses.
 */
package com.bin.android.domain;

public class EntitySync {

	private Long id;
	private Long version;
	/**
	 * The overall, data and content statuses are independent strings, and no combination of them
	 * is enforced here.
	 */
	private String status;
	private String dataStatus;
	private String contentStatus;

	public EntitySync() {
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

	public String getDataStatus() {
		return dataStatus;
	}

	public void setDataStatus(String dataStatus) {
		this.dataStatus = dataStatus;
	}

	public String getContentStatus() {
		return contentStatus;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}
}
