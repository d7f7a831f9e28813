package com.taldetor.android.dots;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DrawableUtils {
    /**
     * The resolutions the backgrounds come in, from the smallest to the largest, as
     * {width, height} in landscape.
     */
    private static final int[][] RESOLUTIONS = {
            {480, 320}, {800, 480}, {854, 480}, {1280, 752}
    };

    private DrawableUtils() {
    }

    /**
     * Returns the drawable base + "_" + the smallest resolution that covers the screen in
     * landscape, or the largest one; "kids_bg" may become R.drawable.kids_bg_800x480.
     */
    public static int getDrawableResourceByResolution(Resources resources, String base) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        int[] resolution = RESOLUTIONS[RESOLUTIONS.length - 1];
        for (int[] candidate : RESOLUTIONS) {
            if (candidate[0] >= width && candidate[1] >= height) {
                resolution = candidate;
                break;
            }
        }
        try {
            return R.drawable.class.getField(base + "_" + resolution[0] + "x" + resolution[1]).getInt(null);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
