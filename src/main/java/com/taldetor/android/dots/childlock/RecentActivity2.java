/*
 * Second of the eight activities that ActivityPurger launches; it has no body of its own.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity2 extends RecentActivityBase {
}
