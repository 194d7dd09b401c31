/*
 * Request body carrying one optional user element. Its root element is written as
 * UserVerificationRequestModel, the name given in @Root. strict = false makes reading ignore
 * unknown elements.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "UserVerificationRequestModel", strict = false)
@NamespaceList({
        // The messages namespace becomes the root's default, while fields in the types namespace
        // use the types prefix.
        @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix = "types", reference = "http://xml.vendor.example/travel-guide/1.0/types")
})
public class UserCRUDRequestModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private UserModel userModel;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }
}
