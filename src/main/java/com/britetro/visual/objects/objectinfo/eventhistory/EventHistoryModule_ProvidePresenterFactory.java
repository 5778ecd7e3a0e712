/*
 * Dagger factory that produces an EventHistoryPresenter by calling providePresenter on its
 * EventHistoryModule. It keeps no result, so each get() calls the module again.
 */
package com.britetro.visual.objects.objectinfo.eventhistory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventHistoryModule_ProvidePresenterFactory implements Factory<EventHistoryPresenter> {
  private final EventHistoryModule module;

  public EventHistoryModule_ProvidePresenterFactory(EventHistoryModule module) {
    // This check only has effect when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on each get. A null result throws NullPointerException with the message
   * below.
   */
  @Override
  public EventHistoryPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<EventHistoryPresenter> create(EventHistoryModule module) {
    return new EventHistoryModule_ProvidePresenterFactory(module);
  }
}
