/*
 * Stand-in for the FlurryAgent analytics service, which no served package provides. It sends
 * nothing anywhere: sessions are only remembered and each event name is written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEnabled = true;

    public static void setLogEnabled(boolean logEnabled) {
        sLogEnabled = logEnabled;
    }

    public static void onStartSession(Context context, String apiKey) {
        if (sLogEnabled) {
            Log.d(TAG, "session started: " + context.getClass().getSimpleName());
        }
    }

    public static void onEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void onEndSession(Context context) {
        if (sLogEnabled) {
            Log.d(TAG, "session ended: " + context.getClass().getSimpleName());
        }
    }
}
