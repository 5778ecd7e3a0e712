/*
 * Lists the codes passed in the launching intent, newest first. Codes with an error are shown as
 * they are, and the others are replaced by their event history entries, loaded by history id
 * through EventService. The two kinds are merged into one list and sorted by time inside an Rx
 * chain. CodesSubscriber swaps the StateLayout between waiting, content and error, and the adapter
 * renders each kind with its own view holder. Tapping a row sends it back to
 * CodeRegistrationManager for processing. A load in flight is cancelled in onPause and restarted
 * in onResume, and the refresh button reloads on demand.
 */
package com.britetro.multiscan.visual;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.event.EventHistoryItem;
import com.britetro.event.EventService;
import com.britetro.event.visual.EventHistoryDecorator;
import com.britetro.event.visual.EventHistoryViewHolder;
import com.britetro.multiscan.CodeRegistration;
import com.britetro.multiscan.CodeRegistrationManager;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.utility.widget.StateLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SuccessCodeListActivity extends AppCompatActivity {

	public static final String KEY_SUCCESS_CODES = "key_success_codes";
	CodeRegistrationManager mCodeRegistrationManager = CodeRegistrationManager.getInstance();
	EventService mEventService;

	private RecyclerView mRvCodesList;
	private CodeListAdapter mCodeListAdapter;
	private StateLayout mStateLayout;
	private View mContentView;
	private EventHistoryDecorator mHistoryDecorator;

	private Toolbar mToolbar;
	/**
	 * The current load. It is unsubscribed before each new load, so only one result stream ever
	 * updates the views.
	 */
	Subscription mCodesLoadingSubscription;
	/**
	 * Set by onPause only when a load was still running, so onResume repeats just an interrupted
	 * load.
	 */
	private boolean mLoadCancelled;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.succes_code_list_layout);
		mHistoryDecorator = new EventHistoryDecorator(this);

		mToolbar = (Toolbar) findViewById(R.id.tbBritetro);
		mToolbar.setTitle(R.string.code_success_activity_title);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mContentView = findViewById(R.id.flContent);
		mStateLayout = (StateLayout) findViewById(R.id.plProgress);
		mStateLayout.setLoadingText(getString(R.string.event_loading_title));
		mStateLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCodes();
			}
		});

		mRvCodesList = (RecyclerView) findViewById(R.id.rvSuccessCodes);
		mRvCodesList.addItemDecoration(new DividerItemDecoration(this, 1));
		mRvCodesList.setLayoutManager(new LinearLayoutManager(this));

		mEventService = BritetroApplication.getAppComponent(this).eventService();

		loadCodes();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private void loadCodes() {
		// Cancels any earlier load, so a refresh tap cannot let an older result overwrite a newer
		// one.
		if (mCodesLoadingSubscription != null) {
			mCodesLoadingSubscription.unsubscribe();
		}
		List<CodeRegistration> codes = getIntent().getParcelableArrayListExtra(KEY_SUCCESS_CODES);

		final Set<Long> ids = new HashSet<>();
		final ArrayList<CodeRegistration> noHistoryCodes = new ArrayList<>();
		// Error codes have no history entry to fetch, so they are kept as they are. The rest
		// contribute their history id, and the Set asks for a shared id only once.
		for (CodeRegistration cr : codes) {
			if (cr.isErrorStatus() || cr.getData().haveError()) {
				noHistoryCodes.add(cr);
			} else {
				ids.add(cr.getData().getHistoryId());
			}
		}

		mCodesLoadingSubscription = mEventService.getEventHistoryItems(ids)
				.flatMap(new Func1<List<EventHistoryItem>, Observable<List<Object>>>() {
					@Override
					public Observable<List<Object>> call(List<EventHistoryItem> eventHistoryItems) {
						// A fresh list is built for each emission, so the captured noHistoryCodes
						// list itself is never reordered or grown.
						List<Object> resList = new ArrayList<Object>(noHistoryCodes);
						resList.addAll(eventHistoryItems);

						// Sorts descending by time across both types, so times 200 and 100 come
						// out as 200 first. Any item that is not an EventHistoryItem is read as a
						// CodeRegistration.
						Collections.sort(resList, new Comparator<Object>() {
							@Override
							public int compare(Object lhs, Object rhs) {
								long lTime = lhs instanceof EventHistoryItem
										? ((EventHistoryItem) lhs).getInsertedTimeMills()
										: ((CodeRegistration) lhs).getTimeMs();
								long rTime = rhs instanceof EventHistoryItem
										? ((EventHistoryItem) rhs).getInsertedTimeMills()
										: ((CodeRegistration) rhs).getTimeMs();
								// Comparing the values, rather than returning their long
								// difference cast to int, keeps large time gaps from overflowing
								// into the wrong sign.
								return lTime < rTime ? 1 : (lTime > rTime ? -1 : 0);
							}
						});
						return Observable.just(resList);
					}
				})
				.subscribe(new CodesSubscriber());

	}

	private class CodesSubscriber extends Subscriber<List<Object>> {

		@Override
		public void onStart() {
			setLoading(true);
		}

		@Override
		public void onCompleted() {
			setLoading(false);
		}

		/**
		 * This path does not reach setLoading, so the error view is made visible here and the
		 * content is hidden. The refresh button on the StateLayout starts loadCodes again.
		 */
		@Override
		public void onError(Throwable e) {
			mContentView.setVisibility(View.INVISIBLE);
			mStateLayout.setVisibility(View.VISIBLE);
			mStateLayout.setState(StateLayout.State.ERROR);
			mStateLayout.getErrorLabel().setText(e.getLocalizedMessage());
		}

		@Override
		public void onNext(List<Object> objects) {
			// The adapter is created on the first result and reused after that, so a reload only
			// swaps its items.
			if (mCodeListAdapter == null) {
				mCodeListAdapter = new CodeListAdapter();
				mRvCodesList.setAdapter(mCodeListAdapter);
			}
			mCodeListAdapter.setItems(objects);
		}

		/**
		 * When true, the waiting overlay covers the content. When false, the overlay is hidden and
		 * the list is shown. INVISIBLE keeps the layout size of whichever view is hidden.
		 */
		private void setLoading(boolean value) {
			mStateLayout.setState(value ? StateLayout.State.WAITING : StateLayout.State.NONE);
			mStateLayout.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
			mContentView.setVisibility(value ? View.INVISIBLE : View.VISIBLE);

		}

	}

	/**
	 * Two row kinds: CodeRegistration rows use code_item_layout and CodeViewHolder, and any other
	 * item uses the event history layout and EventHistoryViewHolder.
	 */
	private class CodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<Object> mItems;
		final int sTypeNoHistory = 1;
		final int sTypeHistory = 2;

		public void setItems(List<Object> items) {
			mItems = items;
			notifyDataSetChanged();
		}

		/**
		 * Before the first setItems this returns an empty list, so the count is 0 and no row is
		 * bound.
		 */
		public List<Object> getItems() {
			return mItems == null ? Collections.emptyList() : mItems;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(SuccessCodeListActivity.this);
			return viewType == sTypeNoHistory
					? new CodeViewHolder(inflater.inflate(R.layout.code_item_layout, parent, false))
					: new EventHistoryViewHolder(inflater.inflate(R.layout.event_history_item_layout, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			// Each row's item is stored as the view tag, so one shared click listener per kind can
			// find which item was tapped.
			if (getItemViewType(position) == sTypeNoHistory) {
				CodeViewHolder codeViewHolder = (CodeViewHolder) holder;
				CodeRegistration item = (CodeRegistration) getItems().get(position);
				codeViewHolder.decorate(item);
				codeViewHolder.itemView.setTag(item);
				codeViewHolder.itemView.setOnClickListener(mNoHistoryClickListener);
			} else {
				EventHistoryViewHolder historyViewHolder = (EventHistoryViewHolder) holder;
				EventHistoryItem item = (EventHistoryItem) getItems().get(position);
				historyViewHolder.itemView.setTag(item);
				historyViewHolder.itemView.setOnClickListener(mHistoryClickListener);

				// One decorator is shared by all history rows, so the item and holder must be set
				// before each decorate call.
				mHistoryDecorator.setItem(item);
				mHistoryDecorator.setViewHolder(historyViewHolder);
				mHistoryDecorator.decorate();
			}

		}

		@Override
		public int getItemCount() {
			return getItems().size();
		}

		@Override
		public int getItemViewType(int position) {
			Object item = getItems().get(position);
			return item instanceof CodeRegistration ? sTypeNoHistory : sTypeHistory;
		}
	}

	private final View.OnClickListener mNoHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CodeRegistration cr = (CodeRegistration) v.getTag();
			mCodeRegistrationManager.processCodeRegistrationData(SuccessCodeListActivity.this, cr);
		}
	};

	private final View.OnClickListener mHistoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EventHistoryItem eventHistoryItem = (EventHistoryItem) v.getTag();
			// Wraps the history item's id and object type in a new SUCCESS CodeRegistration, so a
			// history row can go through processCodeRegistrationData like a listed code.
			CodeRegistration.Data data = new CodeRegistration.Data(null, "action", true, "registerObjectCode", false);
			data.setHistoryId(eventHistoryItem.getId());
			data.setObjectType(eventHistoryItem.getObjectType());
			CodeRegistration cr = new CodeRegistration(0L, 0L, "", CodeRegistration.Status.SUCCESS, null, data);
			mCodeRegistrationManager.processCodeRegistrationData(SuccessCodeListActivity.this, cr);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (mLoadCancelled) {
			mLoadCancelled = false;
			loadCodes();
		}
	}

	@Override
	protected void onPause() {
		// Cancels loading so no result reaches the views while the activity is paused. A load
		// cancelled here is started again in onResume.
		if (mCodesLoadingSubscription != null) {
			// After the subscriber has finished, the subscription already reports unsubscribed, so
			// a completed load leaves this false and is not repeated on resume.
			mLoadCancelled = !mCodesLoadingSubscription.isUnsubscribed();
			mCodesLoadingSubscription.unsubscribe();
		}
		super.onPause();
	}
}
