/*
 * Shows the home screen with a play button, a preferences button and a background chosen for the
 * screen size, and keeps the static initialized flag true from onCreate until onDestroy. While the
 * child lock is enabled it takes over Back and passes each press to a BackButtonManager. When that
 * manager reports the count reached, it hides the hint, disables the activity purgers, removes the
 * home replacement and finishes.
 */
package com.taldetor.android.dots;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taldetor.android.dots.childlock.ActivityPurger;
import com.taldetor.android.dots.childlock.BackButtonManager;
import com.taldetor.android.dots.childlock.HomeButtonManager;

public class HomeActivity extends BaseActivity {
    private static final int REQUIRED_BACK_PRESS_COUNT = 3;

    /**
     * True while the home screen exists, so LockActivity knows the game is running.
     */
    public static boolean initialized;

    private HomeButtonManager mHomeButtonManager;
    private BackButtonManager mBackButtonManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        initialized = true;
        mHomeButtonManager = new HomeButtonManager(this);
        // With a count of three, ChildLockTest shows the first three presses on this screen being
        // absorbed and the fourth finishing it.
        mBackButtonManager = new BackButtonManager(this, REQUIRED_BACK_PRESS_COUNT,
                R.string.child_lock_back_button_hint);

        findViewById(R.id.home_bg).setBackgroundResource(
                DrawableUtils.getDrawableResourceByResolution(getResources(), "kids_bg"));
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
            }
        });
        findViewById(R.id.preferences_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PreferencesActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        initialized = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back with the lock on is handled here; any other key, or Back with the lock off,
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mHomeButtonManager.isChildLockEnabled()) {
            // With the child lock on, Back must be pressed several times before the app leaves
            if (!mBackButtonManager.onBackButtonPressed()) {
                mBackButtonManager.hideHint();
                ActivityPurger.disableActivityPurgers(this);
                mHomeButtonManager.removeHomeReplacementAndExit();
                finish();
            }
            // Returning true consumes the press even while presses are still being counted, so the
            // default Back handling never runs with the lock on.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
