package com.bin.android.tg_kauai;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bin.android.tg_kauai";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 76;
    public static final String VERSION_NAME = "1.2.1";
    public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";
}
