/*
 * Holds one checked item of an EntityVerification: a remote id, a verify type id, a verified flag,
 * a verified date and notes. It links back to its parent through the verification field, which
 * must be set explicitly.
 */
package com.bin.android.domain;

public class EntityVerificationDetail {

	private Long remoteId;
	/**
	 * Points back to the parent verification; setting it does not add this detail to the parent's
	 * details list.
	 */
	private EntityVerification verification;
	private String verifyTypeId;
	/**
	 * A boxed Boolean, so it can be true, false or null when never set.
	 */
	private Boolean verified;
	/**
	 * The date is kept as an unparsed string; no format is checked here.
	 */
	private String verifiedDate;
	private String notes;

	public EntityVerificationDetail() {
	}

	public Long getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(Long remoteId) {
		this.remoteId = remoteId;
	}

	public EntityVerification getVerification() {
		return verification;
	}

	public void setVerification(EntityVerification verification) {
		this.verification = verification;
	}

	public String getVerifyTypeId() {
		return verifyTypeId;
	}

	public void setVerifyTypeId(String verifyTypeId) {
		this.verifyTypeId = verifyTypeId;
	}

	/**
	 * Returns the boxed value, so unboxing it in a condition throws NullPointerException while it
	 * is still unset.
	 */
	public Boolean isVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public String getVerifiedDate() {
		return verifiedDate;
	}

	public void setVerifiedDate(String verifiedDate) {
		this.verifiedDate = verifiedDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
