/*
 * Groups an entity verification's details into a list whose entries appear inline as sibling
 * entityVerificationDetailModel elements, and declares the types namespace under the prefix types.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

@Namespace(prefix="types", reference="http://xml.vendor.example/travel-guide/1.0/types")
public class EntityVerificationDetailsModel {

    @ElementList(entry="entityVerificationDetailModel",inline=true, required=false)
    private List<EntityVerificationDetailModel> details;

    public EntityVerificationDetailsModel()
    {
        super();
        // A new instance starts with an empty list, so addDetail works at once without a prior
        // setDetails call.
        this.setDetails(new ArrayList<EntityVerificationDetailModel>());
    }

    public List<EntityVerificationDetailModel> getDetails() {
        return details;
    }

    public void setDetails(List<EntityVerificationDetailModel> details) {
        this.details = details;
    }

    public void addDetail(EntityVerificationDetailModel detail)
    {
        this.getDetails().add(detail);
    }
}
