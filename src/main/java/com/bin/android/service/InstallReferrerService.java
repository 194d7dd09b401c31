/*
 * Handles the intents InstallReferrerReceiver starts: on the worker thread it saves the referrer
 * to default shared preferences and logs an install_via_referrer analytics event, and both steps
 * are skipped in developer mode.
 */
package com.bin.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.TravelGuideApplication;

/**
 * Stores the install referrer and reports it to analytics.
 */
public class InstallReferrerService extends IntentService {

    public InstallReferrerService() {
        super("InstallReferrerService");
    }

    public InstallReferrerService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null if the starting intent lacks the extra; the receiver starts this service only with
        // a non-null referrer.
        String installReferer = intent.getStringExtra("referrer");
        if (!Helper.getParmDeveloperMode(InstallReferrerService.this)) {
            updateParmInstallReferer(InstallReferrerService.this, installReferer);
            reportAnalytics(installReferer);
        }
    }

    private void reportAnalytics(String installReferer) {
        Bundle bundle = new Bundle();
        // Logged once for each referrer intent that is handled outside developer mode.
        bundle.putString("referrer", installReferer);
        ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("install_via_referrer", bundle);
    }

    private void updateParmInstallReferer(Context context, String installReferer) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, which here blocks only the IntentService worker thread and
        // not the main thread.
        editor.putString(context.getString(ObjectFactory.getBean("ResourceHelper", ResourceHelper.class).getResourceIdPrefsKeyInstallReferrer()), installReferer);
        editor.commit();
    }
}
