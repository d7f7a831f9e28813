/*
 * Sixth empty activity, which finishes on resume through RecentActivityBase.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity6 extends RecentActivityBase {
}
