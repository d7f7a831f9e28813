/*
 * Fourth activity launched by ActivityPurger; it has no behaviour beyond RecentActivityBase.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity4 extends RecentActivityBase {
}
