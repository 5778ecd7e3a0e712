/*
 * Fragment-scoped subcomponent that combines the fragment, notification data source and decorator
 * option modules to produce the fragments for one notification.
 */
package com.britetro.notification;

import android.support.v4.app.Fragment;

import com.britetro.visual.objects.objectinfo.FragmentScope;
import com.britetro.visual.objects.pager.DecoratorOptionsModule;

import dagger.Subcomponent;

import java.util.Map;

import javax.inject.Provider;

@FragmentScope
@Subcomponent(modules = {NotificationFragmentsModule.class, NotificationDataSourceModule.class, DecoratorOptionsModule.class})
public interface NotificationFragmentComponent {

    // Keys come from @IntKey bindings: NotificationFragmentsModule contributes 8, 20 and 22.
    public Map<Integer, Provider<Fragment>> fragments();
}
