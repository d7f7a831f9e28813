/*
 * Robolectric tests of the dot game with native graphics. They start MainActivity, wait out its
 * splash, then drive it with synthetic drags over the first task's dot coordinates. They check
 * sounds through the shadow of SoundManager's SoundPool, picture visibility, the menu and
 * navigation, hint drawing for each hint_mode, TaskFactory's rejection of malformed tasks.json,
 * and the task container's size on smaller screens. Delays are passed by idling the main looper,
 * and startGame, drag, sounds, idle and setPreference are static so other tests can reuse them.
 */
package com.taldetor.android.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PlayTaskTest {
    /**
     * An opaque ARGB colour compared exactly against sampled pixels in hintedDots.
     */
    private static final int HINT_COLOR = 0xFFFF9900;
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Tasks come from the real assets, so these dot coordinates are the ones the game draws; index
     * 0 is the task shown on a fresh start.
     */
    private final List<Task> mTasks = new TaskFactory(mApp).createTasks();

    @Test
    public void playsAWholeTaskAndMovesBetweenTasks() throws Exception {
        ActivityController<MainActivity> controller = startGame();
        MainActivity game = controller.get();
        ImageView image = (ImageView) game.findViewById(R.id.image);
        assertEquals(View.GONE, image.getVisibility());

        // A full-scale drag through every dot of the first task plays the number sounds, n1 and n8
        // among them, and shows the picture at once.
        drag(game.findViewById(R.id.draw_view), mTasks.get(0).getDots(), 1, 0);
        assertTrue(sounds().wasResourcePlayed(R.raw.n1));
        assertTrue(sounds().wasResourcePlayed(R.raw.n8));
        assertEquals(View.VISIBLE, image.getVisibility());
        // After 500 ms a praise sound has played but not the picture's name; after 2700 ms in all
        // the name has played, and a tap on the picture plays it again.
        idle(500);
        assertTrue(praisePlayed());
        assertFalse(sounds().wasResourcePlayed(R.raw.apple));
        idle(2200);
        assertTrue(sounds().wasResourcePlayed(R.raw.apple));
        sounds().clearPlayed();
        image.performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.apple));

        View next = game.findViewById(R.id.next_button);
        // Menu toggles the navigation: the first press hides next, the second shows it again.
        menu(game);
        assertEquals(View.GONE, next.getVisibility());
        menu(game);
        assertEquals(View.VISIBLE, next.getVisibility());

        // Prev from the first task shows car, and two nexts from there show fish; a fresh start
        // after a full destroy still shows fish, so the current task outlives the activity.
        game.findViewById(R.id.prev_button).performClick();
        assertEquals(R.drawable.car, shownPicture(game));
        next.performClick();
        next.performClick();
        assertEquals(R.drawable.fish, shownPicture(game));
        controller.pause().stop().destroy();
        assertEquals(R.drawable.fish, shownPicture(startGame().get()));
    }

    @Test
    public void aTouchOutOfReachOfTheNextDotConnectsNothing() throws Exception {
        MainActivity game = startGame().get();
        // With every point shifted 71 px right at full scale the touch is out of reach, so no
        // number sound plays and the picture stays hidden.
        drag(game.findViewById(R.id.draw_view), mTasks.get(0).getDots(), 1, 71);
        assertFalse(sounds().wasResourcePlayed(R.raw.n1));
        assertEquals(View.GONE, game.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void hintsFollowTheHintMode() throws Exception {
        // Each mode is saved before the game starts: ALWAYS shows one hinted dot at once, DELAY
        // shows none until 3 s pass and then one, and NEVER shows none even after 3 s.
        setPreference("hint_mode", "ALWAYS");
        assertEquals(1, hintedDots(startGame().get()));

        setPreference("hint_mode", "DELAY");
        MainActivity delayed = startGame().get();
        assertEquals(0, hintedDots(delayed));
        idle(3000);
        assertEquals(1, hintedDots(delayed));

        setPreference("hint_mode", "NEVER");
        MainActivity never = startGame().get();
        idle(3000);
        assertEquals(0, hintedDots(never));
    }

    @Test
    public void taskFactoryFailsOnAMissingFieldOrAnUnknownName() throws Exception {
        // Each file breaks one rule: no bg field, a name the factory does not know, or a dot with
        // a single coordinate.
        String[] broken = {
                "[{\"name\": \"apple\", \"dots\": [[1, 2]]}]",
                "[{\"name\": \"moon\", \"bg\": \"night\", \"dots\": [[1, 2]]}]",
                "[{\"name\": \"apple\", \"bg\": \"food\", \"dots\": [[1]]}]"
        };
        for (String json : broken) {
            try {
                new TaskFactory(withTasks(json)).createTasks();
                // AssertionError is not a RuntimeException, so it escapes the catch below and
                // fails the test when a broken file is accepted.
                throw new AssertionError("accepted " + json);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void aSmallScreenScalesEverythingDownByOneRatio() throws Exception {
        MainActivity game = startGame().get();
        View container = game.findViewById(R.id.task_container);
        assertEquals(800, container.getLayoutParams().width);
        assertEquals(480, container.getLayoutParams().height);
        // Coordinates scaled by 0.64 still complete the task at 800x480, so dot positions are
        // scaled along with the container.
        drag(game.findViewById(R.id.draw_view), mTasks.get(0).getDots(), 0.64f, 0);
        assertEquals(View.VISIBLE, game.findViewById(R.id.image).getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land")
    public void a480x320ScreenTakesItsFixedRatio() throws Exception {
        View container = startGame().get().findViewById(R.id.task_container);
        // The numbers match 800 × 0.64 = 512 and 480 × 0.64 = 307.2, kept as 307.
        assertEquals(512, container.getLayoutParams().width);
        assertEquals(307, container.getLayoutParams().height);
    }

    /**
     * Starts MainActivity and waits until its first task shows, with no sound played yet.
     */
    static ActivityController<MainActivity> startGame() throws Exception {
        // The splash is polled up to 1000 times: each round sleeps 10 ms of real time and runs 100
        // ms of main-looper time. The assert after the loop catches a splash that never hid.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View splash = controller.get().findViewById(R.id.splash_screen);
        for (int i = 0; i < 1000 && splash.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertEquals(View.GONE, splash.getVisibility());
        // Cleared so sounds played during startup cannot satisfy later wasResourcePlayed checks.
        sounds().clearPlayed();
        return controller;
    }

    /**
     * Drags once from the first dot through the dots, twice around, so the start dot is met
     * wherever the game put it; each point is scaled and moved dx to the right.
     */
    static void drag(View drawView, int[][] dots, float ratio, int dx) {
        // All events share one timestamp. i runs from 0 to 2n, so the path passes every dot twice
        // and ends with UP back on the first dot; 8 dots give 17 events: DOWN, 15 MOVEs, UP.
        long time = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int i = 0; i <= 2 * dots.length; i++) {
            int[] dot = dots[i % dots.length];
            if (i == 2 * dots.length) {
                action = MotionEvent.ACTION_UP;
            }
            drawView.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    dot[0] * ratio + dx, dot[1] * ratio, 0));
            action = MotionEvent.ACTION_MOVE;
        }
    }

    static ShadowSoundPool sounds() throws Exception {
        // Reads SoundManager's private mSoundPool by reflection to reach its shadow; if the field
        // is renamed this throws NoSuchFieldException.
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundManager.getInstance(RuntimeEnvironment.getApplication())));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void setPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    private static boolean praisePlayed() throws Exception {
        // Praise sounds are the raw resources correct1 to correct28, and any one of them played
        // counts; getField throws if one is missing.
        for (int i = 1; i <= 28; i++) {
            if (sounds().wasResourcePlayed(R.raw.class.getField("correct" + i).getInt(null))) {
                return true;
            }
        }
        return false;
    }

    private static void menu(MainActivity game) {
        View decor = game.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    /**
     * Identifies the shown picture by the resource id its drawable was created from.
     */
    private static int shownPicture(MainActivity game) {
        return shadowOf(((ImageView) game.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the dots of the first task drawn in the hint colour.
     */
    private int hintedDots(MainActivity game) {
        View drawView = game.findViewById(R.id.draw_view);
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        int result = 0;
        for (int[] dot : mTasks.get(0).getDots()) {
            // Samples the pixel 20 px left of each dot centre and counts only an exact match with
            // HINT_COLOR; the coordinates are unscaled, matching this class's 1280x800
            // configuration.
            if (bitmap.getPixel(dot[0] - 20, dot[1]) == HINT_COLOR) {
                result++;
            }
        }
        return result;
    }

    /**
     * A context whose assets hold only the given tasks.json.
     */
    private ContextWrapper withTasks(String json) throws Exception {
        // Writes a temporary zip holding only assets/tasks.json and loads it as ApkAssets, so the
        // wrapper's getAssets serves that one file while every other call goes to the application.
        File apk = File.createTempFile("tasks", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/tasks.json"));
            zip.write(json.getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        return new ContextWrapper(mApp) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
