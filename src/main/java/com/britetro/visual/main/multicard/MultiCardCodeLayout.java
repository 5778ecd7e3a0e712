/*
 * A RelativeLayout that shows one of three states of a QR code fetch: loading, error or success.
 * The two-argument constructor, which the framework uses when the view is declared in XML,
 * inflates a child layout, caches its status text, hint text, progress bar, refresh button and
 * image view, and builds the hint text once. Owners switch states with setLoading, setError and
 * setSuccess. The refresh button is exposed so the owner can attach its own retry action.
 */
package com.britetro.visual.main.multicard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetro.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class MultiCardCodeLayout extends RelativeLayout
{
    TextView _tvStatus;
    TextView _tvBottom;
    ProgressBar _pbWaiting;
    private Button _bRefresh;
    ImageView _ivQrCode;
    CharSequence mBottomText;

    public MultiCardCodeLayout(Context context)
    {
        super(context);
    }

    public MultiCardCodeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflating with a null root means the child layout's own root layout params are ignored,
        // so explicit MATCH_PARENT params are given when it is added below.
        ViewGroup vg = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.multi_card_code_layout, null);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(vg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        _tvStatus = (TextView)vg.findViewById(R.id.tvStatus);
        _tvBottom = (TextView)vg.findViewById(R.id.bottomText);
        _pbWaiting = (ProgressBar)vg.findViewById(R.id.pbMulticardLoaderIndicator);
        _bRefresh = (Button)vg.findViewById(R.id.bRefresh);
        _ivQrCode = (ImageView)vg.findViewById(R.id.ivQRCode);
        // The hint is built once here and reused on every later setSuccess call.
        mBottomText = createBottomText();
    }

    public MultiCardCodeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space, so switching between states does
     * not shift the layout.
     */
    public void setLoading()
    {
        _pbWaiting.setVisibility(VISIBLE);
        _bRefresh.setVisibility(INVISIBLE);
        _tvStatus.setText(R.string.multicard_loading_text);
        _tvBottom.setVisibility(INVISIBLE);
    }

    /**
     * The refresh button becomes visible only in this state, so the user can retry after a
     * failure.
     */
    public void setError()
    {
        _pbWaiting.setVisibility(INVISIBLE);
        _bRefresh.setVisibility(VISIBLE);
        _tvStatus.setText(R.string.multicard_loading_error);
        _tvBottom.setVisibility(INVISIBLE);
    }

    /**
     * The bitmap is set before the status text and hint change, so the success text never appears
     * next to an earlier image.
     */
    public void setSuccess(Bitmap bitmap)
    {
        _pbWaiting.setVisibility(INVISIBLE);
        _bRefresh.setVisibility(INVISIBLE);
        _ivQrCode.setImageBitmap(bitmap);
        _tvStatus.setText(R.string.multicard_success_text);
        _tvBottom.setVisibility(VISIBLE);
        _tvBottom.setText(mBottomText);
    }

    public Button getRefreshButton()
    {
        return _bRefresh;
    }

    public CharSequence createBottomText()
    {
        return getContext().getString(R.string.multicard_hint);
    }

    /**
     * Wraps the regular Roboto font asset, loaded through Calligraphy's TypefaceUtils, in a span
     * that can style a range of text.
     */
    private Object createRegularSpan()
    {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "font/Roboto-Regular.ttf"));
    }

    private Object createBoldSpan()
    {
        return new CalligraphyTypefaceSpan(TypefaceUtils.load(getContext().getAssets(), "font/Roboto-Bold.ttf"));
    }
}
