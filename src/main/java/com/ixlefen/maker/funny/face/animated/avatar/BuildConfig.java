package com.ixlefen.maker.funny.face.animated.avatar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixlefen.maker.funny.face.animated.avatar";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.ixlefen.maker.funny.face.animated.avatar.stickercontentprovider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.13";
}
