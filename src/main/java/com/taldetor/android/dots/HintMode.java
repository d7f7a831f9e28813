/*
 * The three ways DrawView offers hints: immediately, after a delay, or never.
 */
package com.taldetor.android.dots;

public enum HintMode {
    ALWAYS, DELAY, NEVER
}
