/*
 * Carries only a user's device token, as an optional element in the types namespace under a
 * UserModel root. UserMappingHelper.mapToUserModel fills it from a User.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets a reply with extra child elements still parse into this one field.
 */
@Root(name = "UserModel", strict = false)
@NamespaceList({
        @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/messages"),
        @Namespace(prefix = "types", reference = "http://xml.vendor.example/travel-guide/1.0/types")
})
public class UserModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
