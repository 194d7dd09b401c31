/*
 * Declares getters that each return an int Android resource id, most of them named as preference
 * keys. They cover purchase state, update progress, local updates, test GPS settings, tokens,
 * product details and trip dates. Callers receive only the ids; the implementing class decides
 * what each id refers to.
 */
package com.bin.android.shared;

public interface ResourceHelper {
	
	/**
	 * ObjectFactory's init registers nothing under this name, so getBean returns null for it
	 * unless a class or instance is first added under it.
	 */
	String BEAN_NAME = "ResourceHelper";

	/**
	 * Resource id of the small icon for the notification tied to local updates.
	 */
	int getResourceIdNotificationLocalUpdaterSmallIcon();

	/**
	 * The purchase keys from here through activation code together describe one purchase record,
	 * including its current and next state.
	 */
	int getResourceIdPrefsKeyPurchaseResponseCode();

	int getResourceIdPrefsKeyPurchaseStatus();

	int getResourceIdPrefsKeyPurchaseProductId();

	int getResourceIdPrefsKeyPurchaseProductType();
	
	int getResourceIdPrefsKeyPurchaseToken();
	
	int getResourceIdPrefsKeyPurchaseStoreId();
	
	int getResourceIdPrefsKeyPurchaseId();
	
	int getResourceIdPrefsKeyPurchaseReceipt();
	
	int getResourceIdPrefsKeyPurchaseCurrentState();
	
	int getResourceIdPrefsKeyPurchaseNextState();
	
	int getResourceIdPrefsKeyPurchaseActivationCode();
	
	/**
	 * Most update keys have a Success variant, which keeps the last successful run apart from the
	 * latest attempt.
	 */
	int getResourceIdPrefsKeyUpdateStatus();

	int getResourceIdPrefsKeyUpdateSuccessStartTime();

	int getResourceIdPrefsKeyUpdateSuccessEndTime();

	int getResourceIdPrefsKeyUpdateStartTime();

	int getResourceIdPrefsKeyUpdateEndTime();

	int getResourceIdPrefsKeyUpdateNumberOfAttempts();

	int getResourceIdPrefsKeyUpdateContentFileCount();

	int getResourceIdPrefsKeyUpdateDBRecordCount();

	int getResourceIdPrefsKeyUpdateSuccessContentFileCount();

	int getResourceIdPrefsKeyUpdateSuccessDBRecordCount();

	int getResourceIdPrefsKeyLocalUpdateStatus();

	int getResourceIdPrefsKeyLocalUpdateSuccessStartTime();

	int getResourceIdPrefsKeyLocalUpdateSuccessEndTime();

	int getResourceIdPrefsKeyLocalUpdateStartTime();

	int getResourceIdPrefsKeyLocalUpdateEndTime();

	int getResourceIdPrefsKeyInstallSpace();

	int getResourceIdPrefsKeyUseTestGPSLocation();

	int getResourceIdPrefsKeyTestGPSLocation();

	int getResourceIdPrefsKeyToolTipCountBuyApp();

	int getResourceIdPrefsKeyToolTipCountTrialApp();

	int getResourceIdPrefsKeyServerUrl();

	int getResourceIdPrefsKeyTravelDestId();

	int getResourceIdPrefsKeyInstallReferrer();

	int getResourceIdPrefsKeyToken1();

	int getResourceIdPrefsKeyToken2();

	int getResourceIdPrefsKeyToken3();

	int getResourceIdPrefsKeyToken4();

	int getResourceIdPrefsKeyToken5();

	int getResourceIdPrefsKeyToken6();

	int getResourceIdPrefsKeyToken7();
	
	int getResourceIdPrefsKeyProductId();
	
	int getResourceIdPrefsKeyProductType();
	
	int getResourceIdPrefsKeyProductConsumable();
	
	int getResourceIdPrefsKeyProductPrice();
	
	int getResourceIdPrefsKeyProductDescription();
	
	int getResourceIdPrefsKeyTripStartDate();
	
	int getResourceIdPrefsKeyTripEndDate();

}
