/*
 * Shows a discount card's gifts in a list grouped under sticky per-company headers, and lets the
 * user order a gift while the card balance is tracked. The fragment reads card id, company id,
 * balance and an order flag from its arguments, and builds a PartnerGiftsPresenter. While its view
 * exists it is attached to that presenter as the decorator, and loading and ordering results come
 * back through the decorator callbacks. A row's button opens a confirm dialog, and tapping the row
 * opens a gift order screen whose result returns through onActivityResult. Both showOrderSuccess
 * and an OK result from that screen end in updateBalance, which stores the new balance, pushes it
 * to the parent card fragment and refreshes the rows.
 */
package com.britetro.visual.objects.objectinfo.card.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.simpleobject.Company;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.utility.widget.EmptyRecyclerView;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.base.ObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.utils.BritetroObjectViewHolder;
import com.britetro.visual.utils.WaitingDialogFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

public class PartnerGiftsFragment extends Fragment implements PartnerGiftsDecorator, GiftOrderConfirmListener{
	private static final String sKeyDiscountCardId = "discount_card_id";
	private static final String sKeyBalance = "balance";
	private static final String sKeyCanOrder = "can_order";
	private static final String sKeyCompanyId = "company_id";
	private static final String sOrderConfirmTag = "order_confirm_dialog_tag";
	static final private String sTagOrderGiftWaiting = "receive_gift_waiting";
	/**
	 * Used both when making this fragment the order screen's target and when matching that
	 * screen's result in onActivityResult.
	 */
	private static final int sOrderRequestCode = 123;

	PartnerGiftsPresenter mPresenter;
	/**
	 * Card values taken from the arguments; of these, only mBalance changes after creation, and it
	 * is the only one saved across recreation.
	 */
	long mDiscountCardId;
	int mBalance;
	long mCompanyId;
	boolean mCanOrder;
	private Dialog mConfirmDialog;

	private StateLayout mStateLayout;
	private RecyclerView mGiftsList;
	private View mPlaceholder;
	private View mContent;
	/**
	 * Fills each row and builds the order confirm dialog from the balance it was made with, so it
	 * is replaced whenever the balance changes; rows read this field at bind time, not at adapter
	 * creation.
	 */
	private CardGiftSmallDecorator mSmallDecorator;

	/**
	 * The values go into the arguments Bundle rather than fields so they survive the system
	 * recreating the fragment through its no-argument constructor.
	 */
	public static PartnerGiftsFragment createInstance(long companyId, long discountCardId, int balance, boolean canOrder){
		PartnerGiftsFragment fragment = new PartnerGiftsFragment();
		Bundle args = new Bundle();
		args.putLong(sKeyDiscountCardId, discountCardId);
		args.putInt(sKeyBalance, balance);
		args.putBoolean(sKeyCanOrder, canOrder);
		args.putLong(sKeyCompanyId, companyId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDiscountCardId = getArguments().getLong(sKeyDiscountCardId);
		mCanOrder = getArguments().getBoolean(sKeyCanOrder);
		mCompanyId = getArguments().getLong(sKeyCompanyId);

		// A saved balance wins over the argument because orders made since creation change it;
		// e.g. created with 500, after an order leaving 300 and a rotation, 300 is restored.
		if (savedInstanceState == null)
			mBalance = getArguments().getInt(sKeyBalance);
		else mBalance = savedInstanceState.getInt(sKeyBalance);

		mSmallDecorator = new CardGiftSmallDecorator(mBalance);

		// The presenter lives as long as this fragment instance, not its view, so the gift list it
		// caches outlives view recreation.
		ObjectService objectService = BritetroApplication.getAppComponent(getContext()).objectService();
		mPresenter = new PartnerGiftsPresenter(objectService);
		mPresenter.setCardId(mDiscountCardId);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.partner_gifts_layout, container, false);
		mStateLayout = (StateLayout) view.findViewById(R.id.stateLayout);
		// The refresh button shown in the error state simply reruns the load.
		mStateLayout.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.loadGifts();
			}
		});

		mGiftsList = (RecyclerView) view.findViewById(R.id.rvGifts);
		mGiftsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

		mPlaceholder = view.findViewById(R.id.placeholder);
		((TextView) mPlaceholder.findViewById(R.id.tvBritetroPlaceholderTextId)).setText(R.string.partner_gifts_empty_text);
		mContent = view.findViewById(R.id.content);

		((EmptyRecyclerView) mGiftsList).setEmptyView(mPlaceholder);
		// Attached before loading starts in onActivityCreated, so presenter callbacks have views
		// to update; onDestroyView detaches it again.
		mPresenter.attachDecorator(this);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the view exists; on later view recreations the presenter replays its cached
		// list instead of fetching again.
		mPresenter.loadGifts();
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(sKeyBalance, mBalance);
    }

    @Override
    public void onDestroyView() {
        if (mConfirmDialog != null) {
            mConfirmDialog.cancel();
            mConfirmDialog = null;
        }
        // Detaching also unsubscribes the running gifts load, so no callback reaches views that
        // are gone.
        mPresenter.detachDecorator();
        super.onDestroyView();
    }


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the order screen's result is handled here; any other request code goes to the
		// default handling.
		if (requestCode == sOrderRequestCode) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// A missing extra yields -1, which updateBalance ignores for the balance while it
				// still closes the waiting dialog.
				int newBalance = data.getIntExtra("new_balance", -1);
				updateBalance(newBalance);
			}
		} else super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call builds a new adapter over the given list and adds the header and divider
	 * decorations to the list.
	 */
	private void createContentView(List<Gift> gifts) {
		mContent.setVisibility(View.VISIBLE);
		GiftsListAdapter adapter = new GiftsListAdapter(gifts);
		mGiftsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The sticky decoration asks the adapter for a header id per position; adjacent rows with
		// the same id share one header.
		StickyRecyclerHeadersDecoration stickyDecoration = new StickyRecyclerHeadersDecoration(adapter);
		mGiftsList.addItemDecoration(stickyDecoration);
		mGiftsList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
	}

	private void openGift(Gift gift) {
		// The order screen gets a data source for this single gift, looked up by id, plus the
		// current balance. This fragment is set as target, so the screen's result arrives in
		// onActivityResult under sOrderRequestCode.
		ObjectDataSource<Gift> dataSource = BritetroApplication.getAppComponent(getContext()).giftDataSource().companyGiftFromId(gift.getId());
		Bundle args = GiftOrderFragment.createStarterArgs(gift.getName(), dataSource, mBalance);
		Fragment fragment = Fragment.instantiate(getContext(), GiftOrderFragment.class.getCanonicalName(), args);
		fragment.setTargetFragment(this, sOrderRequestCode);
		FragmentNavigatorUtils.fromFragmentActivity(this).showFragment(fragment);
	}

	private void dismissGiftWaitingDialog() {
		// Looked up by tag rather than held in a field, so a dialog restored after recreation is
		// still found; commitAllowingStateLoss lets the removal run even after state was saved, as
		// when updateBalance runs while not resumed.
		Fragment fragment = getFragmentManager().findFragmentByTag(sTagOrderGiftWaiting);
		if (fragment != null)
			getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
	}


	/**
	 * Only a non-negative balance is stored and pushed to the parent. A negative value leaves
	 * both unchanged. The parent must be a UserCardFragment, or the cast throws.
	 */
	public void updateBalance(int newBalance) {
		if (newBalance >= 0) {
			mBalance = newBalance;
			// Rows read mSmallDecorator at bind time, so after this replacement the rebind in
			// updateView draws them with the new balance.
			mSmallDecorator = new CardGiftSmallDecorator(newBalance);
			((UserCardFragment) getParentFragment()).changeBalance(newBalance);
		}

		// View work is skipped unless resumed, so the snackbar is left alone then. The waiting
		// dialog is still dismissed.
		if (isResumed())
			updateView();
		else dismissGiftWaitingDialog();
	}

    private void updateView() {
        dismissGiftWaitingDialog();
        // The snackbar appears whenever this runs, whether or not updateBalance stored a new
        // balance.
        VisualUtility.snackbarWithDismissOnClick(mContent, getString(R.string.gift_success_ordered_title)).show();
        // Rebinding every row makes each use the replaced decorator, and so the new balance.
        mGiftsList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showGifts(List<Gift> gifts) {
        createContentView(gifts);
    }

    @Override
    public void showGiftsLoadingProgress() {
		// The content stays hidden until createContentView shows it; after a load error it remains
		// hidden behind the error state.
		mContent.setVisibility(View.INVISIBLE);
        mStateLayout.setState(StateLayout.State.WAITING);
    }

    @Override
    public void showGiftsLoadingError(String errorMessage) {
        mStateLayout.getErrorLabel().setText(errorMessage);
        mStateLayout.setState(StateLayout.State.ERROR);
    }

    @Override
    public void showOrderProgress() {
        // Checking the tag first keeps a second waiting dialog from stacking on one already
        // showing, such as one restored after rotation.
        if (getFragmentManager().findFragmentByTag(sTagOrderGiftWaiting) == null)
            WaitingDialogFragment.newInstance(getString(R.string.partner_gift_buying_title))
                    .show(getFragmentManager(), sTagOrderGiftWaiting);

    }

    @Override
    public void showOrderSuccess(Integer newBalance) {
		// Takes the same path as a balance returned by the order screen.
		updateBalance(newBalance);
    }

    @Override
    public void showOrderError(String errorMessage) {
        dismissGiftWaitingDialog();
        VisualUtility.snackbarWithDismissOnClick(mContent, errorMessage).show();
    }

    @Override
    public void onOrderConfirm(Gift gift) {
        // Reached through GiftOrderConfirmListener; the chosen gift is handed to the presenter to
        // order.
        mPresenter.orderGift(gift);
    }

    @Override
    public void onOrderCancel() {}

    /**
     * One row per gift, with a sticky header per company drawn from the same list.
     */
    private class GiftsListAdapter extends RecyclerView.Adapter<BritetroObjectViewHolder>
			implements StickyRecyclerHeadersAdapter<GiftsListAdapter.HeaderViewHolder> {
		/**
		 * Holds the list passed in, so positions here match the presenter's cached list.
		 */
		List<Gift> mGifts;

		public GiftsListAdapter(List<Gift> gifts) {
			mGifts = gifts;
		}

		@Override
		public BritetroObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.company_object_small_layout, parent, false);
			view.setBackgroundResource(R.drawable.selectable_background);
			BritetroObjectViewHolder holder = new BritetroObjectViewHolder(view);
			holder.getObjectLeftTextView().setTextColor(getResources().getColor(R.color.lightTextColor));
			return holder;
		}

		@Override
		public void onBindViewHolder(BritetroObjectViewHolder holder, int position) {
			final Gift gift = mGifts.get(position);
			mSmallDecorator.decorateView(holder.itemView, gift);

			holder.getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh confirm dialog for this row's gift and shows it in
					// the child fragment manager under a fixed tag.
					DialogFragment dialogFragment = mSmallDecorator.createOrderConfirm(gift);
					dialogFragment.show(getChildFragmentManager(), sOrderConfirmTag);
				}
			});

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openGift(gift);
				}
			});
		}

		@Override
		public long getHeaderId(int i) {
			// The header id is the gift's company id, so adjacent gifts of one company are grouped
			// under one header.
			return mGifts.get(i).getCompany().getId();
		}

		@Override
		public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.multicard_gift_header, viewGroup, false);
			headerView.setBackgroundColor(Color.WHITE);
			return new HeaderViewHolder(headerView);
		}

		@Override
		public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int i) {
			Company company = mGifts.get(i).getCompany();
			long curCompanyId = company.getId();
			int size = getCompanyGiftsCount(curCompanyId);
			// The fragment's own company gets a fixed title instead of its name; the count follows
			// either way, e.g. three gifts of another company named Cafe give "Cafe [ 3 ]".
			String title = (mCompanyId == curCompanyId ? "Подарки" : company.getName()) + " [ " + size + " ]";
			headerViewHolder.headerTextView.setText(title);
		}

		@Override
		public int getItemCount() {
			return mGifts.size();
		}

		/**
		 * Counts across the whole list, so a company whose gifts are not adjacent shows its full
		 * total under each of its headers; every header bind walks all gifts.
		 */
		private int getCompanyGiftsCount(long companyId) {
			int size = 0;
			for (Gift gift : mGifts)
				if (gift.getCompany().getId() == companyId)
					size++;
			return size;
		}


		class HeaderViewHolder extends RecyclerView.ViewHolder {
			TextView headerTextView;

			public HeaderViewHolder(View itemView) {
				super(itemView);
				headerTextView = (TextView) itemView.findViewById(R.id.headerText);
			}
		}
	}
}
