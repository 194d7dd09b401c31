/*
 * Sets the app's alarms again through Helper for every broadcast it receives, whatever its action
 * or extras.
 */
package com.bin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bin.android.shared.Helper;

public class ReinstallReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ReinstallReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive()");
        Helper.setAlarms(context);
    }
}
