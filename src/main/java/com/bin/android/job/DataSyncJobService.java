package com.bin.android.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bin.android.service.DataSyncService;

public class DataSyncJobService extends JobService {

    //
    // Private Constants
    //

    private static final String LOG_TAG = DataSyncJobService.class.getName();

    //
    // Private member variables
    //

    // The parameters of the running job, needed to report it as finished
    private JobParameters jobParams;

    private boolean receiverRegistered;

    /**
     * Registered in onStartJob and released by cleanUpReceiver. Any broadcast with the completion
     * action ends the job; the extras of that broadcast are ignored.
     */
    private BroadcastReceiver dataSyncJobReceiver = new BroadcastReceiver() {

        /**
         * Handles the Data Sync Job when the data sync has been completed
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(LOG_TAG, "Finishing Data Sync job");

            // Release the receiver
            cleanUpReceiver();

            // Uses the parameters saved in onStartJob. Passing false means the finished job is not
            // rescheduled.
            jobFinished(jobParams, false);
        }
    };

    //
    // Public methods
    //

    /**
     * Starts the Data Sync Service, telling it whether to do a clean data sync,
     * and waits for its completion broadcast
     *
     * @param params the job parameters
     * @return true, because the work continues in the service
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d(LOG_TAG, "Starting Data Sync job");

        // Saved because jobFinished needs these parameters later, from the receiver callback.
        jobParams = params;
        boolean dataSyncClean = false;
        PersistableBundle extras = params.getExtras();

        // If there are no extras, don't do a Clean Data Sync
        if (extras != null) {
            String dataSyncCleanStr = params.getExtras().getString("dataSyncClean");
            // Boolean.valueOf is true only for "true" in any case: "TRUE" gives true, while "yes"
            // or "1" give false. A missing key keeps the default of false.
            dataSyncClean = (dataSyncCleanStr != null) ? Boolean.valueOf(dataSyncCleanStr) : dataSyncClean;
        }

        // Register the receiver
        ContextCompat.registerReceiver(this, dataSyncJobReceiver, new IntentFilter("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;

        // Call the sync service
        Intent serviceIntent = new Intent(this, DataSyncService.class);

        // Pass the parameters to the service
        serviceIntent.putExtra("dataSyncClean", dataSyncClean);

        // From Android O on, the service is started with startForegroundService. A service started
        // that way must call startForeground soon after, or the system stops it. The serviceMode
        // extra tells the service which way it was started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceIntent.putExtra("serviceMode", "foreground");

            //Start the service in the foreground mode
            startForegroundService (serviceIntent);
        }
        else {
            serviceIntent.putExtra("serviceMode", "background");

            //Start a background mode service.
            //If the app is in an inactive state before receiving this call,
            //the system temporarily places the app into an active state so that the service can be started
            startService (serviceIntent);
        }

        // True keeps the job running after this method returns, until the receiver calls
        // jobFinished.
        return true;
    }

    /**
     * Clean up the receiver at destruction
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the receiver if the service is destroyed before the completion broadcast
        // arrives, so it does not outlive the service.
        cleanUpReceiver();
    }

    /**
     * Clean up the receiver when the job is stopped
     *
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        // After this stop, any completion broadcast is no longer received, so jobFinished is not
        // called for this run.
        Log.d(LOG_TAG, "Stopping Data Sync job");

        // Release the receiver
        cleanUpReceiver();

        // Just let the service continue if it wishes to do that
        return false;
    }

    //
    // Private methods
    //

    /**
     * Cleans up the receiver and invalidates it
     *
     */
    private void cleanUpReceiver() {

        // Unregister the receiver if needed
        if (receiverRegistered) {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that case is swallowed.
            try {
                // Clearing the flag afterwards turns later calls into no-ops. This matters
                // when onStopJob and onDestroy both run, or when onReceive runs first.
                unregisterReceiver(dataSyncJobReceiver);
            }
            catch (IllegalArgumentException e) {
                // Do nothing, because the receiver has already been unregistered
            }

            // Mark the receiver as released
            receiverRegistered = false;
        }
    }

}
