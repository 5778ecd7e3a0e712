/*
 * Hosts a WebView screen configured through arguments built by createStarterArgs: toolbar flag,
 * title, start URL and domain. onCreate reads the flag and domain. onCreateView inflates the
 * layout and drops the toolbar when it is not wanted. onActivityCreated wires the toolbar, creates
 * the client, enables JavaScript and DOM storage, then restores saved WebView state or loads the
 * start URL. After each finished load the inner client refreshes the back and forward items and
 * shows a pending alert once. onDestroyView unsubscribes the client from code registration.
 */
package com.britetro.visual.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.widget.AlertDialogFragment;

/**
 * Shows a URL in a WebView whose link handling comes from BritetroWebViewFragmentClient. Subclasses
 * can swap the client through getBritetroWebViewClient().
 */
public class BritetroWebViewFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {

    /**
     * Created in onActivityCreated and released in onDestroyView; subclasses supply their own
     * through getBritetroWebViewClient.
     */
    protected BritetroWebViewFragmentClient wvClient;

    private static final String sKeyAlertMessage = "key_alert_message";
    private static final String sKeyShowToolbar = "key_show_toolbar";
    public static final String KEY_TITLE = "action_bar_title";
    public static final String KEY_URL = "url_key";
    public static final String KEY_DOMAIN = "key_britetro_domain";
    private static final String sTagAlertDialig = "tag_alert_dialog";
    private static final String WEBVIEW_SAVED_STATE_BUNDLE_KEY = "webview_state";
    private ViewGroup mContentView;
    private ViewGroup mRootView;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private boolean mShowToolbar;
    private String mDomain;

    public static Bundle createStarterArgs(String actionBarTitle, String url, boolean showToolbar, String domain) {
        Bundle args = new Bundle();
        args.putBoolean(sKeyShowToolbar, showToolbar);
        // A null or empty title is stored as "", so getToolbarTitle never returns null for
        // arguments built here.
        args.putString(KEY_TITLE, TextUtils.isEmpty(actionBarTitle) ? "" : actionBarTitle);
        args.putString(KEY_URL, url);
        args.putString(KEY_DOMAIN, domain);
        return args;
    }

    /**
     * Replaces any arguments already on the fragment, which lets subclasses reuse this argument
     * layout with their own type.
     */
    public static <T extends BritetroWebViewFragment> T wrapInstance(T fragment, String actionBarTitle, String url, boolean showToolbar, String domain) {
        Bundle args = createStarterArgs(actionBarTitle, url, showToolbar, domain);
        fragment.setArguments(args);
        return fragment;
    }

    public static BritetroWebViewFragment createInstance(String actionBarTitle, String url, String domain) {
        return createInstance(actionBarTitle, url, true, domain);
    }

    public static BritetroWebViewFragment createInstance(String actionBarTitle, String url, boolean showToolbar, String domain) {
        BritetroWebViewFragment fragment = new BritetroWebViewFragment();
        return wrapInstance(fragment, actionBarTitle, url, showToolbar, domain);
    }

    /**
     * Comes from the arguments on first creation or from saved state after recreation, and is
     * cleared once its dialog is shown.
     */
    private String mAlertMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required; getArguments() is dereferenced directly.
        mShowToolbar = getArguments().getBoolean(sKeyShowToolbar);
        // Bundle.getString falls back to the default both when the key is absent and when a null
        // domain was stored.
        mDomain = getArguments().getString(KEY_DOMAIN, "britetro.com");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        mRootView = (ViewGroup) view.findViewById(R.id.llvWeb);
        mContentView = (ViewGroup) view.findViewById(R.id.flWeb);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pbIndicator);

        view.findViewById(R.id.bWebErrorRefresh).setOnClickListener(this);

        if (!mShowToolbar) {
            // With the toolbar removed mToolbar stays null, so getMenu returns null and the arrow
            // updates are skipped.
            mRootView.removeView(view.findViewById(R.id.tbBritetro));
        }

        if (container != null) {
            ViewCompat.requestApplyInsets(container);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mShowToolbar) {
            mToolbar = (Toolbar) mRootView.findViewById(R.id.tbBritetro);
            mToolbar.inflateMenu(R.menu.webview_menu);
            mToolbar.setOnMenuItemClickListener(this);
            mToolbar.setTitle(getToolbarTitle());
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            ActivityCompat.setSupportActionBar(getActivity(), mToolbar);
        }

        // The client is built here rather than in onCreate because getBritetroWebViewClient
        // reaches views through getView(), which is only set after onCreateView returns.
        wvClient = getBritetroWebViewClient();
        WebView wv = getWebView();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(wvClient);

        SwipeRefreshLayout srl = getSwipeRefreshLayout();
        srl.setOnRefreshListener(this);

        // Runs after the client is attached, so the first load already goes through its link
        // routing and progress handling.
        restoreWebViewState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveWebViewState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes the client from the shared registration manager before the views it updates
        // are torn down.
        wvClient.destroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();

        if (itemId == R.id.mWebViewBack) {
            // Both actions report the click as handled. The items are disabled when there is no
            // history, and goBack or goForward with no history does nothing.
            result = backWebViewClick();

        } else if (itemId == R.id.mWebViewForward) {
            result = forwardWebViewClick();

        } else {
            result =  false;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (R.id.bWebErrorRefresh == vId) {
            // Reloading lets the client's next onPageFinished hide the error view if the load
            // succeeds.
            getWebView().reload();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; load progress is then shown by the client's progress
        // bar.
        getSwipeRefreshLayout().setRefreshing(false);
        getWebView().reload();
    }

    private void showAlertDialog() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(sTagAlertDialig);
        // The message is cleared once shown so it appears only once. If a tagged dialog is already
        // open, the message is kept and tried again after the next load.
        if (fragment == null && !TextUtils.isEmpty(mAlertMessage)) {
            AlertDialogFragment.newInstance(mAlertMessage).show(getChildFragmentManager(), sTagAlertDialig);
            mAlertMessage = null;
        }
    }

    /**
     * Subclass hook. It runs in onActivityCreated, after the view exists, because the error layout
     * is looked up here.
     */
    protected BritetroWebViewFragmentClient getBritetroWebViewClient() {
        return new BritetroWebViewFragmentClient((AppCompatActivity)getActivity(), getWebErrorLayout(), mProgressBar, mDomain);
    }

    protected String startUrl() {
        return getArguments().getString(KEY_URL);
    }

    protected View getWebErrorLayout() {
        return getView().findViewById(R.id.llWebError);
    }

    public WebView getWebView() {
        return (WebView) getView().findViewById(R.id.wvWeb);
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(R.id.srlWebView);
    }

    /**
     * A null alert leaves args unchanged. The message is read back only on first creation, when
     * there is no saved state.
     */
    public static Bundle putAlert(@NonNull Bundle args, CodeRegistration.Alert alert) {
        if (alert != null) {
            args.putString(sKeyAlertMessage, alert.getMessage());
        }
        return args;
    }

    /**
     * When the view is gone a null bundle is stored, so restore finds nothing and loads the start
     * URL again. A pending alert is saved so it survives recreation.
     */
    private void saveWebViewState(Bundle saveState) {
        Bundle webviewState = null;
        if (getView() != null) {
            webviewState = new Bundle();
            getWebView().saveState(webviewState);
        }
        saveState.putBundle(WEBVIEW_SAVED_STATE_BUNDLE_KEY, webviewState);
        saveState.putString(sKeyAlertMessage, mAlertMessage);
    }

    /**
     * With saved state, the alert comes only from that state and never again from the arguments.
     * The start URL loads whenever no WebView state could be restored.
     */
    private void restoreWebViewState(Bundle inputState) {
        boolean stateRestored = false;
        if (inputState != null) {
            mAlertMessage = inputState.getString(sKeyAlertMessage);
            Bundle restoredWebViewState = inputState.getBundle(WEBVIEW_SAVED_STATE_BUNDLE_KEY);
            if (restoredWebViewState != null) {
                getWebView().restoreState(restoredWebViewState);
                stateRestored = true;
            }
        } else {
            mAlertMessage = getArguments().getString(sKeyAlertMessage);
        }
        if(!stateRestored) {
            getWebView().loadUrl(startUrl());
        }
    }

    /**
     * Null when the toolbar is hidden; callers must check before use.
     */
    private Menu getMenu() {
        return mShowToolbar ? mToolbar.getMenu() : null;
    }

    private void updateBackWebViewArrowState() {
        // Assumes a non-null menu; it is only called after the inner client checks getMenu().
        MenuItem menuItem = getMenu().findItem(R.id.mWebViewBack);
        if (!getWebView().canGoBack()) {
            menuItem.setEnabled(false);
        } else {
            menuItem.setEnabled(true);
        }
    }

    private void updateNextWebViewArrowState() {
        MenuItem menuItem = getMenu().findItem(R.id.mWebViewForward);
        if (!getWebView().canGoForward()) {
            menuItem.setEnabled(false);
        } else {
            menuItem.setEnabled(true);
        }
    }

    private boolean backWebViewClick() {
        final WebView wv = getWebView();
        wv.goBack();
        return true;
    }

    private boolean forwardWebViewClick() {
        final WebView wv = getWebView();
        wv.goForward();
        return true;
    }

    public String getToolbarTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    /**
     * Non-static so it can reach the fragment's views and menu. The error text view is looked up
     * inside the error layout passed in.
     */
    public class BritetroWebViewFragmentClient extends BritetroWebViewClient {

        public BritetroWebViewFragmentClient(AppCompatActivity activity,  View errorView, ProgressBar preloader, String domain) {
            super(activity, errorView, (TextView) errorView.findViewById(R.id.tvWebError), preloader, domain);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The load can finish after the view is destroyed; the null checks skip the menu and
            // dialog work then, and also when the toolbar is hidden.
            if (getView() != null) {
                if (getMenu() != null) {
                    updateNextWebViewArrowState();
                    updateBackWebViewArrowState();
                    showAlertDialog();
                }
            }
        }
    }

}
