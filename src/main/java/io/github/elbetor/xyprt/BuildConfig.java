package io.github.elbetor.xyprt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.github.elbetor.xyprt";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1020300;
  public static final String VERSION_NAME = "1.2.3";
  // Field from build type: release
  public static final String UPDATE_API_BASE_URL = "https://api.updates.example";
}
