/*
 * A lazily created singleton that checks whether to show a status-bar notification for the promo
 * and posts it if so. It builds the promo activity object only to ask whether the promo may be
 * shown and to get the two package names it promotes. The notification cancels itself when tapped
 * and opens that promo activity.
 */
package com.taldetor.android.dots.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.taldetor.android.dots.AnimalsPromoActivity;
import com.taldetor.android.dots.PromoActivity;
import com.taldetor.android.dots.R;

/**
 * Posts the status-bar notification that opens the Animals promo.
 */
public class NotificationManager {
    private static final int PROMO_NOTIFICATION_ID = 1;
    private static NotificationManager mInstance;

    public static NotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    private NotificationManager() {
    }

    /**
     * Posts the notification only while the promo is showable and neither the free nor the paid
     * app it promotes is installed.
     */
    public void checkNotification(Context context) {
        // The activity is constructed directly, not started; only its showability check and
        // package-name getters are used.
        PromoActivity promo = new AnimalsPromoActivity();
        if (promo.isShowable(PreferenceManager.getDefaultSharedPreferences(context))
                && !isInstalled(context, promo.getFreeAppPackageName())
                && !isInstalled(context, promo.getPaidAppPackageName())) {
            Intent intent = new Intent(context, AnimalsPromoActivity.class);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("Animals")
                    .setContentText("A new game for your child: tap to see it")
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
                    .setAutoCancel(true)
                    .build();
            android.app.NotificationManager manager = (android.app.NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is fixed, so a later call replaces the earlier notification instead of adding
            // a second one.
            manager.notify(PROMO_NOTIFICATION_ID, notification);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * maps to false; any other exception propagates to the caller.
     */
    private boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
