package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * The referralModel entries sit inline, with no enclosing list element.
 */
public class ReferralsModel {

    @ElementList(entry = "referralModel", inline = true, required = false)
    private List<ReferralModel> referrals;

    public ReferralsModel() {
        referrals = new ArrayList<ReferralModel>();
    }

    public List<ReferralModel> getReferrals() {
        return referrals;
    }
}
