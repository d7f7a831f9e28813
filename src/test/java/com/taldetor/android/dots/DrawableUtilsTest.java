/*
 * Checks the background chosen for several screen sizes by switching Robolectric qualifiers before
 * each call, and checks the failure for a base name that has no drawables.
 */
package com.taldetor.android.dots;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {
    @Test
    public void picksTheSmallestResolutionThatCoversTheScreenInLandscapeOrElseTheLargest() {
        // At the default density used here dp and pixels match. 470x320 fits 480x320, and the
        // portrait 480x800 is swapped to 800x480. 1024x600 is wider than 854x480 so it takes
        // 1280x752, and 1920x1080 exceeds every size and falls back to the largest.
        assertEquals(R.drawable.kids_bg_480x320, background("w470dp-h320dp-land"));
        assertEquals(R.drawable.kids_bg_800x480, background("w480dp-h800dp-port"));
        assertEquals(R.drawable.kids_bg_854x480, background("w854dp-h480dp-land"));
        assertEquals(R.drawable.kids_bg_1280x752, background("w1024dp-h600dp-land"));
        assertEquals(R.drawable.kids_bg_1280x752, background("w1920dp-h1080dp-land"));
    }

    @Test(expected = RuntimeException.class)
    public void failsOnABackgroundThatDoesNotExist() {
        // The reflective field lookup for moon_bg fails, and the exception comes back wrapped in a
        // RuntimeException.
        DrawableUtils.getDrawableResourceByResolution(
                RuntimeEnvironment.getApplication().getResources(), "moon_bg");
    }

    private static int background(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return DrawableUtils.getDrawableResourceByResolution(
                RuntimeEnvironment.getApplication().getResources(), "kids_bg");
    }
}
