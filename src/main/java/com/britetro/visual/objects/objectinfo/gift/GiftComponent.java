/*
 * Dagger subcomponent that installs GiftModule, so the gift presenter it exposes is built from
 * that module's data source; it can also fill the injected fields of a BuyIssueGiftFragment.
 */
package com.britetro.visual.objects.objectinfo.gift;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.cashier.gift.BuyIssueGiftFragment;
import com.britetro.visual.objects.objectinfo.ObjectComponent;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;

import dagger.Subcomponent;

@Subcomponent (
        modules = {
                GiftModule.class
        })
public interface GiftComponent extends ObjectComponent<Gift, ObjectPresenter<Gift, ObjectDecorator<Gift>>, ObjectDecorator<Gift>> {
    void inject (BuyIssueGiftFragment buyIssueGiftFragment);

    // Overridden to fix the presenter type to a plain ObjectPresenter of gifts.
    @Override
    ObjectPresenter<Gift, ObjectDecorator<Gift>> presenter();
}
