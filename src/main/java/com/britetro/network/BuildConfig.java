package com.britetro.network;

/**
 * Build constants of the network module. This is the release build: BritetroAppUtils.RELEASE_BUILD_TYPE
 * is "release" as well.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
