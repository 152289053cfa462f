package com.calnebex.checkbalanceapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
