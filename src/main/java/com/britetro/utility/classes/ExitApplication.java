package com.britetro.utility.classes;

import android.content.Context;

public interface ExitApplication {
	/**
	 * Codes passed as logoutReason to exit to tell callers' intents apart.
	 */
	int REASON_USER = 1;
	int REASON_PASSWORD_WAS_CHANGED = 2;

	/**
	 * Exit application.
	 * @param context caller context
	 * @param logoutReason reason of exit
	 */
	void exit(Context context, int logoutReason);
}
