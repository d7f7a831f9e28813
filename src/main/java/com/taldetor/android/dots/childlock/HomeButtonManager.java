/*
 * Enables or disables LockActivity as a component, and checks which activity answers the home
 * intent. From that it tells whether this app is the default home, another app is, or the system
 * chooser would appear. mInfo caches the resolved activity: getHomeApp and setupHomeReplacement
 * refresh it, while getHomeActivity reads whatever was cached last. The on/off choice is stored
 * separately as a boolean in the default shared preferences.
 */
package com.taldetor.android.dots.childlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

public class HomeButtonManager {

    public static final String LOCK_ENABLED_KEY = "child_lock_enabled";

    Context mContext;
    PackageManager mPm;
    ResolveInfo mInfo;

    public HomeButtonManager(Context context) {
        mContext = context;
        mPm = mContext.getPackageManager();
        initialize();
    }

    private void initialize() {
        Intent launchIntent = createHomeIntent();
        // MATCH_DEFAULT_ONLY limits matches to activities with CATEGORY_DEFAULT; with several
        // candidates and no default chosen, the system resolver is returned.
        mInfo = mPm.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    private void removeHomeReplacement(boolean kill) {
        ComponentName name = new ComponentName(mContext.getPackageName(),
                LockActivity.class.getName());
        mPm.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                kill ? 0 : PackageManager.DONT_KILL_APP);
    }

    public String getHomeActivity() {
        return mInfo.activityInfo.toString();
    }

    public String getHomeApp() {
        initialize();
        ApplicationInfo info = mInfo.activityInfo.applicationInfo;
        return mPm.getApplicationLabel(info).toString();
    }

    public String getAppName() {
        return mPm.getApplicationLabel(mContext.getApplicationInfo()).toString();
    }

    public boolean hasDifferentDefault() {
        // True only when another app is the chosen default: neither this app nor the chooser.
        return !isDefault() && !hasMultipleChoices();
    }

    public boolean hasMultipleChoices() {
        // Uses the cached mInfo without refreshing it, and matches the resolver by the component's
        // string form.
        return getHomeActivity().contains("ResolverActivity");
    }

    public boolean isDefault() {
        // A substring match of labels, so a home app whose label contains this app's label counts
        // as this app.
        return getHomeApp().contains(getAppName());
    }

    public void removeHomeReplacementAndExit() {
        removeHomeReplacement(true);
    }

    public void removeHomeReplacementKeepRunning() {

        removeHomeReplacement(false);
    }

    public boolean isChildLockEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getBoolean(LOCK_ENABLED_KEY, false);
    }

    public Intent createHomeIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public void setupHomeReplacement() {

        ComponentName name = new ComponentName(mContext.getPackageName(),
                LockActivity.class.getName());
        mPm.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // Resolves the home intent again so that later getHomeActivity calls see the state after
        // enabling.
        initialize();
    }

    public void savePreferences(boolean isEnabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LOCK_ENABLED_KEY, isEnabled);
        // commit writes synchronously and blocks until the value is saved.
        editor.commit();
    }
}
