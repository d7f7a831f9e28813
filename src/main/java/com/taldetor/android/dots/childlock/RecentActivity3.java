/*
 * Third of the activities ActivityPurger launches; it inherits finish-on-resume from the base.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity3 extends RecentActivityBase {
}
