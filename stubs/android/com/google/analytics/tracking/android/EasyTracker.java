/*
 * Stand-in for the Google Analytics v3 client library, which no registry here serves. Each hit is
 * written to the log under the tag "EasyTracker" instead of being sent, and dropped while the app
 * is opted out through GoogleAnalytics.setAppOptOut.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";

    private static EasyTracker sInstance;

    private final GoogleAnalytics mAnalytics;

    private EasyTracker(Context context) {
        mAnalytics = GoogleAnalytics.getInstance(context);
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker(context);
        }
        return sInstance;
    }

    /**
     * Logs a screen hit on every call; the real v3 EasyTracker sends one only when
     * ga_autoActivityTracking is enabled in its configuration.
     */
    public void activityStart(Activity activity) {
        sendScreen("start", activity);
    }

    public void activityStop(Activity activity) {
        sendScreen("stop", activity);
    }

    private void sendScreen(String type, Activity activity) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screen_" + type);
        hit.put("&cd", activity.getClass().getName());
        send(hit);
    }

    public void send(Map<String, String> params) {
        if (mAnalytics.getAppOptOut()) {
            Log.d(TAG, "dropped (opted out): " + params);
        } else {
            Log.i(TAG, "hit: " + params);
        }
    }
}
