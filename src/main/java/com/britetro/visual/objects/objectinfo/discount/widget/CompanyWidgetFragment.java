/*
 * Screen for a discount's company widget, taking its title, description and gallery from the
 * company object inside the presenter's widget. After injection builds both presenters, a receive
 * presenter is attached with a decorator bound to the root view and progress bar, once the main
 * presenter is configured. onDestroyView detaches it again. Confirming the receive dialog runs the
 * receive action, and on success the decorator stores the returned receive ability on the widget
 * and redraws it.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.discount.Discount;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.objectinfo.DefaultLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CompanyWidgetFragment extends ObjectFragment<CompanyWidgetPresenter, CompanyWidgetDecorator, Discount.CompanyObjectWidget<CompanyObject>> implements CompanyWidgetDecorator, CompanyWidgetReceiveConfirmDialog.Listener {

    @Inject CompanyWidgetPresenter mPresenter;
    @Inject CompanyWidgetReceivePresenter mReceivePresenter;

    private ProgressBar mReceiveProgress;

    @Override
    protected View initView() {
        View view = super.initView();
        // Progress bar from the base layout, handed to the receive decorator.
        mReceiveProgress = (ProgressBar) view.findViewById(R.id.pbObjectProgress);
        return view;
    }

    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        return new DefaultLayoutOptions();
    }

    @Override
    protected void onPresenterConfigured() {
        super.onPresenterConfigured();
        // Attached only after the main presenter is configured; onDestroyView detaches it so the
        // decorator does not outlive the view.
        mReceivePresenter.attachDecorator(new ReceiveActionDecorator(getRootView(), mReceiveProgress));
    }

    @Override
    protected CharSequence getDescription() {
        return getPresenter().getObject().getObject().getStyleDescription();
    }

    @Override
    protected List<String> getGallery() {
        CompanyObject companyObject = getPresenter().getObject().getObject();
        // Copied into a new list, so changes by the caller do not reach the company object's
        // gallery.
        return new ArrayList<>(companyObject.getGallery());
    }

    @Override
    public void showObject(Discount.CompanyObjectWidget<CompanyObject> companyObject) {
        super.showObject(companyObject);
    }

    @Override
    public void onReceiveConfirm(Discount.CompanyObjectWidget<CompanyObject> widget) {
        // Builds the receive action for the confirmed widget and runs it; the result comes back
        // through ReceiveActionDecorator.
        mReceivePresenter.actionObject(widget).doAction();
    }

    @Override
    public void onReceiveCancel() {

    }

    @Override
    protected void injectFragmentComponents() {
        // The module gets this fragment's data source, which the presenter it creates is built on.
        CompanyWidgetComponent companyWidgetComponent = getAppComponent().companyWidgetComponent(new CompanyWidgetModule(getDataSource()));
        companyWidgetComponent.inject(this);
    }

    @Override
    public CompanyWidgetPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        mReceivePresenter.detachDecorator();
        super.onDestroyView();
    }

    @Override
    protected String getTitle() {
        return getPresenter().getObject().getObject().getName();
    }

    private class ReceiveActionDecorator extends CheckActionDecorator<Discount.CompanyObjectWidget<CompanyObject>, Discount.CompanyObjectWidget.ReceiveAbility> {

        public ReceiveActionDecorator(@NonNull View rootView, @NonNull ProgressBar progressBar) {
            super(rootView, progressBar);
        }

        @Override
        public void showActionSuccess(Discount.CompanyObjectWidget<CompanyObject> actionObject, Discount.CompanyObjectWidget.ReceiveAbility result) {
            super.showActionSuccess(actionObject, result);
            // Stores the new ability on the widget before redrawing, so the shown state includes
            // it.
            actionObject.setReceiveAbility(result);
            CompanyWidgetFragment.this.showObject(actionObject);
        }
    }
}
