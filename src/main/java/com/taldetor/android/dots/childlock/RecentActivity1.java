/*
 * One of eight empty activities that ActivityPurger launches; its behaviour comes from
 * RecentActivityBase.
 */
package com.taldetor.android.dots.childlock;

public class RecentActivity1 extends RecentActivityBase {
}
