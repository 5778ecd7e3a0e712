/*
 * Shows a cancelable result dialog whose custom title row puts an icon beside the title text, a
 * green check for success and a red cross otherwise, and always offers a Close button. For success
 * with scanAgain set, a second button reports RESULT_OPEN_SCAN to a parent fragment that
 * implements DialogDone. The options go into arguments in createInstance and are read in onCreate,
 * defaulting to success and to scanAgain true.
 */
package com.britetro.visual.objects.cashier;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;

public class ResultDialogFragment extends DialogFragment {

    /**
     * The only two values ResultType allows.
     */
    public static final int TYPE_SUCCESS = 1, TYPE_ERROR = 2;

    private static final String sKeyTitle = "key_title",
            sKeyResultType = "key_result_type",
            sKeyScanAgain = "key_scan_again";


    @ResultType
    private int mResultType;

    private String mTitle;

    private boolean mScanAgain;

    public static ResultDialogFragment createInstance(@ResultType int resultType, String title) {
        return createInstance(resultType, title, true);
    }

    public static ResultDialogFragment createInstance(@ResultType int resultType, String title, boolean scanAgain) {
        ResultDialogFragment fragment = new ResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt(sKeyResultType, resultType);
        args.putString(sKeyTitle, title);
        args.putBoolean(sKeyScanAgain, scanAgain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type argument falls back to TYPE_SUCCESS.
        mResultType = getArguments().getInt(sKeyResultType, TYPE_SUCCESS);
        mTitle = getArguments().getString(sKeyTitle);
        // A missing flag falls back to true, the same default the two-argument createInstance
        // uses.
        mScanAgain = getArguments().getBoolean(sKeyScanAgain, true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setCustomTitle(createCustomView())
                .setNegativeButton(R.string.close, null);

        // Error dialogs never get the scan-again button, whatever mScanAgain holds.
        if (mResultType == TYPE_SUCCESS && mScanAgain)
            builder.setPositiveButton(R.string.cashier_success_scan_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only the parent fragment is asked, not the activity; without a DialogDone
                    // parent the button just dismisses.
                    if (getParentFragment() instanceof DialogDone) {
                        ((DialogDone) ResultDialogFragment.this.getParentFragment()).onResult(RESULT_OPEN_SCAN);
                    }
                }
            });

        builder.setCancelable(true);

        return builder.create();
    }

    private View createCustomView() {

        // Converts dp to pixels for the current density; at density 2.0, 40dp becomes 80px, and
        // the int cast truncates any fraction.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        LinearLayoutCompat viewGroup = new LinearLayoutCompat(getContext());
        viewGroup.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewGroup.setPadding(padding, vPadding, padding, vPadding);
        viewGroup.setOrientation(LinearLayoutCompat.HORIZONTAL);

        ImageView imageView = new AppCompatImageView(getContext());
        // Any type other than TYPE_SUCCESS gets the red cross icon.
        imageView.setImageResource(mResultType == TYPE_SUCCESS ? R.drawable.check_circle_green : R.drawable.x_circle_red);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(iconSize, iconSize);
        // The gap between icon and text equals the 16dp horizontal padding.
        params.rightMargin = padding;
        imageView.setLayoutParams(params);
        viewGroup.addView(imageView);

        TextView textView = new AppCompatTextView(getContext());
        textView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(mTitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        viewGroup.addView(textView);

        return viewGroup;
    }

    /**
     * With IntDef, lint flags ints other than TYPE_SUCCESS or TYPE_ERROR passed where ResultType
     * is declared.
     */
    @IntDef({TYPE_SUCCESS, TYPE_ERROR})
    public @interface ResultType {

    }


    /**
     * Code sent to DialogDone.onResult by the scan-again button; its value 2 matches TYPE_ERROR,
     * but the two are used in unrelated places.
     */
    public static final int RESULT_OPEN_SCAN = 2;

    /**
     * The parent fragment implements this to learn that the user chose to scan again.
     */
    public interface DialogDone {
        void onResult(int resultCode);
    }
}
