package com.britetro.visual.objects.objectinfo.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.britetro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity work with image gallery, it can be page through each image and tap on image to show or hide minimum information at top.
 * */
public class GalleryActivity extends AppCompatActivity {
    private static final String sKeyGallery = "com.britetro.key_gallery";
    private static final String sKeySelectedPos = "com.britetro.key_selected_item";
    /**
     * Creates intent for GalleryActivity with required arguments such as image gallery and item position which will be displayed by default.
     * It only creates and returns intent with filled extras, so the activity doesn't start.
     *
     * @param context current context for intent.
     * @param gallery images which will be display. Shouldn't be null or empty.
     * @param selectedPosition default display item position. Must be smaller than gallery size. Could be negative for use default position 0.
     * @return intent to the activity with transitioned arguments.
     * @throws IllegalArgumentException if gallery is null or empty OR default display item position more or equal than gallery size.
     * */
    public static Intent newStarterIntent(Context context, int selectedPosition, List<String> gallery) {
        // Both checks run before any intent is built, so a bad call fails here rather than when
        // the activity opens.
        if(gallery == null || gallery.isEmpty()) {
            throw new IllegalArgumentException("gallery can't be empty");
        }
        if(selectedPosition >= gallery.size()) {
            throw new IllegalArgumentException("selected item index must be smaller than gallery size!");
        }

        Intent intent = new Intent(context, GalleryActivity.class);
        // Copies into an ArrayList because the string-list extra accepts only that type. The
        // caller's list is not kept.
        intent.putStringArrayListExtra(sKeyGallery,  new ArrayList<>(gallery));
        // A negative position adds no extra, so initArguments falls back to its default of 0.
        if(selectedPosition >= 0) {
            intent.putExtra(sKeySelectedPos, selectedPosition);
        }
        return intent;
    }

    private List<String> mGallery;
    private int mSelectedItem;
    private Toolbar mToolbar;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because the adapter count and the toolbar title both read
        // mGallery.
        initArguments();
        setContentView(R.layout.gallery_activity_layout);
        initView();
    }

    private void initArguments() {
        mGallery = getIntent().getStringArrayListExtra(sKeyGallery);
        mSelectedItem = getIntent().getIntExtra(sKeySelectedPos, 0);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tbPhoto);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.vpGallery);
        mViewPager.setAdapter(new OriginalPhotoAdapter());
        mViewPager.setCurrentItem(mSelectedItem);
        final OnPhotoChangeListener changeListener = new OnPhotoChangeListener();
        // The pager does not report the initial setCurrentItem to a listener added later, so the
        // first title is set by hand here.
        changeListener.onPageSelected(mSelectedItem);
        mViewPager.addOnPageChangeListener(changeListener);
    }

    /**
     * Ugly work fr title of toolbar. It supports only "position in gallery size of gallery" i. e. "1 in 3".
     * TODO make better solution with support any strings.
     * */
    private String makeToolbarTitle(int subject) {
        final int galleryCount = mGallery.size();
        // Positions are zero-based but shown one-based. Position 0 of 3 items gives 1 and 3 to the
        // format.
        return String.format(getString(R.string.number_in_number), subject+1, galleryCount);
    }

    private class OriginalPhotoAdapter extends PagerAdapter {
        @Override public Object instantiateItem(ViewGroup container, int position) {
            final View itemView = newPhotoContainer(container);
            // The view is attached before loading starts, so the callback always works on a view
            // that is in the pager.
            container.addView(itemView);
            initPhotoContainer(itemView, position);
            return itemView;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            destroyPhotoContainer((View) object);
            container.removeView((View) object);
        }

        @Override public int getCount() {return mGallery.size();}
        @Override public boolean isViewFromObject(View view, Object object) {return view == object;}

        //region INFLATE CONTAINER
        /**
         * Inflates the photo container and attaches the tap listener to its photo view.
         * */
        private View newPhotoContainer(ViewGroup parent) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_full_item_layout, parent, false);
            ((IPhotoView)root.findViewById(R.id.ivPhoto)).setOnViewTapListener(mOnViewTapListener);
            return root;
        }

        private void initPhotoContainer(View containerView, int itemPosition) {
            final PhotoLoadCallback callback = new PhotoLoadCallback(containerView);
            Picasso.with(containerView.getContext()).load(mGallery.get(itemPosition))
                    .placeholder(null).into(callback.mPhotoView,callback);
            // Runs after into(), because Picasso calls onSuccess synchronously on a memory-cache
            // hit. The mIsSuccess guard then keeps the loaded photo from being hidden again.
            callback.onStart();
        }

        private void destroyPhotoContainer(View containerView) {
            final ImageView photoView = (ImageView)containerView.findViewById(R.id.ivPhoto);
            // Cancels any pending load so its callback does not touch a page the pager has already
            // removed.
            Picasso.with(containerView.getContext()).cancelRequest(photoView);
        }

        private class PhotoLoadCallback implements com.squareup.picasso.Callback {
            ProgressBar mProgressBar;
            ImageView mPhotoView;
            View mErrorView;
            View mPhotoContainer;
            boolean mIsSuccess = false;

            PhotoLoadCallback(View containerView) {
                mPhotoContainer = containerView;
                mProgressBar = (ProgressBar) mPhotoContainer.findViewById(R.id.pbLoading);
                mPhotoView = (ImageView) mPhotoContainer.findViewById(R.id.ivPhoto);
                mErrorView = mPhotoContainer.findViewById(R.id.ivError);
            }

            void onStart() {
                // Skips the loading state when the image was already delivered during into().
                if(mIsSuccess) {
                    return;
                }
                mErrorView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mPhotoView.setVisibility(View.GONE);
            }

            @Override public void onSuccess() {
                mIsSuccess = true;
                mPhotoView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
            }
            @Override public void onError() {
                // INVISIBLE keeps the photo's layout space, while GONE would drop it.
                mPhotoView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        }
        //endregion
    }

    private class OnPhotoChangeListener implements ViewPager.OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override public void onPageSelected(int position) { mToolbar.setTitle(makeToolbarTitle(position)); }
        @Override public void onPageScrollStateChanged(int state) { }
    }

    private final PhotoViewAttacher.OnViewTapListener mOnViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override public void onViewTap(View view, float x, float y) {
            // A tap on any photo toggles the toolbar between shown and gone.
            final boolean isVisible = mToolbar.getVisibility() == View.VISIBLE;
            mToolbar.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
    };
}
