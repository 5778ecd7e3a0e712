/*
 * Dagger Factory for the goods decorator. Each get() returns a new GoodSmallDecorator from the
 * module's provideGoodDecoratorGroup.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.Good;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideGoodDecoratorGroupFactory
        implements Factory<SmallDecorator<Good>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideGoodDecoratorGroupFactory(
            DecoratorOptionsModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails inside get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<Good> get() {
        // A null return from the module is turned into a NullPointerException with this message.
        return Preconditions.checkNotNull(
                module.provideGoodDecoratorGroup(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<Good>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideGoodDecoratorGroupFactory(module);
    }
}
