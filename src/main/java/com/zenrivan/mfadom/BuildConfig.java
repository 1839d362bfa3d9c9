package com.zenrivan.mfadom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.zenrivan.mfadom";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 400140;
    public static final String VERSION_NAME = "1.3.133";
}
