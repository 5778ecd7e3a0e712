package com.britetro.utility.classes;

import android.support.v7.app.AppCompatActivity;

public interface MainActivityApplication {

	/**
	 * Intent actions and extra keys shared by the main activity and whoever starts it, so both
	 * sides use the same strings.
	 */
	String ACTION_SELECT_MENU_ROW = "com.britetro.main.ACTION_SELECT_MENU_ROW";
	String ACTION_START_FRAGMENT = "com.britetro.main.ACTION_START_FRAGMENT";
	String KEY_ROW = "key_left_menu_row";
	String KEY_FRAGMENT_CLASS_NAME = "key_fragment_class_name";
	String KEY_ARGUMENTS = "key_fragment_instance_arguments";

	/**
	 * Returns Activity class which will be as main Activity.
	 * @return the Activity class
	 */
	Class<? extends AppCompatActivity> getMainActivityClass();
}
