/*
 * Callback that receives the outcome of a FindTravelRegionTask when it completes.
 */
package com.bin.android.task;

public interface FindTravelRegionListener
{
	public void travelRegionSearchComplete(FindTravelRegionResult result);
}
