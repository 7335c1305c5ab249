package com.zenvivel.weather;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvivel.weather";
  public static final String BUILD_TYPE = "beauty_bdsplash_wordlink_name";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 666666;
  public static final String VERSION_NAME = "9999.0";
  public static final boolean isHaveWeekDayNotifi = false;
  public static final boolean IS_APPNAME_DD = false;
  public static final int BoxVCode = 45;
}
