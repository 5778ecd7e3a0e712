/*
 * Overlays a content area with a centred spinner while loading or a refresh button after an error.
 * setState switches the children's visibility and records the current state. An optional
 * PreloadListener supplies the content view to reveal on success and receives refresh taps. init
 * starts every instance in PROGRESS, and the state is saved across configuration changes as an
 * enum ordinal in SavedState.
 */
package com.britetro.visual.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WaitingRefreshLayout extends FrameLayout
{
    /**
     * ConnectionResult has no branch in setState, so choosing it only records the state. Ordinals
     * are what gets saved, so reordering these constants changes how saved states are restored.
     */
    public static enum State {SUCCESS, PROGRESS, ConnectionResult, ERROR}
    /**
     * Supplies the view to reveal on SUCCESS and handles refresh taps. It may be unset, in which
     * case both steps are skipped.
     */
    public static interface PreloadListener{
        void onRefreshClick();
        View getContentView();
    }

    ProgressBar _pbWaiting;
    Button _bRefresh;
	State _currentState;

    PreloadListener _preloadListener;

    public WaitingRefreshLayout(Context context)
    {
        super(context);
        init();
    }

	public WaitingRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        init();
	}

	public WaitingRefreshLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        init();
	}

    private void init(){
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        _pbWaiting = new ProgressBar(getContext());
        addView(_pbWaiting);
        // addView has given the child default params, which are then changed in place to wrap its
        // content and centre it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)_pbWaiting.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        _pbWaiting.setLayoutParams(lp);
        _pbWaiting.setIndeterminate(true);

        _bRefresh = new Button(getContext());
        addView(_bRefresh);
        FrameLayout.LayoutParams lpRefresh = (FrameLayout.LayoutParams)_bRefresh.getLayoutParams();
        lpRefresh.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lpRefresh.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // These are the button's own params object, so editing its fields in place takes effect
        // without another setLayoutParams call.
        lpRefresh.gravity = Gravity.CENTER;

        _bRefresh.setText("Обновить");
        _bRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap is ignored. With one, the spinner is shown before
                // onRefreshClick, so the retry runs with PROGRESS visible.
                PreloadListener pl = getPreloadListener();
                if(pl != null){
                    setState(State.PROGRESS);
                    pl.onRefreshClick();
                }
            }
        });

        // No listener is set yet at this point, so only the overlay and its children change.
        setState(State.PROGRESS);
    }

    public void setPreloadListener(PreloadListener preloadListener){
        _preloadListener = preloadListener;
    }

    public PreloadListener getPreloadListener(){
        return _preloadListener;
    }

	public State getCurrentState()
	{
		return _currentState;
	}

	public void setState(State state)
	{
        // The content view is fetched on every call, so a listener can return a different view
        // each time.
        PreloadListener pl = getPreloadListener();
        View cv = null;
        if(pl != null){
            cv = pl.getContentView();
        }
		switch(state){
			case PROGRESS:
                this.setVisibility(View.VISIBLE);
                _pbWaiting.setVisibility(View.VISIBLE);
                _bRefresh.setVisibility(View.INVISIBLE);
                _bRefresh.setEnabled(false);
				break;
			case ERROR:
                _pbWaiting.setVisibility(View.INVISIBLE);
                _bRefresh.setVisibility(View.VISIBLE);
                _bRefresh.setEnabled(true);
                this.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
                // INVISIBLE rather than GONE keeps the overlay's layout size. This class only ever
                // shows the content view; it never hides it.
                this.setVisibility(View.INVISIBLE);
                if(cv != null)
                    cv.setVisibility(View.VISIBLE);
				break;
		}
		_currentState = state;
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// _currentState is set here because init always applies PROGRESS.
		ss._currentState = _currentState.ordinal();

		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Maps the saved ordinal back to its enum constant and reapplies that state's visibility.
		setState(State.values()[ss._currentState]);
	}


	private static class SavedState extends BaseSavedState
	{
		private int _currentState;

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		public SavedState(Parcel source)
		{
			super(source);

			_currentState = source.readInt();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);

			// Written after the superclass data, matching the read order in the Parcel
			// constructor.
			dest.writeInt(_currentState);
		}

		/**
		 * Used by the framework to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{

			@Override
			public SavedState createFromParcel(Parcel source)
			{
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}

		};
	}
}
