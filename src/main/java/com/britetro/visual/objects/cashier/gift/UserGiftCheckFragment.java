/*
 * Shows a user gift on the cashier screen and lets the cashier activate, return or issue it. The
 * confirmation dialogs call the listener methods here. Each of those fills one of three presenters
 * taken from the cashier component and starts its action. Each presenter reports success through
 * an inner decorator, which passes the typed result to showActionSuccess to hide the progress bar
 * and show a snackbar. The decorators are attached in onPresenterConfigured and detached in
 * onDestroyView, so they stay bound between view setup and view teardown.
 */
package com.britetro.visual.objects.cashier.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.UserGift;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.cashier.CashierComponent;
import com.britetro.visual.objects.cashier.CashierFragmentUtil;
import com.britetro.visual.objects.cashier.ObjectFragmentCheckActionDecorator;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment;

public class UserGiftCheckFragment extends UserGiftFragment
        implements UserGiftActivateReturnSmallDecorator.GiftIssueDialogListener,
        UserGiftActivateReturnSmallDecorator.GiftReturnDialogListener,
        UserGiftActivateReturnSmallDecorator.GiftActivateDialogListener{

//==========================================Fields================================================//

    private CashierComponent mCashierComponent;

    /**
     * Found in initView and handed to each decorator when it is built; showActionSuccess hides it
     * once a result arrives.
     */
    private ProgressBar mProgressBar;

//===========================================Init=================================================//

    public UserGiftCheckFragment() {

    }

//=========================================System==================================================//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCashierComponent = CashierFragmentUtil.createCashierComponent(getAppComponent(), this);
    }

//======================================Internal mechanics=========================================//

    private UserGiftActivatePresenter getGiftActivatePresenter() {
        return mCashierComponent.giftActivatePresenter();
    }

    private UserGiftReturnPresenter getGiftReturnPresenter() {
        return mCashierComponent.giftReturnPresenter();
    }

    private UserGiftIssuePresenter getGiftIssuePresenter() {
        return mCashierComponent.giftIssuePresenter();
    }

//=======================================Lifecycle=================================================//

    @Override
    protected void onPresenterConfigured() {
        // The decorators are built and attached before super runs. Each one captures the root view
        // and mProgressBar in its constructor, so both must already be set when this hook fires.
        getGiftActivatePresenter().attachDecorator(new ActivateDecorator());
        getGiftReturnPresenter().attachDecorator(new ReturnDecorator());
        getGiftIssuePresenter().attachDecorator(new IssueDecorator());
        super.onPresenterConfigured();
    }

    @Override
    protected View initView() {
        View view = super.initView();
        // Must run after super.initView has inflated the layout, because the progress bar is
        // looked up inside the returned view.
        mProgressBar = view.findViewById(R.id.pbObjectProgress);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Decorators are detached before super tears down the view they were built with, in the
        // reverse order of attaching.
        getGiftIssuePresenter().detachDecorator();
        getGiftReturnPresenter().detachDecorator();
        getGiftActivatePresenter().detachDecorator();

        super.onDestroyView();
    }

//=======================================Interaction===============================================//

    public void showActivateSuccess(UserGift.ActivateValue activateValue) {
        showActionSuccess(activateValue);
    }

    public void showReturnSuccess(UserGift.ReturnValue returnValue) {
        showActionSuccess(returnValue);
    }

    public void showIssueSuccess(UserGift.IssueValue issueValue) {
        showActionSuccess(issueValue);
    }

    /**
     * Picks the snackbar text by the result's exact runtime class. A ReturnValue or ActivateValue
     * supplies its own message, while any other type, such as the IssueValue from
     * showIssueSuccess, gets the fixed issue-success string. Because the check uses == rather than
     * instanceof, an instance of a subclass would also get the fixed string. A null result throws
     * at getClass.
     */
    private void showActionSuccess(Object result) {
        mProgressBar.setVisibility(View.INVISIBLE);

        Class resultClass = result.getClass();
        String message;
        if (resultClass == UserGift.ReturnValue.class) {
            UserGift.ReturnValue returnValue = (UserGift.ReturnValue) result;
            message = returnValue.getMessage();
        } else if (resultClass == UserGift.ActivateValue.class) {
            UserGift.ActivateValue activateValue = (UserGift.ActivateValue) result;
            message = activateValue.getMessage();
        } else {
            message = getContext().getString(R.string.cashier_gift_issue_success);
        }

        VisualUtility.snackbarWithDismissOnClick(getRootView(), message).show();
    }

//=======================================Listeners=================================================//

    @Override
    public void onGiftActivateConfirm(UserGift gift) {
        // Hands the gift to the activate presenter and starts the request; the outcome comes back
        // through ActivateDecorator.
        getGiftActivatePresenter()
                .actionObject(gift)
                .doAction();
    }

    /**
     * Declining any of the three dialogs sends no request, so the cancel callbacks have nothing to
     * do.
     */
    @Override
    public void onGiftActivateCancel() {

    }

    @Override
    public void onGiftIssueConfirm(UserGift gift, String comment) {
        // Both the gift and the dialog's comment are set before doAction, since the issue
        // presenter builds its request from the stored check code and comment.
        getGiftIssuePresenter()
                .actionObject(gift)
                .comment(comment)
                .doAction();
    }

    @Override
    public void onGiftIssueCancel() {

    }

    @Override
    public void onGiftReturnConfirm(UserGift gift) {
        getGiftReturnPresenter()
                .actionObject(gift)
                .doAction();
    }

    @Override
    public void onGiftReturnCancel() {

    }

//========================================Callback=================================================//

    private class IssueDecorator extends ObjectFragmentCheckActionDecorator<UserGift, UserGift.IssueValue> {

        /**
         * Runs while onPresenterConfigured attaches it, so it keeps the root view and progress bar
         * present at that moment.
         */
        public IssueDecorator() {
            super(UserGiftCheckFragment.this, UserGiftCheckFragment.this.getRootView(),
                    UserGiftCheckFragment.this.mProgressBar);
        }

        @Override
        public void showActionSuccess(UserGift actionObject, UserGift.IssueValue result) {
            // The base decorator's success handling runs first, then the fragment shows the
            // issue-success snackbar.
            super.showActionSuccess(actionObject, result);
            UserGiftCheckFragment.this.showIssueSuccess(result);
        }
    }

    private class ReturnDecorator extends ObjectFragmentCheckActionDecorator<UserGift, UserGift.ReturnValue> {

        public ReturnDecorator() {
            super(UserGiftCheckFragment.this, UserGiftCheckFragment.this.getRootView(),
                    UserGiftCheckFragment.this.mProgressBar);
        }

        @Override
        public void showActionSuccess(UserGift actionObject, UserGift.ReturnValue result) {
            // Same order as the issue case, but the snackbar shows the message carried by the
            // return result.
            super.showActionSuccess(actionObject, result);
            UserGiftCheckFragment.this.showReturnSuccess(result);
        }
    }

    private class ActivateDecorator extends ObjectFragmentCheckActionDecorator<UserGift, UserGift.ActivateValue> {

        public ActivateDecorator() {
            super(UserGiftCheckFragment.this, UserGiftCheckFragment.this.getRootView(),
                    UserGiftCheckFragment.this.mProgressBar);
        }

        @Override
        public void showActionSuccess(UserGift actionObject, UserGift.ActivateValue result) {
            // Same order again; the activate result supplies its own snackbar message.
            super.showActionSuccess(actionObject, result);
            UserGiftCheckFragment.this.showActivateSuccess(result);
        }
    }
}
