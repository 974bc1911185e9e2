package com.dorronex.dorroNex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
