/*
 * Dagger Factory for the gift decorator. Each get() calls provideGiftDecoratorGroup on the held
 * module and returns its new instance.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory
        implements Factory<SmallDecorator<UserGift>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory(
            DecoratorOptionsModule module) {
        // Runs only with assertions enabled, so a null module may instead fail at the first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<UserGift> get() {
        // Rejects a null result with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                module.provideGiftDecoratorGroup(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<UserGift>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideGiftDecoratorGroupFactory(module);
    }
}
