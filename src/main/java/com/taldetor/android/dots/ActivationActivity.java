/*
 * Shows the device's Android ID and unlocks the app when the typed key equals a number derived
 * from that ID. onCreate fills the ID view and makes the activity the button's click handler.
 * onClick compares the input with getExpectedKey. On a match it stores the activated flag and
 * shows a dialog whose OK button finishes the activity; otherwise it shows an invalid-key dialog.
 */
package com.taldetor.android.dots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

public class ActivationActivity extends Activity implements View.OnClickListener {
    /**
     * Boolean preference that upgrade() sets to true in the default shared preferences.
     */
    public static final String ACTIVATED_KEY = "_activated";

    private static final int SALT = 1234567;
    private static final int MULTIPLIER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        ((TextView) findViewById(R.id.device_id)).setText(getDeviceID());
        findViewById(R.id.activate_button).setOnClickListener(this);
    }

    private String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onClick(View v) {
        String key = ((TextView) findViewById(R.id.key)).getText().toString();
        // The comparison is an exact string match, so surrounding spaces or leading zeros in the
        // typed key make it fail.
        if (key.equals(getExpectedKey())) {
            upgrade();
            showConfirmationDialog();
        } else {
            new AlertDialog.Builder(ActivationActivity.this).setMessage(R.string.invalid_key_message)
                    .setPositiveButton("OK", null).show();
        }
    }

    private void showConfirmationDialog() {
        new AlertDialog.Builder(ActivationActivity.this).setMessage(R.string.successfully_upgraded_message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivationActivity.this.finish();
                    }
                }).show();
    }

    private void upgrade() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ACTIVATED_KEY, true);
        // commit writes synchronously, so the flag is stored before the confirmation dialog
        // appears.
        editor.commit();
    }

    /**
     * Each character code c at position i adds i * 2 * c³, so position 0 never contributes.
     * Example: for an ID "ab", 98³ = 941192, doubled is 1882384, and adding 1234567 gives
     * "3116951". The sum is int arithmetic and wraps on overflow, so long IDs can produce negative
     * keys.
     */
    private String getExpectedKey() {
        String deviceId = getDeviceID();
        int result = 0;
        int cube;
        for (int i = 0; i < deviceId.length(); i++) {
            cube = deviceId.charAt(i);
            result += i * MULTIPLIER * cube * cube * cube;
        }
        return ("" + (SALT + result));
    }
}
