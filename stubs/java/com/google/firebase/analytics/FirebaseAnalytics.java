// Stand-in for Firebase Analytics' FirebaseAnalytics: logEvent writes the event to android.util.Log
// instead of sending it, and does nothing while collection is disabled. Collection starts enabled.
// isAnalyticsCollectionEnabled() is there for tests to read the flag the app sets.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String LOG_TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private volatile boolean analyticsCollectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.analyticsCollectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return analyticsCollectionEnabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!analyticsCollectionEnabled) {
            return;
        }
        Log.i(LOG_TAG, "event " + name + " " + params);
    }
}
