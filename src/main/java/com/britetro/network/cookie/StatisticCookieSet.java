/*
 * Builds the statistics cookie set for the main domain. It holds six cookies that describe the app
 * and device: app type, app version, device type, device id, OS type and OS version.
 */
package com.britetro.network.cookie;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.britetro.utility.AppUtility;
import com.britetro.utility.network.PartialCookie;
import com.britetro.utility.network.cookie.CookieSet;
import com.britetro.utility.utility.Utility;

/**
 * Statistic cookies.
 */
public class StatisticCookieSet extends CookieSet {

    public final static String DEVICE_APP_TYPE_COOKIE_NAME = "MOBILE_APP_TYPE";
    public final static String DEVICE_APP_VERSION_COOKIE_NAME = "MOBILE_APP_VERSION";
    public final static String DEVICE_APP_DEVICE_TYPE_COOKIE_NAME = "MOBILE_APP_DEVICE_TYPE";
    public final static String DEVICE_ID_COOKIE_NAME = "MOBILE_APP_DEVICE_ID";
    public final static String DEVICE_OS_TYPE = "MOBILE_APP_OS_TYPE";
    public final static String DEVICE_OS_VERSION = "MOBILE_APP_OS_VERSION";

    private String mMainDomain;

    public StatisticCookieSet(Context context, String mainDomain) {
        super();
        mMainDomain = mainDomain;
        // The name must match STATISTICS_COOKIE_SET_NAME, the name BritetroCookieStore uses for this
        // set.
        setName(BritetroCookieStore.STATISTICS_COOKIE_SET_NAME);

        // The version name comes from the context and is stored as is.
        String versionName = AppUtility.getVersionName(context);

        PartialCookie pc;

        pc = new PartialCookie(DEVICE_APP_TYPE_COOKIE_NAME, "user", mMainDomain);
        addCookie(pc);

        pc = new PartialCookie(DEVICE_APP_VERSION_COOKIE_NAME, versionName, mMainDomain);
        addCookie(pc);

        boolean isTablet = Utility.isTablet(context);
        // The device-type cookie is "tablet" or "phone", depending on Utility.isTablet.
        pc = new PartialCookie(DEVICE_APP_DEVICE_TYPE_COOKIE_NAME, isTablet ? "tablet" : "phone", mMainDomain);
        addCookie(pc);

        String deviceID;
        // The telephony device id is read only when READ_PHONE_STATE is granted. Otherwise the id
        // falls back to "0", so this constructor runs without the permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        } else {
            deviceID = "0";
        }

        pc = new PartialCookie(DEVICE_ID_COOKIE_NAME, deviceID, mMainDomain);
        addCookie(pc);

        pc = new PartialCookie(DEVICE_OS_TYPE, "android", mMainDomain);
        addCookie(pc);

        // The OS version is the numeric API level as a string, for example "26", not the release
        // name.
        pc = new PartialCookie(DEVICE_OS_VERSION, "" + Build.VERSION.SDK_INT, mMainDomain);
        addCookie(pc);
    }
}
