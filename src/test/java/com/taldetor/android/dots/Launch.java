/*
 * A runnable harness rather than a check: it resolves the app's launcher intent and starts that
 * activity under Robolectric with native graphics. It advances the main looper four seconds so the
 * splash can hand off, then starts whatever activity the splash requested. Finally it draws that
 * activity's decor view into a bitmap and writes it as a PNG. Nothing is asserted, so it fails
 * only if a step throws.
 */
package com.taldetor.android.dots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: {@code mvn test -Dtest=Launch}. Prints the activity on screen
 * after the splash and saves its screenshot as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        // If the splash has not started an activity within these four seconds of looper time,
        // getNextStartedActivity returns null and start throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity shown = start(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("On screen: " + shown.getClass().getName());

        View root = shown.getWindow().getDecorView();
        // The decor view has its size only after setup and the idle above; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved from the working directory, and FileOutputStream fails if
        // the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Robolectric needs the activity class itself, so it is loaded by name from the intent's
     * component, and the same intent is passed on so the activity sees its extras.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
