package com.taldetor.android.dots.strategy;

public class LettersCaptionStrategy implements CaptionStrategy {

    /**
     * The raw sound names of the letters, in order.
     */
    public static final String[] LETTERS = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    private boolean mUpperCase;

    public LettersCaptionStrategy(boolean upperCase) {
        mUpperCase = upperCase;
    }

    @Override
    public String getCaption(int number) {
        String letter = getSoundName(number);
        return mUpperCase ? letter.toUpperCase() : letter;
    }

    @Override
    public String getSoundName(int number) {
        // Past z the letters start again at a.
        return LETTERS[number % LETTERS.length];
    }
}
