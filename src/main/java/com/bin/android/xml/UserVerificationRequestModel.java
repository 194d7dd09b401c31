/*
 * Describes a user verification request for Simple XML. The root declares the messages namespace
 * without a prefix and the types namespace as types. Its five children, a nested token model and
 * four strings, are each qualified with the types namespace. Every child is optional, so a field
 * left null is omitted when writing rather than written empty. strict = false lets unknown
 * elements pass when reading.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Model class used to map the 'UserVerificationRequestModel' element from the user verification request.
 *
 */
@Root(name = "UserVerificationRequestModel", strict = false)
@NamespaceList({
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/messages"),
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types", prefix = "types")
})
public class UserVerificationRequestModel {
    // The token model is a nested element bound by its own class, not a flat string.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private UserTokensModel userTokensModel;

    // The timestamp travels as plain text; no date format is imposed or checked here, so the
    // caller decides its shape.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String deviceTimestamp;

    // Store and platform ids are strings passed through as set, with no lookup or validation in
    // this class.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String storeId;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String platformId;

    // Device info is free text copied into the element unchanged.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String deviceInfo;

    public UserTokensModel getUserTokensModel() {
        return userTokensModel;
    }

    public void setUserTokensModel(UserTokensModel userTokensModel) {
        this.userTokensModel = userTokensModel;
    }

    public String getDeviceTimestamp() {
        return deviceTimestamp;
    }

    public void setDeviceTimestamp(String deviceTimestamp) {
        this.deviceTimestamp = deviceTimestamp;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
