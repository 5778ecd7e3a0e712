/*
 * Dagger Factory for the html page decorator. Every get() calls provideHtmlPageDecorator, so each
 * caller receives its own decorator instance.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserHtmlPage;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideHtmlPageDecoratorFactory
        implements Factory<SmallDecorator<UserHtmlPage>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideHtmlPageDecoratorFactory(
            DecoratorOptionsModule module) {
        // Enforced only with Java assertions on; without them a null module breaks at get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<UserHtmlPage> get() {
        // checkNotNull throws a NullPointerException with the given message if the module yields
        // null.
        return Preconditions.checkNotNull(
                module.provideHtmlPageDecorator(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<UserHtmlPage>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideHtmlPageDecoratorFactory(module);
    }
}
