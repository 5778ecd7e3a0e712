// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services), which can't
// run here. The stand-in's APIs work out their result when called; it is handed out by await()
// or posted to the main thread for a ResultCallback, unless the result was cancelled first.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;
    private volatile boolean mCanceled;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    callback.onResult(mResult);
                }
            }
        });
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
