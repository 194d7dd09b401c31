/*
 * Result of FindVerificationDetailsTask; at most one of details or detail is filled, depending on
 * which id the request carried.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerificationDetail;

import java.util.List;

public class FindVerificationDetailsResult
{
	private List<EntityVerificationDetail> details;
	private EntityVerificationDetail detail;
	/**
	 * False only when the task did not get exactly one parms object.
	 */
	private boolean success;
	
	public boolean isSuccess()
	{
		return success;
	}
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	public List<EntityVerificationDetail> getDetails()
	{
		return details;
	}
	/**
	 * Sets the list that getDetails returns.
	 */
	public void setVerificationDetails(List<EntityVerificationDetail> details)
	{
		this.details = details;
	}
	public EntityVerificationDetail getDetail()
	{
		return detail;
	}
	public void setDetail(EntityVerificationDetail detail)
	{
		this.detail = detail;
	}
}
