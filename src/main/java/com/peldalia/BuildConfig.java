package com.peldalia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.peldalia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "2.0.41";
  public static final boolean ENABLE_LOGCAT_LOGGING = false;
  // a setting: the system property peldalia.server.url points the app at another server
  public static final String SERVER_URL = System.getProperty("peldalia.server.url", "https://health-service.example/");
}
