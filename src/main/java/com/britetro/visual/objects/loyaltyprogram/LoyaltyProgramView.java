/*
 * Renders a loyalty-program panel for one event history item: a colored title and subtitle picked
 * from the check state, then a table of payment, delayed payment, received object and require
 * rows. setEventHistoryItem must be called before updateView, since updateView and the row builder
 * read that item directly. Row clicks go to the LoyaltyProgramEvent, while require rows come from
 * a LoyaltyProgramRequiresFactory that also receives the check upload progress calls. A reveal
 * button animates an outside object info view up and down over the table.
 */
package com.britetro.visual.objects.loyaltyprogram;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.event.EventHistoryItem;
import com.britetro.qrolikobject.LoyaltyProgramData;
import com.britetro.simpleobject.Currency;
import com.britetro.simpleobject.DelayedPayment;
import com.britetro.simpleobject.Payment;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.visual.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoyaltyProgramView extends LinearLayoutCompat {
	/**
	 * Shared by the rotation and the translation of every reveal toggle, in milliseconds.
	 */
	private static final long mAnimationDurationMills = 400;


	private LoyaltyProgramEvent mLoyaltyProgramEvent;

	private TextView mTvLoyaltyTitle;
	private TextView mTvLoyalSubtitle;
	private View mBReveal;
	private View mLlLoyaltyProgram;
	private TableLayout mTlLoyaltyProgram;
	private AnimatorSet mRevealAnimator;
	private View mLlLpTitle;
	@Nullable
	private View mObjectInfoView;
	private EventHistoryItem mEventHistoryItem;
	private LoyaltyProgramRequiresFactory mRequiresFactory;
	private OnCheckUploadEventListener mUploadEventListener;
	/**
	 * Attached to payment rows only when the item has no outstanding requires, and it needs
	 * setLoyaltyProgramEvent to have been called before any click.
	 */
	private final OnClickListener mOnPaymentClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoyaltyProgramEvent.onPaymentClick();
		}
	};

	private final OnClickListener mOnReceivedObjectClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the received object's map key, set when the row is built; a tag that
			// is not an Integer is ignored.
			Object objType = v.getTag(R.id.lp_key_tag_received_object_type);
			if (objType instanceof Integer) {
				Integer type = (Integer) objType;
				mLoyaltyProgramEvent.onReceivedObjectsClick(type);
			}
		}
	};

	public LoyaltyProgramView(Context context) {
		this(context, null);
	}

	public LoyaltyProgramView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflates with attachToRoot true, so the children exist before initializeAttributes looks
		// them up.
		LayoutInflater.from(getContext()).inflate(R.layout.loyalty_program_view_layout, this, true);

		initializeAttributes();
		mRequiresFactory = new LoyaltyProgramRequiresFactory();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Passes the enabled state on to every current table row, including the rows built by the
		// requires factory.
		for (int i = 0, tableChildCount = mTlLoyaltyProgram.getChildCount(); i < tableChildCount; i++){
			mTlLoyaltyProgram.getChildAt(i).setEnabled(enabled);
		}
	}

	public void setLoyaltyProgramEvent(LoyaltyProgramEvent loyaltyProgramEvent) {
		mLoyaltyProgramEvent = loyaltyProgramEvent;
	}

	/**
	 * This call and the two after it only forward to the factory's check event listener.
	 */
	public void setCheckUploadingStarted() {
		mRequiresFactory.getCheckEventListener().setCheckUploadingStarted();
	}

	public void setCheckUploadingProgress(int progress) {
		mRequiresFactory.getCheckEventListener().setCheckUploadingProgress(progress);
	}

	public void setCheckUploadingFinished() {
		mRequiresFactory.getCheckEventListener().setCheckUploadingFinished();
	}

	public OnCheckUploadEventListener getUploadEventListener() {
		return mUploadEventListener;
	}

	public void setUploadEventListener(OnCheckUploadEventListener uploadEventListener) {
		mUploadEventListener = uploadEventListener;
	}

	public View getBReveal() {
		return mBReveal;
	}

	public View getLlLoyaltyProgram() {
		return mLlLoyaltyProgram;
	}

	private void initializeAttributes() {
		mTlLoyaltyProgram = (TableLayout) findViewById(R.id.tlLoyaltyProgram);
		mBReveal = findViewById(R.id.bReveal);
		mTvLoyaltyTitle = (TextView) findViewById(R.id.tvLpTitle);
		mTvLoyalSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		mLlLoyaltyProgram = findViewById(R.id.llLoyaltyProgram);
		mLlLpTitle = findViewById(R.id.llLpTitle);
	}

	/**
	 * The reveal button is shown and clickable only when an object info view is given, because the
	 * animation moves that view.
	 */
	public void updateView(@Nullable View objectInfoView) {
		mObjectInfoView = objectInfoView;
		mBReveal.setEnabled(mObjectInfoView != null);
		mBReveal.setVisibility(mObjectInfoView == null ? INVISIBLE : VISIBLE);

		LoyaltyProgramData lpData = mEventHistoryItem.getLoyaltyProgramData();
		LoyaltyProgramData.CheckData checkData = lpData.getCheckData();
		int checkStatus = checkData.getStatus();

		int colorRes;
		int titleRes;
		int subTitleRes = 0;
		int darkColorRes = R.color.lp_green_dark;

		ArrayList<Integer> requires = mEventHistoryItem.getLoyaltyProgramData().getRequires();
		List<Payment> payments = lpData.getPayments();
		Map<Integer, Integer> receivedObjects = lpData.getReceivedObjects();
		// An entry with a count of zero still makes the received map non-empty, so
		// isUserGetNothing is false even when no object row is drawn; isLpListEmpty also needs an
		// empty requires list.
		boolean isUserGetNothing = lpData.getDelayedPayments().size() == 0 && lpData.getPayments().size() == 0 && lpData.getReceivedObjects().size() == 0;
		boolean isLpListEmpty = requires.size() == 0 && isUserGetNothing;
		boolean displayRewards = true;

		// An approved or absent check with no profile or feedback step pending hides the whole
		// panel if there is nothing to list; otherwise it gets the green prize header, with no
		// subtitle when only requires remain.
		if ((checkData.isCheckApprove() || checkData.isCheckNotExist()) && !lpData.isNeedToFillUserProfile() && !lpData.isFeedbackForm()) {
			if (isLpListEmpty) {
				setVisibility(View.GONE);
				return;
			} else {
				colorRes = R.color.lp_green_light;
				titleRes = R.string.lp_prise_title;
				subTitleRes = isUserGetNothing ? 0 : R.string.lp_your_prise;
				darkColorRes = R.drawable.lp_dark_green_background;
			}
		} else if (checkData.isCheckFail()) {
			displayRewards = false;
			colorRes = R.color.lp_red;
			titleRes = R.string.lp_check_denied;
			// Check status codes that explain why the check was denied
			switch (checkStatus) {
				case LoyaltyProgramData.CheckData.STATUS_CHECK_STATUS_INVALID:
					subTitleRes = R.string.lp_check_denied_reason_not_valid;
					break;
				case LoyaltyProgramData.CheckData.STATUS_CHECK_STATUS_INVALID_TIMEOUT:
					subTitleRes = R.string.lp_check_denied_reason_timeout;
					break;
				case LoyaltyProgramData.CheckData.STATUS_CHECK_STATUS_OTHER_USER_PRIORITY:
					subTitleRes = R.string.lp_check_denied_reason_user_priority;
					break;
			}
		} else {
			// Pending state: the moderation title appears only when the sole require is
			// REQUIRE_CHECK_ON_MODERATION and the status is not NEED; for example [moderation]
			// gives the moderation title, while [moderation, other] gives the need-to-do title.
			colorRes = R.color.lp_yellow_light;
			darkColorRes = R.drawable.lp_dark_yellow_background;
			if (checkStatus != LoyaltyProgramData.CheckData.STATUS_CHECK_STATUS_NEED && requires.size() == 1 && requires.contains(LoyaltyProgramData.REQUIRE_CHECK_ON_MODERATION)) {
				titleRes = R.string.lp_check_on_moderate;
			} else {
				titleRes = R.string.lp_need_to_do_requires;
			}
			subTitleRes = isUserGetNothing ? 0 : R.string.lp_your_prise_will;
		}

		setVisibility(View.VISIBLE);
		mTvLoyaltyTitle.setText(titleRes);
		if (subTitleRes != 0) {
			mTvLoyalSubtitle.setVisibility(View.VISIBLE);
			mTvLoyalSubtitle.setText(subTitleRes);
		} else {
			mTvLoyalSubtitle.setVisibility(View.GONE);
		}
		updateLpColor(colorRes);

		// Cleared first so that repeated updateView calls rebuild the rows instead of appending to
		// them.
		mTlLoyaltyProgram.removeAllViews();

		if (displayRewards) {
			updateLoyaltyProgramList(payments, lpData.getDelayedPayments(), receivedObjects, requires, darkColorRes);
		}

		// Replaced on each call, and cleared when there is no object info view.
		mBReveal.setOnClickListener(mObjectInfoView == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the previous reveal animation is still running.
				if (mRevealAnimator == null || !mRevealAnimator.isStarted()) {
					boolean isVisible = mLlLoyaltyProgram.getVisibility() == View.VISIBLE;

					// When the table is visible, the button turns from 0 to 180 degrees and the
					// info view moves from 0 up to minus the table height; when it is hidden, the
					// turn goes from 180 to 360 and the info view slides back from minus the
					// height to 0.
					float startAngle = isVisible ? 0 : 180;
					float endAngle = isVisible ? 180 : 360;
					float translationStart = isVisible ? 0 : -mLlLoyaltyProgram.getHeight();
					float translationEnd = isVisible ? - mLlLoyaltyProgram.getHeight() : 0;

					ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mBReveal, "rotation", startAngle, endAngle);
					ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(mObjectInfoView, "translationY", translationStart, translationEnd);
					mRevealAnimator = new AnimatorSet();
					mRevealAnimator.setDuration(mAnimationDurationMills);
					// The listener captures the direction decided at tap time, so it knows whether
					// to show or hide the table.
					mRevealAnimator.addListener(new RevealAnimationListener(isVisible));
					mRevealAnimator.playTogether(translateAnimation, rotateAnimation);
					mRevealAnimator.start();
				}
			}
		});
	}

	private void updateLpColor(int colorRes) {
		// The title strip and the table share one background color.
		mLlLpTitle.setBackgroundColor(getResources().getColor(colorRes));
		mLlLoyaltyProgram.setBackgroundColor(getResources().getColor(colorRes));
	}

	private void updateLoyaltyProgramList(List<Payment> payments, List<DelayedPayment> delayedPayments, Map<Integer, Integer> receivedObjects, ArrayList<Integer> requires, int darkColorRes) {
		mRequiresFactory.setEventHistoryItem(mEventHistoryItem);
		int rowCount = 0;
		// True only when the item has no requires; then rows show the arrow and accept clicks,
		// otherwise the arrow stays invisible but keeps its space.
		boolean isObjectsReceived = mEventHistoryItem.getLoyaltyProgramData().getRequires().isEmpty();
		// Copied so that delayed payments can be appended after plain payments without changing
		// the item's own list.
		List<Payment> allPayments = new ArrayList<>(payments);
		allPayments.addAll(delayedPayments);
		for (Payment payment : allPayments) {
			View tableRow = LayoutInflater.from(getContext()).inflate(R.layout.loyalty_program_payment_item, null, false);
			tableRow.findViewById(R.id.ivShowArrow).setVisibility(isObjectsReceived ? View.VISIBLE : View.INVISIBLE);
			TextView tvPayment = (TextView) tableRow.findViewById(R.id.tvPayment);
			Currency currency = payment.getCurrency();
			tvPayment.setText(currency.createDeclineSum(payment.getSum()));
			// An exact class match, so only DelayedPayment instances get the "after" date,
			// formatted dd.MM.yy in Moscow time.
			if (payment.getClass() == DelayedPayment.class) {
				DelayedPayment dp = (DelayedPayment) payment;
				TextView tvDate = (TextView) tableRow.findViewById(R.id.tvAfterDate);
				tvDate.setText(String.format(getContext().getString(R.string.after),TextFormatterUtility.timeInMillsToDate(dp.getPaymentDateMills(), "dd.MM.yy", "Europe/Moscow")));
			}

			mTlLoyaltyProgram.addView(tableRow);
			// rowCount is shared by payments and received objects, so striping runs across both;
			// with two payments and one object, the rows at 0 and 2 get the dark background.
			if (rowCount % 2 == 0) {
				tableRow.setBackgroundResource(darkColorRes);
			}
			tableRow.setOnClickListener(isObjectsReceived ? mOnPaymentClickListener : null);

			rowCount++;
		}

		Set<Map.Entry<Integer, Integer>> objects = receivedObjects.entrySet();
		for (Map.Entry<Integer, Integer> entry : objects) {
			// Objects with a count of zero get no row and do not advance the stripe counter.
			if (entry.getValue() != 0) {
				View tableRow = LayoutInflater.from(getContext()).inflate(R.layout.loyalty_program_payment_item, null, false);
				tableRow.findViewById(R.id.ivShowArrow).setVisibility(isObjectsReceived ? View.VISIBLE : View.INVISIBLE);
				TextView tvPayment = (TextView) tableRow.findViewById(R.id.tvPayment);
				tvPayment.setText(Utility.createPluralStringForObjectType(getContext(), entry.getKey(), entry.getValue()));

				mTlLoyaltyProgram.addView(tableRow);
				if (rowCount % 2 == 0) {
					tableRow.setBackgroundResource(darkColorRes);
				}
				tableRow.setTag(R.id.lp_key_tag_received_object_type, entry.getKey());
				tableRow.setOnClickListener(isObjectsReceived ? mOnReceivedObjectClickListener : null);

				rowCount++;
			}
		}

		// Require rows are added last and are never striped; the factory uses the history item set
		// at the top of this method.
		for (Integer req : requires) {
			View tableRow = mRequiresFactory.createViewForRequire(getContext(), mUploadEventListener, req, mLoyaltyProgramEvent);
			mTlLoyaltyProgram.addView(tableRow);
		}
	}

	public void setEventHistoryItem(EventHistoryItem eventHistoryItem) {
		mEventHistoryItem = eventHistoryItem;
	}

	public EventHistoryItem getEventHistoryItem() {
		return mEventHistoryItem;
	}

	/**
	 * mIsVisible is the table's state at tap time. The table is shown at the start of a reveal and
	 * hidden only after a collapse ends.
	 */
	private class RevealAnimationListener implements Animator.AnimatorListener {

		private boolean mIsVisible;

		public RevealAnimationListener(boolean isVisible) {
			mIsVisible = isVisible;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			if (!mIsVisible) {
				mLlLoyaltyProgram.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (mIsVisible) {
				mLlLoyaltyProgram.setVisibility(View.INVISIBLE);
			}
			// Removes this listener from the finished set; each tap builds a new AnimatorSet
			// anyway.
			mRevealAnimator.removeAllListeners();
		}

		/**
		 * A cancel leaves the table's visibility as it was set at start.
		 */
		@Override
		public void onAnimationCancel(Animator animation) {
			// Do nothing
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			// Do nothing
		}
	}
}
