/*
 * View contract for check uploads on an event history screen: a start notice, completion, and
 * errors given either as one of two IntDef codes or as message text.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import android.support.annotation.IntDef;

import com.britetro.visual.objects.base.IDecorator;

public interface EventHistoryDecorator extends IDecorator {
    @IntDef({ERROR_CANT_OPEN_CHECK_FILE, ERROR_CHECK_FILE_NOT_FOUND})
    @interface ErrorType {}

    int ERROR_CANT_OPEN_CHECK_FILE = 1;
    int ERROR_CHECK_FILE_NOT_FOUND = 2;

    void showStartCheckUploading(boolean lastCheck);

    void showCheckUploadingError(@ErrorType int errorType);

    void showCheckUploadingError(String errorMessage);

    void showCheckUploadingComplete();
}
