/*
 * Installs a Toolbar as the action bar only when the activity is an AppCompatActivity, and leaves
 * any other activity unchanged.
 */
package com.britetro.utility;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ActivityCompat
{
	private ActivityCompat()
	{}

	public static void setSupportActionBar(Activity activity, Toolbar toolbar)
	{
		if (activity instanceof AppCompatActivity)
		{
			((AppCompatActivity) activity).setSupportActionBar(toolbar);
		}
	}
}
