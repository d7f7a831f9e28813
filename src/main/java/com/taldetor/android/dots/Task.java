/*
 * Holds one task's picture, its sound and its dot coordinates, as built from tasks.json; the
 * background is kept as a name and resolved to a drawable only when asked.
 */
package com.taldetor.android.dots;

import android.content.Context;

public class Task {
    private int mImageResource;
    private String mBackground;
    private int mAudioResource;
    private int[][] mDots;
    
    public Task(int imageResource, String background, int audioResource, int[][] dots) {
        mImageResource = imageResource;
        mBackground = background;
        mAudioResource = audioResource;
        mDots = dots;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public int getAudioResource() {
        return mAudioResource;
    }

    public int getBackgroundResource(Context context) {
        // Appends "_bg" to the stored name, so "forest" becomes "forest_bg", and lets
        // DrawableUtils choose the resource id for the screen resolution.
        return DrawableUtils.getDrawableResourceByResolution(
                context.getResources(), mBackground + "_bg");
    }
    
    public int[][] getDots() {
        return mDots;
    }
}
