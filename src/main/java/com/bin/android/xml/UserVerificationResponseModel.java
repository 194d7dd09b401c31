/*
 * Holds the reply to a user verification request as Simple XML binds it. The root is non-strict,
 * so unknown child elements are ignored. Twelve optional children each land in the field of the
 * same name, or stay null when absent. Every child is qualified with the types namespace, while
 * the root declares the messages namespace without a prefix. Ten values arrive as text or Boolean,
 * and the nested ResponseModel and UserTokensModel elements are bound by their own classes.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Model class used to map the 'UserVerificationResponseModel' element from the user verification response.
 *
 */
@Root(name = "UserVerificationResponseModel", strict = false)
@NamespaceList({
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/messages"),
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types", prefix = "types")
})
public class UserVerificationResponseModel {
    // Both current and next subscription states are kept as raw element text; no enum conversion
    // or validation happens during binding.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String currentSubscriptionStatus;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String currentSubscriptionPurchaseState;

    // The price stays a string, so any currency handling or numeric parsing is left to the caller.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String productPrice;

    // Install space is text as well; a caller needing megabytes as a number must parse it and
    // handle null when the element is missing.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String installSpaceMBNeeded;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String nextSubscriptionPurchaseState;

    // The activation code is copied verbatim from the reply and is null when the server sends
    // none.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String subscriptionActivationCode;

    // A nested ResponseModel element, bound by its own class; null when the reply carries none.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private ResponseModel responseModel;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private UserTokensModel userTokensModel;

    // Product id, type and description are separate optional strings, so any one can be null while
    // the others are present.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String productId;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String productType;

    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private String productDescription;

    // The Boolean wrapper rather than a primitive boolean means an absent element stays null and
    // can be told apart from an explicit false.
    @Element(required = false)
    @Namespace(reference = "http://xml.travelguide.example/travel-guide/1.0/types")
    private Boolean productConsumable;
    // getters/setters

    public UserTokensModel getUserTokensModel() {
        return userTokensModel;
    }

    public void setUserTokensModel(UserTokensModel userTokensModel) {
        this.userTokensModel = userTokensModel;
    }

    // These accessors are not needed for binding, because Simple XML reads and writes the
    // annotated fields directly; they serve application code only.
    public String getCurrentSubscriptionStatus() {
        return currentSubscriptionStatus;
    }

    public void setCurrentSubscriptionStatus(String currentSubscriptionStatus) {
        this.currentSubscriptionStatus = currentSubscriptionStatus;
    }

    public String getCurrentSubscriptionPurchaseState() {
        return currentSubscriptionPurchaseState;
    }

    public void setCurrentSubscriptionPurchaseState(String currentSubscriptionPurchaseState) {
        this.currentSubscriptionPurchaseState = currentSubscriptionPurchaseState;
    }

    public String getNextSubscriptionPurchaseState() {
        return nextSubscriptionPurchaseState;
    }

    public void setNextSubscriptionPurchaseState(String nextSubscriptionPurchaseState) {
        this.nextSubscriptionPurchaseState = nextSubscriptionPurchaseState;
    }

    public String getSubscriptionActivationCode() {
        return subscriptionActivationCode;
    }

    public void setSubscriptionActivationCode(String subscriptionActivationCode) {
        this.subscriptionActivationCode = subscriptionActivationCode;
    }

    public ResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getInstallSpaceMBNeeded() {
        return installSpaceMBNeeded;
    }

    public void setInstallSpaceMBNeeded(String installSpaceMBNeeded) {
        this.installSpaceMBNeeded = installSpaceMBNeeded;
    }

    public Boolean getProductConsumable() {
        return productConsumable;
    }

    public void setProductConsumable(Boolean productConsumable) {
        this.productConsumable = productConsumable;
    }
}
