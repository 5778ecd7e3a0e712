/*
 * Builds the map entry for key 3. Each get() pulls the certificate decorator from optionsProvider
 * and hands it to DecoratorsMapModule.provideCertificateDecoratorOptions, which returns it widened
 * to the wildcard type.
 */
package com.britetro.visual.objects.pager;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserObject;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory implements Factory<SmallDecorator<? extends UserObject>> {
  private final DecoratorsMapModule module;
  /**
   * Queried on every get(), so whether the same decorator comes back each time depends on how that
   * provider is scoped.
   */
  private final Provider<SmallDecorator<UserCertificate>> optionsProvider;

  public DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory(DecoratorsMapModule module, Provider<SmallDecorator<UserCertificate>> optionsProvider) {  
    assert module != null;
    this.module = module;
    assert optionsProvider != null;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public SmallDecorator<? extends UserObject> get() {  
    // A null from the module throws NullPointerException here instead of entering the map.
    return Preconditions.checkNotNull(
        module.provideCertificateDecoratorOptions(optionsProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SmallDecorator<? extends UserObject>> create(DecoratorsMapModule module, Provider<SmallDecorator<UserCertificate>> optionsProvider) {  
    return new DecoratorsMapModule_ProvideCertificateDecoratorOptionsFactory(module, optionsProvider);
  }
}
