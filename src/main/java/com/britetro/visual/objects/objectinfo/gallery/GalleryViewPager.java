/*
 * Shows image URLs as swipeable pages loaded with Picasso, takes its height from the aspect ratio
 * of the preview image layout, and slides pages on its own. initWithGallery installs the adapter
 * and page listener and starts the slide timer, and clearOldGallery undoes all three. A finger
 * down cancels the pending slide, and a release, a cancel or the pager settling to idle reposts
 * it, so sliding resumes 5 seconds after the user stops. The slide runnable bounces between the
 * first and last page. Single taps confirmed by a GestureDetector go to the listener given to
 * setOnClickListener.
 */
package com.britetro.visual.objects.objectinfo.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.utility.classes.ZoomOutPageTransformer;
import com.britetro.utility.widget.AspectScaledImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ViewPager that displays a gallery of pictures and slides through them automatically. It uses a GestureDetector
 * for interception touch events control from user.
 * */
public class GalleryViewPager extends ViewPager {
    private static final long sAutoSlideDelayMills = 5000;
    private final OnGalleryPageChangeListener mPageChangeListener = new OnGalleryPageChangeListener();
    /**
     * Page seen at the last idle state, -1 before any. It is copied into each new
     * AutoSlideRunnable to choose the direction.
     */
    int mPrevPage = -1;
    //region HOLD IMAGE CLICK EVENT
    private View.OnClickListener mOnImageClickListener;
    /**
     * Set on each page image in instantiateItem and cleared in destroyItem; it does nothing on
     * click.
     */
    private final View.OnClickListener mDummyClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {}
    };
    /**
     * The listener is also stored so onSingleTapConfirmed can call it with this pager as the
     * clicked view.
     */
    @Override public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        mOnImageClickListener = l;
    }
    //endregion
    //region MEASURE WHEIGHT BY RATION SIDES
    private float mAspectRatio = newGalleryImage(this).getAspectRatio();
    /**
     * An exact height spec is used unchanged. Otherwise the height is the width divided by
     * mAspectRatio, rounded to nearest, and forced exact: width 1080 with ratio 1.5 gives
     * (int)(720 + 0.5) = 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean hasExactHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY;
        if(hasExactHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)(width / mAspectRatio + 0.5f);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
    //endregion
    //region DETECT GESTURE AND AUTO SLIDE
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        // With no stored listener the tap is not consumed.
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mOnImageClickListener != null) {
                mOnImageClickListener.onClick(GalleryViewPager.this);
                return true;
            }
            return false;
        }
    });

    private class AutoSlideRunnable implements Runnable {
        int mPrevPage;
        boolean mDirectionLeft;
        AutoSlideRunnable(int prevPage) {
            mPrevPage = prevPage;
        }
        @Override public void run() {
            moveToCurrentDirection();
        }

        /**
         * Acts only with two or more pages. At or past the last page it moves left, at or before
         * the first it moves right, and between them it keeps the direction from mPrevPage to the
         * current page. With 4 pages, a runnable holding 1 on page 2 gives 1 - 2 < 0, so it moves
         * right to 3. At 3 it turns left.
         */
        private void moveToCurrentDirection() {
            int maxPage = getAdapter().getCount() - 1;
            if(maxPage > 0) {
                int minPage = 0;
                int curPage = getCurrentItem();

                if(mPrevPage >= maxPage || curPage >= maxPage) {
                    mDirectionLeft = true;
                } else if(mPrevPage <= minPage || curPage <= minPage) {
                    mDirectionLeft = false;
                } else {
                    mDirectionLeft = mPrevPage - curPage >= 0;
                }
                setCurrentItem((mDirectionLeft ? -1 : 1) + curPage, true);
            }
        }
    }

    /**
     * While a finger is down no slide can fire. Every event also feeds the gesture detector, and
     * the event is intercepted when either the detector or ViewPager's own logic claims it.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeAutoSlideRunnable();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reattachAutoSlideRunnable();
                break;
        }
        return mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    /**
     * Attach runnable which will slide current gallery automatically
     * */
    private void reattachAutoSlideRunnable() {
        PagerAdapter adapter = getAdapter();
        // Posts only when an adapter has two or more pages. Any pending runnable is removed first,
        // so at most one is queued.
        if (adapter != null && adapter.getCount() > 1) {
            removeAutoSlideRunnable();
            postDelayed(mAutoSlideRunnable = new AutoSlideRunnable(mPrevPage), sAutoSlideDelayMills);
        }
    }

    private void removeAutoSlideRunnable() {
        if(mAutoSlideRunnable != null) {
            removeCallbacks(mAutoSlideRunnable);
            mAutoSlideRunnable = null;
        }
    }

    /**
     * The one pending slide runnable, or null when none is posted.
     */
    private AutoSlideRunnable mAutoSlideRunnable;
    //endregion
    //region SETUP VIEW FOR USING
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    /**
     * The adapter is set before reattaching, since reattach checks the page count. The listener is
     * removed before it is added, so repeated calls register it once.
     */
    public void initWithGallery(List<String> gallery) {
        setPageTransformer(false, new ZoomOutPageTransformer());
        setAdapter(new ImageAdapter(gallery));
        removeOnPageChangeListener(mPageChangeListener);
        addOnPageChangeListener(mPageChangeListener);
        reattachAutoSlideRunnable();
    }
    /**
     * With a null adapter, no listener and no pending runnable, nothing slides until
     * initWithGallery is called again.
     */
    public void clearOldGallery() {
        setAdapter(null);
        removeOnPageChangeListener(mPageChangeListener);
        removeAutoSlideRunnable();
    }

    private AspectScaledImageView newGalleryImage(ViewGroup parent) {
        return (AspectScaledImageView) LayoutInflater.from(getContext()).inflate(R.layout.gallery_preview_image_layout, parent, false);
    }
    //endregion
    //region SETUP PAGER AND PAGE LISTENER
    private class OnGalleryPageChangeListener  implements ViewPager.OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageSelected(int position) {}
        @Override public void onPageScrollStateChanged(int state) {
            // The timer restarts before mPrevPage takes the current page. The runnable just posted
            // therefore holds the page from before the last slide, which moveToCurrentDirection
            // compares with the page it finds.
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                reattachAutoSlideRunnable();
                int curPage = getCurrentItem();
                if (mPrevPage != curPage) {
                    mPrevPage = curPage;
                }
            }
        }
    }

    private class ImageAdapter extends PagerAdapter {
        /**
         * Holds the list as passed in, without copying it.
         */
        List<String> mAdapterGallery;
        public ImageAdapter(List<String> adapterGallery) {
            mAdapterGallery = adapterGallery;
        }

        /**
         * Each page is a new image inflated from the preview layout and filled by Picasso from the
         * URL at that position.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            AspectScaledImageView item = newGalleryImage(container);
            Picasso.with(getContext()).load(mAdapterGallery.get(position)).into(item);
            container.addView(item);
            item.setOnClickListener(mDummyClickListener);
            return item;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            View item = (View) object;
            item.setOnClickListener(null);
            container.removeView(item);
        }

        @Override public int getCount() {
            // A null list gives zero pages, which also keeps reattachAutoSlideRunnable from
            // posting.
            return mAdapterGallery == null ? 0 : mAdapterGallery.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
    //endregion
}
