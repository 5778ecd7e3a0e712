/*
 * Throws NotSupportedException for registrations whose data has the handler name
 * "checkDiscountCardCode". Registrations in error status return without their data being read, and
 * all others return normally.
 */
package com.britetro.multiscan.handler;

import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.multiscan.NotSupportedException;

public class CheckSupportHandler implements CodeRegistrationManager.SupportHandler {
	@Override
	public void checkSupport(CodeRegistration codeRegistration) throws NotSupportedException {
		if(!codeRegistration.isErrorStatus()) {
			if ("checkDiscountCardCode".equals(codeRegistration.getData().getHandlerName()))
				throw new NotSupportedException("code is not supported");
		}
	}
}
