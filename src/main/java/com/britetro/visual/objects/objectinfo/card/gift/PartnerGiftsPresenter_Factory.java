/*
 * Builds PartnerGiftsPresenter instances for Dagger. get() takes an ObjectService from its
 * provider, passes it to the presenter's constructor, then runs the members injector on the new
 * presenter before returning it. create wraps both dependencies into a factory. The asserts reject
 * null dependencies only when assertions are enabled.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import com.britetro.qrolikobject.ObjectService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PartnerGiftsPresenter_Factory implements Factory<PartnerGiftsPresenter> {
  private final MembersInjector<PartnerGiftsPresenter> partnerGiftsPresenterMembersInjector;
  private final Provider<ObjectService> objectServiceProvider;

  public PartnerGiftsPresenter_Factory(
      MembersInjector<PartnerGiftsPresenter> partnerGiftsPresenterMembersInjector,
      Provider<ObjectService> objectServiceProvider) {
    assert partnerGiftsPresenterMembersInjector != null;
    this.partnerGiftsPresenterMembersInjector = partnerGiftsPresenterMembersInjector;
    assert objectServiceProvider != null;
    this.objectServiceProvider = objectServiceProvider;
  }

  @Override
  public PartnerGiftsPresenter get() {
    // Each call returns a new presenter; no instance is reused between calls.
    return MembersInjectors.injectMembers(
        partnerGiftsPresenterMembersInjector,
        new PartnerGiftsPresenter(objectServiceProvider.get()));
  }

  public static Factory<PartnerGiftsPresenter> create(
      MembersInjector<PartnerGiftsPresenter> partnerGiftsPresenterMembersInjector,
      Provider<ObjectService> objectServiceProvider) {
    return new PartnerGiftsPresenter_Factory(
        partnerGiftsPresenterMembersInjector, objectServiceProvider);
  }
}
