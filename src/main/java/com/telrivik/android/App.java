package com.telrivik.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics tracker, which the screens reach through getGaTracker().
 */
public class App extends Application {

    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // This copy has no tracking id of its own, so no hit may leave the device.
        analytics.setDryRun(true);
        sTracker = analytics.newTracker("");
    }

    public static Tracker getGaTracker() {
        return sTracker;
    }
}
