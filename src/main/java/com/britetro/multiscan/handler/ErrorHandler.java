/*
 * Shows a registration's error message in a dialog fragment when the context is an
 * AppCompatActivity. The message comes from the registration's data when present, otherwise from
 * the registration's own error. Any other context makes the cast fail, and handling falls back to
 * the base CodeRegistrationHandler behaviour.
 */
package com.britetro.multiscan.handler;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationHandler;
import com.britetro.multiscan.visual.CodeRegistrationErrorFragment;

/**
 * Handles errors internal and received from server
 */

public class ErrorHandler extends CodeRegistrationHandler {

	public static final String NAME = "errorHandler";

	public ErrorHandler() {
		super(ErrorHandler.NAME);
	}

	@Override
	public boolean handle(Context context, CodeRegistration codeReg) {
		boolean b;
		try {
			AppCompatActivity activity = (AppCompatActivity) context;

			CodeRegistration.Data regData = codeReg.getData();
			String errorMessage;
			if(regData == null)
				errorMessage = codeReg.getError().getFirstAvailableError();
			else
				errorMessage = regData.getError().getFirstAvailableError();

			CodeRegistrationErrorFragment.createInstance(errorMessage)
					.show(activity.getSupportFragmentManager(), "error_fragment");
			b = true;
		} catch (ClassCastException e) {
			b = super.handle(context, codeReg);
		}
		return b;
	}
}
