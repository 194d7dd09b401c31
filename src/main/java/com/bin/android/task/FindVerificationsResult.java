/*
 * Result of FindVerificationsTask; verification holds a single lookup and verifications the full
 * list, and each stays null when the other path ran.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerification;

import java.util.List;

public class FindVerificationsResult
{
	private List<EntityVerification> verifications;
	private EntityVerification verification;
	/**
	 * Stays false only when the task did not get exactly one parms object.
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
	public List<EntityVerification> getVerifications()
	{
		return verifications;
	}
	public void setVerifications(List<EntityVerification> verifications)
	{
		this.verifications = verifications;
	}
	public EntityVerification getVerification()
	{
		return verification;
	}
	public void setVerification(EntityVerification verification)
	{
		this.verification = verification;
	}
}
