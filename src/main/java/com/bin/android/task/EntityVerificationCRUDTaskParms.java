/*
 * Input for EntityVerificationCRUDTask: the action, plus the fields that each action reads.
 */
package com.bin.android.task;

import com.bin.android.domain.EntityVerification;
import com.bin.android.shared.CRUDTaskAction;

public class EntityVerificationCRUDTaskParms {
	
	private CRUDTaskAction action;
	/**
	 * Read by CREATE and UPDATE.
	 */
	private EntityVerification verification;
	/**
	 * Also the only input DELETE uses. When it is null, RETRIEVE falls back to the entity id and
	 * status search.
	 */
	private Long id;                         // for retrieve by id
	private Long searchEntityId;             // for retrieve by entity id/verification status combo
	/**
	 * Paired with searchEntityId for that search, and read only when id is null.
	 */
	private String searchStatusId;
	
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
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getSearchEntityId() {
		return searchEntityId;
	}
	public void setSearchEntityId(Long searchEntityId) {
		this.searchEntityId = searchEntityId;
	}
	public String getSearchStatusId() {
		return searchStatusId;
	}
	public void setSearchStatusId(String searchStatusId) {
		this.searchStatusId = searchStatusId;
	}
		
}
