/*
 * Result of a referral lookup: a success flag and a list of Referral objects, both filled through
 * setters.
 */
package com.bin.android.task;

import com.bin.android.domain.Referral;

import java.util.List;

public class FindReferralResult {
    private boolean success;
    private List<Referral> referrals;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setReferrals(List<Referral> referrals) {
        this.referrals = referrals;
    }
}
