/*
 * Base for the default handler: every subclass registers under the single fixed NAME and must
 * supply its own handle logic, because handle is declared abstract again here.
 */
package com.britetro.multiscan.handler;

import android.content.Context;

import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationHandler;

public abstract class AbstractDefaultCodeRegHandler extends CodeRegistrationHandler {

	public static final String NAME = "com.britetro.mulstican.code_registration.DEFAULT_HANDLER";

	public AbstractDefaultCodeRegHandler() {
		super(NAME);
	}

	@Override
	public abstract boolean handle(Context context, CodeRegistration codeReg);
}
