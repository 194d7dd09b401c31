/*
 * Mutable parameter holder for one sync run, filled through setters and handed to
 * DataSynchronizer.execute. It carries the clean-sync flag, three directory paths, the chunk size,
 * the Android Context and Application, the listener to notify, and a travel destination id. The
 * setters store values as given, with no null or range checks, so the executing code must cope
 * with whatever was left unset.
 */
package com.bin.android.command;

import android.app.Application;
import android.content.Context;

public class DataSynchronizerRequest extends BaseRequest {

	private boolean cleanSync;

	private String baseContentDirectory;
	private String baseContentCacheDirectory;
	private String contentZipFileDirectory;
	
	/**
	 * Defaults to 20 when setEntityChunkSize is never called; the setter applies no range check,
	 * so zero or negative values pass through unchanged.
	 */
	private int entityChunkSize = 20;

	/**
	 * Held as plain references for the length of the run; whoever builds the request decides which
	 * of them are set.
	 */
	private Context context;
	private DataSynchronizerListener listener;
	private Application application;
	
	private String travelDestinationId;

	public boolean isCleanSync() {
		return cleanSync;
	}

	public void setCleanSync(boolean cleanSync) {
		this.cleanSync = cleanSync;
	}

	public String getBaseContentDirectory() {
		return baseContentDirectory;
	}

	public void setBaseContentDirectory(String baseContentDirectory) {
		this.baseContentDirectory = baseContentDirectory;
	}

	public String getBaseContentCacheDirectory() {
		return baseContentCacheDirectory;
	}

	public void setBaseContentCacheDirectory(String baseContentCacheDirectory) {
		this.baseContentCacheDirectory = baseContentCacheDirectory;
	}

	public String getContentZipFileDirectory() {
		return contentZipFileDirectory;
	}

	public void setContentZipFileDirectory(String contentZipFileDirectory) {
		this.contentZipFileDirectory = contentZipFileDirectory;
	}

	public int getEntityChunkSize() {
		return entityChunkSize;
	}

	public void setEntityChunkSize(int entityChunkSize) {
		this.entityChunkSize = entityChunkSize;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DataSynchronizerListener getListener() {
		return listener;
	}

	public void setListener(DataSynchronizerListener listener) {
		this.listener = listener;
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	/**
	 * Overrides the BaseRequest accessor so the id is kept in this class's own field.
	 */
	@Override
	public String getTravelDestinationId() {
		return travelDestinationId;
	}

	@Override
	public void setTravelDestinationId(String travelDestinationId) {
		this.travelDestinationId = travelDestinationId;
	}
}
