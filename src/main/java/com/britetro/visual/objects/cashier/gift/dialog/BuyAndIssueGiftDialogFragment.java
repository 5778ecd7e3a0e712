/*
 * A confirmation dialog for buying and issuing a gift. It carries a Gift rather than a user gift
 * and sends the answer to a parent fragment that implements the buy-and-issue listener. The gift
 * is saved in the fragment arguments and read back in onCreate, so it survives recreation of the
 * dialog. Confirming and declining each map to a single listener call.
 */
package com.britetro.visual.objects.cashier.gift.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetro.qrolikobject.Gift;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftSmallDecorator;

public class BuyAndIssueGiftDialogFragment extends ConfirmationDialogFragment {

//========================================Static===================================================//

    private static final String sKeyObject = "key_gift";

    /**
     * The gift is put after the copied confirmation arguments, so it wins if the caller already
     * used the same key.
     */
    public static BuyAndIssueGiftDialogFragment newInstance(Gift gift, Bundle confirmArgs) {
        Bundle args = new Bundle();
        args.putAll(confirmArgs);
        args.putParcelable(sKeyObject, gift);

        BuyAndIssueGiftDialogFragment dialogFragment = new BuyAndIssueGiftDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

//========================================Fields===================================================//

    private Gift mGift;

//========================================Init=====================================================//

    public BuyAndIssueGiftDialogFragment() {
    }

//========================================System==================================================//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gift is taken from the arguments on every creation, so it is also restored after
        // recreation.
        mGift = getArguments().getParcelable(sKeyObject);
    }

//===========================================Implementation==============================================//

    @Override
    public boolean isValidListener(Activity activity) {
        // Checks the parent fragment and ignores the activity passed in.
        return getParentFragment() instanceof BuyAndIssueGiftSmallDecorator.GiftBuyAndIssueDialogListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        // The dialog's number and comment fields are discarded; the listener receives only the
        // gift.
        getListener().onGiftBuyAndIssueConfirm(mGift);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onGiftBuyAndIssueCancel();
    }

//==========================================Helpers====================================================//

    private BuyAndIssueGiftSmallDecorator.GiftBuyAndIssueDialogListener getListener() {
        // This unchecked cast assumes the parent passed isValidListener.
        return (BuyAndIssueGiftSmallDecorator.GiftBuyAndIssueDialogListener) getParentFragment();
    }
}
