package com.allevan.android.goevent;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.allevan.android.burtonusopen";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String FLAVOR = "";
    public static final String[] LANGUAGE_CODE = {"en"};
    public static final int SERVER_MODE = 0;
    public static final String SPOTFIY_AUTH_REDIRECT_URI = "spotify-burtonevents-2020://";
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "4.0.2";
    public static final boolean IS_DEBUG = DEBUG;
    public static final boolean IS_RELEASE = !DEBUG;
}
