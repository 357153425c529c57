package com.belnera.entertainingtable;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
