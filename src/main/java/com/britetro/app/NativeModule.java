/*
 * Dagger module that carries the values for one object screen: its title, its url, its object
 * type, and optionally a data source. WebBuilder has two modes. The url mode takes an object type
 * and a url, and the data-source mode takes a data source and an unknown type. build() checks the
 * input that the chosen mode requires. The module then provides a flag saying whether the type has
 * a native screen, and a factory for the non-native web fragment.
 */
package com.britetro.app;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.objectinfo.nonnative.NonNativeObjectFragment;

import dagger.Provides;

@dagger.Module
public class NativeModule {

    private String mTitle;
    private String mWebViewUrl;

    @CompanyObject.ObjectType
    private int mObjectType;

    /**
     * Null in url mode, because only the data-source constructor sets it.
     */
    private ObjectDataSource<NonNativeObject> mDataSource;

    private NativeModule(WebBuilder builder) {
        mObjectType = builder.mObjectType;
        mWebViewUrl = builder.mUrl;
        mTitle = builder.mTitle;
        mDataSource = builder.mDataSource;
    }

    // these object types are shown through the non-native fragment
    @FragmentScope
    @Provides
    public Boolean provideIsNativeType() {
        // Returns true for any type outside this fixed set. Scoped to the fragment component, so
        // it is computed once per component instance.
        return mObjectType != 9
                && mObjectType != 10
                && mObjectType != 5
                && mObjectType != 7
                && mObjectType != 6
                && mObjectType != -1;
    }

    @Provides
    public Fragment provideNonNativeFragment() {
        // Unscoped, so every request creates a new fragment. The title is null unless title() was
        // called on the builder.
        return NonNativeObjectFragment.newInstance(mTitle, mWebViewUrl, mDataSource);
    }

    public static final class WebBuilder {
        private String mTitle;
        private String mUrl;
        @CompanyObject.ObjectType
        private int mObjectType;

        private ObjectDataSource<NonNativeObject> mDataSource;

        /**
         * Decides which check build() applies: an empty url is rejected only in url mode, and a
         * missing data source only in data-source mode.
         */
        private boolean mIsUrlBuilder;

        public WebBuilder(@CompanyObject.ObjectType int objectType, String url) {
            mObjectType = objectType;
            mUrl = url;
            mIsUrlBuilder = true;
        }

        /**
         * Data-source mode: the url may be empty, and the object type is unknown (-1), which
         * provideIsNativeType treats as non-native.
         */
        public WebBuilder(String url, @NonNull ObjectDataSource<NonNativeObject> dataSource) {
            mObjectType = CompanyObject.OBJECT_TYPE_UNKNOWN;
            mIsUrlBuilder = false;
            mDataSource = dataSource;
            mUrl = url;
        }

        public WebBuilder title(String title) {
            mTitle = title;
            return this;
        }

        public NativeModule build() {
            // TextUtils.isEmpty is true for both null and "", so new WebBuilder(type,
            // null).build() throws.
            if (mIsUrlBuilder && TextUtils.isEmpty(mUrl)) {
                throw new IllegalArgumentException("url can't be empty");
            }
            // The @NonNull annotation is not enforced at run time, so this explicit check is what
            // rejects a null data source.
            if (!mIsUrlBuilder && mDataSource == null) {
                throw new IllegalArgumentException("data source can't be null");
            }
            return new NativeModule(this);
        }
    }
}
