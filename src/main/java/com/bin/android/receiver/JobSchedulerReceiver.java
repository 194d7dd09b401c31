/*
 * Maps two custom broadcast actions to Helper's job scheduling calls, one for data sync and one
 * for the local data update, both as non-clean runs. Any other action, or a null intent, does
 * nothing.
 */
package com.bin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bin.android.shared.Helper;

public class JobSchedulerReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = JobSchedulerReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive()");
        if (intent != null) {
            if ("com.bin.android.tg_kauai.SCHEDULE_JOB_DATA_SYNC".equals(intent.getAction())) {
                // Passing false asks for a normal run; only FCM messages request clean runs.
                Helper.scheduleJobForDataSync(context, false);
            }
            else if ("com.bin.android.tg_kauai.SCHEDULE_JOB_LOCAL_DATA_UPDATER".equals(intent.getAction())) {
                Helper.scheduleJobForLocalDataUpdater(context, false);
            }
        }
    }
}
