/*
 * Seventh activity that ActivityPurger starts; it adds nothing to its base class.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity7 extends RecentActivityBase {
}
