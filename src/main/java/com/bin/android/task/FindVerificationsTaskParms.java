/*
 * Selects the lookup FindVerificationsTask performs; a non-null verificationId wins over entityId,
 * and with both null all verifications are listed.
 */
package com.bin.android.task;

public class FindVerificationsTaskParms
{
	private Long entityId;
	private Long verificationId;
	/**
	 * A primitive, so it is false when never set.
	 */
	private boolean sortByCity;
	
	public Long getEntityId()
	{
		return entityId;
	}
	public void setEntityId(Long entityId)
	{
		this.entityId = entityId;
	}
	public Long getVerificationId()
	{
		return verificationId;
	}
	public void setVerificationId(Long verificationId)
	{
		this.verificationId = verificationId;
	}
	// True to sort by city
	public boolean isSortByCity()
	{
		return sortByCity;
	}
	public void setSortByCity(boolean sortByCity)
	{
		this.sortByCity = sortByCity;
	}
}
