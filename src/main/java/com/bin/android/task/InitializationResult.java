/*
 * Holds only whether an initialization succeeded; false until set.
 */
package com.bin.android.task;

public class InitializationResult {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
