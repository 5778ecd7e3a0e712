/*
 * Shows one gift's details with a receive button and runs the order flow for that gift against the
 * card balance. The starter arguments carry the balance and a CardGiftSmallDecorator built from
 * it. The fragment reads the balance back, enables the button when the balance covers the price,
 * and on click opens the confirm dialog as a child fragment. Confirming sends the gift to the
 * fragment's own GiftOrderPresenter, which calls back here with progress, success or error. On
 * success the new balance is stored and, if a target fragment is set, passed back to it through
 * onActivityResult under KEY_NEW_BALANCE.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.CompanyObjectDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectFragment;
import com.britetro.visual.objects.objectinfo.CompanyObjectPresenter;
import com.britetro.visual.objects.objectinfo.ObjectFragment;

public class GiftOrderFragment
        extends CompanyObjectFragment<CompanyObjectPresenter<Gift, CompanyObjectDecorator<Gift>>, CompanyObjectDecorator<Gift>, Gift>
        implements GiftOrderDecorator, GiftOrderConfirmListener {
    /**
     * Intent extra key for the updated balance returned to the target fragment.
     */
    public static final String KEY_NEW_BALANCE = "new_balance";
    private static final String sKeyBalance = "key_card_balance";
    private static final String sTagOrderConfirmDialog = "order_confirm_dialog_tag";
    private CompanyObjectPresenter<Gift, CompanyObjectDecorator<Gift>> mPresenter;
    private Button mBReceive;
    private ProgressBar mOrderProgress;
    private int mBalance;
    private GiftOrderPresenter<GiftOrderDecorator> mOrderPresenter;

    /**
     * The balance goes both into the small decorator and into a separate int, because this
     * fragment also compares it with the price itself.
     */
    public static Bundle createStarterArgs(String title, ObjectDataSource<Gift> source, int balance) {
        Bundle args = ObjectFragment.createStarterArgs(title, source, new CardGiftSmallDecorator(balance));
        args.putInt(sKeyBalance, balance);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and attached in onPresenterConfigured, so the order presenter has a
        // decorator before any order can start.
        mOrderPresenter = new GiftOrderPresenter<>(getAppComponent().objectService());
    }

    @Override
    protected void onPresenterConfigured() {
        super.onPresenterConfigured();
        mOrderPresenter.attachDecorator(this);
    }

    @Override
    protected void injectFragmentComponents() {

    }

    @Override
    public CompanyObjectPresenter<Gift, CompanyObjectDecorator<Gift>> getPresenter() {
        // Created on the first request, from the data source passed in the arguments.
        if (mPresenter == null) {
            mPresenter = new CompanyObjectPresenter<>(getDataSource());
        }
        return mPresenter;
    }

    @Override
    @Nullable public CardGiftSmallDecorator getSmallDecorator() {
        // The cast relies on the arguments having been made by createStarterArgs, which passes a
        // CardGiftSmallDecorator.
        return (CardGiftSmallDecorator) super.getSmallDecorator();
    }

    @Override
    protected View initView() {
        View root = super.initView();
        mOrderProgress = (ProgressBar) root.findViewById(R.id.pbObjectProgress);
        // The receive button sits in the small info view, not directly in root.
        mBReceive = (Button) getSmallObjectInfoView().findViewById(R.id.bBuyObject);
        return root;
    }

    @Override public void onDestroyView() {
        // Detaching also cancels a running order, so no callback reaches this fragment after its
        // views are gone.
        mOrderPresenter.detachDecorator();
        super.onDestroyView();
    }

    @Override
    protected void initArguments(Bundle saveInstanceState) {
        super.initArguments(saveInstanceState);
        Bundle args = getArguments();
        // Defaults to 0 when the key is absent, which disables receiving any gift with a positive
        // price.
        mBalance = args.getInt(sKeyBalance, 0);
    }

    @Override
    public void showObject(Gift gift) {
        super.showObject(gift);
        // For example, balance 30 and price 50 disables the button, while balance 50 and price 50
        // enables it.
        setReceiveEnable(mBalance >= gift.getPrice());
        // The click listener is attached only when the button starts out enabled.
        if (mBReceive.isEnabled()) {
            mBReceive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the child fragment manager so that the dialog's parent fragment is this
                    // fragment, which implements GiftOrderConfirmListener.
                    getSmallDecorator().createOrderConfirm(gift).show(getChildFragmentManager(), sTagOrderConfirmDialog);
                }
            });
        }
    }

    @Override
    public void showOrderProgress() {
        mOrderProgress.setVisibility(View.VISIBLE);
        // The button stays disabled while a request runs, so the same gift cannot be ordered twice
        // at once.
        setReceiveEnable(false);
    }

    @Override
    public void showOrderSuccess(Integer newBalance) {
        mOrderProgress.setVisibility(View.INVISIBLE);
        setNewBalance(newBalance);
        // Recomputes the button state from the new balance, e.g. a new balance of 20 against a
        // price of 50 disables it.
        setReceiveEnable(newBalance >= getPresenter().getObject().getPrice());
        VisualUtility.snackbarWithDismissOnClick(getRootView(), getString(R.string.gift_received)).show();
        // The result is reported only when whoever opened this fragment set a target fragment.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_NEW_BALANCE, newBalance);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    public void showOrderError(String errorMessage) {
        mOrderProgress.setVisibility(View.INVISIBLE);
        // Re-enables the button so the user can try the order again.
        setReceiveEnable(true);
        VisualUtility.snackbarWithDismissOnClick(getRootView(), errorMessage).show();
    }

    private void setNewBalance(int newBalance) {
        mBalance = newBalance;
    }

    private void setReceiveEnable(boolean enable) {
        mBReceive.setEnabled(enable);
    }

    @Override public void onOrderConfirm(Gift gift) {
        // Reached from the dialog's positive button.
        mOrderPresenter.orderGift(gift);
    }

    @Override public void onOrderCancel() {
        // Ничего не делаем т.к. диалог сам закрывается.
    }
}
