/*
 * Last of the eight, matching ActivityPurger's STACK_SIZE; it has no body.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity8 extends RecentActivityBase {
}
