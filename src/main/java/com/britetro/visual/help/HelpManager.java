/*
 * Remembers in private shared preferences whether the help stepper has been shown, and builds the
 * intent that opens it.
 */
package com.britetro.visual.help;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class HelpManager {

    private static final String sPreferenceFileName = "com.britetro.helpmanager.PREFERENCE_FILE";
    private static final String sPreferenceKeyStepperWasShowed = "com.britetro.helpmanager.KEY_STEPPER_WAS_SHOWED";

    private Context mContext;

    public HelpManager(Context context) {
        mContext = context;
    }

    public boolean isStepperWasShowed() {
        return getSharePreferences().getBoolean(sPreferenceKeyStepperWasShowed, false);
    }

    /**
     * The intent is returned whether or not the flag is set; isShow only decides whether this call
     * marks the stepper as shown, and the write is skipped once the flag is already true.
     */
    public Intent createStepperIntent(Context context, boolean isShow) {
        if (isShow && !isStepperWasShowed()) {
            getSharePreferences()
                    .edit()
                    .putBoolean(sPreferenceKeyStepperWasShowed, true)
                    .apply();
        }
        return new Intent(context, HelpStepperActivity.class);
    }

    private SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(sPreferenceFileName, Context.MODE_PRIVATE);
    }
}
