package com.taldetor.android.dots;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
