package com.renrorio.lhb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
