/*
 * Dagger module that adds two entries, keys 5 and 9, to the Integer-keyed Fragment map, both built
 * the same way from a NonNativeObject data source. On each request it obtains the application
 * component from the Context and creates a NativeComponent configured with the data source and
 * this module's title. It then returns that component's nonNativeFragment.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.app.NativeComponent;
import com.britetro.app.NativeModule;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.visual.objects.base.ObjectDataSource;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class LoyaltyProgramFragmentsModule extends FragmentsModule {

    /**
     * The title goes to the FragmentsModule constructor; fragments here take their title from
     * getTitle().
     */
    public LoyaltyProgramFragmentsModule(String title) {
        super(title);
    }

    @Provides
    @IntoMap
    @IntKey(5)
    public Fragment provideHtmlPageFragment(Context context, ObjectDataSource<NonNativeObject> dataSource) {
        return provideNonNativeFragment(context, dataSource);
    }

    @Provides
    @IntoMap
    @IntKey(9)
    public Fragment provideFormFragment(Context context, ObjectDataSource<NonNativeObject> dataSource) {
        return provideNonNativeFragment(context, dataSource);
    }

    private Fragment provideNonNativeFragment(Context context, ObjectDataSource<NonNativeObject> dataSource) {
        // A new NativeComponent is created on every call, so each fragment request gets its own
        // component.
        NativeComponent component = BritetroApplication.getAppComponent(context)
                .nativeComponent(new NativeModule.WebBuilder(null, dataSource).title(getTitle()).build());

        return component.nonNativeFragment().get();
    }
}
