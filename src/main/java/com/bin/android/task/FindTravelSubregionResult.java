/*
 * Result of FindTravelSubregionTask; which field is filled depends on how the task was started.
 */
package com.bin.android.task;

import com.bin.android.domain.TravelSubregion;

import java.util.List;

public class FindTravelSubregionResult
{
	/**
	 * Filled when the task ran without exactly one parms object, and null otherwise.
	 */
	private List<TravelSubregion> subregions;
	/**
	 * Filled when exactly one parms object named a subregion id.
	 */
	private TravelSubregion subregion;
	private boolean success;
	
	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public TravelSubregion getSubregion()
	{
		return subregion;
	}

	public void setSubregion(TravelSubregion subregion)
	{
		this.subregion = subregion;
	}

	public List<TravelSubregion> getSubregions()
	{
		return subregions;
	}

	public void setSubregions(List<TravelSubregion> subregions)
	{
		this.subregions = subregions;
	}
}
