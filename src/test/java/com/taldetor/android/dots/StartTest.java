/*
 * Follows the launch path: the launcher intent opens the splash screen, which after a delay starts
 * the home screen and posts the promo notification, unless back closed it first. The home screen
 * then starts the game or the preferences. Clock time is advanced with PlayTaskTest.idle, and
 * HomeActivity.initialized is checked as a static flag that setup raises and destroy clears.
 */
package com.taldetor.android.dots;

import static com.taldetor.android.dots.PlayTaskTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsSplashThenHomeAndPostsThePromoNotificationOnce() {
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        SplashScreenActivity splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();

        // At 3900 ms nothing has started; 100 ms later, 4000 in all, the home screen is started
        // and the splash finishes, pinning the delay between those two points.
        idle(3900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NotificationManager notifications =
                (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void leavingTheSplashWithBackOpensNoHomeScreenLater() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ChildLockTest.back(controller.get());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Waiting the full 4000 ms after destroy shows that no home screen is started later once
        // the splash was left.
        idle(4000);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void homeOpensTheGameAndThePreferencesAndLeavesOnBackWithoutTheLock() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertTrue(HomeActivity.initialized);

        home.findViewById(R.id.play_button).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.preferences_button).performClick();
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back finishes home at once through ChildLockTest.back, with no lock step between.
        ChildLockTest.back(home);
        assertTrue(home.isFinishing());
        controller.destroy();
        assertFalse(HomeActivity.initialized);
    }
}
