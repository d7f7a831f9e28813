/*
 * Exercises the promo for another app: the notification posted at start, the promo activity that
 * the notification's tap opens, and the three buttons that decide whether the promo may come back.
 * The tests share the application, its default preferences and the system notification service as
 * fields. They call the app's own notification manager through checkNotification, then count the
 * posted notifications.
 */
package com.taldetor.android.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mApp);
    private final NotificationManager mNotifications =
            (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theNotificationOpensThePromoAndGetNowOpensTheMarketForGood() {
        Robolectric.setupActivity(SplashScreenActivity.class);
        Notification notification = shadowOf(mNotifications).getAllNotifications().get(0);
        // The intent saved in the notification's tap action launches the promo the same way a tap
        // would.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        AnimalsPromoActivity promo = Robolectric.buildActivity(AnimalsPromoActivity.class, tap).setup().get();
        assertEquals(R.drawable.promo_animals,
                shadowOf(promo.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        // FlurryAgent.onEvent writes each event name to the log under this tag, and the first
        // entry there must be the promo event.
        assertEquals("Promo Animals was shown", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);

        promo.findViewById(R.id.yes_button).performClick();
        Intent market = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.nightboost.kids.animals.lite", market.getDataString());
        assertTrue(promo.isFinishing());
        assertFalse(promo.isShowable(mPreferences));
    }

    @Test
    public void remindLaterKeepsThePromoNoThanksClosesItForGoodAndBackIsSwallowed() {
        AnimalsPromoActivity promo = Robolectric.setupActivity(AnimalsPromoActivity.class);
        // Back is swallowed, so the promo stays open.
        ChildLockTest.back(promo);
        assertFalse(promo.isFinishing());
        promo.findViewById(R.id.later_button).performClick();
        assertTrue(promo.isFinishing());
        assertTrue(promo.isShowable(mPreferences));
        // After Later the check posts one notification; cancelAll clears it so the later count of
        // 0 reflects only the No thanks choice.
        checkNotification();
        assertEquals(1, shadowOf(mNotifications).size());
        mNotifications.cancelAll();

        promo = Robolectric.setupActivity(AnimalsPromoActivity.class);
        promo.findViewById(R.id.no_button).performClick();
        assertTrue(promo.isFinishing());
        assertFalse(promo.isShowable(mPreferences));
        checkNotification();
        assertEquals(0, shadowOf(mNotifications).size());
    }

    @Test
    public void noNotificationOnceTheFreeOrThePaidAppIsInstalled() {
        // Each package is installed alone and removed at the end of its pass, so the second pass
        // sees only the paid app.
        for (String installed : new String[] {AnimalsPromoActivity.FREE_PACKAGE_NAME, AnimalsPromoActivity.PAID_PACKAGE_NAME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(mApp.getPackageManager()).installPackage(info);
            checkNotification();
            assertEquals(0, shadowOf(mNotifications).size());
            shadowOf(mApp.getPackageManager()).removePackage(installed);
        }
    }

    private void checkNotification() {
        // Fully qualified because android.app.NotificationManager is already imported for the
        // field above.
        com.taldetor.android.dots.notification.NotificationManager.getInstance().checkNotification(mApp);
    }
}
