/*
 * Shows a dialog with a company's description, name, category and avatar. The company comes from
 * the fragment arguments. createInstance stores it, onCreate reads it into mCompany, and
 * onCreateDialog then inflates the layout and fills it through initView, so onCreate must run
 * before the dialog is built. When the user is not subscribed, a subscribe button sends the
 * company back to the target fragment through onActivityResult with RESULT_OK. The close button
 * sends nothing back.
 */
package com.britetro.visual.objects.objectinfo.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.network.Network;
import com.britetro.simpleobject.Company;
import com.squareup.picasso.Picasso;

public class CompanyInfoDialogFragment extends DialogFragment {

    /**
     * Extra key under which the subscribe result Intent carries the company, for the target
     * fragment to read in onActivityResult.
     */
    public static final String KEY_COMPANY = "com.britetro.company_info_dialog.company";

    /**
     * Private argument key, separate from KEY_COMPANY, used only between createInstance and
     * onCreate.
     */
    private static final String sKeyCompany = "company_info_company_object_key";

    private Company mCompany;
    private TextView mTvCompanyInfo;
    private TextView mTvCompanyName;
    private TextView mTvCompanyCategory;
    private ImageView mIvCompanyAvatar;

    Network mNetwork;

    /**
     * Use this factory instead of the constructor, because onCreate reads the company from the
     * arguments and getArguments() returns null if no arguments were set.
     */
    public static CompanyInfoDialogFragment createInstance(@NonNull Company company) {
        CompanyInfoDialogFragment dialogFragment = new CompanyInfoDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(sKeyCompany, company);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetwork = BritetroApplication.getInstance().networkComponent().network();
        setStyle(STYLE_NO_TITLE, R.style.NoTitleDialogStyle);
        // Read on every creation, including recreation, because the arguments bundle stays
        // attached to the fragment.
        mCompany = getArguments().getParcelable(sKeyCompany);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View layout = LayoutInflater.from(getActivity())
                .inflate(R.layout.company_info_layout, null, false);
        initView(layout);
        builder.setView(layout);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // Subscribed users get only the close button, so no result can be sent in that case.
        if (!mCompany.isUserSubscribed()) {
            builder.setPositiveButton(R.string.company_subscribe,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Fragment fragment = getTargetFragment();
                            // If the caller set no target fragment, the click only dismisses the
                            // dialog.
                            if (fragment != null) {
                                Intent data = new Intent();
                                data.putExtra(KEY_COMPANY, mCompany);
                                fragment.onActivityResult(getTargetRequestCode(), Activity
                                        .RESULT_OK, data);
                            }
                            dismiss();
                        }
                    });
        }
        return builder.create();
    }

    private void initView(View view) {
        mTvCompanyInfo = (TextView) view.findViewById(R.id.tvCompanyInfo);
        String descr = mCompany.getDescription();
        // An empty or null description hides the text view instead of showing a blank line.
        if (TextUtils.isEmpty(descr)) {
            mTvCompanyInfo.setVisibility(View.GONE);
        } else {
            mTvCompanyInfo.setText(mCompany.getDescription());
        }
        mTvCompanyName = (TextView) view.findViewById(R.id.tvTitle);
        mTvCompanyName.setText(mCompany.getName());
        mTvCompanyCategory = (TextView) view.findViewById(R.id.tvSubtitle);
        // getCategory() must not be null here, or filling the subtitle throws.
        mTvCompanyCategory.setText(mCompany.getCategory().getName());
        mIvCompanyAvatar = (ImageView) view.findViewById(R.id.ivCompanyAvatar);
        // Picasso loads the avatar asynchronously into the image view.
        Picasso.with(getContext()).load(mCompany.getAvatar()).into(mIvCompanyAvatar);
    }


}
