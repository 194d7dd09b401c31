/*
 * Names the one subregion that FindTravelSubregionTask should fetch instead of the full list.
 */
package com.bin.android.task;

public class FindTravelSubregionTaskParms
{
	private String subregionId;

	public String getSubregionId()
	{
		return subregionId;
	}

	public void setSubregionId(String subregionId)
	{
		this.subregionId = subregionId;
	}
}
