/*
 * Supplies a certificate Fragment by pulling a Context, a certificate data source and a small
 * decorator from their providers and passing them to the module's provideCertificateFragment.
 * Nothing is cached here: every get() asks each provider again and invokes the module again, so
 * whether instances are shared depends on the providers handed in. If the module returns null, the
 * result becomes an immediate NullPointerException instead of reaching the caller.
 */
package com.britetro.visual.objects.pager.bonus;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.britetro.qrolikobject.UserCertificate;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentsModule_ProvideCertificateFragmentFactory implements Factory<Fragment> {
  private final FragmentsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectDataSource<UserCertificate>> dataSourceProvider;

  private final Provider<SmallDecorator<UserCertificate>> decoratorOptionsProvider;

  public FragmentsModule_ProvideCertificateFragmentFactory(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCertificate>> dataSourceProvider,
      Provider<SmallDecorator<UserCertificate>> decoratorOptionsProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // silently and fails only at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert decoratorOptionsProvider != null;
    this.decoratorOptionsProvider = decoratorOptionsProvider;
  }

  @Override
  public Fragment get() {
    // Arguments are evaluated left to right, so the context provider is queried first, then the
    // data source, then the decorator.
    return Preconditions.checkNotNull(
        module.provideCertificateFragment(
            contextProvider.get(),
            dataSourceProvider.get(),
            decoratorOptionsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same effect as the constructor, typed as Factory<Fragment>.
   */
  public static Factory<Fragment> create(
      FragmentsModule module,
      Provider<Context> contextProvider,
      Provider<ObjectDataSource<UserCertificate>> dataSourceProvider,
      Provider<SmallDecorator<UserCertificate>> decoratorOptionsProvider) {
    return new FragmentsModule_ProvideCertificateFragmentFactory(
        module, contextProvider, dataSourceProvider, decoratorOptionsProvider);
  }
}
