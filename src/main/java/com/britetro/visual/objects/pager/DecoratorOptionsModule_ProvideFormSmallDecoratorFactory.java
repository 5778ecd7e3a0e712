/*
 * Dagger Factory for the form decorator. Each get() delegates to provideFormSmallDecorator, so
 * every call returns a new wrapped decorator.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserForm;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideFormSmallDecoratorFactory
        implements Factory<SmallDecorator<UserForm>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideFormSmallDecoratorFactory(
            DecoratorOptionsModule module) {
        // Active only when Java assertions are on; otherwise a null module fails at get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<UserForm> get() {
        // If the module returns null, checkNotNull throws a NullPointerException with this text.
        return Preconditions.checkNotNull(
                module.provideFormSmallDecorator(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<UserForm>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideFormSmallDecoratorFactory(module);
    }
}
