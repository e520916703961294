package com.draredex.kantankana;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.draredex.easykana.hiragana";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hiragana";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.2.6";
  public static final Boolean isHira = true;
  public static final Boolean isKata = false;
  public static final String AdAppId = "ca-app-pub-0000000000000000~0000000000";
  public static final String AdRewardedId  = "ca-app-pub-0000000000000000/0000000000";
  public static final String AdInterstialId = "ca-app-pub-0000000000000000/0000000000";
  public static final String OtherSylabary = "katakana";
}
