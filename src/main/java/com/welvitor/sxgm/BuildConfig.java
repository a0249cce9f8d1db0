package com.welvitor.sxgm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
