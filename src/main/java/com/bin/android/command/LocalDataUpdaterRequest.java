/*
 * Carries the input for LocalDataUpdaterImpl: the Context used to get the DAO and preferences, an
 * optional listener, and the clean flag passed straight to the DAO's updateTablesDaily.
 */
package com.bin.android.command;

import android.content.Context;

public class LocalDataUpdaterRequest {
	private boolean clean;
	private Context context;
	private LocalDataUpdaterListener listener;
	
	public LocalDataUpdaterListener getListener() {
    	return listener;
    }
	public void setListener(LocalDataUpdaterListener listener) {
    	this.listener = listener;
    }
	public boolean isClean() {
    	return clean;
    }
	public void setClean(boolean clean) {
    	this.clean = clean;
    }
	public Context getContext() {
    	return context;
    }
	public void setContext(Context context) {
    	this.context = context;
    }
	
	
}
