/*
 * Maps one referral element to its id and name, both optional text in the types namespace,
 * readable through getters only.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class ReferralModel {

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String referralId;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String name;

    public String getReferralId() {
        return referralId;
    }

    public String getName() {
        return name;
    }

}
