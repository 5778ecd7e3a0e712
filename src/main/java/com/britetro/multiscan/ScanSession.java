/*
 * Tracks one scanning session by listening to the shared CodeRegistrationManager, remembering
 * which raw codes were scanned and collecting registrations whose status becomes SUCCESS.
 * startSession must run before use. endSession unregisters the listener and drops both sets, after
 * which scans return false and updates are ignored.
 */
package com.britetro.multiscan;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanSession implements CodeRegistrationManager.EventListener {

	private Set<String> mScannedCodes;
	private Set<CodeRegistration> mSuccessCodes;
	CodeRegistrationManager mCodeRegistrationManager = CodeRegistrationManager.getInstance();

	protected ScanSession(Context context) {
		// no-op
	}

	protected void startSession() {
		mCodeRegistrationManager.registerEventListener(this);
		mScannedCodes = new HashSet<>();
		mSuccessCodes = new HashSet<>();
	}

	public boolean addScannedCode(String code) {
		// Returns true only for a repeat scan in an active session: the first scan of "A" returns
		// false, and a second returns true.
		return mScannedCodes != null && !mScannedCodes.add(code);
	}

	protected void endSession() {
		mCodeRegistrationManager.removeEventListener(this);
		mSuccessCodes = null;
		mScannedCodes = null;
	}

	public Set<CodeRegistration> getSuccessCodes() {
		return mSuccessCodes;
	}

	// io callbacks handling
	@Override
	public void onCodeRegistrationUpdate(CodeRegistration updated) {
		if(mSuccessCodes != null && updated.getStatus() == CodeRegistration.Status.SUCCESS)
			mSuccessCodes.add(updated);
	}

	@Override
	public void onDelayedCodesUpdate(List<CodeRegistration> delayedCodes) {
		// no-op
	}
}
