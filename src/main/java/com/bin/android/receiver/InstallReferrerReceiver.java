/*
 * Reads the "referrer" string extra from the install referrer broadcast and, when both the extras
 * bundle and that string are present, starts InstallReferrerService with the same extra. A
 * broadcast without extras or without a referrer is ignored.
 */
package com.bin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bin.android.service.InstallReferrerService;

/**
 * Receives the install referrer broadcast and hands the referrer to the InstallReferrerService.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = InstallReferrerReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive()");
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String referrer = bundle.getString("referrer");

            if (referrer != null) {
                Log.w(LOG_TAG,"Referrer is: " + referrer);

                Intent serviceIntent = new Intent(context, InstallReferrerService.class);
                serviceIntent.putExtra("referrer", referrer);
                // The work is handed to a service because onReceive runs on the main thread and
                // must return quickly.
                context.startService(serviceIntent);
            }
        }
    }
}
