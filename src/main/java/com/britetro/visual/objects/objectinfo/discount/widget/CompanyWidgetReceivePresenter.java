/*
 * Presenter that runs the "receive" action for a company object widget. It takes the
 * DiscountService from the application component when constructed, not by injection.
 * actionObservable asks that service to receive the widget currently set as the action object and
 * emits the resulting ReceiveAbility, which the CheckActionPresenter base class then handles.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.Discount;
import com.britetro.discount.DiscountService;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.CheckActionPresenter;

import rx.Observable;

public class CompanyWidgetReceivePresenter extends CheckActionPresenter<CheckActionDecorator<Discount.CompanyObjectWidget<CompanyObject>, Discount.CompanyObjectWidget.ReceiveAbility>,
        Discount.CompanyObjectWidget.ReceiveAbility, Discount.CompanyObjectWidget<CompanyObject>> {

    private DiscountService mDiscountService = BritetroApplication.getInstance().getAppComponent().discountService();

    public CompanyWidgetReceivePresenter() {
        super(null);
    }

    @Override
    public Observable<Discount.CompanyObjectWidget.ReceiveAbility> actionObservable() {
        return mDiscountService.receiveDiscountObject(getActionObject());
    }
}
