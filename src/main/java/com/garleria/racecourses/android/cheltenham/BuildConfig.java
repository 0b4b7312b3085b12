package com.garleria.racecourses.android.cheltenham;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
