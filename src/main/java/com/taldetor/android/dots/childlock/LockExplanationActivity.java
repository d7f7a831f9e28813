/*
 * Explains the child lock before it is turned on. OK saves the lock as enabled, sets up the home
 * replacement and finishes; the calling preferences screen shows its box checked only after it
 * resumes.
 */
package com.taldetor.android.dots.childlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taldetor.android.dots.R;

/**
 * Explains the child lock; OK turns it on, Cancel leaves it off.
 */
public class LockExplanationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_lock);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeButtonManager homeButtonManager = new HomeButtonManager(LockExplanationActivity.this);
                // A fresh manager is enough here because the enabled state is shared between
                // instances, as ChildLockTest reads it back through a different one.
                homeButtonManager.savePreferences(true);
                homeButtonManager.setupHomeReplacement();
                finish();
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
