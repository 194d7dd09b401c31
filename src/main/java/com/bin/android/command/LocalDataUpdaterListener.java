/*
 * Callbacks that LocalDataUpdaterImpl invokes at start, just before the table update, and at
 * completion, each with the shared response.
 */
package com.bin.android.command;

public interface LocalDataUpdaterListener {
	public void localDataUpdateStarted(LocalDataUpdaterResponse response);
	public void localDataUpdateProgressUpdated(LocalDataUpdaterResponse response);
	public void localDataUpdateComplete(LocalDataUpdaterResponse response);
}
