/*
 * Screen that shows one gift and lets the cashier buy it and issue it to a card. Dagger injects
 * the object presenter through a GiftComponent built from the fragment's data source, and onCreate
 * builds a separate cashier component that supplies the BuyAndIssueGiftPresenter. Once the
 * presenter is configured, an ActionDecorator over the root view and progress bar is attached to
 * the action presenter, and onDestroyView detaches it. A confirm from the buy-and-issue dialog
 * sets the gift on the action presenter and runs the action, and a successful result shows a
 * snackbar.
 */
package com.britetro.visual.objects.cashier.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierFragmentUtil;
import com.britetro.visual.objects.cashier.CheckActionDecorator;
import com.britetro.visual.objects.cashier.ObjectFragmentCheckActionDecorator;
import com.britetro.visual.objects.objectinfo.DefaultLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectDecorator;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.objects.objectinfo.ObjectPresenter;
import com.britetro.visual.objects.objectinfo.gift.GiftComponent;
import com.britetro.visual.objects.objectinfo.gift.GiftModule;

import java.util.List;

import javax.inject.Inject;

public class BuyIssueGiftFragment extends ObjectFragment<ObjectPresenter<Gift, ObjectDecorator<Gift>>, ObjectDecorator<Gift>, Gift>
        implements BuyAndIssueGiftSmallDecorator.GiftBuyAndIssueDialogListener {

    private CheckActionDecorator<Gift, Gift.BuyAndIssueValue> mActionDecorator;
    private CashierComponent mCashierComponent;

    @Inject
    ObjectPresenter<Gift, ObjectDecorator<Gift>> mPresenter;

    public BuyIssueGiftFragment() {
    }

    /**
     * The decorator bound is BuyAndIssueGiftSmallDecorator, whose dialogs report back to this
     * fragment through the listener interface it implements.
     */
    public static <DS extends ObjectDataSource<Gift>,
            D extends BuyAndIssueGiftSmallDecorator> Bundle
    createStarterArgs(String title, DS dataSource, D decorator) {
        return ObjectFragment.createStarterArgs(title, dataSource, decorator);
    }

    public static <DS extends ObjectDataSource<Gift>,
            D extends BuyAndIssueGiftSmallDecorator> Fragment
        newInstance(String title, DS dataSource, D decorator) {
        Fragment fragment = new BuyIssueGiftFragment();
        Bundle args = createStarterArgs(title, dataSource, decorator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is built here, before onPresenterConfigured or any dialog callback calls
        // getActionPresenter; any earlier call would find the component null.
        mCashierComponent = CashierFragmentUtil.createCashierComponent(getAppComponent(), this);
    }

    /**
     * @return The presenter for the buy-and-issue action, taken from the cashier component
     */
    private BuyAndIssueGiftPresenter getActionPresenter() {
        return mCashierComponent.giftBuyAndIssuePresenter();
    }

    @NonNull
    @Override
    protected LayoutOptions createLayoutOptions() {
        return new DefaultLayoutOptions();
    }

    @Override
    protected void onPresenterConfigured() {
        // This needs the root view, so it runs only after the view exists; the progress bar is
        // looked up by id inside that root view.
        mActionDecorator = new ActionDecorator(getRootView(), (ProgressBar) getRootView().findViewById(R.id.pbObjectProgress));
        getActionPresenter().attachDecorator(mActionDecorator);
        super.onPresenterConfigured();
    }

    @Override
    protected void injectFragmentComponents() {
        GiftComponent component = getAppComponent().giftComponent(new GiftModule(getDataSource()));
        component.inject(this);
    }

    @Override
    public ObjectPresenter<Gift, ObjectDecorator<Gift>> getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        // The decorator is detached before the base teardown so the action presenter no longer
        // holds a decorator that refers to views being destroyed.
        getActionPresenter().detachDecorator();
        super.onDestroyView();
    }

    @Override
    protected String getTitle() {
        // The title, description and gallery getters all read the presenter's current object with
        // no null check, so they depend on that object being loaded.
        return getPresenter().getObject().getName();
    }

    @Override
    protected CharSequence getDescription() {
        return getPresenter().getObject().getStyleDescription();
    }

    @Override
    protected List<String> getGallery() {
        return getPresenter().getObject().getGallery();
    }

    @Override
    public void onGiftBuyAndIssueConfirm(final Gift gift) {
        // The gift's company id and gift id are stored by actionObject, and that same presenter's
        // doAction then runs the buy-and-issue request.
        getActionPresenter()
                .actionObject(gift)
                .doAction();
    }

    /**
     * Nothing has started before confirmation, so there is nothing to undo on cancel.
     */
    @Override
    public void onGiftBuyAndIssueCancel() {

    }

    /**
     * Inner class so it can pass the enclosing fragment to the base decorator and reach its
     * context.
     */
    private class ActionDecorator extends ObjectFragmentCheckActionDecorator<Gift, Gift.BuyAndIssueValue> {
        public ActionDecorator(@NonNull final View rootView, @NonNull final ProgressBar progressBar) {
            super(BuyIssueGiftFragment.this, rootView, progressBar);
        }

        @Override
        public void showActionSuccess(final Gift object, final Gift.BuyAndIssueValue actionValue) {
            super.showActionSuccess(object, actionValue);
            // After the base success handling, a snackbar with the gift_received text is shown,
            // which dismisses when clicked.
            VisualUtility.snackbarWithDismissOnClick(getRootView(), BuyIssueGiftFragment.this.getContext().getString(R.string.gift_received)).show();
        }
    }
}
