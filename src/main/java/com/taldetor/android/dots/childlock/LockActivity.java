/*
 * Finishes at once on every launch. When HomeActivity.initialized is false, it first disables its
 * own component and then starts the home intent again, so whatever now handles home opens instead.
 */
package com.taldetor.android.dots.childlock;

import android.app.Activity;
import android.os.Bundle;

import com.taldetor.android.dots.HomeActivity;

public class LockActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HomeActivity.initialized) {
            HomeButtonManager btnManager = new HomeButtonManager(this);
            btnManager.removeHomeReplacementKeepRunning();
            startActivity(btnManager.createHomeIntent());
        }
        finish();
    }
}
