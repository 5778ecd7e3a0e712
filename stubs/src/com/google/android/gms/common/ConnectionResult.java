// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), which can't
// run here. Carries a status code; the stand-in's connections always succeed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return isSuccess() ? null : GooglePlayServicesUtil.getErrorString(mErrorCode);
    }

    /** No result of the stand-in carries a resolution. */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for " + GooglePlayServicesUtil.getErrorString(mErrorCode));
    }
}
