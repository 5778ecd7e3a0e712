/*
 * Full-screen dialog that shows a discount card's barcode image and number for a UserCard.BarCode
 * passed in the arguments. onActivityCreated formats the number text straight away. If a barcode
 * string exists, it waits for the image view's first layout to learn its size, then starts a
 * DiscountCardBarcodeLoader with that width and height. When the loader delivers a non-null
 * bitmap, the barcode background is made visible and the image and barcode text are filled in.
 * Clearing mIvBarcode in onDestroyView and onLoaderReset stops a pending layout callback from
 * starting the loader.
 */
package com.britetro.visual.objects.cashier;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.company.DiscountCardBarcodeLoader;
import com.britetro.qrolikobject.card.UserCard;

public class BarCodeFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Bitmap> {

    public static final String FRAGMENT_TAG = "com.britetro.DISCOUNT_CARD_FRAGMENT";

    private static final String sKeyBarCode = "bar_code";

    UserCard.BarCode mBarCode;

    ImageView mIvBarcode;
    TextView mTvBarcode;
    TextView mTvBarcodeNum;

    /**
     * The barcode travels as a Parcelable argument and is read back in onCreate, so it survives
     * recreation.
     */
    public static BarCodeFragment createInstance(UserCard.BarCode barCode) {
        BarCodeFragment barCodeFragment = new BarCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(sKeyBarCode, barCode);
        barCodeFragment.setArguments(args);
        return barCodeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        mBarCode = getArguments().getParcelable(sKeyBarCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bar_code_layout, container, false);

        mIvBarcode = (ImageView) view.findViewById(R.id.ivBarcode);
        mTvBarcode = (TextView) view.findViewById(R.id.tvBarcode);
        mTvBarcodeNum = (TextView) view.findViewById(R.id.tvBarcodeNum);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        toolbar.setTitle(getToolbarTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the view exists, because updateFragment needs mTvBarcodeNum and mIvBarcode.
        updateFragment();
    }

    @Override
    public void onDestroyView() {
        mIvBarcode = null;
        super.onDestroyView();
    }

    public String getToolbarTitle() {
        return getString(R.string.cashier_discount_barcode_button_title);
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle bundle) {
        // Sizes the bitmap to the measured image view, using the width and height keys put into
        // the bundle by updateFragment.
        return new DiscountCardBarcodeLoader(getActivity(), getBarcode(), bundle.getInt("width"), bundle.getInt("height"));
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> bitmapLoader, final Bitmap bitmap) {
        // Ignores other loader ids and a null bitmap, so a failed generation leaves the barcode
        // views unchanged.
        if (bitmapLoader.getId() == R.id.company_discount_card_barcode_loader && bitmap != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBarcodeView(bitmap);
                }
            });
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> bitmapLoader) {
        mIvBarcode = null;
    }

    private void updateFragment() {
        updateBarcodeNumTextView();

        // An empty barcode string, including one from a missing BarCode, skips loading entirely.
        if (!TextUtils.isEmpty(getBarcode())) {
            mIvBarcode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mIvBarcode != null) {
                        // Removes itself on the first layout pass so the loader is started only
                        // once for this view.
                        mIvBarcode.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        int width = mIvBarcode.getWidth();
                        int height = mIvBarcode.getHeight();

                        Bundle args = new Bundle();
                        args.putInt("width", width);
                        args.putInt("height", height);
                        // initLoader reuses an existing loader with this id instead of creating a
                        // new one.
                        getLoaderManager().initLoader(R.id.company_discount_card_barcode_loader, args, BarCodeFragment.this);
                    }
                }
            });
        }
    }

    private void updateBarcodeNumTextView() {
        // Example: for a four-character label, left is the label plus a space, so leftLength is 5.
        // Characters 0 to 4 get 15dp, the number from index 5 to the end gets 24dp bold, and the
        // whole text gets the item color.
        if (!TextUtils.isEmpty(getBarcodeNum())) {
            String left = getString(R.string.company_discount_card_discount_code) + " ";
            int leftLength = left.length();
            String right = getBarcodeNum();
            String whole = left.concat(right);
            SpannableStringBuilder ssb = new SpannableStringBuilder(whole);

            ssb.setSpan(new AbsoluteSizeSpan(15, true), 0, leftLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(24, true), leftLength, whole.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), leftLength, whole.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.company_item_text_color)), 0, whole.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvBarcodeNum.setText(ssb);
        }
    }

    private void updateBarcodeView(Bitmap barcodeBitmap) {
        // show barcode widgets if bitmap was successfully generated
        getView().findViewById(R.id.flBarcodeBackground).setVisibility(View.VISIBLE);
        mIvBarcode.setImageBitmap(barcodeBitmap);
        mTvBarcode.setText(String.valueOf(getBarcode()));
    }

    private String getBarcode() {
        UserCard.BarCode bco = getBarCodeObject();
        // Returns an empty string when no BarCode was passed, so callers need no null check.
        return bco == null ? "" : bco.getBarCode();
    }

    private UserCard.BarCode getBarCodeObject() {
        return mBarCode;
    }

    private String getBarcodeNum() {
        UserCard.BarCode bco = getBarCodeObject();
        return bco == null ? "" : bco.getBarCodeNum();
    }
}
