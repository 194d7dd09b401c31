/*
 * Application subclass that stores itself in a static field on creation, then starts Stetho and
 * Firebase. The analytics object is created on first request, with collection set from the
 * developer-mode flag. getInstance returns null until onCreate has run.
 */
package com.bin.android.shared;

import android.app.Application;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TravelGuideApplication extends Application {

    private static TravelGuideApplication INSTANCE;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        INSTANCE = this;

        Stetho.initializeWithDefaults(this);

        FirebaseApp.initializeApp(this);
    }

    /**
     * Creates the analytics object once, then returns the same one on every later call.
     */
    public FirebaseAnalytics getFirebaseInstance() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Analytics collection is off in developer mode
            resetFirebaseInstance(!Helper.getParmDeveloperMode(this));
        }

        return mFirebaseAnalytics;
    }

    /**
     * Has no effect until getFirebaseInstance has created the analytics object.
     */
    public void resetFirebaseInstance(boolean analyticsEnabled) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(analyticsEnabled);
        }
    }

    public static TravelGuideApplication getInstance() {
        return INSTANCE;
    }
}
