/*
 * Runs one data sync per queued intent on the IntentService worker thread and publishes its state
 * through default shared preferences and broadcasts. onStartCommand may promote the service to the
 * foreground; onHandleIntent then resets the stored run state, checks subscription and network,
 * and runs the DataSynchronizer bean with this object as its listener. The listener callbacks and
 * the error path write status, times and counts as strings, commit them, and only then broadcast a
 * progress or completed action. During a run two runtime receivers answer cancel and ping
 * broadcasts. The prefs field must be assigned in onHandleIntent before any of these writers run,
 * since all of them read it through getPrefs.
 */
package com.bin.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bin.android.command.DataSynchronizer;
import com.bin.android.command.DataSynchronizerListener;
import com.bin.android.command.DataSynchronizerRequest;
import com.bin.android.command.DataSynchronizerResponse;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocalSubscriptionStatus;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.TravelGuideApplication;

@SuppressWarnings({"deprecation"})
public class DataSyncService extends IntentService implements DataSynchronizerListener {

    private static final String LOG_TAG = DataSyncService.class.getName();
    // Assigned only after the subscription and network checks pass; until then it is null, so a
    // cancel broadcast has nothing to act on.
    private DataSynchronizer dataSynchronizer;
    // Last serviceMode extra seen by onStartCommand; it persists across intents, so an intent
    // without the extra inherits the previous intent's mode.
    private String mode;
    // Default shared preferences, assigned at the start of each onHandleIntent; every status
    // writer and reader in this class goes through it.
    private SharedPreferences prefs;
    
    // Runs on the main thread while onHandleIntent is inside execute on the worker thread, which
    // is how a cancel reaches a sync that is already running.
    private BroadcastReceiver _dataSyncCancelledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DataSynchronizer synchronizer = getDataSynchronizer();
            if (synchronizer != null) {
                synchronizer.cancel();
            }
        }
    };

    // Replies to each ping with a pong broadcast; it is registered only for the span of
    // onHandleIntent, so a pong shows that a run is in progress.
    private BroadcastReceiver _dataSyncPingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent localIntent = new Intent();
            localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PONG");
            sendBroadcast(localIntent);
        }
    };

    public DataSyncService() {
        super("DataSyncService");
    }

    public DataSyncService(String name) {
        super(name);
    }

    private DataSynchronizer getDataSynchronizer() {
        return dataSynchronizer;
    }

    private void setDataSynchronizer(DataSynchronizer dataSynchronizer) {
        this.dataSynchronizer = dataSynchronizer;
    }

    private String getMode() {
       return mode;
    }

    private void  setMode(String mode) {
        this.mode = mode;
    }

    private boolean isModeForeground() {
        return "foreground".equals(getMode());
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    private void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    // Runs on the main thread for each start, before the intent is queued for onHandleIntent by
    // the super call at the end.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Get the mode information, if available
        if (intent != null && intent.hasExtra("serviceMode")) {
            setMode(intent.getStringExtra("serviceMode"));
        }
        // Record the mode in effect for this intent, so its own run knows how to end
        if (intent != null) {
            intent.putExtra("serviceMode", getMode());
        }

        // If we are running in foreground mode, create the notification,
        // and start the service in the foreground
        if (isModeForeground()) {
            // The notification id is startId, which is at least 1 and so meets the non-zero id
            // that startForeground requires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Need a new notification channel for Oreo and higher
                String channelId = "com.bin.android.tg_kauai.datasync";
                String channelName = "DataSync Foreground Service";
                // IMPORTANCE_NONE keeps the notification out of view; creating the channel again
                // on later starts keeps the existing channel with this id.
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);

                // Build notification
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setOngoing(true)
                        .setSmallIcon(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdNotificationLocalUpdaterSmallIcon())
                        .setContentTitle("Data Sync")
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();

                // Start it in the foreground
                startForeground(startId, notification);
            }
            else {
                // less than Oreo
                Notification.Builder builder = new Notification.Builder(getBaseContext())
                        .setSmallIcon(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdNotificationLocalUpdaterSmallIcon())
                        .setTicker("Data Sync")
                        .setContentTitle("Data Sync")
                        .setContentText("Running the Data Sync")
                        .setProgress(0, 0, true);
                // The indeterminate progress bar (max 0, progress 0, indeterminate true) shows
                // ongoing work without a known size.
                startForeground(startId, builder.build());
            }
        }

        // The super call queues the intent for onHandleIntent and returns the restart flag
        // IntentService chooses.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceivers();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "onHandleIntent() - start");

        boolean isCleanSync = false;
        DataSynchronizerResponse response = null;

        // Registered before any status is written, so cancel and ping broadcasts are answered for
        // the whole run, including the failure paths.
        registerReceivers();

        // Must come before dataSyncInitialized and every other status writer, because they all
        // dereference getPrefs().
        setPrefs(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));

        // Every run, even one rejected below, first resets the stored state and broadcasts
        // progress; dataSyncComplete later reads this start time back.
        dataSyncInitialized(System.currentTimeMillis());

        // Check the subscription status
        LocalSubscriptionStatus status = Helper.determineSubscriptionStatus(prefs, DataSyncService.this);
        // Any status other than CURRENT is reported as SUBSCRIPTION_EXPIRED, and the attempt
        // counter is left as it was.
        if (!LocalSubscriptionStatus.CURRENT.equals(status)) {
            Log.d(LOG_TAG, "onHandleIntent() - failed, not a valid subscription");
            dataSyncError(DataSynchronizerResponse.DataSyncStatus.COMPLETED_FAILURE_SUBSCRIPTION_EXPIRED, System.currentTimeMillis());
        }
        else {
            isCleanSync = intent.getBooleanExtra("dataSyncClean", false);
            // Counted before the network check, so an attempt made while offline still raises the
            // counter.
            dataSyncAttempt(isCleanSync);

            // Check whether we have a network connection
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network at all.
            if (networkInfo == null || !networkInfo.isConnected()) {
                Log.d(LOG_TAG, "onHandleIntent() - failed, not connected");
                dataSyncError(DataSynchronizerResponse.DataSyncStatus.COMPLETED_FAILURE_NO_NETWORK_CONNECTION, System.currentTimeMillis());
            }
            else {
                // Get the data synchronizer implementation
                DataSynchronizer localUpdater = ObjectFactory.getBean(DataSynchronizer.BEAN_NAME, DataSynchronizer.class);
                // Stored before execute so the cancel receiver can reach this instance while the
                // sync is running.
                setDataSynchronizer(localUpdater);

                // Create the request
                DataSynchronizerRequest request = new DataSynchronizerRequest();
                request.setCleanSync(isCleanSync);
                // With nothing stored, the server URL and destination id arrive in the request as
                // empty strings.
                String serverUrl = getParmServerUrl(prefs);
                request.setServerUrl(serverUrl);
                request.setBaseContentDirectory(Helper.getBaseContentDirectory(this));
                request.setBaseContentCacheDirectory(Helper.getBaseContentCacheDirectory(this));
                request.setContentZipFileDirectory(Helper.getBaseContentZipDirectory(this));
                request.setUser(Helper.getParmGoogleAccount(this));
                request.setTravelDestinationId(getParmTravelDestinationId(prefs));
                request.setContext(this);
                // This service is the listener, so the synchronizer's started, progress and
                // complete callbacks land in the methods below.
                request.setListener(this);
                request.setApplication(getApplication());

                // Run the data sync, get the response
                response = localUpdater.execute(request);
                Log.d(LOG_TAG, "onHandleIntent() - data sync complete, status =" + response.getStatus());

                // Set the alarms again if the data sync was successful
                if (DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS.equals(response.getStatus())) {
                    // Alarms are rescheduled only after COMPLETED_SUCCESS; any other status leaves
                    // them unchanged.
                    Helper.setAlarms(getBaseContext());
                }

                Log.d(LOG_TAG, "onHandleIntent() - execute() finished");
            }
        }

        // If we are running in foreground mode, we need to end it now
        if (intent != null && "foreground".equals(intent.getStringExtra("serviceMode"))) {
            stopForeground(true);
        }

        // Removed here so cancel and ping broadcasts between queued runs go unanswered; the next
        // run registers them again.
        unregisterReceivers();

        Log.d(LOG_TAG, "onHandleIntent() - end");
    }

    // Logs one data_sync event per completed sync, whatever its status; elapsed_time_ms is end
    // minus start, so a start of 1000 and an end of 4500 give 3500.
    private void reportAnalytics(DataSynchronizerResponse response) {
        if (Helper.getParmDeveloperMode(this)) {
            return; // if in developer mode, skip the analytics
        }
        Bundle bundle = new Bundle();
        bundle.putString("user", Helper.getParmGoogleAccount(this));
        bundle.putLong("db_record_count", response.getTotalDBRecordCountCreatedUpdated());
        bundle.putLong("content_file_count", response.getTotalContentFileCountCreatedUpdated());
        bundle.putLong("start_time_ms", response.getStartTime());
        bundle.putLong("end_time_ms", response.getEndTime());
        bundle.putString("sync_status", response.getStatus().toString());
        bundle.putLong("elapsed_time_ms", response.getEndTime() - response.getStartTime());
        ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("data_sync", bundle);
    }

    private String getParmServerUrl(SharedPreferences prefs) {
        // Returns an empty string when no server URL is stored.
        return prefs.getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyServerUrl()), "");
    }

    private int getParmUpdateNumberOfAttempts(SharedPreferences prefs) {
        // The count is stored as a string; a missing key yields -1, which dataSyncAttempt treats
        // as zero.
        return Integer.valueOf(prefs.getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyUpdateNumberOfAttempts()), "-1"));
    }

    private Long getParmUpdateSuccessEndTime() {
        String prefValue = getPrefs().getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyUpdateSuccessEndTime()), "-1");
        if (prefValue == null || prefValue.trim().length() == 0) {
            return (long) -1;
        }
        else {
            return Long.valueOf(prefValue);
        }
    }

    // Returns the start time written by dataSyncInitialized, or -1 when the value is missing or
    // blank; a stored "5000" yields 5000.
    private Long getParmUpdateStartTime() {
        String prefValue = getPrefs().getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyUpdateStartTime()), "-1");
        if (prefValue == null || prefValue.trim().length() == 0) {
            return (long) -1;
        }
        else {
            return Long.valueOf(prefValue);
        }
    }

    private String getParmTravelDestinationId(SharedPreferences prefs) {
        // Returns an empty string when no destination id is stored.
        return prefs.getString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyTravelDestId()), "");
    }

    /**
     * Indicates the sync has made some progress
     *
     * @param dataSyncResponse the current data sync response object
     */
    @Override
    public void dataSyncProgressUpdated(DataSynchronizerResponse dataSyncResponse) {
        // Overwrites the status and both running counts; the end time is left untouched.
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStatus()), dataSyncResponse.getStatus().toString());
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateDBRecordCount()), String.valueOf(dataSyncResponse.getTotalDBRecordCountCreatedUpdated()));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateContentFileCount()), String.valueOf(dataSyncResponse.getTotalContentFileCountCreatedUpdated()));
        // commit writes synchronously, so receivers of the broadcast below read the new values
        // rather than older ones.
        editor.commit();

        Intent localIntent = new Intent();
        localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED");
        sendBroadcast(localIntent);
    }

    /**
     * Indicates the sync has completed in some sense
     *
     * @param dataSyncResponse the final data sync response object
     */
    @Override
    public void dataSyncComplete(DataSynchronizerResponse dataSyncResponse) {
        // The start time comes from prefs rather than the synchronizer, so the reported span
        // begins at dataSyncInitialized, before the subscription and network checks.
        dataSyncResponse.setStartTime(getParmUpdateStartTime());
        dataSyncResponse.setEndTime(System.currentTimeMillis());

        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStatus()), dataSyncResponse.getStatus().toString());
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateEndTime()), String.valueOf(dataSyncResponse.getEndTime()));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateDBRecordCount()), String.valueOf(dataSyncResponse.getTotalDBRecordCountCreatedUpdated()));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateContentFileCount()), String.valueOf(dataSyncResponse.getTotalContentFileCountCreatedUpdated()));
        // Committed before the success copy below, which reads these same values back from prefs.
        editor.commit();

        // Sent for every final status, not only success; reportAnalytics itself returns early in
        // developer mode.
        reportAnalytics(dataSyncResponse);

        // Copies the just-committed run values into separate success keys, so those keep
        // describing the last successful run while the current-run keys are reset by later runs
        // and overwritten by failures.
        if (DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS.equals(dataSyncResponse.getStatus())) {
            String updateStartTime = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStartTime()), "");
            String updateEndTime = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyUpdateEndTime()), "");
            String updateDBRecordCount = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyUpdateDBRecordCount()), "");
            String updateContentFileCount = getPrefs().getString(getString(resourceHelper.getResourceIdPrefsKeyUpdateContentFileCount()), "");

            SharedPreferences.Editor successEditor = getPrefs().edit();
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateSuccessStartTime()), updateStartTime);
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateSuccessEndTime()), updateEndTime);
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateSuccessDBRecordCount()), updateDBRecordCount);
            successEditor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateSuccessContentFileCount()), updateContentFileCount);
            successEditor.commit();
        }

        Intent localIntent = new Intent();
        // Same completed action that dataSyncError sends, so monitors get one end signal on both
        // the success and failure paths.
        localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED");
        sendBroadcast(localIntent);
    }

    // Raises the stored attempt counter by one: a stored "2" becomes 3, a missing value (-1)
    // becomes 1, and a clean sync resets it to 1 whatever was stored.
    private void dataSyncAttempt(boolean isCleanSync) {
        int numberOfAttempts = getParmUpdateNumberOfAttempts(getPrefs());
        if (numberOfAttempts == -1 || isCleanSync) {
            numberOfAttempts = 0;
        }
        numberOfAttempts += 1;

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyUpdateNumberOfAttempts()), String.valueOf(numberOfAttempts));
        editor.commit();
    }

    // Resets the current-run keys to status UNKNOWN, the given start time, end time -1 and both
    // counts 0, then broadcasts progress so monitors can read the reset state.
    private void dataSyncInitialized(long startTime) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStatus()), DataSynchronizerResponse.DataSyncStatus.UNKNOWN.toString());
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStartTime()), String.valueOf(startTime));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateEndTime()), String.valueOf(-1));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateDBRecordCount()), String.valueOf(0));
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateContentFileCount()), String.valueOf(0));
        editor.commit();

        Intent localIntent = new Intent();
        localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED");
        sendBroadcast(localIntent);
    }

    // Updates only the status; the start time was already stored by dataSyncInitialized.
    @Override
    public void dataSyncStarted(DataSynchronizerResponse dataSyncResponse) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStatus()), dataSyncResponse.getStatus().toString());
        editor.commit();

        Intent localIntent = new Intent();
        localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED");
        sendBroadcast(localIntent);
    }

    // Used by onHandleIntent for the subscription and network failures: it writes the failure
    // status and, when endTime is non-null, the end time, while both counts keep their reset value
    // of 0. No analytics event is logged on this path.
    public void dataSyncError(DataSynchronizerResponse.DataSyncStatus status, Long endTime) {
        SharedPreferences.Editor editor = getPrefs().edit();
        ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);
        editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateStatus()), status.toString());
        if (endTime != null) {
            editor.putString(getString(resourceHelper.getResourceIdPrefsKeyUpdateEndTime()), endTime.toString());
        }
        editor.commit();

        Intent localIntent = new Intent();
        localIntent.setAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED");
        sendBroadcast(localIntent);
    }

    private void registerReceivers() {
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, _dataSyncCancelledReceiver, new IntentFilter("com.bin.android.tg_kauai.DATA_SYNC_CANCEL"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, _dataSyncPingReceiver, new IntentFilter("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PING"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
    // Ignoring it lets this run both at the end of onHandleIntent and in onDestroy. The fields are
    // kept, so later runs can register them again.
    private void unregisterReceivers() {
        if (_dataSyncCancelledReceiver != null) {
            try {
                unregisterReceiver(_dataSyncCancelledReceiver);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
        if (_dataSyncPingReceiver != null) {
            try {
                unregisterReceiver(_dataSyncPingReceiver);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }
}
