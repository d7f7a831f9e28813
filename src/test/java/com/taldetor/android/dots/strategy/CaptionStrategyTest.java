/*
 * Checks the captions and sound names that the number and letter strategies give for sample
 * indexes.
 */
package com.taldetor.android.dots.strategy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CaptionStrategyTest {
    @Test
    public void numbersFollowTheOffsetAndStep() {
        // With offset 2 and step 3, index 2 gives 2 + 3 * 2 = 8, and its sound name is n8.
        CaptionStrategy numbers = new NumbersCaptionStrategy(2, 3);
        assertEquals("2", numbers.getCaption(0));
        assertEquals("8", numbers.getCaption(2));
        assertEquals("n8", numbers.getSoundName(2));
    }

    @Test
    public void lettersTakeTheirCaseAndStartAgainPastZ() {
        CaptionStrategy upper = new LettersCaptionStrategy(true);
        CaptionStrategy lower = new LettersCaptionStrategy(false);
        assertEquals("A", upper.getCaption(0));
        assertEquals("z", lower.getCaption(25));
        assertEquals("c", upper.getSoundName(2));
        // Index 26 wraps back to A and index 27 to b, so the alphabet repeats every 26.
        assertEquals("A", upper.getCaption(26));
        assertEquals("b", lower.getSoundName(27));
    }
}
