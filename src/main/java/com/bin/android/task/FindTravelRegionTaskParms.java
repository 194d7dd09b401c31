/*
 * Carries the destination id whose regions FindTravelRegionTask looks up; it is passed as is to
 * the DAO.
 */
package com.bin.android.task;

public class FindTravelRegionTaskParms
{
	private String travelDestinationId;

	public String getTravelDestinationId()
	{
		return travelDestinationId;
	}

	public void setTravelDestinationId(String travelDestinationId)
	{
		this.travelDestinationId = travelDestinationId;
	}
}
