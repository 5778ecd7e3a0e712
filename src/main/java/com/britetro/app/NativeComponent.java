/*
 * Fragment-scoped child component configured by NativeModule. It injects the event history pager
 * fragment and exposes the module's native-type flag and a fragment provider.
 */
package com.britetro.app;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.pager.history.EventHistoryPagerFragment;

import dagger.Subcomponent;

import javax.inject.Provider;

@FragmentScope
@Subcomponent(modules = NativeModule.class)
public interface NativeComponent {

    void inject(EventHistoryPagerFragment fragment);

    Boolean isNativeType();

    /**
     * A Provider is returned because the fragment binding is unscoped, so each get() builds a new
     * fragment.
     */
    Provider<Fragment> nonNativeFragment();
}
