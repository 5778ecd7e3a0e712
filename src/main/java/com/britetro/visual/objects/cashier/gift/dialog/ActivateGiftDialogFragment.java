/*
 * A confirmation dialog that asks whether to activate a user gift and reports the answer to its
 * parent fragment. The gift travels in the fragment arguments, so onCreate restores it even after
 * the dialog is recreated. The parent fragment, not the activity, must implement the activate
 * listener, and isValidListener checks this.
 */
package com.britetro.visual.objects.cashier.gift.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.gift.UserGiftActivateReturnSmallDecorator;

public class ActivateGiftDialogFragment extends ConfirmationDialogFragment {

//=======================================Static====================================================//

    private static final String sKeyObject = "key_user_gift";

    /**
     * Copies the caller's confirmation arguments first and puts the gift last, so an entry the
     * caller stored under the same key would be replaced by the gift.
     */
    public static ActivateGiftDialogFragment newInstance(UserGift gift, Bundle confirmArgs) {
        Bundle args = new Bundle();
        args.putAll(confirmArgs);
        args.putParcelable(sKeyObject, gift);

        ActivateGiftDialogFragment dialogFragment = new ActivateGiftDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

//=========================================Fields==================================================//

    private UserGift mGift;

//=============================================Init================================================//

    public ActivateGiftDialogFragment() {
    }

//============================================System===============================================//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than a field set in newInstance is what brings the
        // gift back after recreation.
        mGift = getArguments().getParcelable(sKeyObject);
    }

//========================================Implementation===========================================//

    @Override
    public boolean isValidListener(Activity activity) {
        // The activity argument is ignored; only the parent fragment can act as listener.
        return getParentFragment() instanceof UserGiftActivateReturnSmallDecorator.GiftActivateDialogListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        // The number and comment fields are not used; confirming passes only the stored gift.
        getListener().onGiftActivateConfirm(mGift);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onGiftActivateCancel();
    }

//==========================================Helpers====================================================//

    private UserGiftActivateReturnSmallDecorator.GiftActivateDialogListener getListener() {
        // The cast is unchecked, so it depends on isValidListener having accepted the parent
        // fragment.
        return (UserGiftActivateReturnSmallDecorator.GiftActivateDialogListener) getParentFragment();
    }
}
