package jp.co.velmetia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "jp.co.velmetia.android";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final boolean IS_JAPAN = true;
  // Field from build type: release
  public static final boolean IS_EKISPERT = true;
  // Field from build type: release
  public static final boolean IS_MAPBOX_MAP = false;
  // Field from build type: release
  public static final boolean IS_TEST_MODE = false;
  // Field from build type: release
  public static final boolean IS_VICS_RECT_DEBUG = false;
  // Field from build type: release
  public static final int TEST_MODE = 3;
  // Field from default config.
  public static final boolean DEV_PRIVATE_TEST_MODE = false;
  // Field from default config.
  public static final boolean DEV_PRIVATE_TEST_MODE_MAP = false;
}
