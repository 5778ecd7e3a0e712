/*
 * Dagger factory that supplies the gift presenter by calling GiftModule.providePresenter on each
 * get, turning a null result into a NullPointerException with a fixed message.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GiftModule_ProvidePresenterFactory implements Factory<ObjectPresenter<Gift, ObjectDecorator<Gift>>> {
    private final GiftModule module;

    public GiftModule_ProvidePresenterFactory(GiftModule module) {
        // The assert only runs when assertions are enabled; otherwise a null module fails later,
        // on the first get.
        assert module != null;
        this.module = module;
    }

    @Override
    public ObjectPresenter<Gift, ObjectDecorator<Gift>> get() {
        return Preconditions.checkNotNull(
                module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ObjectPresenter<Gift, ObjectDecorator<Gift>>> create(GiftModule module) {
        return new GiftModule_ProvidePresenterFactory(module);
    }

}
