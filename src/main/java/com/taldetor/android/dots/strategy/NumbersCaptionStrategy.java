/*
 * Turns a dot index into the number offset + step × index, used as the caption and, with the
 * prefix "n", as the sound name.
 */
package com.taldetor.android.dots.strategy;

public class NumbersCaptionStrategy implements CaptionStrategy {

    private static final String PREFIX = "n";

    private int mStep;
    private int mOffset;

    public NumbersCaptionStrategy(int offset, int step) {
        mStep = step;
        mOffset = offset;
    }

    @Override
    public String getCaption(int number) {
        // Offset 1, step 2, number 3 gives "7", so the sound name is "n7".
        return Integer.toString(mOffset + mStep * number);
    }

    @Override
    public String getSoundName(int number) {
        return PREFIX + getCaption(number);
    }
}
