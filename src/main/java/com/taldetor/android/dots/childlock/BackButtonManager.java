/*
 * Counts Back presses to decide whether leaving a screen is allowed. The first press shows a
 * centered hint toast and restarts the count, and so does any press more than five seconds after
 * the last hint. Only the presses that follow inside that window add up.
 */
package com.taldetor.android.dots.childlock;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetor.android.dots.R;

public class BackButtonManager {
    private static final long HINT_INTERVAL_MILLIS = 5000;

    private int mRequiredPressCount;
    private int mPressCounter;
    private int mHintRes;
    private long mLastHintTimestamp;
    private Toast mToast;
    private Activity mActivity;

    public BackButtonManager(Activity activity, int requiredPressCount, int hintRes) {
        if (requiredPressCount < 1) {
            throw new IllegalArgumentException();
        }
        mActivity = activity;
        mRequiredPressCount = requiredPressCount;
        mHintRes = hintRes;
    }

    public boolean onBackButtonPressed() {
        long now = System.currentTimeMillis();

        // mLastHintTimestamp starts at 0, so the first press always shows the hint.
        if (now - mLastHintTimestamp > HINT_INTERVAL_MILLIS) {
            showHint();
            mLastHintTimestamp = now;
            mPressCounter = 0;
        } else {
            mPressCounter++;
        }

        // Returns true while Back should still be swallowed. With required 3, the first press
        // shows the hint and sets the counter to 0, the next presses raise it to 1, 2 and 3, and
        // so the fourth press returns false. The window counts from the hint, not from the latest
        // press.
        return mPressCounter < mRequiredPressCount;
    }

    private void showHint() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.child_lock_hint, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mHintRes);
        mToast = new Toast(mActivity);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);
        mToast.show();
    }

    public void hideHint() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

}
