package com.britetro.utility;

import android.content.Context;

import org.joda.time.Duration;

public class ConvertUtility
{
	private ConvertUtility(){}

	public static int dpToPixels(Context context, float value)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// density excludes the user's font scale. Adding 0.5 rounds to the nearest pixel: 10
		// at scale 1.5 gives 15.
		return (int) (value * scale + 0.5f);
	}

	public static long secondsDurationToDays(long duration)
	{
		Duration dur = Duration.standardSeconds(duration);
		// Keeps whole days only: 90,000 seconds gives 1.
		return dur.getStandardDays();
	}
}
