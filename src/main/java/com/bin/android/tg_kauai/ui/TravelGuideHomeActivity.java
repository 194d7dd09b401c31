/*
 * Runs the app's main screen: bottom links to the food, activities, services, promos and intro
 * sections, two subscription buttons, a data-updated label and, in developer mode, extra
 * options-menu entries. onCreate wires the views, builds a progress dialog and an alert dialog,
 * and seeds the app mode and initialized-state preferences when they are absent. init() then
 * branches on the app mode. In INITIAL mode with NOT_INITIALIZED state, it checks media-store read
 * and write access, shows the spinner and starts an InitializationTask, whose result returns
 * through initializationComplete to record INITIALIZED and show the alert. onDestroy cancels any
 * task still held and dismisses both dialogs.
 */
package com.bin.android.tg_kauai.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bin.android.shared.AppMode;
import com.bin.android.shared.AppModeInitializedState;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ResourceUtils;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.task.InitializationListener;
import com.bin.android.task.InitializationResult;
import com.bin.android.task.InitializationTask;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.UIHelper;
import com.tooltip.Tooltip;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TravelGuideHomeActivity extends BaseSecuredActivity implements InitializationListener {

    private static final String LOG_TAG = TravelGuideHomeActivity.class.getCanonicalName();

    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 4;

    /**
     * Negative item ids for the developer menu entries, which keeps them apart from the positive
     * ids generated for resources; onOptionsItemSelected switches on these same values.
     */
    public static final int OPTIONS_MENU_FIND_ENTITIES = -1;
    public static final int OPTIONS_MENU_FIND_DEALS = -2;
    public static final int OPTIONS_MENU_VERIFICATIONS = -3;
    public static final int OPTIONS_MENU_NEW_ENTITY = -4;
    public static final int OPTIONS_MENU_INTRO_FLOW = -5;

    private View trialFloatingActionButton;
    private Tooltip sampleFoodTooltip;

    private View purchaseFloatingActionButton;
    private Tooltip sampleActivityTooltip;

    /**
     * Filled only by refreshViewForDataUpdated; it is left untouched when no update time is
     * recorded.
     */
    private TextView lastUpdated;

    /**
     * Both dialogs are created once in onCreate and reused: processInitialization shows the
     * progress dialog, initializationComplete shows the alert, and onDestroy dismisses whichever
     * is still showing.
     */
    private ProgressDialog initializationProgressDialog;
    private AlertDialog initializationAlertDialog;
    /**
     * Holds the current task so it can be cancelled before a new one starts and when the activity
     * is destroyed; it is null before the first start and after a cancel.
     */
    private InitializationTask initializationTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first, and setContentView then inflates the home layout; every
        // findViewById below needs these ids in that layout, or the following calls on a null view
        // throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // init toolbar
        initToolbar();

        // setup bottom nav layout
        findViewById(R.id.bottom_nav_food_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UIHelper.navigateToFood(TravelGuideHomeActivity.this);
            }
        });
        findViewById(R.id.bottom_nav_activities_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UIHelper.navigateToActivities(TravelGuideHomeActivity.this);
            }
        });
        findViewById(R.id.bottom_nav_services_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.navigateToServices(TravelGuideHomeActivity.this);
            }
        });
        findViewById(R.id.bottom_nav_promos_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.navigateToPromos(TravelGuideHomeActivity.this);
            }
        });
        findViewById(R.id.bottom_nav_intros_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.navigateToIntros(TravelGuideHomeActivity.this);
            }
        });


        // floating action button
        trialFloatingActionButton = findViewById(R.id.fab_trial);
        trialFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToFreeTrialScreens();
            }
        });
        purchaseFloatingActionButton = findViewById(R.id.fab_purchase);
        purchaseFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToSubscriptionHome();
            }
        });

        // last updated
        lastUpdated = (TextView) findViewById(R.id.last_updated);

        // set logo images
        CircleImageView nav_intro_image_view = (CircleImageView) findViewById(R.id.nav_intro_image_view);
        CircleImageView nav_food_image_view = (CircleImageView) findViewById(R.id.nav_food_image_view);
        CircleImageView nav_activity_image_view = (CircleImageView) findViewById(R.id.nav_activity_image_view);
        CircleImageView nav_promos_image_view = (CircleImageView) findViewById(R.id.nav_promos_image_view);
        CircleImageView nav_services_image_view = (CircleImageView) findViewById(R.id.nav_services_image_view);
        // Each section gets its own decoded logo; the launcher background below is decoded
        // separately for the logo backdrop.
        Bitmap bottomNavInBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_intro_small);
        Bitmap bottomNavFoodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_food_small);
        Bitmap bottomNavActivityBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_activity);
        Bitmap bottomNavPromosBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_promo_small);
        Bitmap bottomNavServiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_service_small);
        nav_intro_image_view.setImageBitmap(bottomNavInBitmap);
        nav_food_image_view.setImageBitmap(bottomNavFoodBitmap);
        nav_activity_image_view.setImageBitmap(bottomNavActivityBitmap);
        nav_promos_image_view.setImageBitmap(bottomNavPromosBitmap);
        nav_services_image_view.setImageBitmap(bottomNavServiceBitmap);

        CircleImageView nav_image_logo_background = (CircleImageView) findViewById(R.id.nav_image_logo_background);
        Bitmap bottomNavInBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_background);
        nav_image_logo_background.setImageBitmap(bottomNavInBackgroundBitmap);

        // init drawer nav layout
        initDrawerNavLayouts();

        // progress dialog
        initializationProgressDialog = new ProgressDialog(this);
        // The spinner is not cancelable, so it stays up until initializationComplete or onDestroy
        // dismisses it.
        initializationProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initializationProgressDialog.setMessage("Initializing the app...");
        initializationProgressDialog.setCancelable(false);

        // alert dialog
        initializationAlertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.message_initialization)
                .setNeutralButton(R.string.message_initialization_ok, null)
                .setCancelable(false)
                .create();

        // default the app mode and initialized state
        if (getParmAppMode() == null) {
            updateParmAppMode(AppMode.INITIAL);
        }
        if (getParmAppModeInitializedState() == null) {
            updateParmAppModeInitializedState(AppModeInitializedState.NOT_INITIALIZED);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Developer entries are appended after the base menu only when developer mode is on, and
        // order values 0 to 4 keep them in this sequence. init() calls invalidateOptionsMenu, so
        // the menu is rebuilt and the flag is read again.
        boolean result = super.onCreateOptionsMenu(menu);
        if (Helper.getParmDeveloperMode(this)) {
            menu.add(Menu.NONE, OPTIONS_MENU_FIND_ENTITIES, Menu.NONE, "Find Entities");
            menu.add(Menu.NONE, OPTIONS_MENU_FIND_DEALS, Menu.NONE + 1, "Find Deals");
            menu.add(Menu.NONE, OPTIONS_MENU_VERIFICATIONS, Menu.NONE + 2, "Verifications");
            menu.add(Menu.NONE, OPTIONS_MENU_NEW_ENTITY, Menu.NONE + 3, "New Entity");
            menu.add(Menu.NONE, OPTIONS_MENU_INTRO_FLOW, Menu.NONE + 4, "Intro Flow");
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each developer id opens its screen and returns true to consume the event; any other id,
        // including the base menu's own items, goes to the superclass.
        switch (item.getItemId()) {
            case TravelGuideHomeActivity.OPTIONS_MENU_FIND_ENTITIES:
                EntitySearchCriteria entitySearchCriteria = new EntitySearchCriteria();
                entitySearchCriteria.setSearchResultsTitle("Kauai Guide");
                navigateToFindEntities(entitySearchCriteria);
                return true;
            case TravelGuideHomeActivity.OPTIONS_MENU_FIND_DEALS:
                EntityDealSearchCriteria entityDealSearchCriteria = new EntityDealSearchCriteria();
                navigateToFindEntityDeals(entityDealSearchCriteria);
                return true;
            case TravelGuideHomeActivity.OPTIONS_MENU_VERIFICATIONS:
                navigateToVerifications();
                return true;
            case TravelGuideHomeActivity.OPTIONS_MENU_NEW_ENTITY:
                navigateToVerificationCreator();
                return true;
            case TravelGuideHomeActivity.OPTIONS_MENU_INTRO_FLOW:
                navigateToIntroOverview();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(LOG_TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause() - start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled first, so no further work is held, and then both dialogs are
        // dismissed so neither is left showing on a window being torn down, all before
        // super.onDestroy runs.
        cancelTaskInitialization();
        dismissProgressDialogIfShowing();
        dismissAlertDialogIfShowing();
        super.onDestroy();
    }

    @Override
    protected void init() {
        Log.d(LOG_TAG, "init() - start");

        // set the title
        if (toolbar != null) {
            toolbar.setTitle("Kauai Guide");
        }

        // There are three cases. INITIAL refreshes the view and, if the data was never
        // initialized, starts initialization. FREE_TRIAL finishes this activity when
        // navigateToFreeTrialScreens reports it opened those screens, and otherwise refreshes. Any
        // other mode only refreshes.
        if (AppMode.INITIAL.equals(getAppMode())) {

            // refresh the view
            refreshView();

            // if app has not been initialized, then run the initialization
            if (AppModeInitializedState.NOT_INITIALIZED.equals(getAppModeInitializedState())) {
                // The state becomes INITIALIZED only on a successful result, so a failed or
                // skipped run leaves NOT_INITIALIZED, and the next init() in INITIAL mode tries
                // again.
                navigateToInitializationScreens();
            }
        } else if (AppMode.FREE_TRIAL.equals(getAppMode())) {
            // if navigated to the free trial screens, then end this activity
            // (else refresh the view)
            if (navigateToFreeTrialScreens()) {
                finish();
            } else {
                // refresh the view
                refreshView();
            }
        } else {
            // refresh the view
            refreshView();
        }

        // invalidate the options menu
        invalidateOptionsMenu();
    }

    private void navigateToInitializationScreens() {
        Log.d(LOG_TAG, "navigateToInitializationScreens() - start");

        // check read/write access
        boolean hasStorageReadPermission = Helper.checkMediaStoreAccessReadable();
        if (hasStorageReadPermission) {
            boolean hasStorageWritePermission = Helper.checkMediaStoreAccessWritable();
            if (hasStorageWritePermission) {
                // process the initialization
                processInitialization();
            } else {
                Log.d(LOG_TAG, "navigateToInitializationScreens() - no write access");
            }
        } else {
            Log.d(LOG_TAG, "navigateToInitializationScreens() - no read access");
        }
    }

    private void refreshView() {

        // fabs
        refreshViewForFloatingActionButtons(trialFloatingActionButton, purchaseFloatingActionButton);

        // data updated
        refreshViewForDataUpdated();
    }

    private void refreshViewForDataUpdated() {

        // data updated
        if (AppMode.INITIAL.equals(getAppMode())) {
            try {
                // read the db last updated from a file from the assets folder
                InputStream input = getAssets().open("db-last-update.txt");
                String data = ResourceUtils.loadResourceAsString(input);
                lastUpdated.setText("Data Updated " + data);
                input.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Problems determining data updated date", e);
            }
        } else {
            // -1 stands for no recorded update, in which case the label keeps whatever text it
            // already has.
            long updateSuccessEndTime = getParmUpdateSuccessEndTime();
            if (updateSuccessEndTime != -1) {
                Date updateSuccessEndDate = new Date(updateSuccessEndTime);
                // Formats the epoch-millisecond value as month/day/year, using the default locale
                // and time zone.
                String updateSuccessEndDateString =
                        new SimpleDateFormat("MM/dd/yyyy").format(updateSuccessEndDate);
                lastUpdated.setText("Data Updated " + updateSuccessEndDateString);
            }
        }
    }

    @Override
    protected void refreshViewForToolTips() {

        refreshViewForTrialButtonToolTip(trialFloatingActionButton);

        refreshViewForPurchaseButtonToolTip(purchaseFloatingActionButton);
    }

    /**
     * The criteria goes under the entitySearchCriteria key; the Intent is addressed with the
     * application context, but startActivity is called on this activity.
     */
    private void navigateToFindEntities(EntitySearchCriteria criteria) {
        Intent intent = new Intent().setClass(getApplicationContext(), EntityListActivity.class);
        intent.putExtra("entitySearchCriteria", criteria);
        startActivity(intent);
    }

    private void navigateToFindEntityDeals(EntityDealSearchCriteria criteria) {
        Intent intent = new Intent().setClass(getApplicationContext(), EntityDealListActivity.class);
        intent.putExtra("entityDealSearchCriteria", criteria);
        startActivity(intent);
    }

    private void navigateToVerifications() {
        Intent intent = new Intent().setClass(getApplicationContext(), VerificationsListActivity.class);
        startActivity(intent);
    }

    private void navigateToVerificationCreator() {
        Intent intent = new Intent().setClass(getApplicationContext(), VerificationEditorActivity.class);
        startActivity(intent);
    }

    private UserSubscriptionPurchaseState getCurrentPurchaseState() {
        return EnumHelper.lookup(UserSubscriptionPurchaseState.class, getParmPurchaseCurrentState());
    }

    private String getParmPurchaseCurrentState() {
        return getPrefs().getString(getString(R.string.prefs_key_purch_curr_state), null);
    }

    /**
     * Reads the preference as a string with the default "-1"; a blank string also maps to -1, and
     * any other value is parsed with Long.valueOf, so it must hold a decimal long.
     * refreshViewForDataUpdated unboxes the result into a primitive long.
     */
    private Long getParmUpdateSuccessEndTime() {
        String value = getPrefs().getString(getString(R.string.prefs_key_update_success_end), "-1");
        if (value != null && value.trim().length() != 0) {
            return Long.valueOf(value);
        } else {
            return -1L;
        }
    }

    /**
     * The null and isShowing checks let onDestroy and initializationComplete call this whether or
     * not the dialog was ever created or shown.
     */
    private void dismissProgressDialogIfShowing() {
        if (initializationProgressDialog != null && initializationProgressDialog.isShowing()) {
            initializationProgressDialog.dismiss();
        }
    }

    /**
     * Same guard as for the progress dialog; onDestroy relies on it because the alert may never
     * have been shown.
     */
    private void dismissAlertDialogIfShowing() {
        if (initializationAlertDialog != null && initializationAlertDialog.isShowing()) {
            initializationAlertDialog.dismiss();
        }
    }

    /**
     * Cancels any previous task so only the newest one is held, then creates a new one with this
     * activity as its InitializationListener and the application context, and starts it.
     */
    private void startTaskInitialization() {
        Log.d(LOG_TAG, "startTaskInitialization() - start");

        // cancel old task
        cancelTaskInitialization();

        // initialize task
        initializationTask = new InitializationTask(this, getApplicationContext());
        initializationTask.execute();
    }

    private void cancelTaskInitialization() {
        if (initializationTask != null) {
            // cancel old task
            initializationTask.cancel(true);
            // Clearing the field means a repeat call, such as the one from onDestroy after the
            // task has already been cancelled, does nothing.
            initializationTask = null;
        }
    }

    @Override
    public void initializationComplete(InitializationResult initializationResult) {
        Log.d(LOG_TAG, "initializationComplete() - start");
        // A null or unsuccessful result only hides the spinner and logs. Success hides it, records
        // INITIALIZED in preferences and shows the one-button alert.
        if (initializationResult != null && initializationResult.isSuccess()) {

            // dismiss the progress dialog if showing
            dismissProgressDialogIfShowing();

            // initialized
            updateParmAppModeInitializedState(AppModeInitializedState.INITIALIZED);

            // user messages
            initializationAlertDialog.show();
        } else {
            // dismiss the progress dialog if showing
            dismissProgressDialogIfShowing();

            Log.d(LOG_TAG, "initializationComplete() - Problems initializing the app");
        }
    }

    private void processInitialization() {
        Log.d(LOG_TAG, "processInitialization() - start");

        // show the progress dialog
        initializationProgressDialog.show();

        // start the initialization task
        startTaskInitialization();
    }
}
