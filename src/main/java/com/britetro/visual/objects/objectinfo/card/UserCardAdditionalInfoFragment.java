/*
 * Shows the details of a user card passed in through the fragment arguments: a company row that
 * opens the company screen, the description, an optional reserve button, the total spent when the
 * user uses the card, and the terms. Reserving runs in two steps: the button opens a confirmation
 * dialog as a child fragment, and its positive button calls back into reserveWithCard on this
 * parent. That call subscribes to the company service, toggles the progress bar and button while
 * waiting, and shows an alert on success or a snackbar on error. The single subscription lives in
 * mReserveSub and is cancelled before each new request and on destroy.
 */
package com.britetro.visual.objects.objectinfo.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Company;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.company.CompanyDataSource;
import com.britetro.visual.objects.objectinfo.company.CompanyFragment;

import rx.Subscriber;
import rx.Subscription;

public class UserCardAdditionalInfoFragment
        extends Fragment {

    /**
     * Bundle key under which newInstance stores the card and onCreate reads it back.
     */
    private static final String kParterKey = "key_card_args";
    /**
     * Used both as the public TAG of the confirmation dialog and as the tag it is shown under.
     */
    private static final String kReserveDialogTag = "reserve_dialog_tag";

    /**
     * Kept so the error snackbar in reserveWithCard has a view to anchor to.
     */
    private View mRootView;
    /**
     * The button and progress bar are looked up only when the company can reserve; otherwise they
     * stay null.
     */
    private Button mBReserve;
    private ProgressBar mPbReserveWaiting;
    CompanyService mCompanyService;
    UserCard mPartner;
    /**
     * Holds the running reserve request so it can be cancelled; it is not cleared after
     * unsubscribing.
     */
    private Subscription mReserveSub;


    /**
     * The card goes into the arguments rather than a field so it survives the fragment being
     * recreated by the framework.
     */
    public static UserCardAdditionalInfoFragment newInstance(UserCard partner) {

        UserCardAdditionalInfoFragment fragment = new UserCardAdditionalInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(kParterKey, partner);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCompanyService = BritetroApplication.getAppComponent(getContext()).companyService();
        // May be null when the arguments hold no card; onCreateView checks for this.
        mPartner = getArguments().getParcelable(kParterKey);
    }

    @Override
    public View onCreateView(LayoutInflater      inflater,
                             ViewGroup           container,
                             Bundle              savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.partner_additional_info_fragment, container, false);
        mRootView = rootView;

        // Without a card nothing can be filled, so the inflated layout is returned hidden and all
        // listeners are skipped.
        if (mPartner == null) {
            rootView.setVisibility(View.INVISIBLE);
            return rootView;
        }

        View llCompanyInfo = rootView.findViewById(R.id.llCompanyInfo);
        fillCompanyInfoRow(llCompanyInfo);

        TextView tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        tvInfo.setText(mPartner.getCompanyObject().getDescription());

        Card partnerCompany = mPartner.getCompanyObject();

        View flReserve = rootView.findViewById(R.id.flReserve);
        // Only in this branch are mBReserve and mPbReserveWaiting assigned, so the reserve flow
        // can start only when the button exists.
        if (partnerCompany.canReserve()) {

            flReserve.setVisibility(View.VISIBLE);
            mPbReserveWaiting = (ProgressBar) flReserve.findViewById(R.id.pbReserveWaiting);
            // INVISIBLE keeps the bar's space in the layout so the button does not shift when
            // loading begins.
            mPbReserveWaiting.setVisibility(View.INVISIBLE);
            mBReserve = (Button) flReserve.findViewById(R.id.bReserve);
            mBReserve.setText(partnerCompany.getReserveLabel());
            mBReserve.setOnClickListener(new OnReserveClickListener());
        } else {

            flReserve.setVisibility(View.GONE);
        }

        // The spent total is shown only for cards the user actually uses; otherwise its whole row
        // is removed.
        boolean isUserCard = mPartner.isUsedByUser();
        if (isUserCard) {

            TextView tvTotalMoneySpent = (TextView) rootView.findViewById(R.id.tvDiscountValue);
            // The amount is kept in kopeks and formatted by the utility with a comma as the
            // separator before the currency suffix is appended.
            String totalMoneySpent = TextFormatterUtility.kopekToRubles(mPartner.getMoneyTotalSpentKopek(), ",");
            tvTotalMoneySpent.setText(totalMoneySpent + " руб.");
        } else {

            View llCardTotalSum = rootView.findViewById(R.id.llCardTotalSum);
            llCardTotalSum.setVisibility(View.GONE);
        }

        View llTermDescription = rootView.findViewById(R.id.llTermDescription);
        String termDescription = partnerCompany.getTermDescription();

        // isEmpty treats both null and an empty string as no terms, hiding the row in either case.
        if (TextUtils.isEmpty(termDescription)) {

            llTermDescription.setVisibility(View.GONE);
        } else {

            llTermDescription.setVisibility(View.VISIBLE);
            TextView tvTermDescription = (TextView) llTermDescription.findViewById(R.id.tvTermDescriptionValue);
            tvTermDescription.setText(termDescription);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Cancelling before the fragment is destroyed stops the subscriber callbacks from touching
        // views of a dead fragment.
        unsubscribeReserve();
        super.onDestroy();
    }

    private void fillCompanyInfoRow(View companyInfoRow) {

        // The click reads the card at click time and navigates through the parent fragment's
        // navigator, so this fragment must sit inside a parent fragment.
        companyInfoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Company company = mPartner.getCompanyObject().getCompany();
                CompanyDataSource companyDataSource = BritetroApplication.getAppComponent(getContext()).companyDataSource();

                Bundle starterArgs = CompanyFragment.createStarterArgs(
                        company.getName(),
                        companyDataSource.fromCompanyId(company.getId(), true),
                        null);

                FragmentNavigatorUtils.fromFragmentActivity(getParentFragment()).showFragment(
                        Fragment.instantiate(getContext(), CompanyFragment.class.getCanonicalName(), starterArgs));
            }
        });

        String companyName = mPartner.getCompanyObject().getCompany().getName();
        SpannableString companyNameWithUnderline = new SpannableString(companyName);
        // The span covers the whole name, for example 0 to 4 for a four-letter name;
        // INCLUSIVE_EXCLUSIVE would extend it to text inserted at the start but not at the end.
        companyNameWithUnderline.setSpan(new UnderlineSpan(), 0, companyNameWithUnderline.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tvTitle = (TextView) companyInfoRow.findViewById(R.id.tvTitle);
        tvTitle.setText(companyNameWithUnderline);

        TextView tvSubtitle = (TextView) companyInfoRow.findViewById(R.id.tvSubtitle);
        tvSubtitle.setText(mPartner.getCompanyObject().getCompany().getCategory().getName());
    }

    private void reserveWithCard() {

        // Cancel any earlier request first so only one reserve call at a time can update the
        // views.
        unsubscribeReserve();
        mReserveSub = mCompanyService
                .reserveWithCard(mPartner.getCompanyObject().getId())
                .subscribe(new Subscriber<Boolean>() {
                    // RxJava calls onStart on the subscribing thread before any item arrives, so
                    // the loading state is set as soon as the request starts.
                    @Override
                    public void onStart() {

                        setLoading(true);
                    }

                    // Success is handled in onNext, so nothing more is needed on completion.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        setLoading(false);
                        String errorMessage = e.getLocalizedMessage();
                        VisualUtility.snackbarWithDismissOnClick(mRootView, errorMessage).show();
                    }

                    // The Boolean value is not inspected; any emitted item resets loading and
                    // shows the non-cancelable success alert.
                    @Override
                    public void onNext(Boolean result) {

                        setLoading(false);

                        new AlertDialog
                                .Builder(getContext())
                                .setMessage(R.string.partner_reserve_success_message)
                                .setPositiveButton(R.string.default_positive, null)
                                .setCancelable(false)
                                .show();
                    }

                    // Shows the bar and disables the button while loading so the user cannot start
                    // a second request, and reverses both when done.
                    private void setLoading(boolean isLoading) {

                        mPbReserveWaiting.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                        mBReserve.setEnabled(!isLoading);
                    }
                });
    }

    private void unsubscribeReserve() {

        if (mReserveSub != null) {
            mReserveSub.unsubscribe();
        }
    }

    /**
     * Static with a default constructor so the framework can recreate it after a configuration
     * change.
     */
    public static class ReserveDialogFragment
            extends DialogFragment {

        public static final String TAG = kReserveDialogTag;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new AlertDialog
                    .Builder(getActivity())
                    .setMessage(R.string.partner_reserve_confirm_dialog_title)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.partner_reserve_confirm_button_title,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The cast relies on the dialog being shown through this
                                    // fragment's child fragment manager, which makes this fragment
                                    // its parent.
                                    UserCardAdditionalInfoFragment parentFragment = (UserCardAdditionalInfoFragment) getParentFragment();
                                    parentFragment.reserveWithCard();
                                }
                            })
                    .create();
        }

    }

    private class OnReserveClickListener
            implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            DialogFragment dialogFragment = new ReserveDialogFragment();
            // Shown with the child fragment manager so getParentFragment in the dialog returns
            // this fragment.
            dialogFragment.show(getChildFragmentManager(), kReserveDialogTag);
        }

    }


}
