package com.britetro.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

/**
 * Facts about the installed application and the platform it runs on.
 */
public class AppUtility
{
	private AppUtility(){}

	/**
	 * Null when the package manager does not know the app's own package.
	 */
	@Nullable
	public static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * 0 when the package info is unavailable.
	 */
	public static int getVersionCode(Context context)
	{
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	/**
	 * "" when the package info is unavailable.
	 */
	public static String getVersionName(Context context)
	{
		PackageInfo pi = getPackageInfo(context);
		return pi == null || pi.versionName == null ? "" : pi.versionName;
	}

	public static boolean isAfterLollipop()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
