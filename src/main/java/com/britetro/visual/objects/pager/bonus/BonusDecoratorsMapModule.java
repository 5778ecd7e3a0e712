/*
 * Dagger module that adds two entries to the int-keyed map of SmallDecorators, on top of those
 * from DecoratorsMapModule. Each provider returns the decorator it is given, widened to a
 * decorator of some UserObject subtype.
 */
package com.britetro.visual.objects.pager.bonus;

import com.britetro.qrolikobject.UserForm;
import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.pager.DecoratorsMapModule;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class BonusDecoratorsMapModule extends DecoratorsMapModule {

    /**
     * The map key is compared with the object's company type value when BonusPagerFragment binds a
     * card.
     */
    @Provides
    @IntoMap
    @IntKey(5)
    public SmallDecorator<? extends UserObject> provideHtmlPageDecoratorOptions(SmallDecorator<UserHtmlPage> options) {
        return options;
    }

    @Provides
    @IntoMap
    @IntKey(9)
    public SmallDecorator<? extends UserObject> provideFormDecoratorOptions(SmallDecorator<UserForm> options) {
        return options;
    }

}
