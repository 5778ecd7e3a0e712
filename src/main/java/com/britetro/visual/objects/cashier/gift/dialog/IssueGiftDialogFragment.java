/*
 * A confirmation dialog for issuing a user gift. It is the one activate/return-style dialog that
 * forwards the typed comment along with the gift to its parent fragment. The gift is kept in the
 * fragment arguments and restored in onCreate, so it survives recreation. The parent fragment must
 * implement the issue listener, which isValidListener verifies.
 */
package com.britetro.visual.objects.cashier.gift.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.britetro.qrolikobject.UserGift;
import com.britetro.visual.objects.ConfirmationDialogFragment;
import com.britetro.visual.objects.cashier.gift.UserGiftActivateReturnSmallDecorator;

public class IssueGiftDialogFragment extends ConfirmationDialogFragment {

//==========================================Static=====================================================//

    private static final String sKeyObject = "key_user_gift";

    /**
     * The caller's confirmation arguments go in first and the gift is added after them, overriding
     * any caller entry under the same key.
     */
    public static IssueGiftDialogFragment newInstance(UserGift gift, Bundle confirmArgs) {
        Bundle args = new Bundle();
        args.putAll(confirmArgs);
        args.putParcelable(sKeyObject, gift);

        IssueGiftDialogFragment dialogFragment = new IssueGiftDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

//==========================================Fields====================================================//

    private UserGift mGift;

//===========================================Init=====================================================//

    public IssueGiftDialogFragment() {
    }

//============================================System==================================================//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gift is taken from the arguments rather than from newInstance, so a recreated dialog
        // gets it back.
        mGift = getArguments().getParcelable(sKeyObject);
    }

//=================================Implementation=====================================================//

    @Override
    public boolean isValidListener(Activity activity) {
        // Only the parent fragment is checked; the activity argument plays no part.
        return getParentFragment() instanceof UserGiftActivateReturnSmallDecorator.GiftIssueDialogListener;
    }

    @Override
    public void onPositiveButtonClick(float numberFieldValue, String commentText) {
        // The comment text is forwarded with the gift and becomes the comment the issue presenter
        // sends; the number field is ignored.
        getListener().onGiftIssueConfirm(mGift, commentText);
    }

    @Override
    public void onNonPositiveButtonClick() {
        getListener().onGiftIssueCancel();
    }

//============================================Helpers===============================================//

    private UserGiftActivateReturnSmallDecorator.GiftIssueDialogListener getListener() {
        // This unchecked cast depends on isValidListener having accepted the parent fragment.
        return (UserGiftActivateReturnSmallDecorator.GiftIssueDialogListener) getParentFragment();
    }
}
