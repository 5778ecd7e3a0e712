/*
 * Hosts the three-step registration flow in the pager supplied by AuthOperationActivity and keeps
 * two step displays in step with it. One is a StepperIndicator bound to the pager; the other is a
 * row of text labels whose colors mark the current step. The labels are recolored once in onCreate
 * and again on each page selection through the page listener. Step titles come from string
 * resources and are returned by getStepTitle.
 */
package com.britetro.visual.authorization.registration;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.visual.authorization.AuthOperationActivity;

public class RegistrationActivity extends AuthOperationActivity
{
    ViewGroup mTextStepper;
    StepperIndicator mStepperIndicator;
    private final int mStepCount = 3;
    /**
     * Sized by mStepCount; getStepTitle indexes it directly, so any position outside 0..2 throws.
     */
    private String[] mStepperTitle = new String[mStepCount];

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            updateTextStepper(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.registration_activity_title);
        // Colors the labels for the pager's starting page, before any page change is reported to
        // the listener.
        updateTextStepper(getViewPager().getCurrentItem());
        mStepperTitle[0] = getString(R.string.registration_first_step_title);
        mStepperTitle[1] = getString(R.string.registration_second_step_title);
        mStepperTitle[2] = getString(R.string.registration_third_step_title);
        mStepperIndicator = (StepperIndicator) findViewById(R.id.siStepper);
        mStepperIndicator.setViewPager(getViewPager());
        getViewPager().addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Looks up the label row on each call and gives the child at position the selected color and
     * every other child the unselected one; e.g. position 1 highlights the second label. Every
     * child must be a TextView, or the cast fails.
     */
    private void updateTextStepper(int position)
    {
        mTextStepper = (ViewGroup) findViewById(R.id.llTextStepper);
        int selectedColor = getResources().getColor(R.color.registration_selected_tab_text_color);
        int unselectedColor = getResources().getColor(R.color.registration_unselected_tab_text_color);
        int childCount = mTextStepper.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TextView child = (TextView) mTextStepper.getChildAt(i);
            child.setTextColor((i == position) ? selectedColor : unselectedColor);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.registration_layout;
    }

    @Override
    public String getStepTitle(int position)
    {
        return mStepperTitle[position];
    }
}
