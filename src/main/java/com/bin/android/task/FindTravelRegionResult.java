/*
 * Result of a travel region lookup: a success flag defaulting to false and a list of TravelRegion
 * items, null until set.
 */
package com.bin.android.task;

import com.bin.android.domain.TravelRegion;

import java.util.List;

public class FindTravelRegionResult
{
	private boolean success;
	private List<TravelRegion> regions;

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public List<TravelRegion> getRegions()
	{
		return regions;
	}

	public void setRegions(List<TravelRegion> regions)
	{
		this.regions = regions;
	}
}
