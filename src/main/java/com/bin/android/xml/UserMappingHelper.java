/*
 * Converts between the XML message models and the app's user verification and subscription
 * objects. The two stream readers parse a reply with the inherited parseXmlToModel, then copy
 * fields into a fresh result. Any exception during the parse or the copy is logged, and the result
 * is returned filled only as far as it got. The request mappers copy values from a requestor, then
 * attach a new token model whose seven tokens are read from SharedPreferences under keys resolved
 * through a ResourceHelper bean.
 */
package com.bin.android.xml;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bin.android.command.UserSubscriberRequest;
import com.bin.android.command.UserVerifierRequest;
import com.bin.android.domain.User;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.shared.UserSubscriptionStatus;
import com.bin.android.shared.UserVerificationResult;

import java.io.InputStream;

public class UserMappingHelper extends MappingHelper {

    /**
     * Never returns null. A parse or mapping failure, including an enum name with no match, leaves
     * the new result partly or wholly unset and is only logged.
     */
    public static UserVerificationResult mapToUserVerificationResult(InputStream xmlStream) {
        UserVerificationResult result = new UserVerificationResult();

        try {
            UserVerificationResponseModel model =
                    parseXmlToModel(xmlStream, UserVerificationResponseModel.class);

            mapToUserVerificationResult(model, result);
        } catch (Exception e) {
            Log.e(null,
                    "Problems parsing the xml for the user verification result.", e);
        }

        return result;
    }

    /**
     * Follows the same pattern as the verification reader and also returns a result object even
     * when parsing fails.
     */
    public static UserSubscriptionResult mapToUserSubscriptionResult(InputStream xmlStream) {
        UserSubscriptionResult result = new UserSubscriptionResult();

        try {
            UserSubscriptionResponseModel responseModel =
                    parseXmlToModel(xmlStream, UserSubscriptionResponseModel.class);

            mapToUserSubscriptionResult(responseModel, result);
        } catch (Exception e) {
            Log.e(null,
                    "Problems parsing the xml for the user subscription result.", e);
        }

        return result;
    }

    /**
     * Copies a parsed verification reply into result. Tokens are read only when the tokens element
     * exists: token1 and token2 become subscription start and end, and token6 and token7 become
     * the time-check timestamp and source. The other tokens are not copied.
     */
    public static void mapToUserVerificationResult(UserVerificationResponseModel responseModel, UserVerificationResult result) {
        if (responseModel.getUserTokensModel() != null) {
            result.setSubscriptionStartTime(responseModel.getUserTokensModel().getToken1());
            result.setSubscriptionEndTime(responseModel.getUserTokensModel().getToken2());
            result.setTimeCheckTimestamp(responseModel.getUserTokensModel().getToken6());
            result.setTimeCheckSource(responseModel.getUserTokensModel().getToken7());
        }

        // valueOf needs the exact constant name, case included. Any other text throws
        // IllegalArgumentException, and every later assignment in this method is skipped.
        if (responseModel.getCurrentSubscriptionPurchaseState() != null) {
            result.setCurrentSubscriptionPurchaseState(UserSubscriptionPurchaseState.valueOf(responseModel.getCurrentSubscriptionPurchaseState()));
        }

        if (responseModel.getNextSubscriptionPurchaseState() != null) {
            result.setNextSubscriptionPurchaseState(UserSubscriptionPurchaseState.valueOf(responseModel.getNextSubscriptionPurchaseState()));
        }

        if (responseModel.getCurrentSubscriptionStatus() != null) {
            result.setCurrentSubscriptionStatus(UserSubscriptionStatus.valueOf(responseModel.getCurrentSubscriptionStatus()));
        }

        // Copied without a null check, so an absent element simply passes null through.
        result.setSubscriptionActivationCode(responseModel.getSubscriptionActivationCode());

        // This dereferences the nested response block. A reply without responseModel throws
        // NullPointerException here, and the product fields below stay unset.
        result.setResponseStatus(responseModel.getResponseModel().getResponseStatus());

        result.setProductId(responseModel.getProductId());
        result.setProductType(responseModel.getProductType());
        result.setProductDescription(responseModel.getProductDescription());
        result.setProductPrice(responseModel.getProductPrice());
        result.setProductConsumable(responseModel.getProductConsumable());
        result.setInstallSpaceMBNeeded(responseModel.getInstallSpaceMBNeeded());
    }

    /**
     * Fills a verification request: timestamp, store, platform and device info are copied as
     * given. A fresh token model is attached and then filled, so the request holds a token model
     * even when no token is stored.
     */
    public static void mapToUserVerificationRequestModel(UserVerifierRequest requestor, UserVerificationRequestModel requestModel) {
        requestModel.setDeviceTimestamp(requestor.getDeviceTimestamp());
        requestModel.setStoreId(requestor.getStoreId());
        requestModel.setPlatformId(requestor.getPlatformId());
        requestModel.setDeviceInfo(requestor.getDeviceInfo());

        UserTokensModel userTokensModel = new UserTokensModel();
        requestModel.setUserTokensModel(userTokensModel);

        mapToUserTokensModel(requestor.getPreferences(), requestor.getContext(), userTokensModel);
    }

    /**
     * Reads each of the seven tokens from preferences under a key whose string resource id comes
     * from the ResourceHelper bean fetched from ObjectFactory.
     */
    private static void mapToUserTokensModel(SharedPreferences preferences, Context context, UserTokensModel userTokensModel) {
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper",
                ResourceHelper.class);

        // context.getString turns the resource id into the key text. The null default leaves any
        // unsaved token null in the request.
        userTokensModel.setToken1(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken1()), null));
        userTokensModel.setToken2(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken2()), null));
        userTokensModel.setToken3(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken3()), null));
        userTokensModel.setToken4(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken4()), null));
        userTokensModel.setToken5(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken5()), null));
        userTokensModel.setToken6(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken6()), null));
        userTokensModel.setToken7(preferences.getString(
                context.getString(resourceHelper.getResourceIdPrefsKeyToken7()), null));
    }

    /**
     * Builds a subscription request in the same way as the verification one. Purchase fields are
     * copied as given, and a new token model is filled from preferences.
     */
    public static void mapToUserSubscriptionRequestModel(UserSubscriberRequest requestor, UserSubscriptionRequestModel requestModel) {
        requestModel.setDeviceTimestamp(requestor.getDeviceTimestamp());
        requestModel.setSubscriptionActivationCode(requestor.getSubscriptionPurchaseActivationCode());
        requestModel.setPurchaseId(requestor.getPurchaseId());
        requestModel.setPurchaseStoreId(requestor.getPurchaseStoreId());
        requestModel.setPurchaseReceipt(requestor.getPurchaseReceipt());
        // A null purchase state leaves subscriptionPurchaseState null, so that non-required
        // element is left out of the written XML. Otherwise its toString text is sent.
        if (requestor.getPurchaseState() != null) {
            requestModel.setSubscriptionPurchaseState(requestor.getPurchaseState().toString());
        }

        UserTokensModel userTokensModel = new UserTokensModel();
        requestModel.setUserTokensModel(userTokensModel);

        mapToUserTokensModel(requestor.getPreferences(), requestor.getContext(), userTokensModel);
    }

    /**
     * Copies only the device token; no other User field reaches the XML model here.
     */
    public static void mapToUserModel(User user, UserModel userModel) {
        userModel.setDeviceToken(user.getDeviceToken());
    }

    /**
     * Copies a parsed subscription reply. When tokens exist, token1 and token2 become the start
     * and end times; then the status and response status are set.
     */
    public static void mapToUserSubscriptionResult(UserSubscriptionResponseModel responseModel, UserSubscriptionResult result) {
        if (responseModel.getUserTokensModel() != null) {
            result.setSubscriptionStartTime(responseModel.getUserTokensModel().getToken1());
            result.setSubscriptionEndTime(responseModel.getUserTokensModel().getToken2());
        }

        // There is no null check here. A missing subscriptionStatus makes valueOf throw
        // NullPointerException, and an unknown name throws IllegalArgumentException; the stream
        // reader catches and logs both.
        result.setSubscriptionStatus(UserSubscriptionStatus.valueOf(responseModel.getSubscriptionStatus()));
        // Throws NullPointerException when the reply has no responseModel element.
        result.setResponseStatus(responseModel.getResponseModel().getResponseStatus());
    }
}
