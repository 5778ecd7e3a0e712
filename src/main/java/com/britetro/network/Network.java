/*
 * Holds the app's networking setup: the current domain and API version, URL builders for the API
 * and mobile hosts, and a lazily built OkHttp client. The client is created on first obtainClient
 * call from the context and the authorization provider held at that moment, and reset discards it
 * so the next call rebuilds it. The constructor also installs a global Picasso instance whose
 * requests have relative URLs resolved against the mobile domain.
 */
package com.britetro.network;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class Network implements TestNetwork {

	private OkHttpClient mHttpClient;

	private Context mContext;

	private AuthorizationDataProvider mAuthorizationDataProvider;

	private String mDomain;

	public static final String PRODUCTION_DOMAIN = "production.example";

	private static final String HTTP = "http";
	private static final String HTTPS = "https";

	private String mApiVersion;

	/**
	 * Picasso.setSingletonInstance throws if a singleton already exists, so only one Network may
	 * be constructed per process.
	 */
	public Network(Context context) {
		mDomain = PRODUCTION_DOMAIN;
		mContext = context;
		mApiVersion = "v14";

        CookieSyncManager.createInstance(context);

		Picasso.setSingletonInstance(new Picasso.Builder(context).requestTransformer(new Picasso.RequestTransformer() {
			@Override
			public Request transformRequest(Request request) {
				return request.buildUpon().setUri(Uri.parse(makePageLink(request.uri.toString()))).build();
			}
		}).build());
	}

	public String getApiVersion() {
		return mApiVersion;
	}

	public String apiBaseUrl() {
		return getCurrentFullAPIDomain() + '/' + getApiVersion() + '/';
	}

    /**
     * The client captures the authorization provider when it is built, so call this after changing
     * the provider for the change to take effect.
     */
    public void reset() {
        mHttpClient = null;
    }

	/**
	 * Synchronized so that concurrent first calls share one client instead of each building its
	 * own.
	 */
	public synchronized Call.Factory obtainClient() {
		if (mHttpClient == null) {
			mHttpClient = OkHttpClientHelper.createClient(PrettyExceptionInterceptor.newInstance(mContext), mAuthorizationDataProvider).build();
		}
		return mHttpClient;
	}

    public Context getContext() {
        return mContext;
    }

	public String getCurrentDomainMain() {
		return '.' + getDomain();
	}


	public String getCurrentFullMobileDomain() {
		return HTTPS + "://m" + getCurrentDomainMain();
	}

	public String getCurrentFullAPIDomain() {
		return HTTPS + "://api" + getCurrentDomainMain();
	}

	public String makePageLink(String url) {
		// URLUtil.isNetworkUrl accepts only http and https URLs, so anything else is prefixed with
		// the mobile domain.
		return !URLUtil.isNetworkUrl(url) ? getCurrentFullMobileDomain() + url : url;
	}

	public String createApiLink(String methodName) {
		// No slash is inserted, so methodName must start with "/", for example "/login".
		return getCurrentFullAPIDomain() + methodName;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		mDomain = domain;
	}

	public void setAuthorizationDataProvider(AuthorizationDataProvider authorizationDataProvider) {
		mAuthorizationDataProvider = authorizationDataProvider;
	}

	@Override
	public void setDispatcher(Dispatcher dispatcher) {
		throw new IllegalStateException("this method only for test network!");
	}
}
