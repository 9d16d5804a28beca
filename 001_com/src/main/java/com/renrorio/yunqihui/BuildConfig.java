package com.renrorio.yunqihui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
