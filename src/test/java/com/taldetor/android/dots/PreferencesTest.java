/*
 * Checks that preference choices reach both the preferences screen and the game, on a landscape
 * 1280x800 screen. Values are set either through the real list UI with choose or written straight
 * into the default shared preferences, always before the activity checked against them is set up.
 * The game is then driven with the PlayTaskTest helpers drag, idle and sounds, which report which
 * sound resources played.
 */
package com.taldetor.android.dots;

import static com.taldetor.android.dots.PlayTaskTest.drag;
import static com.taldetor.android.dots.PlayTaskTest.idle;
import static com.taldetor.android.dots.PlayTaskTest.setPreference;
import static com.taldetor.android.dots.PlayTaskTest.sounds;
import static com.taldetor.android.dots.PlayTaskTest.startGame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PreferencesTest {
    @Test
    public void aCaptionChosenInThePreferencesChangesTheGame() throws Exception {
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        choose(preferences, "caption", 1);
        assertFalse(preferences.findPreference("sequence").isEnabled());

        // A fresh game after the choice must play the a and h sounds and not n1 when the first
        // task's dots are dragged with the arguments 1, 0.
        MainActivity game = startGame().get();
        drag(game.findViewById(R.id.draw_view), new TaskFactory(game).createTasks().get(0).getDots(), 1, 0);
        assertTrue(sounds().wasResourcePlayed(R.raw.a));
        assertTrue(sounds().wasResourcePlayed(R.raw.h));
        assertFalse(sounds().wasResourcePlayed(R.raw.n1));
    }

    @Test
    public void theSequenceIsEnabledOnlyForNumbers() {
        // Stored before the screen is set up, so the sequence row must start disabled; choosing
        // entry 0 must then enable it on the open screen.
        setPreference("caption", "lower_case");
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        assertFalse(preferences.findPreference("sequence").isEnabled());
        choose(preferences, "caption", 0);
        assertTrue(preferences.findPreference("sequence").isEnabled());
    }

    @Test
    public void theSequenceAndTheSoundSwitchesChangeWhatPlays() throws Exception {
        // Sets the sequence to "5,5" and turns off two other sound switches; the drag is then
        // expected to play n5 and n40 but not n1, apple or correct1.
        setPreference("sequence", "5,5");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound_on_appearing_enabled", false)
                .putBoolean("voice_for_image_enabled", false).commit();
        ActivityController<MainActivity> controller = startGame();
        int[][] dots = new TaskFactory(controller.get()).createTasks().get(0).getDots();
        drag(controller.get().findViewById(R.id.draw_view), dots, 1, 0);
        // Advances the clock three seconds so sounds scheduled after the drag can play before the
        // checks.
        idle(3000);
        assertTrue(sounds().wasResourcePlayed(R.raw.n5));
        assertTrue(sounds().wasResourcePlayed(R.raw.n40));
        assertFalse(sounds().wasResourcePlayed(R.raw.n1));
        assertFalse(sounds().wasResourcePlayed(R.raw.apple));
        assertFalse(sounds().wasResourcePlayed(R.raw.correct1));
        controller.pause().stop().destroy();

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound_enabled", false).commit();
        drag(startGame().get().findViewById(R.id.draw_view), dots, 1, 0);
        assertFalse(sounds().wasResourcePlayed(R.raw.n5));
    }

    /**
     * Taps the preference as a person would, then the item of its list dialog, if one opens.
     */
    static void choose(PreferencesActivity preferences, String key, int item) {
        ListView list = preferences.getListView();
        ListAdapter adapter = list.getAdapter();
        // Every row whose key matches is clicked, not only the first, each with a null view and an
        // id of 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, 0);
            }
        }
        // Lets the dialog opened by the click show before it is fetched as the latest alert
        // dialog.
        idle(100);
        // A negative item skips the dialog step; otherwise item is passed as both position and id.
        if (item >= 0) {
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
            idle(100);
        }
    }
}
