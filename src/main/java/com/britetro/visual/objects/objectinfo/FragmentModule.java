/*
 * Dagger module that provides the fragment given at construction, which may be null. Under
 * FragmentScope, a component reuses that one provided instance.
 */
package com.britetro.visual.objects.objectinfo;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule {

    private Fragment mFragment;

    public FragmentModule(@Nullable Fragment fragment) {
        mFragment = fragment;
    }

    @FragmentScope
    @Provides
    @Nullable
    public Fragment provideFragment() {
        return mFragment;
    }
}
