/*
 * Callbacks for the start, progress and completion of a sync, each receiving a
 * DataSynchronizerResponse with its status and counts.
 */
package com.bin.android.command;

public interface DataSynchronizerListener {

	public void dataSyncStarted(DataSynchronizerResponse response);
	
	public void dataSyncProgressUpdated(DataSynchronizerResponse response);
	
	public void dataSyncComplete(DataSynchronizerResponse response);
}
