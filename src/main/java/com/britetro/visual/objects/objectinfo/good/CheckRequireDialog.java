/*
 * Full-screen dialog that explains what a check photo must look like: a fixed title over a
 * scrolling column with an explanatory text and two sample check images. The whole body is built
 * in code rather than from a layout resource, so every size and margin is set in getContentView.
 */
package com.britetro.visual.objects.objectinfo.good;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.visual.common.BritetroFullScreenDialogFragment;

public class CheckRequireDialog extends BritetroFullScreenDialogFragment
{
    public static final String FRAGMENT_TAG = "com.britetro.CHECK_REQUIRED_FRAGMENT";

    @Override
    protected String getTitleText()
    {
        return "Требования к чекам";
    }

    @Override
    protected View getContentView(LayoutInflater inflater)
    {
        // The ScrollView lets the text and both images be reached on short screens; it may hold
        // only one direct child, hence the wrapping LinearLayout.
        ScrollView sv = new ScrollView(getActivity());
        sv.setBackgroundResource(R.color.britetro_background_color);
        sv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);

        TextView tv = new TextView(getActivity());
        // A bare number here is taken as sp, while the 22 margins below are raw pixels and so look
        // smaller on denser screens.
        tv.setTextSize(17);
        tv.setText(R.string.product_required_for_check_text);

        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvlp.rightMargin = 22;
        tvlp.leftMargin = 22;
        tvlp.bottomMargin = 22;
        tvlp.topMargin = 22;
        tv.setLayoutParams(tvlp);
        ll.addView(tv);

        ImageView check1 = new ImageView(getActivity());
        check1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        check1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With wrap-content bounds, adjustViewBounds makes the view keep the image's aspect ratio
        // instead of leaving empty bands around it.
        check1.setAdjustViewBounds(true);
        check1.setImageResource(R.drawable.check_01);
        ll.addView(check1);

        ImageView check2 = new ImageView(getActivity());
        check2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        check2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        check2.setAdjustViewBounds(true);
        check2.setImageResource(R.drawable.check_02);
        ll.addView(check2);

        return sv;
    }
}
