/*
 * Tells GetCurrentLocationTask whether the location request may use GPS; it is false unless set.
 */
package com.bin.android.task;

public class GetCurrentLocationTaskParms
{
	private boolean gpsUseAuthorized;

	public boolean isGpsUseAuthorized()
	{
		return gpsUseAuthorized;
	}
	public void setGpsUseAuthorized(boolean gpsUseAuthorized)
	{
		this.gpsUseAuthorized = gpsUseAuthorized;
	}
}
