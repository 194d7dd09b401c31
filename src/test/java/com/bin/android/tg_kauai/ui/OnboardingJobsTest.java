/*
 * Walks the onboarding wizard end to end, and separately checks a trial the server refuses, the
 * referral choice and the space check. Each step's screen is opened from the intent the previous
 * screen's tap started. The prefs in host are the shared state, read by later steps and by a
 * restarted home to resume at the saved step. The download step starts its sync and local-update
 * services by hand and polls their status prefs, because those services finish off the main
 * thread. A stub server is started in setUp for every test and closed with the host.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bin.android.domain.Referral;
import com.bin.android.service.DataSyncService;
import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.AppMode;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding wizard, the refused trial, the referral choice. */
@RunWith(KauaiTestRunner.class)
public class OnboardingJobsTest {

    /**
     * The one Google account name used by the wizard and by the server-call paths.
     */
    private static final String ACCOUNT = "traveler@example.com";
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // Serves the sync, subscription and referral calls the screens make.
        host.startServer(new File("target/gmail-out"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void wizardRunsToHomeAndARestartResumesAtTheSavedStep() throws Exception {
        TravelGuideHomeActivity home = startApp();
        // A fresh start shows a dialog over home; it is dismissed so the trial button can be
        // tapped.
        ShadowDialog.getLatestDialog().dismiss();

        // 1 overview: Next shows once the page has loaded
        IntroOverviewActivity overview = open(click(home, R.id.fab_trial));
        // The page never loads under Robolectric, so the test calls onPageFinished itself; Next
        // becomes visible only after that call.
        WebView page = overview.findViewById(R.id.intro_overview_webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_res/raw/intro_overview_content.htm");
        assertEquals(View.VISIBLE, overview.findViewById(R.id.intro_next_button).getVisibility());

        // 2 Google account: the one com.google account of the device is taken
        IntroGoogleAccountActivity account = open(click(overview, R.id.intro_next_button));
        // The account is added and contacts access granted before the tap, so with a single
        // com.google account the selection completes with no chooser.
        shadowOf(AccountManager.get(host.context)).addAccount(new Account(ACCOUNT, "com.google"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        account.findViewById(R.id.intro_select_account_button).performClick();
        assertEquals(ACCOUNT, host.get(R.string.prefs_key_google_account));
        assertEquals(ACCOUNT + " selected", text(account, R.id.intro_account_text_view));

        // 3 start trial: the server would grant it; the test sets the trial in the prefs instead
        ActivityController<IntroStartTrialActivity> trial = controller(click(account, R.id.intro_next_button));
        // Moving on finishes the account screen. The trial screen's controller is kept so it can
        // be paused and resumed below.
        assertTrue(account.isFinishing());
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_last_intro_screen, host.context.getString(R.string.intro_screen_subscription));
        // The subscription and the saved step are written to the prefs directly; pause and resume
        // make the screen read them again and show Next.
        trial.pause().resume();
        assertEquals(View.VISIBLE, trial.get().findViewById(R.id.intro_next_button).getVisibility());

        // 4 referral; a restart then resumes at the step after the saved one, and home leaves for it
        IntroReferralActivity referral = open(click(trial.get(), R.id.intro_next_button));
        // The trip-info tap saves "referral" as the last step, which the restarted home uses next.
        click(referral, R.id.intro_trip_info_button);
        assertEquals("referral", host.get(R.string.prefs_key_last_intro_screen));
        // On a second start, home finishes at once and starts the step after the saved one.
        home = startApp();
        assertTrue(home.isFinishing());

        // 5 trip info: an end before the start is refused, the dates are saved as M/d/yyyy
        IntroTripInfoActivity tripInfo = open(shadowOf(home).getNextStartedActivity());
        // The end date falls three days before the start date, so it is refused: the message shows
        // and Next stays hidden until a later end date is picked.
        pickDate(tripInfo, R.id.trip_start_date, 2026, 7, 4);
        pickDate(tripInfo, R.id.trip_end_date, 2026, 7, 1);
        assertEquals(host.context.getString(R.string.trip_dates_invalid), text(tripInfo, R.id.intro_trip_info_text_view));
        assertEquals(View.GONE, tripInfo.findViewById(R.id.intro_trip_info_next_button).getVisibility());
        pickDate(tripInfo, R.id.trip_end_date, 2026, 7, 10);
        assertEquals(View.VISIBLE, tripInfo.findViewById(R.id.intro_trip_info_next_button).getVisibility());
        IntroSpaceCheckActivity spaceCheck = open(click(tripInfo, R.id.intro_trip_info_next_button));
        assertEquals("7/4/2026", host.get(R.string.prefs_key_trip_start_date));
        assertEquals("7/10/2026", host.get(R.string.prefs_key_trip_end_date));

        // 6 space check: internal storage chosen
        assertEquals("INTERNAL", host.get(R.string.prefs_key_content_storage_location));

        // 7 download: the data sync runs against the stub server to completion
        IntroStartDownloadActivity download = open(click(spaceCheck, R.id.intro_start_download_button));
        // The storage location was set when the space-check screen opened. After the download tap,
        // startedService finds the sync start, which must ask for a clean sync.
        download.findViewById(R.id.intro_start_download_button).performClick();
        Intent sync = startedService(DataSyncService.class);
        assertTrue(sync.getBooleanExtra("dataSyncClean", false));
        // Robolectric does not run started services, so the service is created and given its start
        // command by hand, with flags 0 and start id 1. waitFor then polls the status pref that
        // the service writes from another thread.
        Robolectric.buildService(DataSyncService.class, sync).create().startCommand(0, 1);
        waitFor(R.string.prefs_key_update_status, "COMPLETED");
        assertEquals("COMPLETED_SUCCESS", host.get(R.string.prefs_key_update_status));
        // the sync hands on to the local data update, which marks the promotions active
        Robolectric.buildService(LocalDataUpdaterService.class, startedService(LocalDataUpdaterService.class))
                .create().startCommand(0, 2);
        // The local updater is started the same way with start id 2; idling the main looper
        // afterwards delivers its completion to the download screen.
        waitFor(R.string.prefs_key_local_update_status, "COMPLETED");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, download.findViewById(R.id.intro_download_complete_button).getVisibility());

        // 8 promotions: the sample's promo source is shown, then home
        IntroGatherPromotionsActivity promotions = open(click(download, R.id.intro_download_complete_button));
        // The sample has one promotion source, so the grid holds one item.
        assertEquals(1, ((GridView) promotions.findViewById(R.id.intro_promotions_gridview)).getAdapter().getCount());
        home = open(click(promotions, R.id.intro_gather_promotions_button));
        assertEquals("promotions", host.get(R.string.prefs_key_last_intro_screen));
        assertFalse(home.isFinishing());
        // With the wizard done, home stays open and shows the purchase button.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_purchase).getVisibility());
    }

    @Test
    public void startTrialIsRefusedByTheServer() throws Exception {
        // The recorder wraps the real server URL, and the pref is then pointed at the recorder, so
        // every call the screen makes passes through it and is logged. finally stops it even when
        // an assertion fails.
        SubscriptionCallRecorder recorder = new SubscriptionCallRecorder(host.get(R.string.prefs_key_server_url));
        try {
            host.put(R.string.prefs_key_server_url, recorder.url());
            host.put(R.string.prefs_key_app_mode, "INITIAL");
            host.put(R.string.prefs_key_google_account, ACCOUNT);
            IntroStartTrialActivity trial = open(new Intent(host.context, IntroStartTrialActivity.class));
            trial.findViewById(R.id.intro_start_trial_button).performClick();
            host.runTasks();

            // The verifier is called once and the subscriber call never follows, so nothing was
            // granted. The error text shows, Start stays available, Next stays hidden, the mode
            // stays INITIAL and no tokens are stored.
            assertEquals(1, recorder.callsTo("POST /user/" + ACCOUNT + "/verifier.xml").size());
            assertEquals(0, recorder.callsTo("subscriber.xml").size());
            assertEquals("There was a problem trying to contact the server, please try again.",
                    text(trial, R.id.intro_trial_text_view));
            assertEquals(View.VISIBLE, trial.findViewById(R.id.intro_start_trial_button).getVisibility());
            assertEquals(View.GONE, trial.findViewById(R.id.intro_next_button).getVisibility());
            assertEquals("INITIAL", host.get(R.string.prefs_key_app_mode));
            assertNull(host.get(R.string.prefs_key_token_1));
            assertNull(host.get(R.string.prefs_key_token_2));
        } finally {
            recorder.stop();
        }
    }

    @Test
    public void referralsComeFromTheServerAndTheChoiceIsSaved() {
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_google_account, ACCOUNT);
        IntroReferralActivity referral = open(new Intent(host.context, IntroReferralActivity.class));
        Spinner spinner = referral.findViewById(R.id.referrals_spinner);

        // Three referrals come from the server. The first, "play", is selected and saved at once,
        // with no user action.
        assertEquals(3, spinner.getCount());
        assertEquals("play", ((Referral) spinner.getSelectedItem()).getId());
        assertEquals("play", host.get(R.string.prefs_key_install_referrer));
        spinner.setSelection(2);
        // The selection listener runs from the main looper, so it is idled before the saved value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hotel", host.get(R.string.prefs_key_install_referrer));
    }

    /** The need is in MB: twice the free space shows the not-enough-space state. */
    @Test
    public void spaceCheckRefusesANeedLargerThanTheFreeSpace() {
        // Free bytes divided by 1,048,576 give whole MB. With 5,000 MB free, for example, the
        // stored need is 10,000 MB. No storage location is saved.
        long freeMB = host.context.getFilesDir().getFreeSpace() / (1024 * 1024);
        host.put(R.string.prefs_key_install_space, String.valueOf(freeMB * 2));
        IntroSpaceCheckActivity spaceCheck = open(new Intent(host.context, IntroSpaceCheckActivity.class));
        assertEquals(View.VISIBLE, spaceCheck.findViewById(R.id.intro_not_enough_space_button).getVisibility());
        assertEquals(View.GONE, spaceCheck.findViewById(R.id.intro_start_download_button).getVisibility());
        assertNull(host.get(R.string.prefs_key_content_storage_location));
    }

    /**
     * Starts the app through the splash screen and opens the home screen it starts.
     */
    private TravelGuideHomeActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Resolves the activity class from the intent's component name, sets the activity up and runs
     * its queued tasks; the unchecked cast relies on the caller asking for the right type.
     */
    private <T extends Activity> ActivityController<T> controller(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        host.runTasks();
        return controller;
    }

    /**
     * Turns the checked exceptions of the reflective lookup into an AssertionError so tests can
     * call open without a throws clause.
     */
    private <T extends Activity> T open(Intent intent) {
        try {
            return this.<T>controller(intent).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * performClick returns true only when a click listener ran, so a view with no listener fails
     * here before the started intent is read.
     */
    private static Intent click(Activity from, int viewId) {
        assertTrue(from.findViewById(viewId).performClick());
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Taps the date field and sets the date in the picker it opens (month 1-12). */
    private static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
        // The picker's months start at 0, hence month - 1. After OK, the main looper is idled so
        // the field's listener runs before the caller checks the screen.
        activity.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last start of {@code service} (earlier starts, e.g. the initialization's local update, are skipped). */
    private static Intent startedService(Class<?> service) {
        // Drains every queued service start and keeps the last match. Because the queue is
        // emptied, a later call sees only starts made after this one.
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertTrue(service.getSimpleName() + " not started", found != null);
        return found;
    }

    private void waitFor(int keyId, String prefix) throws InterruptedException {
        // Polls every 50 ms for up to 60 s. String.valueOf turns a missing value into "null", so
        // the loop does not throw before the status is written. On timeout the method returns
        // without failing, and the caller's next assertion reports the status.
        long until = System.currentTimeMillis() + 60000;
        while (!String.valueOf(host.get(keyId)).startsWith(prefix) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }
}
