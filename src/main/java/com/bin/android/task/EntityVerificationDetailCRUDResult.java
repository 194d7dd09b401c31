/*
 * Outcome that EntityVerificationDetailCRUDTask hands to its listener: a success flag, the action,
 * and a detail field.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.shared.CRUDTaskAction;

public class EntityVerificationDetailCRUDResult {
	
	private boolean success;
	private CRUDTaskAction action;	
	/**
	 * EntityVerificationDetailCRUDTask never sets this field, because it only performs updates.
	 */
	private EntityVerificationDetail detail;
	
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
	
	public EntityVerificationDetail getDetail() {
		return detail;
	}
	
	public void setDetail(EntityVerificationDetail detail) {
		this.detail = detail;
	}
	
}
