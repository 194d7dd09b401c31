/*
 * Reports the progress of a local data update as a status plus start and end times.
 */
package com.bin.android.command;

public class LocalDataUpdaterResponse {
	private LocalDataUpdateStatus status = LocalDataUpdateStatus.UNKNOWN;
	/**
	 * Both times are plain longs that default to 0 until set; no unit is fixed by this class.
	 */
	private long startTime;
	private long endTime;

	public LocalDataUpdateStatus getStatus() {
		return status;
	}

	public void setStatus(LocalDataUpdateStatus status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * RUNNING marks an update in progress, and the three COMPLETED values split a finished run
	 * into success, cancellation and any other failure.
	 */
	public enum LocalDataUpdateStatus {
		RUNNING,
		COMPLETED_SUCCESS,
		COMPLETED_FAILURE_OTHER,
		COMPLETED_CANCELLED,
		UNKNOWN
	}
}
