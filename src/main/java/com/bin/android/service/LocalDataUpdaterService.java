/*
 * Runs a local data update as a queued background job and reports its progress through the default
 * shared preferences plus broadcasts. onStartCommand reads the service mode and, in foreground
 * mode, posts an ongoing notification before passing the intent to the IntentService queue.
 * onHandleIntent then records the start, builds a LocalDataUpdaterRequest with this service as
 * listener, and runs the LocalDataUpdater bean. Each listener callback and the final completion
 * step commits a status string to preferences and only then broadcasts a progress or completed
 * action, so receivers can reread the preferences. On success the start and end times are also
 * copied to separate success keys, and analytics are logged unless developer mode is on.
 */
package com.bin.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bin.android.command.LocalDataUpdater;
import com.bin.android.command.LocalDataUpdaterListener;
import com.bin.android.command.LocalDataUpdaterRequest;
import com.bin.android.command.LocalDataUpdaterResponse;
import com.bin.android.shared.Constants;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.TravelGuideApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts both as the queued service and as the LocalDataUpdaterListener placed in each request, so
 * any updater callbacks land in the methods below and share the prefs field set by onHandleIntent.
 */
public class LocalDataUpdaterService extends IntentService implements LocalDataUpdaterListener {
    private static final String LOG_TAG = LocalDataUpdaterService.class.getName();
    /**
     * Last mode string received; it stays null until an intent carries EXTRA_SERVICE_MODE and is
     * kept across later intents that omit the extra.
     */
    private String mode;
    /**
     * Default shared preferences, assigned at the start of onHandleIntent; every method that
     * writes status relies on it being set first.
     */
    private SharedPreferences prefs;

    /**
     * No-argument constructor the system uses to create the service; the simple class name is
     * handed to IntentService as the worker thread name.
     */
    public LocalDataUpdaterService() { super(LocalDataUpdaterService.class.getSimpleName()); }
    public LocalDataUpdaterService(String name) {
        super(name);
    }

    private String getMode() {return mode;}
    private void setMode(String mode) {this.mode = mode;}
    /**
     * Null-safe because the constant is the receiver of equals: a null mode, "background" or any
     * other string gives false.
     */
    private boolean isModeForeground() {return Constants.SERVICE_MODE_FOREGROUND.equals(getMode());}
    private SharedPreferences getPrefs() { return prefs; }
    private void setPrefs(SharedPreferences prefs) { this.prefs = prefs; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Get parms
        if ((intent != null) && (intent.hasExtra(Constants.EXTRA_SERVICE_MODE))) {
            // Mode is overwritten only when the extra is present, so a null intent or one without
            // the key leaves the previous mode in effect.
            setMode(intent.getStringExtra(Constants.EXTRA_SERVICE_MODE));
        }
        // If Foreground Service
        if (isModeForeground()) {
            // The icon resource id comes from the ResourceHelper bean and is used by both
            // notification branches.
            int resourceIdNotificationLocalUpdaterSmallIcon = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdNotificationLocalUpdaterSmallIcon();
            // Android O and later need a notification channel before a notification can be posted,
            // so the channel is created first; creating it again with the same id on later starts
            // does not add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String notificationChannelId = "com.bin.android.tg_kauai.localdataupdater";
                String notificationChannelName = "LocalDataUpdater Foreground Service";
                NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);

                Notification notification = new NotificationCompat.Builder(this, notificationChannelId)
                        .setOngoing(true)
                        .setSmallIcon(resourceIdNotificationLocalUpdaterSmallIcon)
                        .setContentTitle("Local Data Updater")
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

                // The start id doubles as the notification id; the notification stays until
                // stopForeground(true) runs at the end of onHandleIntent.
                startForeground(startId, notification);
            } else {
                // The pre-O path uses the framework builder, and setProgress(0, 0, true) shows an
                // indeterminate progress bar because no real progress is known.
                startForeground(startId,
                        new Notification.Builder(getBaseContext())
                                .setSmallIcon(resourceIdNotificationLocalUpdaterSmallIcon)
                                .setTicker("Local Data Updater")
                                .setContentTitle("Local Data Updater")
                                .setContentText("Updating your Local Data")
                                .setProgress(0, 0, true)
                                .build());
            }
        }
        // The superclass queues the intent so onHandleIntent handles it on the worker thread; its
        // return value is passed through unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Runs on the worker thread, one queued intent at a time. Order matters: prefs must be set
        // before localDataUpdaterInitialized writes the start time, and localDataUpdateComplete
        // later reads that start time back from preferences.
        Log.d(LOG_TAG, "onHandleIntent() - start");
        // Get reference to shared preferences
        setPrefs(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
        // Update status to indicate initialized
        localDataUpdaterInitialized(System.currentTimeMillis());
        // Get parms
        boolean parmCleanData = workIntent.getBooleanExtra(Constants.EXTRA_LOCAL_DATA_UPDATE_CLEAN, false);
        // Execute local data update
        LocalDataUpdater localDataUpdater = ObjectFactory.getBean(LocalDataUpdater.BEAN_NAME, LocalDataUpdater.class);
        LocalDataUpdaterRequest request = new LocalDataUpdaterRequest();
        request.setContext(this);
        request.setListener(this);
        request.setClean(parmCleanData);
        // Blocks until the update ends; any listener callbacks the updater makes during this call
        // reach this service and use the prefs set above.
        LocalDataUpdaterResponse response = localDataUpdater.execute(request);
        Log.d(LOG_TAG, "onHandleIntent() - execute() finished");
        // Completion is signalled here once execute returns, which stamps start and end times on
        // the response, records them and broadcasts the completed action.
        localDataUpdateComplete(response);
        if (isModeForeground()) {
            // Removes the notification posted in onStartCommand; skipped in background mode
            // because none was posted.
            stopForeground(true);
        }
        Log.d(LOG_TAG, "onHandleIntent() - end");
    }

    /**
     * Nothing is logged in developer mode. Elapsed time is end minus start, e.g. start 1000 and
     * end 4500 give 3500 ms; the start is whatever getParmUpdateStartTime returned, so -1 when
     * none was stored.
     */
    private void reportAnalytics(LocalDataUpdaterResponse response) {
        if (Helper.getParmDeveloperMode(this) == false) {
            Bundle analyticsParms = new Bundle();
            analyticsParms.putString("user", Helper.getParmGoogleAccount(this));
            analyticsParms.putLong("start_time_ms", response.getStartTime());
            analyticsParms.putLong("end_time_ms", response.getEndTime());
            analyticsParms.putString("sync_status", response.getStatus().toString());
            analyticsParms.putLong("elapsed_time_ms", (response.getEndTime() - response.getStartTime()));
            TravelGuideApplication travelGuideApplication = (TravelGuideApplication) getApplication();
            FirebaseAnalytics firebaseAnalytics = travelGuideApplication.getFirebaseInstance();
            firebaseAnalytics.logEvent("local_data_update", analyticsParms);
        }
    }

    /**
     * The start time is stored as a string: a missing key yields the "-1" default and a blank
     * value leaves -1, while text that is not a number makes Long.valueOf throw
     * NumberFormatException.
     */
    private Long getParmUpdateStartTime() {
        Long updateStartTime = -1L;
        String dataValue = getPrefs().getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyLocalUpdateStartTime()), "-1");
        if ((dataValue != null) && (dataValue.trim().length() != 0)) {
            updateStartTime = Long.valueOf(dataValue);
        }
        return updateStartTime;
    }

    /**
     * Resets the run record before any work starts: status UNKNOWN, start time set to the given
     * millis, end time "-1". commit() writes synchronously, so a receiver reacting to the
     * broadcast reads the new values.
     */
    private void localDataUpdaterInitialized(long startTime) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateStatus()), LocalDataUpdaterResponse.LocalDataUpdateStatus.UNKNOWN.toString());
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateStartTime()), String.valueOf(startTime));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateEndTime()), "-1");
        editor.commit();
        // Notify broadcast receiver of initialized (progress updated) status
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED);
        sendBroadcast(intent);
    }

    /**
     * Records the error status and, when endTime is non-null, the end time; a null endTime keeps
     * the previous end value ("-1" after initialization). Then broadcasts completed like a normal
     * finish, without touching the success keys or analytics.
     */
    public void updateError(LocalDataUpdaterResponse.LocalDataUpdateStatus errorStatus, Long endTime) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateStatus()), errorStatus.toString());
        if (endTime != null) {
            editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateEndTime()), endTime.toString());
        }
        editor.commit();
        // Notify broadcast receiver of completion status
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_LOCAL_DATA_UPDATER_MONITOR_COMPLETED);
        sendBroadcast(intent);
    }

    /**
     * LocalDataUpdaterListener implementations
     */
    @Override
    public void localDataUpdateStarted(LocalDataUpdaterResponse response) {
        // Stores only the response's status string and then broadcasts a progress update, so the
        // receiver sees each intermediate status.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyLocalUpdateStatus()), response.getStatus().toString());
        editor.commit();
        // Notify broadcast receiver of progress
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED);
        sendBroadcast(intent);
    }

    @Override
    public void localDataUpdateProgressUpdated(LocalDataUpdaterResponse response) {
        // Same write-then-broadcast sequence as localDataUpdateStarted; the two callbacks differ
        // only in name.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyLocalUpdateStatus()), response.getStatus().toString());
        editor.commit();
        // Notify broadcast receiver of progress
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED);
        sendBroadcast(intent);
    }

    @Override
    public void localDataUpdateComplete(LocalDataUpdaterResponse response) {
        // The start time is read back from preferences rather than kept on the response, so it is
        // the value written by localDataUpdaterInitialized.
        response.setStartTime(getParmUpdateStartTime());
        response.setEndTime(System.currentTimeMillis());
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateStatus()), response.getStatus().toString());
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateEndTime()), String.valueOf(response.getEndTime()));
        editor.commit();
        // Analytics run after the status and end time are committed, so the response already
        // carries both times.
        reportAnalytics(response);
        // Special to remember last successful update start/end time
        if (LocalDataUpdaterResponse.LocalDataUpdateStatus.COMPLETED_SUCCESS.equals(response.getStatus())) {
            // Reads back the strings just committed, so the success keys hold exactly the stored
            // times; they are written only on COMPLETED_SUCCESS and thus keep the last successful
            // run after a failed one.
            String startTime = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateStartTime()), "");
            String endTime = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateEndTime()), "");
            SharedPreferences.Editor successEditor = getPrefs().edit();
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateSuccessStartTime()), startTime);
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyLocalUpdateSuccessEndTime()), endTime);
            successEditor.commit();
        }
        // Notify broadcast receiver of completion status
        Intent intent = new Intent();
        // Completed is broadcast last, after every preference write including the success keys.
        intent.setAction(Constants.ACTION_LOCAL_DATA_UPDATER_MONITOR_COMPLETED);
        sendBroadcast(intent);
    }
}
