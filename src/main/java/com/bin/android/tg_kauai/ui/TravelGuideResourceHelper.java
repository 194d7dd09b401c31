/*
 * Maps each ResourceHelper accessor to a resource id generated for this app, so shared code can
 * look up this app's preference keys and one notification icon without depending on this app's R
 * class. Each method returns a fixed id and holds no state, so instances are interchangeable and
 * calls can come in any order. The returned values are integer resource ids, not the key strings
 * themselves; a caller needs a Context, for example its getString, to turn one into the actual
 * preference key text.
 */
package com.bin.android.tg_kauai.ui;

import com.bin.android.shared.ResourceHelper;
import com.bin.android.tg_kauai.R;

public class TravelGuideResourceHelper implements ResourceHelper {

    /**
     * Keys for general settings: the server address, the travel destination and the trip start and
     * end dates.
     */
    public int getResourceIdPrefsKeyServerUrl() {
        return R.string.prefs_key_server_url;
    }

    public int getResourceIdPrefsKeyTravelDestId() {
        return R.string.prefs_key_trav_dest_id;
    }

    public int getResourceIdPrefsKeyTripStartDate() {
        return R.string.prefs_key_trip_start_date;
    }

    public int getResourceIdPrefsKeyTripEndDate() {
        return R.string.prefs_key_trip_end_date;
    }

    /**
     * Keys recorded around installation; both resolve to R.string entries like the other
     * preference keys.
     */
    public int getResourceIdPrefsKeyInstallReferrer() {
        return R.string.prefs_key_install_referrer;
    }

    public int getResourceIdPrefsKeyInstallSpace()
    {
        return R.string.prefs_key_install_space;
    }

    /**
     * Keys for the remote update bookkeeping: attempt count, status, start and end times of the
     * latest attempt, the times of the latest successful one, and database-record and content-file
     * counts for both.
     */
    public int getResourceIdPrefsKeyUpdateNumberOfAttempts() {
        return R.string.prefs_key_update_num_attempts;
    }

    public int getResourceIdPrefsKeyUpdateStatus() {
        return R.string.prefs_key_update_status;
    }

    public int getResourceIdPrefsKeyUpdateStartTime() {
        return R.string.prefs_key_update_start;
    }

    public int getResourceIdPrefsKeyUpdateEndTime() {
        return R.string.prefs_key_update_end;
    }

    public int getResourceIdPrefsKeyUpdateSuccessStartTime() {
        return R.string.prefs_key_update_success_start;
    }

    public int getResourceIdPrefsKeyUpdateSuccessEndTime() {
        return R.string.prefs_key_update_success_end;
    }

    public int getResourceIdPrefsKeyUpdateSuccessDBRecordCount() {
        return R.string.prefs_key_update_success_db_record_count;
    }

    public int getResourceIdPrefsKeyUpdateSuccessContentFileCount() {
        return R.string.prefs_key_update_success_content_file_count;
    }

    public int getResourceIdPrefsKeyUpdateDBRecordCount() {
        return R.string.prefs_key_update_db_record_count;
    }

    public int getResourceIdPrefsKeyUpdateContentFileCount() {
        return R.string.prefs_key_update_content_file_count;
    }

    /**
     * Keys describing a product; they sit apart from the purchase keys below, which have their own
     * product id and type entries.
     */
    public int getResourceIdPrefsKeyProductId() {
        return R.string.prefs_key_prod_id;
    }

    public int getResourceIdPrefsKeyProductPrice() {
        return R.string.prefs_key_prod_price;
    }

    public int getResourceIdPrefsKeyProductDescription() {
        return R.string.prefs_key_prod_desc;
    }

    public int getResourceIdPrefsKeyProductConsumable() {
        return R.string.prefs_key_prod_consumable;
    }

    public int getResourceIdPrefsKeyProductType() {
        return R.string.prefs_key_prod_type;
    }

    /**
     * Keys for the state of a purchase: current and next state, ids, receipt, token, store id,
     * activation code, status and response code.
     */
    public int getResourceIdPrefsKeyPurchaseCurrentState() {
        return R.string.prefs_key_purch_curr_state;
    }

    public int getResourceIdPrefsKeyPurchaseNextState() {
        return R.string.prefs_key_purch_next_state;
    }

    public int getResourceIdPrefsKeyPurchaseId() {
        return R.string.prefs_key_purch_id;
    }

    public int getResourceIdPrefsKeyPurchaseProductType() {
        return R.string.prefs_key_purch_prod_type;
    }

    public int getResourceIdPrefsKeyPurchaseProductId() {
        return R.string.prefs_key_purch_prod_id;
    }

    public int getResourceIdPrefsKeyPurchaseReceipt() {
        return R.string.prefs_key_purch_receipt;
    }

    public int getResourceIdPrefsKeyPurchaseToken() {
        return R.string.prefs_key_purch_token;
    }

    public int getResourceIdPrefsKeyPurchaseStoreId() {
        return R.string.prefs_key_purch_store_id;
    }

    public int getResourceIdPrefsKeyPurchaseActivationCode() {
        return R.string.prefs_key_purch_activation_code;
    }

    public int getResourceIdPrefsKeyPurchaseStatus() {
        return R.string.prefs_key_purch_status;
    }

    public int getResourceIdPrefsKeyPurchaseResponseCode() {
        return R.string.prefs_key_purch_response_code;
    }

    /**
     * Seven numbered token keys, each pointing at its own string resource.
     */
    public int getResourceIdPrefsKeyToken1() {
        return R.string.prefs_key_token_1;
    }

    public int getResourceIdPrefsKeyToken2() {
        return R.string.prefs_key_token_2;
    }

    public int getResourceIdPrefsKeyToken3() {
        return R.string.prefs_key_token_3;
    }

    public int getResourceIdPrefsKeyToken4() {
        return R.string.prefs_key_token_4;
    }

    public int getResourceIdPrefsKeyToken5() {
        return R.string.prefs_key_token_5;
    }

    public int getResourceIdPrefsKeyToken6() {
        return R.string.prefs_key_token_6;
    }

    public int getResourceIdPrefsKeyToken7() {
        return R.string.prefs_key_token_7;
    }

    /**
     * The one accessor here that returns a drawable id rather than a string id; any caller must
     * use it as an image resource, not as a preference key.
     */
    public int getResourceIdNotificationLocalUpdaterSmallIcon() {
        return R.drawable.ic_help_black;
    }

    /**
     * Keys for the local update bookkeeping, parallel to the remote update start, end and success
     * time keys above.
     */
    public int getResourceIdPrefsKeyLocalUpdateStatus() {
        return R.string.prefs_key_local_update_status;
    }

    public int getResourceIdPrefsKeyLocalUpdateStartTime() {
        return R.string.prefs_key_local_update_start;
    }

    public int getResourceIdPrefsKeyLocalUpdateEndTime() {
        return R.string.prefs_key_local_update_end;
    }

    public int getResourceIdPrefsKeyLocalUpdateSuccessStartTime() {
        return R.string.prefs_key_local_update_success_start;
    }

    public int getResourceIdPrefsKeyLocalUpdateSuccessEndTime() {
        return R.string.prefs_key_local_update_success_end;
    }

    /**
     * Keys under which tooltip counts are kept for the buy and trial prompts.
     */
    public int getResourceIdPrefsKeyToolTipCountBuyApp() {
        return R.string.prefs_key_tool_tip_count_buy_app;
    }

    public int getResourceIdPrefsKeyToolTipCountTrialApp() {
        return R.string.prefs_key_tool_tip_count_trial_app;
    }

    /**
     * The first key is for the on/off setting for using a test GPS location; the second is for the
     * test location value itself.
     */
    public int getResourceIdPrefsKeyUseTestGPSLocation() {
        return R.string.prefs_key_use_test_gps_location;
    }

    public int getResourceIdPrefsKeyTestGPSLocation() {
        return R.string.prefs_key_test_gps_location;
    }

}
