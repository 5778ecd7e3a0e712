/*
 * Shows a customer's company card at the cashier screen and lets staff accrue a purchase sum,
 * subtract bonus points, or show a discount barcode. The inherited getters supply the loaded
 * UserCard and views, and onConfigureCardInfoView and onConfigureAccrualCardView wire the buttons
 * to click listeners. Those listeners open a confirmation or decrease dialog and then call the
 * object service. Each request's result goes to a BillingBonusSubscriber, which toggles progress,
 * stores the new balance through updateDiscount, redraws the label with a color flash and shows a
 * result dialog. The latest request's Subscription is cancelled in onDestroy, and an open tagged
 * dialog is removed in onPause.
 */
package com.britetro.visual.objects.cashier;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import com.transitionseverywhere.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.britetro.R;
import com.britetro.qrolikobject.card.BonusUserCard;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.utility.Utility;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class CardCashierFragment extends CompanyCashierFragment<UserCard>
        implements CashierObjectsFragment.CompanyObjectsCallback
        , ResultDialogFragment.DialogDone {

    /**
     * Both the accrual confirmation and the bonus decrease dialog use this tag, so onPause can
     * find and remove whichever one is open.
     */
    private static final String mDialogTag = "alert_dialog_tag";
    /**
     * Each new accrual or decrease request replaces this value; onDestroy unsubscribes whatever it
     * holds at that time.
     */
    Subscription mSubscription;
    /**
     * -1 means no balance has been drawn yet, so the first label update never flashes a color.
     */
    int mPrevDiscount = -1;

    /**
     * Packs the card code, company id and company name into the arguments bundle, which Android
     * keeps across fragment recreation.
     */
    public static CardCashierFragment newInstance(String code, long companyId, String companyName) {
        CardCashierFragment fragment = new CardCashierFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putLong("company_id", companyId);
        args.putString("title", companyName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        // Dialogs are shown through the child fragment manager, so the open one is looked up there
        // by the shared tag and removed.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(mDialogTag);
        if (fragment != null)
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late server result from touching the views of a destroyed
        // fragment.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onConfigureCardInfoView(View cardInfoView) {
        // With no card the whole info block is hidden. Otherwise the action button depends on the
        // card type: a bonus card gets a decrease button only when the company allows decreasing
        // and the balance is above 0, and a discount card gets a barcode button only when the
        // barcode text is non-empty.
        UserCard userCard = getUserCard();
        if (userCard == null) {
            cardInfoView.setVisibility(View.GONE);

        } else {
            cardInfoView.setVisibility(View.VISIBLE);
            boolean isBonusCard = userCard.getCompanyObject().isBonusCard();
            // No animation here, but mPrevDiscount is still set, so the first later change has a
            // baseline to compare against.
            updateDiscountLabel(false);

            Button bAction = getBAction();

            if (isBonusCard) {
                // Because updateDiscount calls this method again, a decrease that brings the
                // balance to 0 hides the decrease button.
                if (userCard.getCompanyObject().isCanDecreaseBonuses() && userCard.getDiscount() > 0) {
                    bAction.setVisibility(View.VISIBLE);
                    bAction.setText(R.string.cashier_bonus_decrease_button_title);
                    bAction.setOnClickListener(new BonusDecreaseClickListener());
                } else {
                    bAction.setVisibility(View.GONE);
                }
            } else {
                UserCard.BarCode barCode = userCard.getBarCode();

                if (barCode != null && !TextUtils.isEmpty(barCode.getBarCode())) {
                    bAction.setVisibility(View.VISIBLE);
                    bAction.setText(R.string.cashier_discount_barcode_button_title);
                    bAction.setOnClickListener(new DiscountShowBarCodeClickListener());
                } else {
                    bAction.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onConfigureAccrualCardView(View accrualCardView, boolean animation) {
        // The accrual panel is hidden when there is no card, the company object is inactive, or
        // the card is expired; the snackbar explaining why appears only when animation is true.
        UserCard userCard = getUserCard();
        if (userCard == null || !userCard.getCompanyObject().isActive() || userCard.isExpired()) {
            mAccrualCardView.setVisibility(View.GONE);

            if (animation) {
                // Message priority: missing card first, then expiry, then inactivity.
                String s = userCard == null ?
                        getString(R.string.cashier_company_have_no_card) :
                        userCard.isExpired() ?
                                getString(R.string.cashier_card_is_expired_message) :
                                getString(R.string.cashier_card_is_not_active_message);

                VisualUtility.snackbarWithDismissOnClick(mContent, s).show();
            }

        } else {
            accrualCardView.setVisibility(View.VISIBLE);
            getBCardAction().setOnClickListener(new CardAccrualClickListener());
        }
    }

    @Override
    protected Observable<UserCard> getUserCardObservable(String code, long companyId) {
        // Two-step load: fetch the company's multi card first; if it is null, emit a null UserCard
        // without the second request, otherwise fetch the user's card.
        return mObjectService.getCompanyMultiCard(companyId)
                .flatMap(new Func1<Card, Observable<UserCard>>() {
                    @Override
                    public Observable<UserCard> call(Card card) {

                        return card == null ? Observable.just(null) :
                                mObjectService.getUserCard(getCode(), getCompanyId());
                    }
                });
    }

    @Override
    public void setEnableCardElements(boolean value) {
        super.setEnableCardElements(value);
    }

    /**
     * @param animate Should change color
     */
    private void updateDiscountLabel(boolean animate) {
        // Builds the label from two styled pieces. A bonus card shows the number followed by the
        // plural point word chosen by the balance (e.g. 150 then " " plus the word). A discount
        // card shows the fixed prefix followed by a percentage (e.g. prefix then "10%").
        UserCard userCard = getUserCard();

        if (userCard != null) {
            boolean isBonusCard = userCard.getCompanyObject().isBonusCard();
            int newBalance = userCard.getDiscount();

            // The leading space in the bonus word and the trailing space in the prefix separate
            // the two pieces after they are joined.
            String currencyName = isBonusCard ?
                    " " + getResources().getQuantityString(R.plurals.point_currency, newBalance) :
                    "Скидка ";

            Spannable spannableCurrencyName = new SpannableString(currencyName);
            // Both pieces are white and 20 dp; the unit uses the light font and the number uses
            // the medium font, so only the number stands out.
            spannableCurrencyName.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currencyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableCurrencyName.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), "font/Roboto-Light.ttf")), 0, spannableCurrencyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableCurrencyName.setSpan(new AbsoluteSizeSpan(20, true), 0, currencyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            String discount = isBonusCard ? String.valueOf(newBalance) : String.valueOf(newBalance) + "%";

            Spannable spannableDiscount = new SpannableString(discount);
            spannableDiscount.setSpan(new ForegroundColorSpan(Color.WHITE), 0, discount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDiscount.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), "font/Roboto-Medium.ttf")), 0, discount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDiscount.setSpan(new AbsoluteSizeSpan(20, true), 0, discount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder res = isBonusCard ? new SpannableStringBuilder(spannableDiscount).append(spannableCurrencyName) :
                    new SpannableStringBuilder(spannableCurrencyName).append(spannableDiscount);

            // Animates the text change inside mContent.
            TransitionManager.beginDelayedTransition(mContent);
            getDiscountLabel().setText(res);

            // Flash only on animated updates with a known previous value: a drop (e.g. 200 to 150)
            // starts red, and a rise or equal value starts green. Either color fades to appGreen
            // on the card info background over 800 ms.
            if (animate && mPrevDiscount != -1) {

                Integer colorFrom = mPrevDiscount > newBalance ? Color.RED : Color.GREEN;
                Integer colorTo = getResources().getColor(R.color.appGreen);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(800);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        mCardInfoView.setBackgroundColor((int) animator.getAnimatedValue());
                    }

                });
                colorAnimation.start();
            }

            // Recorded even when not animating, so the next change compares against the value
            // actually shown.
            mPrevDiscount = newBalance;
        }
    }

    @Override
    public void updateDiscount(int newBalance) {
        // Assumes a card is loaded, because getUserCard() is dereferenced directly. An unchanged
        // balance is a no-op, so there is no flash and no reconfiguration.
        int oldBalance = getUserCard().getDiscount();

        if (oldBalance != newBalance) {

            // The balance must be stored before redrawing, since updateDiscountLabel reads it from
            // the card.
            getUserCard().setDiscount(newBalance);
            updateDiscountLabel(true);
            // Re-evaluates the action button for the new balance.
            onConfigureCardInfoView(mCardInfoView);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the check screen are forwarded to the company objects fragment; all other
        // results go to the base class.
        if (requestCode == CashierObjectsFragment.CHECK_FRAGMENT_REQUEST_CODE) {
            getCompanyObjectsFragment().onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only RESULT_OPEN_SCAN is acted on. It is passed to the target fragment if there is one;
     * otherwise the screen is popped and scanning restarts.
     */
    @Override
    public void onResult(int resultCode) {
        // rescan
        if (resultCode == ResultDialogFragment.RESULT_OPEN_SCAN) {
            Fragment fragment = getTargetFragment();

            if (fragment != null) {

                fragment.onActivityResult(getTargetRequestCode(), ResultDialogFragment.RESULT_OPEN_SCAN, null);

            } else {
                getActivity().onBackPressed();
                AllowedCompaniesFragment.startScanAgain(getActivity());
            }
        }
    }


    /**
     * Keeps the validated sum in mCurrentSum because onPositiveButtonClick ignores its own sum
     * argument and sends mCurrentSum instead.
     */
    private class CardAccrualClickListener implements View.OnClickListener
            , ConfirmationDialogFragment.PositiveListener {

        float mCurrentSum;

        @Override
        public void onClick(View v) {
            EditText etSum = getEtAccrualSum();

            String text = etSum.getText().toString();
            // Rejections, each showing an error on the field: empty text, text Float cannot parse
            // (e.g. "abc"), and values at or below 0 (e.g. "0" or "-5"). "12.5" is accepted.
            if (TextUtils.isEmpty(text)) {
                etSum.setError(getString(R.string.company_activate_card_sum_edittext_hint));
                return;
            }

            float sum;

            try {
                sum = Float.parseFloat(text);
            } catch (NumberFormatException ex) {
                etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                return;
            }

            if (sum <= 0) {
                etSum.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                return;
            }

            mCurrentSum = sum;
            // The dialog is shown under the shared tag so onPause can remove it, and this listener
            // receives the positive click with the entered comment.
            DialogFragment fragment = ConfirmationDialogFragment
                    .createInstance(getString(R.string.cashier_leave_comment_dialog_title)
                            , null
                            , getString(R.string.cashier_confirm_button_dialog_title)
                            , "Отмена"
                            , false
                            , true
                            , this);

            fragment.show(getChildFragmentManager(), mDialogTag);
        }


        @Override
        public void onPositiveButtonClick(float sum, String comment) {
            // The field is cleared and disabled before the request so the same sum cannot be
            // submitted twice while it runs.
            getEtAccrualSum().setText("");
            getEtAccrualSum().setEnabled(false);

            // The activation tag makes the subscriber use the accrual panel's progress view and
            // button.
            mSubscription = mObjectService.accrualCard(getCode(), getCompanyId(), mCurrentSum, comment)
                    .subscribe(new BillingBonusSubscriber(BillingBonusSubscriber.TAG_CARD_ACTIVATION, mCurrentSum));

        }
    }

    private class BonusDecreaseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The current balance is passed as the upper bound for the dialog's validation.
            DecreaseBonusDialogFragment fragment = DecreaseBonusDialogFragment
                    .createInstance(getUserCard().getDiscount());

            // The listener lives only in this field, not in the arguments. A recreated dialog
            // therefore has a null listener, and its positive button just dismisses.
            fragment.positiveClickListener = this;
            fragment.show(getChildFragmentManager(), mDialogTag);
        }

        /**
         * Receives an already validated sum between 1 and the balance; the sum is widened to float
         * for the subscriber and cast back for the result message.
         */
        void onPositiveClick(int sum) {
            mSubscription = mObjectService.decreaseBonus(getCode(), getCompanyId(), sum)
                    .subscribe(new BillingBonusSubscriber(BillingBonusSubscriber.TAG_CARD_DECREASE, sum));
        }
    }

    private class DiscountShowBarCodeClickListener implements View.OnClickListener {

        public DiscountShowBarCodeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Uses its own tag, so onPause does not remove the barcode dialog.
            BarCodeFragment fragment = BarCodeFragment.createInstance(getUserCard().getBarCode());
            fragment.show(getChildFragmentManager(), "barcode_fragment");
        }
    }

    /**
     * Dialog for entering a whole number of bonus points to subtract, accepted only between 1 and
     * the balance it was created with.
     */
    public static class DecreaseBonusDialogFragment extends DialogFragment
            implements DialogInterface.OnClickListener, View.OnClickListener {

        private static final String sKeyDiscount = "key_discount";
        private EditText mEtInput;
        BonusDecreaseClickListener positiveClickListener;
        private int mDiscount;

        public static final DecreaseBonusDialogFragment createInstance(int discount) {
            DecreaseBonusDialogFragment fragment = new DecreaseBonusDialogFragment();
            Bundle args = new Bundle();
            args.putInt(sKeyDiscount, discount);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The balance comes from the arguments bundle, so it survives recreation, unlike
            // positiveClickListener.
            mDiscount = getArguments().getInt(sKeyDiscount);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.int_number_text_input_layout, null, false);
            mEtInput = (EditText) view.findViewById(R.id.etValue);

            // Opens the keyboard on the first focus only; removing the listener stops it from
            // reopening later.
            mEtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Utility.showSoftKeyboard(getActivity());
                        mEtInput.setOnFocusChangeListener(null);
                    }
                }
            });

            builder.setTitle(R.string.cashier_bonus_decrease_dialog_title)
                    .setView(view)
                    .setPositiveButton(R.string.cashier_confirm_button_dialog_title, this)
                    .setNegativeButton(R.string.cashier_card_user_object_cancel_action, this);

            return builder.create();
        }

        @Override
        public void onResume() {
            // Replaces the positive button's listener with onClick(View). AlertDialog's default
            // button handling dismisses the dialog after any click, so without this an invalid
            // entry would close it; with it, only an explicit dismiss() closes it.
            super.onResume();
            ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
        }

        private void hideSoftKeyboard(EditText et) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when it is currently active for this field.
            if (et != null && imm != null && imm.isActive(et)) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText et = (EditText) getDialog().findViewById(R.id.etValue);

            // With a balance of 100: "0" shows the invalid-sum error, "150" shows the too-many
            // error with the plural for 100, "2.5" or empty text shows the integer message, and
            // "40" calls onPositiveClick(40). Each error returns early so the dialog stays open.
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:

                    if (positiveClickListener != null) {
                        TextInputLayout ti = (TextInputLayout) getDialog().findViewById(R.id.tilValue);
                        try {
                            int sum = Integer.parseInt(et.getText().toString());

                            if (sum <= 0) {
                                ti.setError(getString(R.string.cashier_accrual_invalid_sum_error));
                                return;
                            }

                            int discount = mDiscount;

                            if (sum > mDiscount) {
                                String bonusPlurals = getResources()
                                        .getQuantityString(R.plurals.bonus_plurals, discount, discount);

                                ti.setError(String.format(getString(R.string.cashier_decrease_error_a_lot)
                                        , bonusPlurals));

                                return;
                            }

                            positiveClickListener.onPositiveClick(sum);

                        } catch (NumberFormatException e) {
                            ti.setError("Сумма должна быть целым числом");
                            return;
                        }
                    }

                    // Clearing the listener after success stops a second click from sending
                    // another decrease request.
                    positiveClickListener = null;
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                default:
                    break;
            }

            hideSoftKeyboard(et);
            dismiss();
        }

        @Override
        public void onClick(View v) {
            // Routes the button click through the same validation as the dialog callback.
            onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        }

    }

    /**
     * The tag picks which progress view and button the subscriber drives, and mSum is kept for the
     * result messages.
     */
    private class BillingBonusSubscriber extends Subscriber<Object> {

        public static final String TAG_CARD_ACTIVATION = "card_activation";
        public static final String TAG_CARD_DECREASE = "card_decrease";

        View mProgressView;
        String mTag;
        float mSum;
        View mActionVeiw;

        public BillingBonusSubscriber(String tag, float sum) {
            mTag = tag;
            mSum = sum;
        }

        @Override
        public void onStart() {
            // RxJava calls onStart before any emission. A tag other than the two constants leaves
            // mProgressView null, which makes setProgress a no-op.
            if (TAG_CARD_ACTIVATION.equals(mTag)) {

                mProgressView = mAccrualCardView.findViewById(R.id.cardActionProgress);
                mActionVeiw = getBCardAction();

            } else if (TAG_CARD_DECREASE.equals(mTag)) {

                mProgressView = mCardInfoView.findViewById(R.id.cardDecreaseProgress);
                mActionVeiw = getBAction();

            }

            setProgress(true);
            // Elements stay disabled until a terminal event; both onCompleted and onError pass
            // true again.
            setEnableElements(false);
        }

        @Override
        public void onCompleted() {
            // Progress is cleared in onNext or onError, not here.
            setEnableElements(true);
        }

        @Override
        public void onError(Throwable e) {
            setEnableElements(true);
            setProgress(false);
            // Shows the error's localized message in a snackbar.
            VisualUtility.snackbarWithDismissOnClick(mContent, e.getLocalizedMessage()).show();

        }

        @Override
        public void onNext(Object object) {
            setProgress(false);

            // A null value or an unknown class returns before updateUserCardInfo. Matching uses
            // the exact class, so subclasses are not recognized.
            if (object == null)
                return;

            if (object.getClass() == UserCard.AccrualResult.class) {
                UserCard.AccrualResult accrualResult = (UserCard.AccrualResult) object;

                int newBalance = accrualResult.getCurrentDiscount();
                updateDiscount(newBalance);

                if (TAG_CARD_ACTIVATION.equals(mTag)) {
                    int gotDiscount = accrualResult.getGotDiscount();

                    boolean isBonusCard = getUserCard().getCompanyObject().isBonusCard();
                    // Converts rubles to kopeks with rounding, e.g. 12.5 becomes 1250; the amounts
                    // are then formatted with a comma separator.
                    int sum = Math.round(mSum * 100);
                    String message = String.format(getString(R.string.cashier_card_bought_sum)
                            , String.format(getString(R.string.rub_sum), TextFormatterUtility.kopekToRubles(sum, ",")))
                            + "\n\n";

                    String resMessage;

                    // A bonus card reports the points earned. A discount card treats gotDiscount
                    // as kopeks and shows the total to pay, e.g. 1250 minus 125 gives 1125.
                    if (isBonusCard) {
                        resMessage = String.format(getString(R.string.cashier_bonus_card_res), gotDiscount);
                    } else {
                        String gotKopekString = TextFormatterUtility.kopekToRubles(gotDiscount, ",");
                        resMessage = String.format(getString(R.string.cashier_discount_card_discount), String.format(getString(R.string.rub_sum), gotKopekString));
                        resMessage += "\n\n" + String.format(getString(R.string.cashier_in_total)
                                , String.format(getString(R.string.rub_sum), TextFormatterUtility.kopekToRubles(sum - gotDiscount, ",")));
                    }

                    DialogFragment fragment = ConfirmationDialogFragment
                            .createInstance(message, resMessage, "OK", null, false, false, null);

                    fragment.show(getChildFragmentManager(), "accrual_alert");
                }

            } else if (object.getClass() == BonusUserCard.DecreaseResult.class) {
                BonusUserCard.DecreaseResult decreaseResult = (BonusUserCard.DecreaseResult) object;

                int newBalance = decreaseResult.getBalance();
                updateDiscount(newBalance);

                // (int) truncates the float back to the integer amount entered in the decrease
                // dialog.
                String message = String.format(getString(R.string.cashier_card_decrease_result), (int) mSum);

                DialogFragment fragment = ConfirmationDialogFragment
                        .createInstance(message, null, "OK", null, false, false, null);

                fragment.show(getChildFragmentManager(), "accrual_alert");
            } else {
                return;
            }

            // Reached only after a recognized accrual or decrease result.
            updateUserCardInfo(false);
        }

        /**
         * Does nothing without a progress view. INVISIBLE keeps the layout space, and the action
         * button is disabled while progress shows.
         */
        private void setProgress(boolean value) {
            if (mProgressView == null)
                return;

            mProgressView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
            mActionVeiw.setEnabled(!value);
        }
    }

}
