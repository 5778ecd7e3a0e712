/*
 * Fills the two injected fields of CompanyWidgetsPagerFragment from stored providers.
 * injectMembers rejects a null target, then sets the decorator map and the receive presenter,
 * calling each provider once. The static inject methods each set one field and skip the null
 * check.
 */
package com.britetro.visual.objects.pager.discount.widget;

import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.objectinfo.decorator.CompanyWidgetSmallDecorator;
import com.britetro.visual.objects.objectinfo.discount.widget.CompanyWidgetReceivePresenter;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

public final class CompanyWidgetsPagerFragment_MembersInjector
    implements MembersInjector<CompanyWidgetsPagerFragment> {
  /**
   * Unlike the fragment factories, the map values here are decorator instances, not providers.
   */
  private final Provider<Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>>>
      mDecoratorMapProvider;

  private final Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider;

  public CompanyWidgetsPagerFragment_MembersInjector(
      Provider<Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>>> mDecoratorMapProvider,
      Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
    // These checks only apply when assertions are enabled.
    assert mDecoratorMapProvider != null;
    this.mDecoratorMapProvider = mDecoratorMapProvider;
    assert mReceivePresenterProvider != null;
    this.mReceivePresenterProvider = mReceivePresenterProvider;
  }

  public static MembersInjector<CompanyWidgetsPagerFragment> create(
      Provider<Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>>> mDecoratorMapProvider,
      Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
    return new CompanyWidgetsPagerFragment_MembersInjector(
        mDecoratorMapProvider, mReceivePresenterProvider);
  }

  @Override
  public void injectMembers(CompanyWidgetsPagerFragment instance) {
    // Checking for null first gives a clear message instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDecoratorMap = mDecoratorMapProvider.get();
    instance.mReceivePresenter = mReceivePresenterProvider.get();
  }

  /**
   * Sets only the decorator map. A null instance throws NullPointerException at the assignment.
   */
  public static void injectMDecoratorMap(
      CompanyWidgetsPagerFragment instance,
      Provider<Map<Integer, CompanyWidgetSmallDecorator<CompanyObject>>> mDecoratorMapProvider) {
    instance.mDecoratorMap = mDecoratorMapProvider.get();
  }

  /**
   * Sets only the receive presenter, reading its provider once.
   */
  public static void injectMReceivePresenter(
      CompanyWidgetsPagerFragment instance,
      Provider<CompanyWidgetReceivePresenter> mReceivePresenterProvider) {
    instance.mReceivePresenter = mReceivePresenterProvider.get();
  }
}
