/*
 * Holds the release build-type constant and a check that compares it with "release".
 */
package com.britetro.app;

public class BritetroAppUtils {
    public static final String RELEASE_BUILD_TYPE = "release";

    private BritetroAppUtils(){
    }

    public static boolean isProduction(){
        return RELEASE_BUILD_TYPE.equals("release");
    }
}
