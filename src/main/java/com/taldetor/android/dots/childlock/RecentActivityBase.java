/*
 * Finishes itself each time it resumes, so it never stays open.
 */
package com.taldetor.android.dots.childlock;

import android.app.Activity;

public class RecentActivityBase extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
