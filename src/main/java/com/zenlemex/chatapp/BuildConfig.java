package com.zenlemex.chatapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fourwy.mlynf";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 103;
    public static final String VERSION_NAME = "2.0.2";
    public static final boolean ENABLE_PUSH = true;
    public static final boolean ENABLE_LOG = true;
}
