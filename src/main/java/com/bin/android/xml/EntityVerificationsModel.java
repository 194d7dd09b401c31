/*
 * Serves as a document root named EntityVerificationsModel that holds a list of entity
 * verifications, each written inline as an entityVerificationModel element directly under the
 * root. The messages namespace is the default and types is bound to the prefix types.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix="types", reference="http://xml.vendor.example/travel-guide/1.0/types")}
)
@Root(name="EntityVerificationsModel",strict=false)
public class EntityVerificationsModel {

    @ElementList(entry="entityVerificationModel",inline=true, required=false)
    private List<EntityVerificationModel> verifications;

    public EntityVerificationsModel()
    {
        super();
        // A fresh instance starts with an empty list, so addVerification can be called straight
        // away.
        this.setVerifications(new ArrayList<EntityVerificationModel>());
    }

    public List<EntityVerificationModel> getVerifications() {
        return verifications;
    }

    public void setVerifications(List<EntityVerificationModel> verifications) {
        this.verifications = verifications;
    }

    public void addVerification(EntityVerificationModel verification)
    {
        this.getVerifications().add(verification);
    }
}
