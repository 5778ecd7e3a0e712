/*
 * Adapts provideCertificateDecoratorOptions to Dagger's Factory interface, so each get() asks the
 * stored module for a newly built certificate decorator.
 */
package com.britetro.visual.objects.cashier;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CashierDecoratorsModule_ProvideCertificateDecoratorOptionsFactory implements Factory<SmallDecorator<UserCertificate>> {
  private final CashierDecoratorsModule module;

  public CashierDecoratorsModule_ProvideCertificateDecoratorOptionsFactory(CashierDecoratorsModule module) {  
    // When assertions are enabled, a null module is rejected here rather than at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public SmallDecorator<UserCertificate> get() {  
    // The binding is not marked nullable, so a null result stops here with a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideCertificateDecoratorOptions(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<UserCertificate>> create(CashierDecoratorsModule module) {  
    return new CashierDecoratorsModule_ProvideCertificateDecoratorOptionsFactory(module);
  }
}
