package com.taldetor.android.dots;

import android.app.Activity;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

/**
 * Opens a Flurry session in onStart and logs an event named after the concrete activity's simple
 * class name. It closes the session in onStop. It also consumes the search key so that key never
 * reaches the default handling.
 */
public class BaseActivity extends Activity {
    static final String APP_ID = "YOUR_FLURRY_API_KEY";

    protected void onStart() {
        super.onStart();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.onStartSession(this, APP_ID);
        // Because getClass() is the runtime subclass, each screen that extends this one logs its
        // own name.
        FlurryAgent.onEvent(getClass().getSimpleName());
    }

    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
