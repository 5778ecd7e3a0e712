/*
 * Routes links tapped inside a WebView and reflects page-load progress and errors in the host
 * screen. Links on the configured domain or its "m." host can open screens in MainActivity or
 * start a code registration. Most other absolute links go to an external ACTION_VIEW intent. The
 * mError and mWasStarted flags pass state between showError and onPageFinished, so an error
 * reported during a load keeps the error view visible after that load ends. A code is tied to this
 * client through mSendingCode. The client stays registered with the shared CodeRegistrationManager
 * from startSendCode until a final status arrives or destroy() is called.
 */
package com.britetro.visual.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroAppUtils;
import com.britetro.app.BritetroApplication;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.visual.main.MainActivity;
import com.britetro.visual.main.account.PersonalAccountFragment;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;
import com.britetro.visual.objects.objectinfo.feed.FeedFragment;
import com.britetro.visual.objects.pager.feed.FeedPagerFragment;
import com.britetro.visual.utils.WaitingDialogFragment;

import java.util.List;

/**
 * Implements the registration listener so that startSendCode can subscribe this client to updates
 * for the code it sent.
 */
public class BritetroWebViewClient  extends WebViewClient implements CodeRegistrationManager.EventListener {

    private static final String sNewsSegment = "blog";
    private static final String sCardSegment = "multicard";
    private static final String sDiscountSegment = "discount";
    private static final String sTagRegCodeFragment = "tag_waiting_reg_code_fragment";

    private TextView mTvError;
    AppCompatActivity mActivity;
    View mErrorView;
    ProgressBar mProgressBar;
    String mDomain;
    /**
     * Holds the code this client is waiting on. It is null when no registration is pending, and
     * updates for any other code are ignored.
     */
    private String mSendingCode;
    CodeRegistrationManager mCodeRegistrationManager;
    /**
     * Set by showError and read and reset in onPageFinished, so an error reported mid-load stops
     * that load's finish from hiding the error view.
     */
    boolean mError = false;
    /**
     * Makes onPageFinished act only once per onPageStarted, so a finish callback with no matching
     * start leaves the views untouched.
     */
    boolean mWasStarted = false;

    public BritetroWebViewClient(AppCompatActivity activity, View errorView, TextView textErrorView, ProgressBar preloader, String domain) {
        mActivity = activity;
        mErrorView = errorView;
        mProgressBar = preloader;
        mDomain = domain;
        // The listener is not registered here; registration waits until a code is actually sent.
        mCodeRegistrationManager = BritetroApplication.getInstance().codeRegComponent().manager();
        mTvError = textErrorView;
    }

    /**
     * The owner must call this when the view goes away, so the shared manager stops delivering
     * updates that would touch mActivity.
     */
    public void destroy() {
        mCodeRegistrationManager.removeEventListener(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean consumed = false;
        // A null or empty URL returns false, which lets the WebView handle it itself.
        if(!TextUtils.isEmpty(url)) {
            Uri linkUri = Uri.parse(url);
            if (linkUri.isAbsolute() && (checkStartFragment(mDomain, linkUri)
                    || checkStartRegCode(mDomain, linkUri)
                    || checkStartBrowser(mDomain, linkUri))) {
                consumed = true;
            } else {
                consumed = super.shouldOverrideUrlLoading(view, url);
            }
        }
        return consumed;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWasStarted = true;
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error code is ignored; an empty description makes showError fall back to the generic
        // unavailable text.
        showError(description);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hides the progress bar and, unless an error arrived during this load, the error view;
        // then both flags are reset for the next load.
        if (mWasStarted) {
            mProgressBar.setVisibility(View.INVISIBLE);
            if (!mError) {
                mErrorView.setVisibility(View.INVISIBLE);
            }
            mError = false;
            mWasStarted = false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // An invalid-date certificate error always cancels the load with the handshake message,
        // whatever the build type.
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            String message = mErrorView.getContext().getString(R.string.network_ssl_handshake_exception);
            showError(message);
            handler.cancel();
        } else {
            if (BritetroAppUtils.isProduction()) {
                String message = mErrorView.getContext().getString(R.string.network_ssl_exception);
                showError(message);
                handler.cancel();
            } else {
                handler.proceed();
            }
        }
    }

    /**
     * Sets mError before showing the view so the following onPageFinished leaves it visible. A
     * null or empty text shows the generic page-unavailable string.
     */
    private void showError(@Nullable String text) {
        mError = true;
        mErrorView.setVisibility(View.VISIBLE);
        mTvError.setText(TextUtils.isEmpty(text)
                ? mErrorView.getContext().getString(R.string.web_page_unavailable)
                : text);
    }

    private AppComponent getAppComponent() {
        return BritetroApplication.getInstance().getAppComponent();
    }

    /**
     * Maps same-site paths to app screens. For example, with domain "britetro.com" both "britetro.com"
     * and "m.britetro.com" match. "/blog" opens the news row, "/blog/a/b/title-42" opens item 42,
     * "/multicard/x-7" opens card 7, and "/discount" opens the discount row. Any other path or
     * segment count returns false and falls through to the next check.
     */
    private boolean checkStartFragment(String domain, Uri linkUri) {
        String mobileDomain = "m.".concat(domain);
        String host = linkUri.getHost();
        if (TextUtils.equals(host, mobileDomain) || TextUtils.equals(host, domain)) {
            List<String> pathSegments = linkUri.getPathSegments();
            Class fragmentClass = null;
            Bundle args = null;
            int segmentsCount = pathSegments.size();
            if (segmentsCount >= 1) {
                // -1 means no menu row was chosen; a row set in this method takes precedence over
                // a fragment class.
                int row = -1;
                String firstSegment = pathSegments.get(0);
                if (TextUtils.equals(firstSegment, sNewsSegment)) {
                    if (segmentsCount == 1) {
                        // The "query" parameter is passed only when present, otherwise null, so
                        // "/blog?query=x" and "/blog" both open the news row.
                        args = FeedPagerFragment.createStarterArgs(linkUri.getQueryParameterNames().contains("query")
                                ? linkUri.getQueryParameter("query") : null);
                        row = MainActivity.Row.NEWS.getRowNumber();
                    } else if (segmentsCount == 4) {
                        String objectUrl = pathSegments.get(3);
                        args = new Bundle();
                        // Only the fourth segment is used. 22 selects the feed case in
                        // createFragmentClassFromSegment.
                        fragmentClass = createFragmentClassFromSegment(args, 22, objectUrl);
                    }
                } else if (TextUtils.equals(firstSegment, sCardSegment)) {
                    if (segmentsCount == 1) {
                        args = PersonalAccountFragment.createStarterArgsForCardsSelected();
                        row = MainActivity.Row.PERSONAL_ACCOUNT.getRowNumber();
                    } else if (segmentsCount == 2) {
                        String objectUrl = pathSegments.get(1);
                        args = new Bundle();
                        fragmentClass = createFragmentClassFromSegment(args, 8, objectUrl);
                    }
                } else if (TextUtils.equals(firstSegment, sDiscountSegment)) {
                    if (segmentsCount == 1) {
                        row = MainActivity.Row.DISCOUNT.getRowNumber();
                    } else if (segmentsCount == 2) {
                        String objectUrl = pathSegments.get(1);
                        args = new Bundle();
                        fragmentClass = createFragmentClassFromSegment(args, 20, objectUrl);
                    }
                }
                Intent starter = null;
                if (row != -1) {
                    starter = new Intent(mActivity, MainActivity.class);
                    starter.setAction("com.britetro.main.ACTION_SELECT_MENU_ROW");
                    starter.putExtra("key_left_menu_row", row);
                    // For "/discount" args is still null, so the extra is stored as null.
                    starter.putExtra("key_fragment_instance_arguments", args);
                } else if (fragmentClass != null) {
                    starter = createFragmentIntent(fragmentClass, args);
                }
                // If the trailing id does not parse, no starter is built and false is returned.
                // For example, "/multicard/abc" yields id -1, so the later checks decide the link.
                if (starter != null) {
                    mActivity.startActivity(starter);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null, leaving args untouched, when the id is not positive or the type is not 8, 20
     * or 22. On success the data-source lookup result is copied into args.
     */
    private Class createFragmentClassFromSegment(Bundle args, @CompanyObject.ObjectType int objectType, String objectUrl) {
        Class fragmentClass = null;
        long companyObjectId = extractIdFromSegment(objectUrl);
        if (companyObjectId > 0) {
            switch (objectType) {
                case 8:
                    args.putAll(UserCardFragment.createStarterArgs(null, getAppComponent().cardDataSource()
                            .userCardFromCompanyCardId(companyObjectId), null));
                    fragmentClass = UserCardFragment.class;
                    break;
                case 20:
                    args.putAll(DiscountFragment.createStarterArgs(null,
                            getAppComponent().discountDataSource().fromDiscountId(companyObjectId), null));
                    fragmentClass = DiscountFragment.class;
                    break;
                case 22:
                    args.putAll(FeedFragment.createStarterArgs(null, getAppComponent()
                            .feedDataSource().fromFeedId(companyObjectId), null));
                    fragmentClass = FeedFragment.class;
                    break;
            }
        }
        return fragmentClass;
    }

    /**
     * Returns the number after the last hyphen, or -1. "title-42" gives 42 and "42" gives 42.
     * "title" throws NumberFormatException and gives -1. "title-" splits to ["title"], since
     * trailing empty strings are dropped, and also gives -1. "-" splits to an empty array, which
     * the length check catches. A negative id cannot come out, because the hyphen is the
     * separator.
     */
    private long extractIdFromSegment(String objectUrl) {
        long id = -1;
        if (!TextUtils.isEmpty(objectUrl)) {
            String[] parts = objectUrl.split("-");
            if (parts.length != 0) {
                String idText = parts[parts.length - 1];
                try {
                    id = Long.parseLong(idText);
                } catch (NumberFormatException e) {
                    //do nothing
                }
            }
        }
        return id;
    }

    /**
     * MainActivity rebuilds the fragment from its canonical class name and the given args.
     */
    private Intent createFragmentIntent(Class fragmentClass, Bundle args) {
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.setAction("com.britetro.main.ACTION_START_FRAGMENT");
        intent.putExtra("key_fragment_instance_arguments", args);
        intent.putExtra("key_fragment_class_name", fragmentClass.getCanonicalName());
        return intent;
    }

    /**
     * Matches exactly two segments with "r" first, on either host. The code is trimmed, so a
     * whitespace-only code is rejected and falls through to checkStartBrowser.
     */
    private boolean checkStartRegCode(String domain, Uri linkUri) {
        String mobileDomain = "m.".concat(domain);
        String host = linkUri.getHost();
        if (TextUtils.equals(host, domain) || TextUtils.equals(host, mobileDomain)) {
            List<String> pathSegments = linkUri.getPathSegments();
            if (pathSegments.size() == 2 && TextUtils.equals(pathSegments.get(0), "r")) {
                String codeToReg = pathSegments.get(1).trim();
                if (!TextUtils.isEmpty(codeToReg)) {
                    startSendCode(codeToReg);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns false only for the "m." host, leaving such links to the WebView. Any other host,
     * including the bare domain and a null host from schemes such as mailto:, is sent to an
     * ACTION_VIEW intent with request code 0 and reported as handled.
     */
    private boolean checkStartBrowser(String domain, Uri linkUri) {
        boolean taken = true;
        String provider = linkUri.getHost();
        String currentFullDomain = "m." + domain;
        if (TextUtils.equals(provider, currentFullDomain)) {
            taken = false;
        } else {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, linkUri);
                mActivity.startActivityForResult(browserIntent, 0);
            } catch (Exception e) {
            }
        }
        return taken;
    }

    /**
     * The code is stored and the listener registered before sending, so an update emitted during
     * sendCode already matches. A second call replaces the stored code, and updates for the first
     * code are then ignored.
     */
    private void startSendCode(String code) {
        mSendingCode = code;
        mCodeRegistrationManager.registerEventListener(this);
        mCodeRegistrationManager.sendCode(mSendingCode);
    }

    @Override
    public void onCodeRegistrationUpdate(CodeRegistration updated) {
        // After a final status mSendingCode is null, so later updates for the same code are
        // ignored.
        if (TextUtils.equals(mSendingCode, updated.getCode())) {
            CodeRegistration.Status status = updated.getStatus();
            DialogFragment fragment = (DialogFragment) mActivity.getSupportFragmentManager()
                    .findFragmentByTag(sTagRegCodeFragment);
            if (status == CodeRegistration.Status.WAITING) {
                // The tag lookup keeps repeated WAITING updates from stacking several dialogs.
                if (fragment == null) {
                    fragment = WaitingDialogFragment.newInstance(mActivity.getString(R.string.webview_code_reg_waiting_title));
                    fragment.show(mActivity.getSupportFragmentManager(), sTagRegCodeFragment);
                }
            } else {
                if (fragment != null) {
                    // Allowing state loss lets the dismiss succeed even when the update arrives
                    // after the activity saved its state.
                    fragment.dismissAllowingStateLoss();
                }
                mSendingCode = null;
                mCodeRegistrationManager.removeEventListener(this);

                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.setAction("com.britetro.coderegistrationmanager.ACTION_CODE_EVENT");
                // -1 is the value of Activity.RESULT_OK.
                int RESULT_OK = -1;
                intent.putExtra("com.britetro.coderegistrationmanager.KEY_RESULT_CODE", RESULT_OK);
                intent.putExtra("com.britetro.coderegistrationmanager.KEY_CODE_REG_DATA", updated);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onDelayedCodesUpdate(List<CodeRegistration> delayedCodes) {}

}
