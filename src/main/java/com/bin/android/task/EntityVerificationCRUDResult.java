/*
 * Outcome that EntityVerificationCRUDTask hands to its listener: a success flag, the action that
 * was run, and, for a retrieve, the verification found.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerification;
import com.bin.android.shared.CRUDTaskAction;

public class EntityVerificationCRUDResult {
	
	private boolean success;
	private CRUDTaskAction action;	
	/**
	 * Set only by RETRIEVE, to whatever the DAO lookup returned.
	 */
	private EntityVerification verification;
	
	public boolean isSuccess() {
		return success;
	}
	
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public CRUDTaskAction getAction() {
		return action;
	}
	
	public void setAction(CRUDTaskAction action) {
		this.action = action;
	}

	public EntityVerification getVerification() {
		return verification;
	}

	public void setVerification(EntityVerification verification) {
		this.verification = verification;
	}

}
