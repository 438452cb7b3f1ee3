package com.dalsatec.poolvideo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
