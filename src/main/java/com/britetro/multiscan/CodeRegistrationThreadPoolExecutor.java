/*
 * Runs code-registration network requests on a pool of threads and reports each outcome back to
 * the CodeRegistrationManager. A WorkerThread extracts the code from its raw value and calls the
 * manager's REST service synchronously. It copies the status, message, content type, headers and
 * body bytes into an HttpResponse, then passes that response or the captured error to
 * endProcessSendCode with its id and original value. The executor itself only adds logging around
 * each task.
 */
package com.britetro.multiscan;

import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.britetro.network.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class CodeRegistrationThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int sCorePoolSize = 10;
    private static final long sKeepAliveTimeMs = 2 * 60 * 1000L;

    public CodeRegistrationThreadPoolExecutor() {
        // Core size is 10 and the maximum is 3*10/2 = 15, with a 2-minute keep-alive; because the
        // deque is unbounded, queued tasks never push the pool past 10 threads, and AbortPolicy
        // rejects tasks only after shutdown.
        super(
                sCorePoolSize,
                3 * sCorePoolSize / 2,
                sKeepAliveTimeMs,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(),
                new AbortPolicy()
        );
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        Log.d("CodeRegistrationManager", "thread in execution pool");
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        Log.d("CodeRegistrationManager", "thread is done");
    }

    public static class WorkerThread extends Thread {
        long mId;
        private CodeRegistrationManager mRegistrationManager;
        private String mOriginalValue;

        public WorkerThread(CodeRegistrationManager registrationManager, long id, String codeValue) {
            mRegistrationManager = registrationManager;
            mId = id;
            mOriginalValue = codeValue;
        }

        Random mRandom = new Random(SystemClock.elapsedRealtime());

        @Override
        public void run() {
            HttpResponse codeResponse;
            Exception error = null;
            codeResponse = null;
            try {
                // execute() blocks this thread until the server answers; an IOException from it,
                // or from reading the body, lands in the catch below.
                Response<ResponseBody> bodyResponse = mRegistrationManager.getLazyRestService()
                        .registerCode(CodeRegistration.extractCode(mOriginalValue)).execute();

                ResponseBody response = bodyResponse.body();
                Headers headers = bodyResponse.headers();
                List<Pair<String, String>> respHeaders = new ArrayList<>();
                List<String> hValues;
                // A header with several values becomes several pairs, so two Set-Cookie values
                // give two entries with the same key.
                if(headers != null) {
                    Map<String, List<String>> simpleHeaders = headers.toMultimap();
                    for(String key : simpleHeaders.keySet()) {
                        hValues = simpleHeaders.get(key);
                        for(String v : hValues)
                            respHeaders.add(new Pair<>(key, v));
                    }
                }
                // A missing body gives a null content type and an empty byte array; bytes() reads
                // the whole body into memory.
                codeResponse = new HttpResponse(
                        bodyResponse.code(),
                        bodyResponse.message(),
                        response != null && response.contentType() != null
                                ? response.contentType().toString() : null,
                        respHeaders,
                        response != null ? response.bytes() : new byte[0]
                );
            } catch(IOException hrex) {
                // Stores the IOException's cause when it has one, otherwise the exception itself.
                error = hrex.getCause() instanceof Exception ? (Exception) hrex.getCause() : hrex;
            }

            // Reached after success or after an IOException, and in either case exactly one of
            // codeResponse and error is non-null.
            mRegistrationManager.endProcessSendCode(codeResponse, error, mId, mOriginalValue);
        }
    }
}
