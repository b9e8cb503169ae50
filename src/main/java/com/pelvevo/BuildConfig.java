package com.pelvevo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
