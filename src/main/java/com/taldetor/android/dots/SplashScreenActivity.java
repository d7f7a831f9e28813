/*
 * Shows the splash layout in landscape, checks for a pending notification, and starts loading all
 * sounds on a background thread. After four seconds it opens the home screen and finishes itself.
 */
package com.taldetor.android.dots;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.taldetor.android.dots.notification.NotificationManager;

public class SplashScreenActivity extends Activity {

    private static final int TIMEOUT = 4000;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        //handle notification
        NotificationManager manager = NotificationManager.getInstance();
        manager.checkNotification(this);

        //load sounds in background
        loadSound();

        //open home screen after the timeout
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class));
                finish();
            }
        }, TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        // Left before the timeout (Back): the home screen must not open later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadSound() {
        new Thread() {
            public void run() {
                // Constructing the singleton is enough, because its constructor loads every sound;
                // this keeps that work off the UI thread.
                SoundManager.getInstance(SplashScreenActivity.this);
            }
        }.start();
    }
}
