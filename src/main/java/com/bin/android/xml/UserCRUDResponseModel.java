/*
 * Reply pairing an optional user with an optional response status block, read from a
 * UserCRUDResponseModel root element. strict is false, so unknown child elements are skipped
 * instead of failing the parse.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "UserCRUDResponseModel", strict = false)
@NamespaceList({
        // Declares messages as the default namespace and binds the types prefix used by both child
        // elements.
        @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix = "types", reference = "http://xml.vendor.example/travel-guide/1.0/types")
})
public class UserCRUDResponseModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private UserModel userModel;

    // Null when the reply has no responseModel element, so callers must check it before reading a
    // response status.
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private ResponseModel responseModel;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public ResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseModel response) {
        this.responseModel = response;
    }
}
