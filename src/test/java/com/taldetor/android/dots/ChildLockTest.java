/*
 * Robolectric tests of the child lock on a 1280x800 landscape configuration. They cover turning
 * the lock on through preferences and the explanation screen, and what the home intent, the eight
 * purger activities and Back do while it is on. They also cover turning it off by unchecking, the
 * unsupported device models, LockActivity with and without a live home screen, which home
 * resolution counts as a different default, and how BackButtonManager counts presses. One
 * HomeButtonManager on the application context sets up and inspects state, and component enabled
 * states are read back from the package manager.
 */
package com.taldetor.android.dots;

import static com.taldetor.android.dots.PlayTaskTest.startGame;
import static com.taldetor.android.dots.PreferencesTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.taldetor.android.dots.childlock.BackButtonManager;
import com.taldetor.android.dots.childlock.HomeButtonManager;
import com.taldetor.android.dots.childlock.LockActivity;
import com.taldetor.android.dots.childlock.LockExplanationActivity;
import com.taldetor.android.dots.childlock.RecentActivity1;
import com.taldetor.android.dots.childlock.RecentActivity8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ChildLockTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context, so the home intent and lock flag it reports are the same
     * ones the activities under test use.
     */
    private final HomeButtonManager mHomeButtonManager = new HomeButtonManager(mApp);

    @Test
    public void theLockTurnedOnKeepsTheChildInTheGameUntilBackIsPressedOnHome() throws Exception {
        ActivityController<PreferencesActivity> preferences = Robolectric.buildActivity(PreferencesActivity.class).setup();
        // Choosing the unchecked box does not check it; it starts the explanation screen, and the
        // box is asserted unchecked until OK is pressed there.
        choose(preferences.get(), "child_lock_enabled", -1);
        CheckBoxPreference box = (CheckBoxPreference) preferences.get().findPreference("child_lock_enabled");
        assertFalse(box.isChecked());
        Intent explanation = shadowOf(preferences.get()).getNextStartedActivity();
        LockExplanationActivity explain =
                Robolectric.buildActivity(LockExplanationActivity.class, explanation).setup().get();
        explain.findViewById(R.id.ok_button).performClick();
        assertTrue(explain.isFinishing());
        // The box reflects the enabled lock only after the preferences screen is paused and
        // resumed.
        preferences.pause().resume();
        assertTrue(box.isChecked());

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        MainActivity game = startGame().get();
        // With the lock on, the default resolution of the home intent is LockActivity.
        assertEquals(LockActivity.class.getName(), mApp.getPackageManager().resolveActivity(
                mHomeButtonManager.createHomeIntent(), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Purgers are started from 8 down to 1 and each is enabled; the full class name holds no
        // other 1, so replace swaps only the trailing digit, and i = 8 gives RecentActivity8.
        for (int i = 8; i >= 1; i--) {
            String purger = RecentActivity1.class.getName().replace("1", "" + i);
            assertEquals(purger, shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(purger));
        }
        View next = game.findViewById(R.id.next_button);
        // Hiding next first lets the test see that Back in the game brings the navigation buttons
        // back instead of leaving the game.
        next.setVisibility(View.GONE);
        back(game);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertFalse(game.isFinishing());

        // Three presses on home are absorbed; the fourth finishes it and disables LockActivity and
        // the purgers, with RecentActivity8 checked as one of them.
        for (int i = 0; i < 3; i++) {
            back(home);
        }
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(LockActivity.class.getName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(RecentActivity8.class.getName()));
    }

    @Test
    public void uncheckingTheLockTakesItDown() {
        // The lock is enabled and set up directly, without the explanation screen, so only the
        // unchecking path is exercised.
        mHomeButtonManager.savePreferences(true);
        mHomeButtonManager.setupHomeReplacement();
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        choose(preferences, "child_lock_enabled", -1);
        assertFalse(((CheckBoxPreference) preferences.findPreference("child_lock_enabled")).isChecked());
        assertFalse(mHomeButtonManager.isChildLockEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(LockActivity.class.getName()));
    }

    @Test
    public void theLockIsOffAndDisabledOnTheUnsupportedSamsungModels() {
        // For each listed model the box is disabled, unchecked and shows the not-supported
        // summary, and LockActivity ends up disabled even though the lock was saved as on and set
        // up just before.
        ShadowBuild.setManufacturer("Samsung");
        for (String model : new String[] {"SCH-I500", "SGH-I897", "SPH-D700"}) {
            ShadowBuild.setModel(model);
            mHomeButtonManager.savePreferences(true);
            mHomeButtonManager.setupHomeReplacement();
            PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
            CheckBoxPreference box = (CheckBoxPreference) preferences.findPreference("child_lock_enabled");
            assertFalse(box.isEnabled());
            assertFalse(box.isChecked());
            assertEquals(mApp.getString(R.string.child_lock_not_supported), box.getSummary());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(LockActivity.class.getName()));
        }
        // The manufacturer stays as set for the loop and only the model changes, so support is
        // decided per model.
        ShadowBuild.setModel("SGH-I900");
        CheckBoxPreference other = (CheckBoxPreference)
                Robolectric.setupActivity(PreferencesActivity.class).findPreference("child_lock_enabled");
        assertTrue(other.isEnabled());
    }

    @Test
    public void lockActivityStaysInTheRunningGameOrHandsOverToTheLauncher() {
        // While HomeActivity is alive, LockActivity finishes, starts nothing and stays enabled;
        // once home is destroyed, it finishes, starts a home-category intent and disables itself.
        mHomeButtonManager.setupHomeReplacement();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(LockActivity.class.getName()));

        // Destroying the home screen clears HomeActivity.initialized, the flag LockActivity
        // consults.
        home.destroy();
        lock = Robolectric.setupActivity(LockActivity.class);
        assertTrue(lock.isFinishing());
        assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(LockActivity.class.getName()));
    }

    @Test
    public void onlyAnotherLauncherChosenAsHomeIsADifferentDefault() {
        // A home intent resolving to another app's launcher counts as a different default; one
        // resolving to the system chooser in the android package does not.
        Intent homeIntent = mHomeButtonManager.createHomeIntent();
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(homeIntent,
                resolveInfo("com.example.launcher", "com.example.launcher.Launcher"));
        assertTrue(new HomeButtonManager(mApp).hasDifferentDefault());

        // Removes the launcher resolution so only the chooser is left.
        shadowOf(mApp.getPackageManager()).removeResolveInfosForIntent(homeIntent, "com.example.launcher");
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(homeIntent,
                resolveInfo("android", "com.android.internal.app.ResolverActivity"));
        assertFalse(new HomeButtonManager(mApp).hasDifferentDefault());
    }

    /**
     * Builds the minimal ResolveInfo the shadow package manager hands back: activity name, plus
     * the package name on both the ActivityInfo and its ApplicationInfo.
     */
    private static ResolveInfo resolveInfo(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /**
     * Count 2: the first press returns true and shows the hint toast. After more than five real
     * seconds the count restarts, so the next two presses return true and the third, within the
     * window, returns false. hideHint then cancels the toast.
     */
    @Test
    public void backButtonManagerCountsPressesWithinFiveSeconds() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BackButtonManager manager = new BackButtonManager(activity, 2, R.string.child_lock_back_button_hint);
        assertTrue(manager.onBackButtonPressed());
        TextView hint = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.child_lock_back_button_hint), hint.getText().toString());
        Thread.sleep(5001);
        assertTrue(manager.onBackButtonPressed());
        assertTrue(manager.onBackButtonPressed());
        assertFalse(manager.onBackButtonPressed());
        manager.hideHint();
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    /**
     * Reads the enabled setting of a component of this app as the package manager reports it.
     */
    private int state(String className) {
        return mApp.getPackageManager().getComponentEnabledSetting(new ComponentName(mApp, className));
    }

    /**
     * Presses and releases Back, as a person would.
     */
    static void back(Activity activity) {
        // Both down and up are sent as a real press would be; HomeActivity acts on the down
        // through onKeyDown.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
