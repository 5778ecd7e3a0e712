/*
 * Dagger Factory for the certificate decorator. Each get() calls
 * DecoratorOptionsModule.provideCertificateDecoratorGroup, so each call returns a new instance.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory
        implements Factory<SmallDecorator<UserCertificate>> {
    private final DecoratorOptionsModule module;

    public DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory(
            DecoratorOptionsModule module) {
        // This check runs only when Java assertions are enabled; otherwise a null module fails at
        // the first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public SmallDecorator<UserCertificate> get() {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(
                module.provideCertificateDecoratorGroup(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SmallDecorator<UserCertificate>>
    create(DecoratorOptionsModule module) {
        return new DecoratorOptionsModule_ProvideCertificateDecoratorGroupFactory(module);
    }
}
