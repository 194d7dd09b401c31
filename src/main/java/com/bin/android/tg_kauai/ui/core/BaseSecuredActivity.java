/*
 * Abstract base activity for the app's screens. On every resume it counts screen navigations so it
 * can re-arm the update alarms from time to time. In free trial or purchase mode it also checks
 * the device time and the subscription status. Only then does it call the subclass's init();
 * otherwise it redirects to the subscription screen. It also sets up the toolbar and navigation
 * drawer, keeps a screenshot taken when the drawer opens so the feedback screen can receive it,
 * and hides the trial and purchase tooltips while the drawer is open. App mode, intro progress and
 * other settings are stored as strings in the default SharedPreferences, which are loaded in
 * onCreate, so getPrefs and every mode helper depend on onCreate having run first.
 */
package com.bin.android.tg_kauai.ui.core;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEvent;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.AppModeInitializedState;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocalSubscriptionStatus;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.BookmarkListActivity;
import com.bin.android.tg_kauai.ui.FeedbackActivity;
import com.bin.android.tg_kauai.ui.IntroGatherPromotionsActivity;
import com.bin.android.tg_kauai.ui.IntroGoogleAccountActivity;
import com.bin.android.tg_kauai.ui.IntroOverviewActivity;
import com.bin.android.tg_kauai.ui.IntroSpaceCheckActivity;
import com.bin.android.tg_kauai.ui.IntroStartDownloadActivity;
import com.bin.android.tg_kauai.ui.IntroStartTrialActivity;
import com.bin.android.tg_kauai.ui.IntroTripInfoActivity;
import com.bin.android.tg_kauai.ui.SingleObjectMapViewActivity;
import com.bin.android.tg_kauai.ui.SubscriptionHomeActivity;
import com.bin.android.tg_kauai.ui.TravelGuidePreferencesActivity;
import com.bin.android.tg_kauai.ui.UpdateHomeActivity;
import com.bin.android.tg_kauai.ui.shared.UIHelper;
import com.tooltip.Tooltip;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Subclasses supply init(), which runs from onResume and so can run many times over the activity's
 * life, not once. Subclasses can call initToolbar and initDrawerNavLayouts to wire the shared
 * toolbar and drawer views that the drawer, screenshot and tooltip logic below rely on.
 */
public abstract class BaseSecuredActivity extends Activity {
    // check to see if we need to reset the alarm after this number of app screen
    // navigations
    private static int ALARM_CHECK_THRESHOLD = 10;
    /**
     * Static, so the count is shared by every activity built on this class in the process, and it
     * starts again at zero when the process restarts.
     */
    private static int ALARM_CHECK_COUNT = 0;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the
     * CALL_PHONE request.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_CALL = 1;

    private static final String LOG_TAG = BaseSecuredActivity.class.getName();
    /**
     * Kept in a field so that onStop removes the same listener instance that onStart added.
     */
    private DrawerLayout.DrawerListener drawerListener;
    protected DrawerLayout drawerLayout;
    protected ScrollView drawerContents;
    protected Toolbar toolbar;
    /**
     * Captured when the drawer is opened from the home button, handed to the feedback screen by
     * navigateToFeedback, and dropped by every other drawer navigation.
     */
    private Bitmap screenshot;
    /**
     * Assigned in onCreate; getPrefs returns null before that.
     */
    private SharedPreferences prefs;
    /**
     * Created lazily by refreshViewForTrialButtonToolTip and reused afterwards, so a screen shows
     * at most one trial tooltip instance.
     */
    private Tooltip trialTooltip;
    private Tooltip purchaseTooltip;
    /**
     * Holds the number across the asynchronous permission request so the call can be placed from
     * onRequestPermissionsResult.
     */
    private String requestPermissionCallPhoneNumber;

    protected Tooltip getTrialTooltip() {
        return trialTooltip;
    }

    private void setTrialTooltip(Tooltip trialTooltip) {
        this.trialTooltip = trialTooltip;
    }

    protected Tooltip getPurchaseTooltip() {
        return purchaseTooltip;
    }

    protected void setPurchaseTooltip(Tooltip purchaseTooltip) {
        this.purchaseTooltip = purchaseTooltip;
    }

    private String getRequestPermissionCallPhoneNumber() {
        return requestPermissionCallPhoneNumber;
    }

    private void setRequestPermissionCallPhoneNumber(String requestPermissionCallPhoneNumber) {
        this.requestPermissionCallPhoneNumber = requestPermissionCallPhoneNumber;
    }

    protected void takeScreenshot() {
        // The bitmap stays in memory until navigateToFeedback stores it or cleanupScreenshot
        // clears the reference.
        screenshot = Helper.takeScreenshot(this);    //Take screenshot
    }

    protected void closeDrawer() {
        // Does nothing when the screen has no drawer or the drawer is already closed; onStop calls
        // it, so the drawer is shut whenever the activity stops.
        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    protected void cleanupScreenshot() {
        screenshot = null;
    }

    protected SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With readAgain set to true, the XML defaults are read again on every create, but values
        // already stored are not overwritten, so only missing keys receive defaults.
        PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences,
                true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume() - start");
        // roughly every ALARM_CHECK_THRESHOLD screen navigations check if updates
        // need to be performed
        ALARM_CHECK_COUNT += 1;
        Log.d(LOG_TAG, "AlarmCheckCount = " + ALARM_CHECK_COUNT);
        // Example: resumes one through ten raise the count to 10 with no action; the eleventh
        // makes it 11, which exceeds 10, so it is reset to 0 and the alarms are set again. The
        // alarms are re-armed once every eleven resumes.
        if (ALARM_CHECK_COUNT > ALARM_CHECK_THRESHOLD) {
            ALARM_CHECK_COUNT = 0;
            // In INITIAL mode only the local data updater alarm is set; in every other mode,
            // including an unset mode, Helper.setAlarms is used.
            if (isAppModeInitial()) {
                Helper.setAlarmsLocalDataUpdater(this);
            } else {
                Helper.setAlarms(this);
            }
        }
        // Only trial and purchased subscriptions are checked here. INITIAL, TEST_SUBSCRIPTION and
        // an unset or unknown mode go straight to init() in the else branch.
        if ((AppMode.FREE_TRIAL.equals(getAppMode())) || (AppMode.PURCHASE_SUBSCRIPTION.equals(getAppMode()))) {
            // When the time check fails, init() is not called at all; the user is sent to the
            // subscription screen in TIME_CHECK_INVALID mode.
            if (!Helper.validateTime(prefs, this)) {
                navigateToSubscriptionHome(SubscriptionHomeActivity.Mode.TIME_CHECK_INVALID);
            } else {
                // The check time is recorded under "SUBSCRIPTION_CHECK" only after validation
                // passes, and before the status is determined from the same preferences.
                Helper.updateTimeCheck(prefs, this, "SUBSCRIPTION_CHECK", System.currentTimeMillis());
                LocalSubscriptionStatus status = Helper.determineSubscriptionStatus(prefs, this);
                if (LocalSubscriptionStatus.CURRENT.equals(status)) {
                    init();
                } else if (LocalSubscriptionStatus.EXPIRED.equals(status)) {
                    navigateToSubscriptionHome(SubscriptionHomeActivity.Mode.SUBSCRIPTION_EXPIRED);
                } else if (LocalSubscriptionStatus.NOT_INITIALIZED.equals(status)) {
                    init();  // subscription state has not yet been received
                } else {
                    // Any other status, including null, is handled like an expired subscription.
                    navigateToSubscriptionHome(SubscriptionHomeActivity.Mode.SUBSCRIPTION_EXPIRED);
                }
            }
        } else {
            init();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // drawerLayout is assigned in this class only by initToolbar. If it is still null when the
        // activity starts, no listener is attached for that start.
        if (null != drawerLayout) {
            // Every slide step, open and close asks the subclass to reposition or hide its
            // tooltips, so they follow the drawer as it moves.
            drawerListener = new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    refreshViewForToolTips();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    refreshViewForToolTips();
                }

                @Override
                public void onDrawerClosed(View view) {
                    refreshViewForToolTips();
                }

                @Override
                public void onDrawerStateChanged(int newState) {}
            };
            drawerLayout.addDrawerListener(drawerListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeDrawer();
        // Both checks are needed: a screen without a drawer never created a listener, and clearing
        // the field lets the next onStart add a fresh one.
        if (null != drawerLayout && null != drawerListener) {
            drawerLayout.removeDrawerListener(drawerListener);
            drawerListener = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's navigation icon opens the drawer rather than going up, when the screen
            // has one.
            case android.R.id.home:
                if (null != drawerLayout) {
                    // The screen is captured before the drawer slides over it, so feedback sent
                    // from the drawer's help item shows the underlying screen.
                    takeScreenshot();    //Take screenshot
                    drawerLayout.openDrawer(GravityCompat.START);
                    // Each time the drawer opens, its contents are scrolled back to the top.
                    drawerContents.scrollTo(0, 0);
                } else {
                    // Without a drawer, the navigation icon acts as a back button and closes this
                    // screen.
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void initToolbar() {
        // Default toolbar: the black menu icon as navigation, which onOptionsItemSelected turns
        // into a drawer toggle.
        initToolbar(R.drawable.ic_menu_black, true);
    }

    protected void initToolbarWithoutNavigation() {
        // The -1 icon id is never used, because displayHomeAsUp is false and the branch that sets
        // the indicator is skipped.
        initToolbar(-1, false);
    }

    protected void initToolbar(int navigationIconId) {
        initToolbar(navigationIconId, true);
    }

    /**
     * After a base toolbar has been initialized, this function can be used to reset
     * the navigation icon.
     */
    protected void resetToolbar(int navigationIconId, boolean displayHomeAsUp) {
        // Unlike initToolbar, this neither looks up the toolbar nor sets the action bar again; it
        // only changes the home-as-up state of the current action bar, and does nothing if there
        // is none.
        ActionBar actionBar = this.getActionBar();
        if (displayHomeAsUp) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(navigationIconId);
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    protected void initToolbar(int navigationIconId, boolean displayHomeAsUp) {
        // If the layout has no tg_toolbar view, the whole method does nothing, and drawerLayout
        // and drawerContents stay unassigned.
        toolbar = findViewById(R.id.tg_toolbar);
        if (toolbar != null) {
            // The overflow icon is tinted opaque black only on Android 6.0 and later; older
            // versions keep the theme's icon colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Drawable upArrow = toolbar.getOverflowIcon();
                if (upArrow != null) {
                    int colorBlack = 0xFF000000;
                    upArrow.setTint(colorBlack);
                }
            }
            // setActionBar must come first, so that getActionBar below returns this toolbar's
            // action bar.
            this.setActionBar(toolbar);
            ActionBar actionBar = this.getActionBar();
            if (displayHomeAsUp) {
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(navigationIconId);
                }
            } else {
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
            // These lookups happen only when a toolbar exists. A layout without navigation_drawer
            // leaves drawerLayout null, which disables the drawer listener and makes the home icon
            // finish the activity.
            drawerLayout = findViewById(R.id.navigation_drawer);
            drawerContents = findViewById(R.id.left_drawer);
            try {
                // The platform Toolbar's private title view is read by reflection to turn the
                // title into an endlessly scrolling single-line marquee. If the field is missing
                // or inaccessible, the exceptions are swallowed and the title keeps its default
                // look.
                Field titleTextViewField = toolbar.getClass().getDeclaredField("mTitleTextView");
                titleTextViewField.setAccessible(true);
                TextView mTitleTextView = (TextView) titleTextViewField.get(toolbar);
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTitleTextView.setFocusable(true);
                mTitleTextView.setFocusableInTouchMode(true);
                mTitleTextView.requestFocus();
                mTitleTextView.setSingleLine(true);
                // A marquee only runs while its TextView is selected or focused, and a repeat
                // limit of -1 makes it repeat without end.
                mTitleTextView.setSelected(true);
                mTitleTextView.setMarqueeRepeatLimit(-1);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Every nav view id looked up below must exist in the current layout, because each result is
     * used without a null check. Call this after setContentView.
     */
    protected void initDrawerNavLayouts() {
        final Context context = this;
        findViewById(R.id.nav_home_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through any ordinary destination drops the pending screenshot, so a
                // later feedback request does not attach a stale capture.
                cleanupScreenshot();
                UIHelper.navigateToHome(context);
            }
        });
        findViewById(R.id.nav_intro_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                UIHelper.navigateToIntros(context);
            }
        });
        findViewById(R.id.nav_food_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                UIHelper.navigateToFood(context);
            }
        });
        findViewById(R.id.nav_activities_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                UIHelper.navigateToActivities(context);
            }
        });
        findViewById(R.id.nav_promos_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                UIHelper.navigateToPromos(context);
            }
        });
        findViewById(R.id.nav_services_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                UIHelper.navigateToServices(context);
            }
        });
        findViewById(R.id.nav_bookmarks_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                navigateToBookmarks();
            }
        });
        findViewById(R.id.nav_settings_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                navigateToSettings();
            }
        });
        findViewById(R.id.nav_updates_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                navigateToUpdates();
            }
        });
        View navSubscriptionLayout = findViewById(R.id.nav_subscription_layout);
        navSubscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanupScreenshot();
                navigateToSubscriptionHome();
            }
        });
        findViewById(R.id.nav_help_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cleanupScreenshot here: navigateToFeedback consumes the screenshot taken when
                // the drawer opened and clears it itself.
                navigateToFeedback();
            }
        });

        findViewById(R.id.nav_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the policy page with ACTION_VIEW, so it is shown by whatever app handles
                // the link.
                navigateToPrivacyPolicy();
            }
        });
        // The subscription entry is hidden only in INITIAL mode. It is visible in every other
        // mode, including when no mode is stored.
        if (isAppModeInitial()) {
           navSubscriptionLayout.setVisibility(View.GONE);
        } else {
            navSubscriptionLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void navigateToSubscriptionHome() {
        Intent intent = new Intent().setClass(this, SubscriptionHomeActivity.class);
        // The extra key "verificationMode" is shared with the private overload, which sends the
        // failure modes chosen in onResume.
        intent.putExtra("verificationMode", SubscriptionHomeActivity.Mode.NORMAL);
        startActivity(intent);
    }

    private void navigateToSubscriptionHome(SubscriptionHomeActivity.Mode mode) {
        Intent intent = new Intent().setClass(this, SubscriptionHomeActivity.class);
        intent.putExtra("verificationMode", mode);
        startActivity(intent);
    }


    protected void navigateToBookmarks() {
        Intent bookmarkIntent = new Intent().setClass(this, BookmarkListActivity.class);
        startActivity(bookmarkIntent);
    }

    protected void navigateToFeedback() {
        Intent feedbackIntent = new Intent().setClass(this, FeedbackActivity.class);

        // The in-memory screenshot is written to a file before the intent is built. Only the file
        // path travels in the intent, and the path is added only when a file was produced.
        File screenCapture = Helper.storeScreenshot(this, screenshot);  //Store screenshot
        // The bitmap is released right after storing it, whether or not a file resulted.
        cleanupScreenshot();
        if (screenCapture != null) feedbackIntent.putExtra("screenCaptureFilePath", screenCapture.getAbsolutePath());
        startActivity(feedbackIntent);
    }

    protected void navigateToPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.publisher.example/privacy-policy.htm"));
        startActivity(intent);
    }

    private void navigateToUpdates() {
        Intent updateHomeIntent = new Intent().setClass(this, UpdateHomeActivity.class);
        startActivity(updateHomeIntent);
    }

    protected void navigateToSettings() {
        Intent settingsListIntent = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
        startActivity(settingsListIntent);
    }

    /**
     * Performs the click action for a map icon.
     *
     * @param entity entity associated with the click action
     * @param event  event associated with the click action (null if not applicable)
     */
    protected void navigateToMap(Entity entity, EntityEvent event) {
        // The ids stay null when no entity or event is given; the null Long values are still put
        // as extras.
        Long entityId = null;
        Long entityEventId = null;

        if (entity != null) {
            entityId = entity.getEntityId();
        }
        if (event != null) {
            entityEventId = event.getId();
        }

        // When offline, a dialog is shown and neither the analytics event nor the map screen is
        // started.
        if (!Helper.isConnected(getApplicationContext())) {
            Helper.showNotConnectedDialog(this);
        } else {
            reportAnalyticsForMap(entity, event);
            Intent mapIntent = new Intent().setClass(this, SingleObjectMapViewActivity.class);
            mapIntent.putExtra("entityId", entityId);
            mapIntent.putExtra("entityEventId", entityEventId);
            startActivity(mapIntent);
        }
    }

    /**
     * Performs the click action for a phone call icon.
     *
     * @param phone phone number to be called
     */
    protected void navigateToPhoneCall(String phone) {
        // remember the number so the call can be placed once permission is granted
        setRequestPermissionCallPhoneNumber(phone);
        // The number is stored before the check so that, if the permission has to be requested,
        // onRequestPermissionsResult can retry with it.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_PHONE_CALL);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);

            // The number is passed unchanged after the "tel:" prefix; ACTION_CALL dials
            // immediately instead of opening the dialler.
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters navigateToPhoneCall with the saved number; the permission check
                    // now passes, so the call intent is started.
                    navigateToPhoneCall(getRequestPermissionCallPhoneNumber());
                }
            }
        }
    }

    /**
     * Performs the click action for a web icon.
     *
     * @param url      url associated with the click event
     * @param entityId id of the entity associated with the click action (null if not
     *                 applicable)
     * @param eventId  id of the entity event associated with the click action (null
     *                 if not applicable)
     */
    protected void navigateToWebsite(String url, Long entityId, Long eventId) {
        // The connectivity check comes first, so offline users see the dialog even when the url is
        // empty.
        if (!Helper.isConnected(getApplicationContext())) {
            Helper.showNotConnectedDialog(this);
        } else {
            // A null or empty url is silently ignored.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Performs the click action for a video viewer icon.
     *
     * @param entity    entity associated with the click event
     * @param videoType YT (for a YouTube video), VIM (for a vimeo video),
     *                  FB (for a Facebook video), INS (for an instagram video),
     *                  or CUSTOM (for a link to a custom video site)
     * @param videoId   if 'videoType' == 'YT', then this is the YouTube video ID; if
     *                  'videoType' == 'VIM', then this is the Vimeo video ID; if
     *                  'videoType' == 'FB', then this is the Facebook video ID; if
     *                  'videoType' == 'INS', then this is the Instagram short URL
     *                  identifier; if 'videoType' == 'CUSTOM', then this is the link
     *                  to custom video
     */
    protected void navigateToVideoViewer(Entity entity, String videoType, String videoId) {
        if (!Helper.isConnected(getApplicationContext())) {
            Helper.showNotConnectedDialog(this);
        } else {
            // A null videoType is treated as a YouTube id.
            if ((null == videoType) || ("YT".equals(videoType))) {

                // try the YouTube app first, fall back to the browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                // The id is also attached as a VIDEO_ID extra alongside the vnd.youtube URI.
                String VIDEO_ID = "VIDEO_ID";
                intent.putExtra(VIDEO_ID, videoId);
                reportAnalyticsForVideoViewer(entity, videoType, videoId);
                // The app-specific URI is tried first; when no installed activity can handle it,
                // the same id is opened as a watch page in the browser.
                if (Helper.isIntentCallable(intent, this)) {
                    this.startActivity(intent);
                } else {
                    Uri uri = Uri.parse("http://www.youtube.com/watch?feature=player_embedded&v=" + videoId);
                    Intent altVideoIntent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(altVideoIntent);
                }
            } else {
                // In every remaining branch, analytics are logged before the viewer starts. An
                // unrecognised videoType starts nothing and logs nothing.
                if ("VIM".equals(videoType)) {
                    reportAnalyticsForVideoViewer(entity, videoType, videoId);
                    Uri uri = Uri.parse("http://player.vimeo.com/video/" + videoId + "?autoplay=1");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(intent);
                } else if ("FB".equals(videoType)) {
                    reportAnalyticsForVideoViewer(entity, videoType, videoId);
                    Uri uri = Uri.parse("https://www.facebook.com/watch/?v=" + videoId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(intent);
                } else if ("INS".equals(videoType)) {
                    reportAnalyticsForVideoViewer(entity, videoType, videoId);
                    Uri uri = Uri.parse("https://www.instagram.com/p/" + videoId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(intent);
                } else if ("CUSTOM".equals(videoType)) {
                    reportAnalyticsForVideoViewer(entity, videoType, videoId);
                    // For CUSTOM the videoId is already a full link and is parsed as is.
                    Uri uri = Uri.parse(videoId);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(intent);
                }
            }
        }
    }

    private void reportAnalyticsForVideoViewer(Entity entity, String videoType, String videoId) {
        // No analytics event is sent while developer mode is on.
        if (!Helper.getParmDeveloperMode(this)) {
            Bundle params = new Bundle();
            StringBuilder sb = new StringBuilder();
            if (entity != null) {
                if (entity.getName() != null) {
                    sb.append(entity.getName()).append(" ");
                } else {
                    // With no entity name, the local entity id is used as the label prefix.
                    sb.append("entId ").append(entity.getEntityId()).append(" ");
                }
            }
            sb.append(videoType).append(" ");  // purposely include extra " " here (in case no videoId)
            sb.append(videoId);
            // Example: entity "Falls", type "YT", id "abc" gives "Falls YT abc". A nameless entity
            // with id 7 gives "entId 7 YT abc". A null videoType appends the text "null".
            params.putString("video_name", sb.toString());
            ((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("view_video", params);
        }
    }

    private void reportAnalyticsForMap(Entity entity, EntityEvent entityEvent) {
        // Skipped in developer mode, like the video analytics.
        if (!Helper.getParmDeveloperMode(this)) {
            Bundle params = new Bundle();
            StringBuilder sb = new StringBuilder();
            if (entity != null) {
                if (entity.getName() != null) {
                    sb.append(entity.getName()).append(" ");
                } else if (entity.getRemoteId() != null) {
                    sb.append("entId ").append(entity.getRemoteId()).append(" ");
                }
            }
            if (entityEvent != null) {
                if (entityEvent.getName() != null) {
                    sb.append(entityEvent.getName());
                } else if (entityEvent.getId() != null) {
                    sb.append("evtId ").append(entityEvent.getId());
                }
            }
            // Example: entity "Beach" and event "Luau" give "Beach Luau". An entity with no name,
            // remote id 42, and no event gives "entId 42 " with a trailing space. With both
            // arguments null, the label is empty.
            params.putString("map_name", sb.toString());
            ((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("view_map", params);
        }
    }

    /**
     * Called from onResume whenever the subscription checks allow the screen to run, and therefore
     * again on every return to the screen.
     */
    protected abstract void init();

    /**
     * Default template for refreshing associated view.
     * <p>
     * sub-classes should override if this capability needed.
     */
    protected void refreshViewForToolTips() {
    }

    protected void refreshViewForFloatingActionButtons(View trialButton, View purchaseButton) {
        // INITIAL shows only the trial button, FREE_TRIAL only the purchase button, and both
        // subscription modes hide both. With any other or unset mode, the current visibility is
        // left unchanged.
        if (AppMode.INITIAL.equals(getAppMode())) {
            trialButton.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
        } else if (AppMode.FREE_TRIAL.equals(getAppMode())) {
            trialButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.VISIBLE);
        } else if ((AppMode.PURCHASE_SUBSCRIPTION.equals(getAppMode()))
                || (AppMode.TEST_SUBSCRIPTION.equals(getAppMode()))
        ) {
            trialButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.GONE);
        }
        // The tooltips are refreshed even when the buttons have just been hidden; each tooltip
        // method decides for itself from the app mode.
        refreshViewForTrialButtonToolTip(trialButton);
        refreshViewForPurchaseButtonToolTip(purchaseButton);
    }

    protected void refreshViewForTrialButtonToolTip(View trialButton) {
        // Acts only in INITIAL mode on a screen with a drawer; otherwise the tooltip field is left
        // untouched.
        if (isAppModeInitial()) {
            if (null != drawerLayout) {
                // While the drawer is even partly visible, the tooltip is dismissed, or created
                // without being shown, so it never floats above the drawer.
                if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    // if Tooltip is Showing, dismiss
                    if (null != getTrialTooltip()) {
                        if (getTrialTooltip().isShowing()) {
                            getTrialTooltip().dismiss();
                        }
                    } else {
                        setTrialTooltip(Helper.createToolTip(
                                this.getApplicationContext(),
                                trialButton,
                                this.getString(R.string.prefs_key_tool_tip_count_trial_app),
                                "Start Free Trial",
                                Integer.MAX_VALUE));
                    }
                } else {
                    // With the drawer closed, the tooltip is created on first need and then shown,
                    // so later calls reuse the same instance.
                    if (null == getTrialTooltip()) {
                        setTrialTooltip(Helper.createToolTip(
                                this.getApplicationContext(),
                                trialButton,
                                this.getString(R.string.prefs_key_tool_tip_count_trial_app),
                                "Start Free Trial",
                                Integer.MAX_VALUE));
                    }
                    getTrialTooltip().show();
                }
            }
        }
    }

    protected void refreshViewForPurchaseButtonToolTip(View purchaseButton) {
        // Mirrors the trial tooltip but only in FREE_TRIAL mode. In any other mode, a purchase
        // tooltip that is showing is dismissed.
        if (isAppModeFreeTrial()) {
            if (null != drawerLayout) {
                if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    // if Tooltip is Showing, dismiss
                    if (null != getPurchaseTooltip()) {
                        if (getPurchaseTooltip().isShowing()) {
                            getPurchaseTooltip().dismiss();
                        }
                    } else {
                        setPurchaseTooltip(Helper.createToolTip(
                                this.getApplicationContext(),
                                purchaseButton,
                                this.getString(R.string.prefs_key_tool_tip_count_buy_app),
                                "Purchase the App",
                                Integer.MAX_VALUE));
                    }
                } else {
                    if (null == getPurchaseTooltip()) {
                        setPurchaseTooltip(Helper.createToolTip(
                                this.getApplicationContext(),
                                purchaseButton,
                                this.getString(R.string.prefs_key_tool_tip_count_buy_app),
                                "Purchase the App",
                                Integer.MAX_VALUE));
                    }
                    getPurchaseTooltip().show();
                }
            }
        } else {
            // Leaving FREE_TRIAL removes a visible purchase tooltip, because its button is then
            // hidden.
            if ((null != getPurchaseTooltip()) && getPurchaseTooltip().isShowing()) {
                getPurchaseTooltip().dismiss();
            }
        }
    }

    protected void navigateToIntroOverview() {
        startActivity(new Intent().setClass(this, IntroOverviewActivity.class));
    }

    private void navigateToStartTrial() {
        startActivity(new Intent().setClass(this, IntroStartTrialActivity.class));
    }


    /**
     * Routes the application user through the free trial screens.
     * <p>
     * If a new user, starts with the overview screen.
     * <p>
     * If a free trial user who previously exited the app before completion of the full
     * set of screens, returns the user to the correct location.
     *
     * @return returns a boolean value, which identifies whether navigation messages should continue
     * to be displayed.  A value of true indicates that messages should continue to be displayed.
     */
    protected boolean navigateToFreeTrialScreens() {
        boolean result = true;
        if (isAppModeInitial()) {
            // A fresh start clears any saved intro progress; putString with a null value removes
            // the key from the preferences.
            updateParmLastIntroScreen(null);
            navigateToIntroOverview();
        } else if (isAppModeFreeTrial()) {
            // The last completed intro screen is stored as a resource string. The user is sent to
            // the screen that follows it, so an interrupted trial setup resumes where it stopped.
            String lastIntroScreen = getPrefs().getString(getString(R.string.prefs_key_last_intro_screen), null);
            // A null or blank value means no intro screen was completed yet, so the sequence
            // starts again at the overview.
            if ((lastIntroScreen != null) && (lastIntroScreen.trim().length() != 0)) {
                if (getString(R.string.intro_screen_overview).equals(lastIntroScreen)) {
                    navigateToGoogleAccount();
                } else if (getString(R.string.intro_screen_google_account).equals(lastIntroScreen)) {
                    navigateToStartTrial();
                } else if (getString(R.string.intro_screen_subscription).equals(lastIntroScreen)
                        || getString(R.string.intro_screen_referral).equals(lastIntroScreen)) {
                    // Both the subscription and referral screens lead on to trip info.
                    navigateToTripInfo();
                } else if (getString(R.string.intro_screen_trip_info).equals(lastIntroScreen)) {
                    navigateToSpaceCheck();
                } else if (getString(R.string.intro_screen_space_check).equals(lastIntroScreen)) {
                    navigateToDownload();
                } else if (getString(R.string.intro_screen_download).equals(lastIntroScreen)) {
                    navigateToGatherPromotions();
                } else if (getString(R.string.intro_screen_promotions).equals(lastIntroScreen)) {
                    // The promotions screen is the last step, so nothing is started and false
                    // tells the caller the intro sequence is finished.
                    result = false;
                }
            } else {
                navigateToIntroOverview();
            }
        }
        // An unrecognised saved screen, or any mode other than INITIAL and FREE_TRIAL, starts
        // nothing but still returns true.
        return result;
    }

    private void navigateToGoogleAccount() {
        // These intro helpers start their activity through the application context, while
        // navigateToIntroOverview and navigateToStartTrial use the activity itself.
        Intent intent = new Intent().setClass(getApplicationContext(), IntroGoogleAccountActivity.class);
        startActivity(intent);
    }

    private void navigateToSpaceCheck() {
        Intent intent = new Intent().setClass(getApplicationContext(), IntroSpaceCheckActivity.class);
        startActivity(intent);
    }

    private void navigateToTripInfo() {
        Intent intent = new Intent().setClass(getApplicationContext(), IntroTripInfoActivity.class);
        startActivity(intent);
    }

    private void navigateToDownload() {
        Intent intent = new Intent().setClass(getApplicationContext(), IntroStartDownloadActivity.class);
        startActivity(intent);
    }

    private void navigateToGatherPromotions() {
        Intent intent = new Intent().setClass(getApplicationContext(), IntroGatherPromotionsActivity.class);
        startActivity(intent);
    }

    /**
     * Code which determines App Mode behavior (e.g., UX,
     * app operation, etc.) and can be passed around.
     * <p>
     * Known states include:
     * INITIAL = 'INITIAL' (if not yet initialized or when App first installed)
     * FREE_TRIAL = 'FREE_TRIAL' (if trial in progress)
     * PURCHASE_SUBSCRIPTION = 'PURCHASE_SUBSCRIPTION' (if purchase subscription application in progress)
     */
    protected AppMode getAppMode() {
        // Reads the stored string on every call, so a mode written by updateParmAppMode is seen
        // immediately.
        return EnumHelper.lookup(AppMode.class, getParmAppMode());
    }

    protected boolean isAppModeInitial() {
        // Compares case-insensitively against the enum's text, so "initial" also matches; an unset
        // mode returns false.
        return AppMode.INITIAL.toString().equalsIgnoreCase(getParmAppMode());
    }

    protected boolean isAppModeFreeTrial() {
        return AppMode.FREE_TRIAL.toString().equalsIgnoreCase(getParmAppMode());
    }

    protected AppModeInitializedState getAppModeInitializedState() {
        return EnumHelper.lookup(AppModeInitializedState.class, getParmAppModeInitializedState());
    }

    protected boolean isAppModeInitializedStateInitialized() {
        return AppModeInitializedState.INITIALIZED.toString().equalsIgnoreCase(getParmAppModeInitializedState());
    }

    /**
     * Local SharedPreferences setting store value
     *
     * @return the current app mode. Null will be returned if none has been defined.
     */
    protected String getParmAppMode() {
        // Resolves the key from a string resource on every call, so readers and writers only need
        // to agree on that resource.
        return getPrefs().getString(getString(R.string.prefs_key_app_mode), null);
    }

    protected String getParmAppModeInitializedState() {
        return getPrefs().getString(getString(R.string.prefs_key_app_mode_initialized_state), null);
    }

    /**
     * Determines whether a supplied entity id belongs to the initial set of
     * sample entities.
     *
     * @param id entity id to be checked
     * @return true if the entity id matches one of the sample entities; else false
     * if not
     */
    protected boolean isInitialSampleEntity(Long id) {
        // Compares by value with equals, so a null id returns false.
        return ((new Long(1).equals(id))
                || (new Long(538).equals(id)));
    }

    /**
     * Local SharedPreferences setting store code for App Mode
     *
     * @param appMode application mode
     */
    protected void updateParmAppMode(AppMode appMode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // appMode must not be null, because its toString() is stored.
        editor.putString(getString(R.string.prefs_key_app_mode), appMode.toString());
        // commit writes to storage synchronously and its boolean result is ignored, so a failed
        // write goes unnoticed here.
        editor.commit();
    }

    protected void updateParmLastIntroScreen(String lastScreenName) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Passing null removes the key, which navigateToFreeTrialScreens then treats as no
        // progress.
        editor.putString(getString(R.string.prefs_key_last_intro_screen), lastScreenName);
        editor.commit();
    }

    protected void updateParmAppModeInitializedState(AppModeInitializedState appModeInitializedState) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // appModeInitializedState must not be null; its text is what
        // isAppModeInitializedStateInitialized compares against, ignoring case.
        editor.putString(getString(R.string.prefs_key_app_mode_initialized_state), appModeInitializedState.toString());
        editor.commit();
    }

    /**
     * Local SharedPreferences setting store for content storage
     *
     * @return Location that content data is stored. When not defined,
     * null is returned.
     */
    protected String getParmContentStorageLocation() {
        return getPrefs().getString(getString(R.string.prefs_key_content_storage_location), null);
    }

    /**
     * Local SharedPreferences setting store value
     *
     * @return travel destination id
     */
    protected String getParmTravelDestinationId() {
        return getPrefs().getString(getString(R.string.prefs_key_trav_dest_id), null);
    }

}
