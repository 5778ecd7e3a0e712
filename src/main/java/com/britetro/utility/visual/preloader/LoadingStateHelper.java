/*
 * Wraps a content view in a frame that also holds a loading overlay, and switches between progress
 * (spinner), error (refresh button) and success (content shown, overlay hidden). createView
 * inflates the frame, places the content under the overlay and, when given a saved bundle,
 * restores what saveState wrote. setState relies on the views found in createView, so createView
 * must run first. Only the first PROGRESS hides the content. Later ones leave it visible under the
 * overlay.
 */
package com.britetro.utility.visual.preloader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.britetro.utility.R;

public class LoadingStateHelper {

    public static final int SUCCESS = 1;
    public static final int PROGRESS = 2;
    public static final int ERROR = 3;

    View _loadingView;
    ProgressBar _pbLoading;
    Button _bRefresh;
    FrameLayout _rootView;

    /**
     * Starts as PROGRESS, even though createView without a saved bundle never calls setState. The
     * views then keep their layout defaults until the first setState.
     */
    int _currentState = PROGRESS;
    private View _contentView;
    /**
     * True until the first setState(PROGRESS). While it is true, that call hides the content view.
     * It is saved and restored along with the state.
     */
    private boolean _initialState = true;

    public View createView(LayoutInflater inflater, int contentViewLayoutId, ViewGroup container, Bundle savedInstanceState) {
        return createViewInternal(inflater, null, contentViewLayoutId, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, View contentView, ViewGroup container, Bundle savedInstanceState) {
        return createViewInternal(inflater, contentView, 0, container, savedInstanceState);
    }

    public Button getRefreshButton() {
        return _bRefresh;
    }

    public int getCurrentState() {
        return _currentState;
    }

    public void saveState(Bundle icicle) {
        // These keys are read back in createViewInternal when a saved bundle is passed to
        // createView.
        icicle.putInt("state", _currentState);
        icicle.putBoolean("initial", _initialState);
    }

    public void setState(int state) {
        switch (state) {
            case ERROR:
                // Error keeps the overlay shown but swaps the spinner for an enabled refresh
                // button. The content's visibility is left as it was.
                _pbLoading.setVisibility(View.INVISIBLE);
                _bRefresh.setVisibility(View.VISIBLE);
                _bRefresh.setEnabled(true);

                _loadingView.setVisibility(View.VISIBLE);
                break;

            case SUCCESS:
                // Success hides the whole overlay and shows the content, which the first PROGRESS
                // may have hidden.
                _loadingView.setVisibility(View.INVISIBLE);

                _contentView.setVisibility(View.VISIBLE);
                break;

            case PROGRESS:
                _loadingView.setVisibility(View.VISIBLE);
                _pbLoading.setVisibility(View.VISIBLE);
                _bRefresh.setVisibility(View.INVISIBLE);
                _bRefresh.setEnabled(false);

                // On a later PROGRESS, the content stays visible behind the overlay. For example,
                // a reload after success still shows the old content.
                if (_initialState) {
                    _contentView.setVisibility(View.INVISIBLE);
                    _initialState = false;
                }
                break;
        }

        // A value other than the three constants changes no views but is still stored and reported
        // by getCurrentState.
        _currentState = state;
    }

    public View getContentView() {
        return _contentView;
    }

    private View createViewInternal(LayoutInflater inflater, View contentView, int contentViewLayoutId, ViewGroup container, Bundle savedInstanceState) {

        _rootView = (FrameLayout) inflater.inflate(R.layout.loading_helper_layout, container, false);
        _loadingView = _rootView.findViewById(R.id.flLoading);
        _pbLoading = (ProgressBar) _loadingView.findViewById(R.id.pbLoading);
        _bRefresh = (Button) _loadingView.findViewById(R.id.bRefresh);

        if (contentView == null) {
            // Inflated without a parent. The layout params come from the addView call below.
            _contentView = inflater.inflate(contentViewLayoutId, null, false);
        } else {
            _contentView = contentView;
        }

        // The content becomes the first child of the root frame, under the loading overlay, and fills it.
        _rootView.addView(_contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The initial flag is restored before setState, so a restored PROGRESS hides the content
        // only if the first progress had not happened yet. A bundle without "state" falls back to
        // PROGRESS.
        if (savedInstanceState != null) {
            _initialState = savedInstanceState.getBoolean("initial");
            setState(savedInstanceState.getInt("state", LoadingStateHelper.PROGRESS));
        }

        return _rootView;
    }

    public boolean isInitialState() {
        return _initialState;
    }
}
