/*
 * Callback that receives the outcome of a FindTravelSubregionTask when it completes.
 */
package com.bin.android.task;

public interface FindTravelSubregionListener
{
	public void travelSubregionSearchComplete(FindTravelSubregionResult result);
}
