/*
 * Shows a non-native object as a web page under its own toolbar. Title, relative URL and a
 * Parcelable data source travel in the fragment arguments, and onCreate turns them into a
 * presenter that lives as long as the fragment. Each new view is attached to that presenter in
 * onActivityCreated and detached in onDestroyView. Until a URL is known, a StateLayout shows
 * waiting or error states; after that it is hidden and a BritetroWebViewFragment fills the web
 * view container.
 */
package com.britetro.visual.objects.objectinfo.nonnative;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.webview.BritetroWebViewFragment;

public class NonNativeObjectFragment extends Fragment implements NonNativeObjectDecorator {
    private static final String sKeyTitle = "key_title";
    private static final String sKeyRelativeUrl = "key_relative_url";
    private static final String sKeyDataSource = "key_data_source";

    private Toolbar mToolbar;
    private View mWebViewContent;
    private StateLayout mStateLayout;

    private String mTitle;
    private NonNativeObjectPresenter mPresenter;

    /**
     * The bound makes the data source storable in the Bundle. It may be null, but then relativeUrl
     * must be non-empty or onCreate throws.
     */
    public static <T extends ObjectDataSource<NonNativeObject> & Parcelable> NonNativeObjectFragment newInstance(String title
            , String relativeUrl
            , T dataSource) {
        Bundle args = new Bundle();
        NonNativeObjectFragment fragment = new NonNativeObjectFragment();
        args.putParcelable(sKeyDataSource, dataSource);
        args.putString(sKeyTitle, title);
        args.putString(sKeyRelativeUrl, relativeUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing title defaults to empty, so onObjectLoaded can fill it in later.
        mTitle = getArguments().getString(sKeyTitle, "");

        final String relativeUrl = getArguments().getString(sKeyRelativeUrl, "");
        // Throws IllegalArgumentException when the URL is empty and no data source was stored.
        mPresenter = NonNativeObjectPresenter.fromUrlWithDataSource(relativeUrl, (ObjectDataSource<NonNativeObject>) getArguments().getParcelable(sKeyDataSource));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.non_native_fragment_layout, container, false);

        mToolbar = (Toolbar) view.findViewById(R.id.tbBritetro);
        mToolbar.setTitle(mTitle);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);

        mStateLayout = (StateLayout) view.findViewById(R.id.slState);
        mWebViewContent = view.findViewById(R.id.webViewContainer);

        if (container != null) {
            ViewCompat.requestApplyInsets(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attaching must come first, because loadObjectInfo calls getDecorator at once when the
        // URL is already known.
        mPresenter.attachDecorator(this);
        mPresenter.loadObjectInfo();
    }

    @Override
    public void showObjectLoadingProgress() {
        // Once a URL is known the page has been requested, so data source progress must not cover
        // it.
        if (!isUrlSet()) {
            mStateLayout.setState(StateLayout.State.WAITING);
        }
    }

    @Override
    public void showObjectUrl(String url) {
        // The state layout is swapped for the web container only on the first call.
        if (mWebViewContent.getVisibility() != View.VISIBLE) {
            mStateLayout.setState(StateLayout.State.NONE);
            mStateLayout.setVisibility(View.GONE);
            mWebViewContent.setVisibility(View.VISIBLE);
        }

        Fragment wvFragment = findWebViewFragment();

        // A fragment already in the container, such as one the child fragment manager restored
        // after the view was recreated, is kept. This avoids a second load but means later URLs
        // are ignored.
        if (wvFragment == null) {
            final Fragment fragment = BritetroWebViewFragment.createInstance(null, url, false, mPresenter.getDomain());
            getChildFragmentManager().beginTransaction().replace(R.id.webViewContainer, fragment).commit();
        }
    }

    @Override
    public void showObjectLoadingError(String errorMessage) {
        // Errors appear only while no URL is known.
        if (!isUrlSet()) {
            mStateLayout.getErrorLabel().setText(errorMessage);
            mStateLayout.setState(StateLayout.State.ERROR);
        }
    }

    @Override
    public void onObjectLoaded(NonNativeObject nonNativeObject) {
        // Only an empty title is replaced, so a title passed to newInstance always wins over the
        // object's name.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = nonNativeObject.getName();
            mToolbar.setTitle(mTitle);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching also cancels the presenter's data source subscription, so no callback reaches
        // the destroyed views.
        mPresenter.detachDecorator();
        super.onDestroyView();
    }

    private Fragment findWebViewFragment() {
        return getChildFragmentManager().findFragmentById(R.id.webViewContainer);
    }

    private boolean isUrlSet() {
        return !TextUtils.isEmpty(mPresenter.getObjectUrl());
    }
}
