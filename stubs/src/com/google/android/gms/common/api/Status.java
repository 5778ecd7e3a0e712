// Stand-in for com.google.android.gms.common.api.Status (Google Play services), which can't run
// here: a status code and, when the user can fix the cause, the PendingIntent of the screen that
// does it.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class Status {
    private final int mStatusCode;
    private final PendingIntent mResolution;

    public Status(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }

    /** Starts the resolution screen; its answer comes back to the activity's onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution == null) {
            throw new IntentSender.SendIntentException("status " + mStatusCode + " has no resolution");
        }
        activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
