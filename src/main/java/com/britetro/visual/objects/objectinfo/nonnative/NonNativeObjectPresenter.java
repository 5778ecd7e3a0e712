/*
 * Loads a non-native object and tells its decorator what to show. A presenter starts from a
 * relative URL, a data source, or both, and the URL becomes a full page link at construction.
 * loadObjectInfo shows a known link first, then subscribes to the data source. The first object it
 * emits supplies the link if none was given and is passed on to onObjectLoaded. The decorator must
 * be attached before loadObjectInfo, and detachDecorator ends the subscription.
 */
package com.britetro.visual.objects.objectinfo.nonnative;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.BasePresenter;
import com.britetro.visual.objects.base.ObjectDataSource;

import rx.Subscriber;
import rx.Subscription;

public class NonNativeObjectPresenter extends BasePresenter<NonNativeObjectDecorator> {
    /**
     * Full page link, or null until a non-empty relative URL has been seen.
     */
    private String mObjectUrl;
    private ObjectDataSource<NonNativeObject> mDataSource;
    private Subscription mObjectSub;

    public static NonNativeObjectPresenter fromObjectRelativeUrl(String relativeObjectUrl) {
        return new NonNativeObjectPresenter(relativeObjectUrl);
    }

    public static NonNativeObjectPresenter fromObjectDataSource(@NonNull ObjectDataSource<NonNativeObject> dataSource) {
        return new NonNativeObjectPresenter(dataSource);
    }

    public static NonNativeObjectPresenter fromUrlWithDataSource(String url, ObjectDataSource<NonNativeObject> dataSource) {
        // Only this factory checks its input: an empty URL together with a null data source
        // throws.
        if (TextUtils.isEmpty(url) && dataSource == null) {
            throw new IllegalArgumentException("url or data source must be set to load non native object!");
        }

        return new NonNativeObjectPresenter(url, dataSource);
    }

    private NonNativeObjectPresenter(@NonNull ObjectDataSource<NonNativeObject> dataSource) {
        this(null, dataSource);
    }

    private NonNativeObjectPresenter(String relativeUrl, ObjectDataSource<NonNativeObject> dataSource) {
        makeFullUrl(relativeUrl);
        mDataSource = dataSource;
    }

    private NonNativeObjectPresenter(String relativeUrl) {
        this(relativeUrl, null);
    }

    public String getObjectUrl() {
        return mObjectUrl;
    }

    public String getDomain() {
        return BritetroApplication.getInstance().networkComponent().network().getDomain();
    }

    public void loadObjectInfo() {
        if (!TextUtils.isEmpty(mObjectUrl)) {
            getDecorator().showObjectUrl(mObjectUrl);
        }

        if (mDataSource != null) {
            // Kept so that detachDecorator can cancel it.
            mObjectSub = mDataSource.objectObservable().subscribe(new ObjectInfoSubscriber());
        }
    }

    @Override
    public void detachDecorator() {
        super.detachDecorator();
        if (mObjectSub != null) {
            mObjectSub.unsubscribe();
        }
    }

    private class ObjectInfoSubscriber extends Subscriber<NonNativeObject> {
        @Override
        public void onStart() {
            getDecorator().showObjectLoadingProgress();
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            getDecorator().showObjectLoadingError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(NonNativeObject nonNativeObject) {
            final String url = nonNativeObject.getRelativeUrl();
            // A URL given at construction takes precedence, so the object's own relative URL is
            // used only when none was given.
            if (TextUtils.isEmpty(mObjectUrl)) {
                makeFullUrl(url);
                getDecorator().showObjectUrl(mObjectUrl);
            }

            getDecorator().onObjectLoaded(nonNativeObject);
        }
    }

    private void makeFullUrl(String relativeUrl) {
        // A null or empty relative URL leaves mObjectUrl null; any other value becomes a page link
        // through the network component's makePageLink.
        mObjectUrl = TextUtils.isEmpty(relativeUrl)
                ? null
                : BritetroApplication.getInstance().networkComponent().network().makePageLink(relativeUrl);
    }
}
