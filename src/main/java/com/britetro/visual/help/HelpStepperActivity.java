/*
 * Runs a four-page help walkthrough in a ViewPager with a dot indicator and two buttons. initView
 * wires up the pager adapter, which builds one StepFragment per page from string and image
 * resources. It also wires up the page listener, which restyles the buttons whenever the indicator
 * reports a new page. The left button always closes the stepper, while the right one moves to the
 * next page or, on the last page, closes it; closing sets RESULT_OK before going back.
 */
package com.britetro.visual.help;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.utility.ConvertUtility;

public class HelpStepperActivity extends AppCompatActivity {

    /**
     * Page count for the adapter and the last-page test; the switch in getItem has to keep one
     * case per page.
     */
    private static final int sStepsCount = 4;
    /**
     * Indicator dot radius in dp, converted to pixels when handed to the indicator.
     */
    private final int mDotRadiusDp = 5;

    ViewPager mViewPager;
    HelperPageIndicator mPageIndicator;
    private Button mLeftButton;
    private Button mRightButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_stepper_layout);

        initView();
    }

    private void initView() {
        mLeftButton = (Button) findViewById(R.id.bLeft);
        mLeftButton.setOnClickListener(new StepButtonClickListener());
        mRightButton = (Button) findViewById(R.id.bRight);
        mRightButton.setOnClickListener(new StepButtonClickListener());

        mViewPager = (ViewPager) findViewById(R.id.vpSlider);
        mViewPager.setAdapter(new StepperAdapter());

        mPageIndicator = (HelperPageIndicator) findViewById(R.id.indicator);
        StepperPageChangeListener listener = new StepperPageChangeListener();
        // Configures the buttons for the starting page directly, since the listener is attached
        // afterwards and only hears later page changes.
        listener.onPageSelected(mViewPager.getCurrentItem());
        mPageIndicator.setOnPageChangeListener(listener);
        mPageIndicator.setViewPager(mViewPager, mViewPager.getCurrentItem());
        mPageIndicator.setFillColor(0xFFFFFFFF);
        mPageIndicator.setCentered(true);
        mPageIndicator.setStrokeWidth(0);
        mPageIndicator.setPageColor(0x7FFFFFFF);
        mPageIndicator.setRadius(ConvertUtility.dpToPixels(this, mDotRadiusDp));
    }

    private boolean isFirstPage(int position) {
        return position == 0;
    }

    private boolean isLastPage(int position) {
        return position == sStepsCount - 1;
    }

    /**
     * With four pages, position 3 closes the stepper, while position 1 animates to page 2.
     */
    private void stepForward() {
        int pos = mViewPager.getCurrentItem();
        if (isLastPage(pos)) {
            closeStepper();
        } else {
            mViewPager.setCurrentItem(++pos, true);
        }
    }

    private void closeStepper() {
        // The result is set before onBackPressed ends the activity, so the caller gets RESULT_OK
        // from either close path.
        setResult(RESULT_OK);
        onBackPressed();
    }

    private class StepButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Any click not from bLeft is treated as the right button and steps forward.
            if (view.getId() == R.id.bLeft) {
                closeStepper();
            } else {
                stepForward();
            }
        }
    }

    private class StepperAdapter extends FragmentStatePagerAdapter {

        public StepperAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The zeros stay only for a position outside 0..3, which getCount keeps the pager from
            // requesting.
            int title = 0, subtitle = 0, image = 0;
            switch (position) {
                case 0:
                    title = R.string.title_1;
                    subtitle = R.string.subtitle_1;
                    image = R.drawable.step_1;
                    break;
                case 1:
                    title = R.string.title_2;
                    subtitle = R.string.subtitle_2;
                    image = R.drawable.step_2;
                    break;
                case 2:
                    title = R.string.title_3;
                    subtitle = R.string.subtitle_3;
                    image = R.drawable.step_3;
                    break;
                case 3:
                    title = R.string.title_4;
                    subtitle = R.string.subtitle_4;
                    image = R.drawable.step_4;
                    break;
            }
            // Titles are resolved to strings here and carried in the fragment arguments, so each
            // page keeps its text when the adapter recreates its fragment from saved state.
            return StepFragment.createInstance(getString(title), getString(subtitle), image);
        }

        @Override
        public int getCount() {
            return sStepsCount;
        }
    }

    private class StepperPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 and the middle pages show the close text on the left and an arrow on the
            // right; the last page hides the left button and puts the ready text on the right.
            if (isFirstPage(position)) {
                configureLeftButton(getString(R.string.close));
                configureRightButton(null);
            } else if (isLastPage(position)) {
                configureRightButton(getString(R.string.help_ready));
                configureLeftButton(null);
            } else {
                configureLeftButton(getString(R.string.close));
                configureRightButton(null);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Null or empty text selects the arrow form, with no margin and a 32dp chevron; text
         * removes the chevron by passing null drawables and uses the text margin.
         */
        private void configureRightButton(String text) {
            mRightButton.setText(text);
            Drawable rightArrow = null;
            int rightMargin;
            if (TextUtils.isEmpty(text)) {
                rightMargin = 0;
                int drawableSize = ConvertUtility.dpToPixels(HelpStepperActivity.this, 32);
                rightArrow = getResources().getDrawable(R.drawable.ic_chevron_right_white_24px);
                int minWidth = ViewCompat.getMinimumWidth(mRightButton);
                // Centres the chevron within the button's minimum width, measured from the content
                // edge after left padding; e.g. min width 88px, chevron 64px at 2x density and
                // padding 8px give left = (88 - 64) / 2 - 8 = 4.
                int left = (minWidth - drawableSize) / 2 - mRightButton.getPaddingLeft();
                // setCompoundDrawables draws using the bounds already on the drawable, so they
                // must be set before it.
                rightArrow.setBounds(left, 0, left + drawableSize, drawableSize);
            } else {
                rightMargin = getTextButtonMargin();
            }
            setButtonMargin(rightMargin, mRightButton);
            mRightButton.setCompoundDrawables(rightArrow, null, null, null);
        }

        /**
         * Changes only the margin on the button's own outer side: left for bLeft and right for
         * bRight.
         */
        private void setButtonMargin(int margin, Button button) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
            int bId = button.getId();
            // Skips setLayoutParams when that side already has the margin, avoiding a layout pass
            // on every page change.
            if (!(bId == R.id.bLeft && mlp.leftMargin == margin || bId == R.id.bRight && mlp.rightMargin == margin)) {
                if (bId == R.id.bLeft) {
                    mlp.leftMargin = margin;
                } else if (bId == R.id.bRight) {
                    mlp.rightMargin = margin;
                }
                button.setLayoutParams(mlp);
            }
        }

        private int getTextButtonMargin() {
            return ConvertUtility.dpToPixels(HelpStepperActivity.this, 16);
        }

        private void configureLeftButton(String text) {
            boolean emptyText = TextUtils.isEmpty(text);
            mLeftButton.setText(text);
            // INVISIBLE rather than GONE keeps the button's space in the layout, and disabling it
            // stops taps on the hidden button.
            mLeftButton.setVisibility(emptyText ? View.INVISIBLE : View.VISIBLE);
            mLeftButton.setEnabled(!emptyText);
            setButtonMargin(emptyText ? 0 : getTextButtonMargin(), mLeftButton);
        }
    }

    /**
     * Public and static with the default constructor and all state in arguments, so the framework
     * can recreate it after a configuration change or process restore.
     */
    public static class StepFragment extends Fragment {

        private static final String sKeySubtitle = "key_subtitle";
        private static final String sKeyTitle = "key_title";
        private static final String sKeyImageRes = "key_image_res";

        private String mTitle;
        private String mSubtitle;
        @DrawableRes
        private int mImageRes;

        public static StepFragment createInstance(String title, String subtitle, @DrawableRes int image) {
            StepFragment fragment = new StepFragment();
            Bundle args = new Bundle();
            args.putString(sKeyTitle, title);
            args.putString(sKeySubtitle, subtitle);
            args.putInt(sKeyImageRes, image);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Arguments come only from createInstance, which always sets all three keys.
            mTitle = getArguments().getString(sKeyTitle);
            mSubtitle = getArguments().getString(sKeySubtitle);
            mImageRes = getArguments().getInt(sKeyImageRes);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.step_content_layout, container, false);

            ImageView image = (ImageView) rootView.findViewById(R.id.ivStepImage);
            image.setImageResource(mImageRes);

            TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
            title.setText(mTitle);

            TextView subtitle = (TextView) rootView.findViewById(R.id.tvSubtitle);
            subtitle.setText(mSubtitle);

            return rootView;
        }
    }
}
