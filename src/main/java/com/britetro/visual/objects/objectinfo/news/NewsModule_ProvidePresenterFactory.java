/*
 * Dagger factory that serves NewsModule's presenter. Each get() calls providePresenter on the held
 * module and rejects a null result.
 */
package com.britetro.visual.objects.objectinfo.news;

import com.britetro.qrolikobject.News;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link dagger.internal.Factory Factory} for {@link NewsModule}.
 */
public final class NewsModule_ProvidePresenterFactory implements Factory<ObjectPresenter<News, ObjectDecorator<News>>> {
  private final NewsModule module;

  public NewsModule_ProvidePresenterFactory(NewsModule module) {
    // This check only runs when assertions are enabled; otherwise a null module fails later, on
    // the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectPresenter<News, ObjectDecorator<News>> get() {
    // checkNotNull throws a NullPointerException with this message if providePresenter returns
    // null.
    return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectPresenter<News, ObjectDecorator<News>>> create(NewsModule module) {
    return new NewsModule_ProvidePresenterFactory(module);
  }
}
