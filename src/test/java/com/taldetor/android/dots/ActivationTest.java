/*
 * Robolectric tests that type a wrong or empty value into the key screen or the promo-code screen
 * and press activate. Each case expects the same outcome: an alert with that screen's error
 * message, the activated flag still false in default shared preferences, and the screen still
 * open. A fixed Android ID is stored before every test so the key screen can be checked to display
 * it.
 */
package com.taldetor.android.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static final String DEVICE_ID = "3f9c2a7b5e1d4c80";

    @Before
    public void deviceHasAnId() {
        // Runs before each test, so ActivationActivity finds this value as the device id when it
        // is set up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @Test
    public void aWrongKeyIsRefusedAndActivatesNothing() {
        ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
        assertEquals(DEVICE_ID, ((TextView) activation.findViewById(R.id.device_id)).getText().toString());
        assertRefused(activation, R.id.key, "12345", R.string.invalid_key_message);
    }

    @Test
    public void aWrongPromoCodeIsRefusedAndActivatesNothing() {
        assertRefused(Robolectric.setupActivity(PromoCodeActivationActivity.class),
                R.id.promo_code, "SPRING", R.string.invalid_promo_code_message);
    }

    @Test
    public void anEmptyKeyOrCodeIsRefused() {
        assertRefused(Robolectric.setupActivity(ActivationActivity.class),
                R.id.key, "", R.string.invalid_key_message);
        assertRefused(Robolectric.setupActivity(PromoCodeActivationActivity.class),
                R.id.promo_code, "", R.string.invalid_promo_code_message);
    }

    /**
     * Both screens use the activate_button id and the same ACTIVATED_KEY flag, so one helper
     * serves both; field is the id of the input view and message the resource id of the expected
     * text.
     */
    private static void assertRefused(Activity activity, int field, String typed, int message) {
        ((TextView) activity.findViewById(field)).setText(typed);
        activity.findViewById(R.id.activate_button).performClick();
        assertEquals(activity.getString(message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(ActivationActivity.ACTIVATED_KEY, false));
        // The screen must stay open after a refusal so another value can be tried.
        assertFalse(activity.isFinishing());
    }
}
