/*
 * Declares lookups from an integer to a caption string and a sound name.
 */
package com.taldetor.android.dots.strategy;

public interface CaptionStrategy {
    String getCaption(int number);
    String getSoundName(int number);
}
