/*
 * Uploads check data for a loyalty program and reports progress to the attached decorator. One
 * path uploads the last check by its id. The other reads an image from a content URI fully into
 * memory, gives it a unique name and uploads it. Both paths end in sendCheck, which subscribes a
 * CheckUploadSubscriber that turns start, result and error into decorator calls. The one stored
 * subscription is cancelled when the decorator detaches.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.britetro.app.BritetroApplication;
import com.britetro.event.EventService;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.visual.objects.base.BasePresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class EventHistoryPresenter extends BasePresenter<EventHistoryDecorator> {

    /**
     * Holds only the most recent upload, so a second upload overwrites it and detach cancels only
     * that latest one.
     */
    private Subscription mCheckUploadSubscription;

    @Override
    public void detachDecorator() {
        // Cancel any current request
        if (mCheckUploadSubscription != null)
            mCheckUploadSubscription.unsubscribe();
        // Cancelling before the parent detach keeps this upload's callbacks from calling
        // getDecorator after detaching.
        super.detachDecorator();
    }

    void sendLastCheckToServer(LoyaltyProgramData.CheckData data) {
        // Passing true marks this as the last-check upload, which the subscriber forwards to
        // showStartCheckUploading.
        sendCheck(getEventService().uploadLastCheckFile(data.getId()), true);
    }

    void sendCheckFileToServer(Context context, LoyaltyProgramData.CheckData data, Uri checkImageUri) {
        // A null URI does nothing: no upload starts and no error is shown.
        if (checkImageUri != null) {
            // Convert data to bytes[]
            try {
                // The file is opened read-only. A missing target raises FileNotFoundException and
                // shows error code 2, while other read failures show code 1.
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(checkImageUri, "r");
                if (pfd != null) {
                    // The buffer grows as needed and is filled in
                    // 4096-byte chunks.
                    ByteArrayOutputStream bb = new ByteArrayOutputStream();
                    // The nested finally blocks close the stream and then the descriptor even when
                    // reading throws, and that IOException then reaches the catch below.
                    try {
                        FileDescriptor fd = pfd.getFileDescriptor();
                        InputStream is = new FileInputStream(fd);
                        try {
                            byte[] barray = new byte[4096];
                            int read;
                            // read returns -1 at end of stream, and each pass copies only the
                            // bytes actually read, so a 10,000-byte image arrives as 4096, 4096
                            // and 1808.
                            while ((read = is.read(barray)) != -1)
                                bb.write(barray, 0, read);
                        } finally {
                            is.close();
                        }
                    } finally {
                        pfd.close();
                    }
                    // With id 42 and an elapsedRealtime of 123456 ms since boot, the name becomes
                    // android_42_123456.jpg.
                    long checkDataId = data.getId();
                    // We are adding a time stamp to check name in order to prevent name conflict
                    String checkName = "android_"
                            .concat(String.valueOf(checkDataId))
                            .concat("_")
                            .concat(String.valueOf(SystemClock.elapsedRealtime()))
                            .concat(".jpg");
                    // Upload the check
                    sendCheck(getEventService().uploadCheckFile(
                            checkDataId, checkName, bb.toByteArray(), null), false);
                } else {
                    // A null descriptor from the resolver is reported with the same code 1 as a
                    // read failure.
                    getDecorator().showCheckUploadingError(1);
                }
            } catch (FileNotFoundException e) {
                getDecorator().showCheckUploadingError(2);
            } catch (IOException e) {
                getDecorator().showCheckUploadingError(1);
            }

        }
    }

    /**
     * Looked up from the application component on every call instead of being injected.
     */
    private EventService getEventService() {
        return BritetroApplication.getInstance().getAppComponent().eventService();
    }

    /**
     * Subscribes at once and stores the subscription so detachDecorator can cancel it. The flag
     * only changes the start notification.
     */
    private void sendCheck(Observable<Boolean> checkObservable, final boolean lastCheck) {

        mCheckUploadSubscription = checkObservable
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }).subscribe(new CheckUploadSubscriber(lastCheck));
    }

    /**
     * Forwards Rx callbacks to the decorator. Each callback calls getDecorator, so a decorator
     * must be attached whenever they run.
     */
    private class CheckUploadSubscriber extends Subscriber<Boolean> {

        private boolean mLastCheck;

        public CheckUploadSubscriber(boolean lastCheck) {
            this.mLastCheck = lastCheck;
        }

        /**
         * onStart runs on subscribe before any item arrives, so the uploading state appears before
         * the result.
         */
        @Override
        public void onStart() {
            getDecorator().showStartCheckUploading(mLastCheck);
        }

        @Override
        public void onCompleted() {

        }

        /**
         * The error's localized message is passed as is and may be null.
         */
        @Override
        public void onError(Throwable e) {
            getDecorator().showCheckUploadingError(e.getLocalizedMessage());
        }

        /**
         * Any emitted value, true or false, is reported as complete because the Boolean is not
         * inspected.
         */
        @Override
        public void onNext(Boolean aBoolean) {
            getDecorator().showCheckUploadingComplete();
        }
    }

}
