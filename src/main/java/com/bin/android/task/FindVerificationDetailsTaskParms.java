/*
 * Selects what FindVerificationDetailsTask fetches; both ids are nullable Longs so an unset id can
 * be told apart from a value.
 */
package com.bin.android.task;

public class FindVerificationDetailsTaskParms
{
	/**
	 * Takes precedence over verificationId when both are set.
	 */
	private Long verificationDetailId;
	private Long verificationId;
	
	public Long getVerificationDetailId()
	{
		return verificationDetailId;
	}
	public void setVerificationDetailId(Long verificationDetailId)
	{
		this.verificationDetailId = verificationDetailId;
	}
	public Long getVerificationId()
	{
		return verificationId;
	}
	public void setVerificationId(Long verificationId)
	{
		this.verificationId = verificationId;
	}
}
