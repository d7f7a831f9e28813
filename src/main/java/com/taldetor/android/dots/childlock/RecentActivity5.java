/*
 * Fifth empty activity, which ActivityPurger enables and starts in a new task.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity5 extends RecentActivityBase {
}
