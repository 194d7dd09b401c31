/*
 * Pairs a CRUDTaskAction with the verification detail it acts on, so one parameter type can carry
 * every action the task handles.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.shared.CRUDTaskAction;

public class EntityVerificationDetailCRUDTaskParms {
	private CRUDTaskAction action;
	private EntityVerificationDetail detail;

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
