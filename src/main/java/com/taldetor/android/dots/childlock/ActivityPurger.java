/*
 * Enables and launches eight empty activities, RecentActivity1 to RecentActivity8, each in a new
 * task without animation, and later disables them again. Each of them finishes itself as soon as
 * it resumes. A static flag lets starting and disabling run only once per switch, and the flag
 * lives only as long as this process.
 */
package com.taldetor.android.dots.childlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ActivityPurger {
    private final static int STACK_SIZE = 8;
    private static boolean sPurgersActivated;

    private static void disableActivityPurger(Context context, int num) {
        ComponentName componentName = new ComponentName(context.getPackageName(), getClassName(num));
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableActivityPurgers(Context context) {
        if (sPurgersActivated) {
            for (int i = 1; i <= STACK_SIZE; i++) {
                disableActivityPurger(context, i);
            }
            sPurgersActivated = false;
        }
    }

    private static void enableActivityPurger(Context context, int num) {
        ComponentName componentName = new ComponentName(context.getPackageName(), getClassName(num));
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private static String getClassName(int num) {
        // The package name contains no digit 1, so the only match is the class suffix: with num 3,
        // RecentActivity1 becomes RecentActivity3.
        return RecentActivity1.class.getName().replaceFirst("1", ""+num);
    }

    private static void startActivityPurger(Context context, int num) {
        Intent intent = new Intent();
        try {
            // replace changes every "1", which gives the same name here as replaceFirst in
            // getClassName, since the name holds only one.
            String className = RecentActivity1.class.getName().replace("1", "" + num);
            intent.setClass(context, Class.forName(className));
            // NEW_TASK is required when the context passed in is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void startActivityPurgers(Context context) {
        if (!sPurgersActivated) {
            for (int i = 1; i <= STACK_SIZE; i++) {
                // Each component is enabled before it is started, since a disabled activity cannot
                // be launched.
                enableActivityPurger(context, i);
                startActivityPurger(context, i);
            }
            sPurgersActivated = true;
        }
    }

}
