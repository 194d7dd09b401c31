/*
 * Binds the reply to a subscription request with Simple XML. The root is non-strict, so unknown
 * child elements are ignored. It holds an optional token model, a status string and a nested
 * ResponseModel, each read from the types namespace and left null when the element is missing.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Model class used to map the 'UserSubscriptionResponseModel' element from the user subscription response.
 *
 */
@Root(name = "UserSubscriptionResponseModel", strict = false)
@NamespaceList({
    // The messages namespace is declared without a prefix and the types namespace under the prefix
    // types; the fields below are qualified with the latter.
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/messages"),
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types", prefix = "types")
})
public class UserSubscriptionResponseModel {
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private UserTokensModel userTokensModel;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String subscriptionStatus;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private ResponseModel responseModel;

    public UserTokensModel getUserTokensModel() {
        return userTokensModel;
    }

    public void setUserTokensModel(UserTokensModel userTokensModel) {
        this.userTokensModel = userTokensModel;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public ResponseModel getResponseModel() {
        return responseModel;
    }

    // Simple XML fills the annotated field directly, so binding never passes through this setter.
    public void setResponse(ResponseModel responseModel) {
        this.responseModel = responseModel;
    }

}
