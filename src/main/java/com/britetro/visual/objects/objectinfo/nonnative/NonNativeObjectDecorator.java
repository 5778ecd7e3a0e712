/*
 * View side of the non-native object screen; the presenter calls it to show progress, the page
 * URL, a load error or the loaded object.
 */
package com.britetro.visual.objects.objectinfo.nonnative;

import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.IDecorator;

public interface NonNativeObjectDecorator extends IDecorator {
    void showObjectLoadingProgress();

    void showObjectUrl(String url);

    void showObjectLoadingError(String errorMessage);

    void onObjectLoaded(NonNativeObject nonNativeObject);
}
