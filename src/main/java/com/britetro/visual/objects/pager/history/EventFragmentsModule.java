/*
 * Supplies the fragments for one event-history entry, keyed by integer so a pager can pick the
 * fragment that matches the entry's object kind. Builder captures a title, an event id and an
 * optional URL; the module keeps them, and every provide method reads them when Dagger calls it.
 * Keys 5, 9 and 10 share one web-fragment path that loads either the given URL or a page link
 * built from the event id. Keys 1, 2, 3, 4 and 18 wrap the typed history data source in
 * CompanyObjectDataSource and instantiate the matching native fragment with the title and a
 * decorator. Key 8 does the same but passes no decorator.
 */
package com.britetro.visual.objects.pager.history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.britetro.app.NativeComponent;
import com.britetro.app.NativeModule;
import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.network.Network;
import com.britetro.qrolikobject.Good;
import com.britetro.qrolikobject.NonNativeObject;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.objectinfo.certificate.UserCertificateFragment;
import com.britetro.visual.objects.objectinfo.coupon.UserCouponFragment;
import com.britetro.visual.objects.objectinfo.gift.UserGiftFragment;
import com.britetro.visual.objects.objectinfo.good.GoodFragment;
import com.britetro.visual.objects.objectinfo.subscription.UserSubscriptionFragment;

import dagger.Provides;
import dagger.multibindings.IntKey;
import dagger.multibindings.IntoMap;

@dagger.Module
public class EventFragmentsModule {

	private String mTitle;
	/**
	 * Read only to build the fallback page link when mUrl is null or empty.
	 */
	private long mEventId;
	/**
	 * Explicit page URL for the web fragments; left null unless Builder.url() was called.
	 */
	private String mUrl;

	/**
	 * Private, so instances come only from Builder.build(); the values are copied here once, so
	 * later url() calls on the same Builder don't change an existing module.
	 */
	private EventFragmentsModule(Builder builder) {
		mTitle = builder.mTitle;
		mEventId = builder.mEventId;
		mUrl = builder.mUrl;
	}

	/**
	 * NonNative fragment (Web, HTML page)
	 */
	@Provides
	@IntoMap
	@IntKey(5)
	public Fragment provideHtmlPageFragment(Context context, Network network, ObjectDataSource<NonNativeObject> dataSource) {
		// Keys 5, 9 and 10 differ only in map key: all three reach provideNonNativeFragment, so
		// for one module they load the same URL.
		return provideNonNativeFragment(context, network, dataSource);
	}

	/**
	 * NonNative fragment (Web, form page)
	 */
	@Provides
	@IntoMap
	@IntKey(9)
	public Fragment provideFormPageFragment(Context context, Network network, ObjectDataSource<NonNativeObject> dataSource) {
		return provideNonNativeFragment(context, network, dataSource);
	}

	/**
	 * NonNative fragment (Web, B2B form page)
	 */
	@Provides
	@IntoMap
	@IntKey(10)
	public Fragment provideFormB2BPageFragment(Context context, Network network, ObjectDataSource<NonNativeObject> dataSource) {
		return provideNonNativeFragment(context, network, dataSource);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(1)
	public Fragment provideCouponFragment(Context context, ObjectDataSource<EventHistoryItem<UserCoupon>> dataSource,
	                                              SmallDecorator<UserCoupon> decorator) {
		// The typed history-item source is wrapped in CompanyObjectDataSource before it goes into
		// the args bundle with the title and decorator; the other native providers follow the same
		// steps.
		Bundle args = UserCouponFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource), decorator);
		return instantiate(context, UserCouponFragment.class, args);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(2)
	public Fragment provideGoodFragment(Context context, ObjectDataSource<EventHistoryItem<Good>> dataSource,
	                                            SmallDecorator<Good> decorator) {
		Bundle args = GoodFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource), decorator);
		return instantiate(context, GoodFragment.class, args);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(3)
	public Fragment provideCertificateFragment(Context context, ObjectDataSource<EventHistoryItem<UserCertificate>> dataSource,
	                                                   SmallDecorator<UserCertificate> decorator) {
		Bundle args = UserCertificateFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource),
				decorator);
		return instantiate(context, UserCertificateFragment.class, args);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(4)
	public Fragment provideGiftFragment(Context context, ObjectDataSource<EventHistoryItem<UserGift>> dataSource,
	                                            SmallDecorator<UserGift> decorator) {
		Bundle args = UserGiftFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource), decorator);
		return instantiate(context, UserGiftFragment.class, args);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(18)
	public Fragment provideSubscriptionFragment(Context context, ObjectDataSource<EventHistoryItem<UserSubscription>> dataSource,
	                                                    SmallDecorator<UserSubscription> decorator) {
		Bundle args = UserSubscriptionFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource),
				decorator);
		return instantiate(context, UserSubscriptionFragment.class, args);
	}

	/**
	 * Company object fragment
	 */
	@Provides
	@IntoMap
	@IntKey(8)
	public Fragment provideCardFragment(Context context, ObjectDataSource<EventHistoryItem<UserCard>> dataSource) {
		// No decorator is requested for cards, so null is passed in the decorator slot of the
		// starter args.
		Bundle args = UserCardFragment.createStarterArgs(mTitle, new CompanyObjectDataSource(dataSource), null);
		return instantiate(context, UserCardFragment.class, args);
	}

	/**
	 * Each call builds a new NativeModule from the chosen URL and data source and asks the
	 * application component for a NativeComponent around it.
	 */
	private Fragment provideNonNativeFragment(Context context, Network network, ObjectDataSource<NonNativeObject> dataSource) {
		// TextUtils.isEmpty treats null and "" alike. Example: with mUrl null and mEventId 42, the
		// URL is network.makePageLink("/event/history/?id=42"); a non-empty mUrl is used unchanged
		// and network is not consulted.
		String url = TextUtils.isEmpty(mUrl) ? network.makePageLink("/event/history/?id=" + mEventId) : mUrl;
		NativeComponent component = BritetroApplication.getAppComponent(context)
				.nativeComponent(new NativeModule.WebBuilder(url, dataSource).build());
		// The fragment is taken from the component's provider immediately; the component itself is
		// not kept by this module.
		return component.nonNativeFragment().get();
	}

	/**
	 * Fragment.instantiate creates the fragment reflectively from the class name and attaches args
	 * as its arguments bundle, so the fragment must have a public no-argument constructor.
	 */
	private Fragment instantiate(Context context, Class fragmentClass, Bundle args) {
		return Fragment.instantiate(context, fragmentClass.getCanonicalName(), args);
	}


	/**
	 * Collects the module's values: title and event id are fixed at construction, and the URL is
	 * optional and set through url().
	 */
	public static final class Builder {
		private String mTitle;
		private long mEventId;
		private String mUrl;

		public Builder(@Nullable String title, long eventId) {
			mTitle = title;
			mEventId = eventId;
		}

		/**
		 * Takes the event id from the history item, so the item must not be null because getId()
		 * is called on it directly.
		 */
		public Builder(@Nullable String title, EventHistoryItem eventHistoryItem) {
			this(title, eventHistoryItem.getId());
		}

		/**
		 * Returns this so it can be chained before build(); a second call replaces the earlier
		 * URL.
		 */
		public Builder url(String url) {
			mUrl = url;
			return this;
		}

		/**
		 * Each call returns a new module holding the Builder's values at that moment.
		 */
		public EventFragmentsModule build() {
			return new EventFragmentsModule(this);
		}
	}
}
