/*
 * Shows a cashier the objects tied to a scanned card code within one company, and lets the cashier
 * act on them. Objects are fetched from ObjectService into a CompanyObjectsContainer.
 * ObjectsObserver stores that container in mObjectsContainer, and ObjectsAdapter reads it directly
 * on every count, type and bind, so list positions and container indices are the same. Tapping a
 * row opens a detail fragment, and confirming an action in a decorator's dialog runs a presenter
 * from mCashierComponent that reports back through one shared CashierCheckActionDecorator. Results
 * that arrive there or through onActivityResult go to the same update methods, which edit the
 * container in place and notify the adapter.
 */
package com.britetro.visual.objects.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.AppComponent;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.qrolikobject.CompanyObjectsContainer;
import com.britetro.qrolikobject.Gift;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.UserCertificate;
import com.britetro.qrolikobject.UserCoupon;
import com.britetro.qrolikobject.UserGift;
import com.britetro.qrolikobject.UserObject;
import com.britetro.qrolikobject.subscription.UserSubscription;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.base.SmallDecorator;
import com.britetro.visual.objects.cashier.certificate.UserCertificateDebitSmallDecorator;
import com.britetro.visual.objects.cashier.coupon.UserCouponUseSmallDecorator;
import com.britetro.visual.objects.cashier.gift.BuyAndIssueGiftSmallDecorator;
import com.britetro.visual.objects.cashier.gift.UserGiftActivateReturnSmallDecorator;
import com.britetro.visual.objects.cashier.subscription.UserSubscriptionUseSmallDecorator;
import com.britetro.visual.objects.objectinfo.FragmentModule;
import com.britetro.visual.objects.pager.FragmentComponent;
import com.britetro.visual.utils.BritetroObjectViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Acts as the listener for every decorator dialog it implements. It is also the CashierTarget that
 * hands out the request codes onActivityResult later dispatches on.
 */
public class CashierObjectsFragment extends Fragment
        implements
        UserCouponUseSmallDecorator.CouponUseDialogListener,
        UserCertificateDebitSmallDecorator.CertificateDebitDialogListener,
        BuyAndIssueGiftSmallDecorator.GiftBuyAndIssueDialogListener,
        UserGiftActivateReturnSmallDecorator.GiftReturnDialogListener,
        UserGiftActivateReturnSmallDecorator.GiftActivateDialogListener,
        UserGiftActivateReturnSmallDecorator.GiftIssueDialogListener,
        UserSubscriptionUseSmallDecorator.SubscriptionUseDialogListener, CashierTarget {

    /**
     * Card kinds passed to createInstance. Only TYPE_BONUS_CARD changes behaviour here: it adds
     * the multi-card gifts to the loaded objects and enables updateCompanyGifts.
     */
    public static final int TYPE_HAVE_NOT_CARD = 0;
    public static final int TYPE_BONUS_CARD    = 1;
    public static final int TYPE_DISCOUNT_CARD = 2;

    public final static String TAG = "com.britetro.COMPANY_OBJECTS_FRAGMENT_CASHIER";

    /**
     * cardType is expected to be one of the TYPE_ constants. It is stored under sKeyCardType
     * and read back in initArguments.
     */
    public static CashierObjectsFragment createInstance(String cardCode, long companyId, int cardType) {
        CashierObjectsFragment fragment = new CashierObjectsFragment();
        Bundle args = new Bundle();
        // The "companyId" and "code" keys must match the ones initArguments reads back.
        args.putLong("companyId", companyId);
        args.putString("code", cardCode);
        args.putInt(sKeyCardType, cardType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tag of a dialog that onPause removes, if one is present, before the fragment pauses.
     */
    private static final String mAlertTag  = "com.britetro.alert_tag";

    /**
     * Tags under which showActionSuccess and showActionError each keep at most one result dialog,
     * removing the previous one before showing the next.
     */
    private static final String sSuccessAlertTag = "result_action_show_success";
    private static final String sErrorAlertTag   = "result_action_show_error";

    private static final String sKeyCardType = "is_bonus_card";

    public static final int CHECK_FRAGMENT_REQUEST_CODE  = 123;
    /**
     * Request codes reported through the CashierTarget methods, which onActivityResult uses to
     * tell which kind of object a returned result belongs to, so they must stay distinct from each
     * other.
     */
    private static final int sRequestCodeUseCoupon = 10;
    private static final int sRequestCodeDebitCertificate = 11;
    private static final int sRequestCodeUserGift = 12;
    private static final int sRequestCodeBuyIssueGift = 15;
    private static final int sRequestCodeUseSubscription = 16;

    protected RecyclerView   mObjectsList;
    protected ViewGroup      mContent;

    StateLayout              mStateLayout;
    StickyRecyclerHeadersTouchListener mStickyTouchListener;
    StickyRecyclerHeadersDecoration mDecoration;
    Subscription             mSubscription;
    /**
     * Null whenever no list is shown: before the first load, after onDestroyView, and after
     * invalidateList swaps in the placeholder. Many update methods test it before notifying.
     */
    ObjectsAdapter mRvAdapter;

    private long     _companyId;
    private String   mCardCode;
    private int      mCardType;

    /**
     * Decorators keyed by the company object's type, used to draw user-object rows and filled by
     * mListComponent.inject in onCreate.
     */
    @Inject Map<Integer, SmallDecorator<? extends UserObject>> mDecoratorsMap;
    /**
     * The loaded objects, kept across onDestroyView so that onActivityCreated can rebuild the list
     * without a new request.
     */
    private CompanyObjectsContainer mObjectsContainer;

    ObjectService mObjectService;

    /**
     * Both components are built once per fragment instance and reused if onCreate runs again on
     * the same instance.
     */
    private CashierListComponent mListComponent;
    private CashierComponent     mCashierComponent;
    /**
     * Shared by every presenter. getActionDecorator builds it lazily, and onDestroyView drops it
     * because it holds the current views.
     */
    private CheckActionDecorator mActionDecorator;

    private View mPlaceholder;

    ProgressBar mObjectActionProgress;

    /**
     * Decorator that draws the company gift rows of the TYPE_COMPANY section.
     */
    @Inject
    SmallDecorator<Gift> mGiftBuyIssueDecoratorOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first because the CashierModule built below needs mCardCode.
        initArguments(savedInstanceState);

        if (mListComponent == null)
            mListComponent = getAppComponent().cashierListComponent(new FragmentModule(this));

        // Injection fills mDecoratorsMap and mGiftBuyIssueDecoratorOptions, so it must come before
        // the binding steps below.
        mListComponent.inject(this);

        // Each decorator is bound to this fragment so its dialogs can report to the listener
        // methods implemented here.
        for (SmallDecorator<?> decoratorOptions : mDecoratorsMap.values()) {
            decoratorOptions.bindFragment(this);
        }

        mGiftBuyIssueDecoratorOptions.bindFragment(this);

        if (null == mCashierComponent)
            mCashierComponent = getAppComponent().cashierComponent(new CashierModule(mCardCode));

        mObjectService = BritetroApplication.getAppComponent(getContext()).objectService();
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_cashier_objects_list_fragment,
                container, false);
        mPlaceholder = view.findViewById(R.id.placeholder);
        // The placeholder starts hidden; checkPlaceholder shows it only when the container turns
        // out to be empty.
        mPlaceholder.setVisibility(View.INVISIBLE);

        ((TextView)mPlaceholder.findViewById(R.id.tvBritetroPlaceholderTextId)).setText(R.string.cashier_objects_empty_placeholder_title);
        ((ImageView)mPlaceholder.findViewById(R.id.ivBritetroPlaceholderIconId)).setImageResource(R.drawable.flag_blue_128);

        mStateLayout = (StateLayout)view.findViewById(R.id.stateLayout);
        mContent = (ViewGroup)view.findViewById(R.id.content);
        mObjectsList = (RecyclerView) mContent.findViewById(R.id.objectsList);

        mObjectActionProgress = (ProgressBar)view.findViewById(R.id.objectActionProgress);
        // Stays hidden until a presenter reports progress through the action decorator, which
        // holds this bar.
        mObjectActionProgress.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A container kept from an earlier view means this instance survived while its view was
        // destroyed. It is replayed through Observable.just, so ObjectsObserver rebuilds the list
        // on the new views without calling the service again.
        if (mObjectsContainer == null) {
            reloadObjects();
        } else {
            // restore state
            mSubscription = Observable.just(mObjectsContainer)
                    .subscribe(new ObjectsObserver());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with no data is dropped, and any other result code goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The first extra is the action's result value and the second is the object it was
                // applied to. The branch below is chosen by request code and, for gifts, also by
                // the result's type.
                final Parcelable activationObject =
                        data.getParcelableExtra("com.britetro.object_result_data");

                final Parcelable checkObject =
                        data.getParcelableExtra("com.britetro.object_result");

                if (activationObject != null) {
                    // проверка RequestCode
                    if (requestCode == sRequestCodeDebitCertificate) {
                        updateActivatedCertificate(
                                (UserCertificate.ActivateValue) activationObject, (UserCertificate) checkObject);
                    } else if (requestCode == sRequestCodeUserGift &&
                            (activationObject instanceof UserGift.ActivateValue ||
                                    activationObject.getClass() == UserGift.IssueValue.class)) {
                        // Activation and issue both just remove the gift row; activation is
                        // matched by instanceof and issue by exact class.
                        updateActivatedGift((UserGift) checkObject);
                    } else if (requestCode == sRequestCodeUserGift &&
                            activationObject instanceof UserGift.ReturnValue) {
                        // A return also replaces the company gifts and sends the new balance to
                        // the parent.
                        updateReturnedGift((UserGift.ReturnValue) activationObject, (UserGift) checkObject);
                    } else if (requestCode == sRequestCodeUseCoupon) {
                        updateActivatedCoupon(
                                (UserCoupon.ActivateValue) activationObject, (UserCoupon) checkObject);
                    } else if (requestCode == sRequestCodeUseSubscription) {
                        updateUsedSubscription(
                                (UserSubscription.UseValue)activationObject, (UserSubscription) checkObject
                        );
                    } else if (requestCode == sRequestCodeBuyIssueGift) {
                        // The buy-and-issue result carries the refreshed gift list and balance, so
                        // the object extra is not used.
                        updateBuyAndIssueGift((Gift.BuyAndIssueValue) activationObject);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        // commitAllowingStateLoss keeps the removal from throwing if the state has already been
        // saved.
        final Fragment f = getFragmentManager().findFragmentByTag(mAlertTag);
        if (f != null)
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops any load or gift refresh that is still delivering into views about to go away.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // Every presenter drops the shared action decorator, which references this view's content
        // and progress bar.
        mCashierComponent.couponUsePresenter().detachDecorator();
        mCashierComponent.certificateDebitPresenter().detachDecorator();
        mCashierComponent.giftBuyAndIssuePresenter().detachDecorator();
        mCashierComponent.giftReturnPresenter().detachDecorator();
        mCashierComponent.giftActivatePresenter().detachDecorator();
        mCashierComponent.giftIssuePresenter().detachDecorator();
        mCashierComponent.subscriptionUsePresenter().detachDecorator();

        // With mRvAdapter nulled, the next replay in onActivityCreated goes through createList,
        // because onNext rebuilds only when the adapter is null.
        mObjectsList = null;
        mContent     = null;
        mStateLayout = null;
        mRvAdapter   = null;
        mActionDecorator = null;

        super.onDestroyView();
    }

    private void initArguments(Bundle savedInstanceState) {
        // Without arguments the fields keep their defaults: a null card code, company 0 and
        // TYPE_HAVE_NOT_CARD.
        final Bundle args = getArguments();
        if (args != null) {
            mCardCode = args.getString("code");
            _companyId = args.getLong("companyId");
            mCardType = args.getInt(sKeyCardType);
        }
    }

    private AppComponent getAppComponent() {
        return BritetroApplication.getAppComponent(getContext());
    }

    private CompanyObjectsCallback getCompanyObjectsCallback() {
        // The parent receives balance updates only if it implements CompanyObjectsCallback;
        // otherwise callers get null and skip the update.
        final Fragment parent = getParentFragment();
        return (parent instanceof CompanyObjectsCallback)
                ? (CompanyObjectsCallback) parent : null;
    }

    public void reloadObjects() {
        // The new subscription is the one onDestroyView cancels and the one updateCompanyGifts
        // checks for activity.
        mSubscription = loadObjects()
                .subscribe(new ObjectsObserver());
    }

    protected ObjectService getObjectService() {
        return mObjectService;
    }

    protected Observable<CompanyObjectsContainer> loadObjects() {
        // For bonus cards the two requests are combined. combineLatest waits for both, then emits
        // again whenever either one emits, each time adding the pair's second list, the company
        // gifts, to the latest container. The user gifts in the first element are not used.
        if (mCardType == TYPE_BONUS_CARD) {
            return
                Observable.combineLatest(
                        mObjectService.getCompanyObjects(mCardCode, _companyId),
                        mObjectService.getMultiCardGifts (mCardCode, _companyId),
                        new Func2<CompanyObjectsContainer, Pair<ArrayList<UserGift>, ArrayList<Gift>>, CompanyObjectsContainer>() {
                            @Override
                            public CompanyObjectsContainer call(
                                    CompanyObjectsContainer companyObjectsContainer,
                                    Pair<ArrayList<UserGift>, ArrayList<Gift>> pair
                            ) {
                                // The copy widens the element type to CompanyObject for
                                // addObjects.
                                ArrayList<CompanyObject> giftsList = new ArrayList<CompanyObject>(pair.second);
                                companyObjectsContainer.addObjects(giftsList);
                                return companyObjectsContainer;
                            }
                        }
                );
        } else {
            return mObjectService.getCompanyObjects(mCardCode, _companyId);
        }
    }

    protected CompanyObjectsContainer getObjectsContainer() {
        return mObjectsContainer;
    }

    public void setEnableComponents(boolean enableComponents) {
    }

    @Override
    public void onCertificateDebitConfirm(UserCertificate certificate, float sum, String comment) {
        // Every confirm handler follows the same order. It first attaches the shared decorator so
        // the presenter's progress, success and error reach this fragment, then configures the
        // action and calls doAction.
        CashierCheckActionDecorator<UserCertificate, UserCertificate.ActivateValue> actionDecorator
                = getActionDecorator();
        mCashierComponent.certificateDebitPresenter().attachDecorator(actionDecorator);

        // Sum and comment come from the debit dialog; the presenter's ActivateValue result is
        // handled in showActionSuccess.
        mCashierComponent.certificateDebitPresenter().actionObject(certificate)
                .comment(comment)
                .sum(sum)
                .doAction();
    }

    @Override
    public void onCertificateDebitCancel() {

    }

    @Override
    public void onCouponUseConfirm(UserCoupon coupon, String comment) {
        CashierCheckActionDecorator<UserCoupon, UserCoupon.ActivateValue> actionDecorator
                = getActionDecorator();
        mCashierComponent.couponUsePresenter().attachDecorator(actionDecorator);

        mCashierComponent.couponUsePresenter().actionObject(coupon)
                .comment(comment).doAction();
    }

    @Override
    public void onCouponUseCancel() {

    }

    @Override
    public void onGiftActivateConfirm(UserGift gift) {
        CashierCheckActionDecorator<UserGift, UserGift.ActivateValue> actionDecorator
                = getActionDecorator();
        mCashierComponent.giftActivatePresenter().attachDecorator(actionDecorator);

        mCashierComponent.giftActivatePresenter().actionObject(gift).doAction();
    }

    @Override
    public void onGiftActivateCancel() {

    }

    @Override
    public void onGiftBuyAndIssueConfirm(Gift gift) {
        CashierCheckActionDecorator<Gift, Gift.BuyAndIssueValue> actionDecorator
                = getActionDecorator();

        mCashierComponent.giftBuyAndIssuePresenter().attachDecorator(actionDecorator);

        mCashierComponent.giftBuyAndIssuePresenter().actionObject(gift).doAction();
    }

    @Override
    public void onGiftBuyAndIssueCancel() {

    }

    @Override
    public void onGiftIssueConfirm(UserGift gift, String comment) {
        CashierCheckActionDecorator<UserGift, UserGift.IssueValue> actionDecorator
                = getActionDecorator();

        mCashierComponent.giftIssuePresenter().attachDecorator(actionDecorator);

        mCashierComponent.giftIssuePresenter().comment(comment)
                .actionObject(gift).doAction();
    }

    @Override
    public void onGiftIssueCancel() {

    }

    @Override
    public void onGiftReturnConfirm(UserGift gift) {
        CashierCheckActionDecorator<UserGift, UserGift.ReturnValue> actionDecorator
                = getActionDecorator();

        mCashierComponent.giftReturnPresenter().attachDecorator(actionDecorator);
        mCashierComponent.giftReturnPresenter().actionObject(gift).doAction();
    }

    @Override
    public void onGiftReturnCancel() {

    }

    @Override
    public void onSubscriptionUseConfirm(UserSubscription subscription, String comment) {
        CashierCheckActionDecorator<UserSubscription, UserSubscription.UseValue> actionDecorator
                = getActionDecorator();

        mCashierComponent.subscriptionUsePresenter().attachDecorator(actionDecorator);
        // The subscription presenter takes its object through subscription() rather than
        // actionObject().
        mCashierComponent.subscriptionUsePresenter().subscription(subscription)
                .comment(comment).doAction();
    }

    @Override
    public void onSubscriptionUseCancel() {

    }

    @Override
    public int useCouponRequestCode() {
        // These codes are handed to decorators through CashierTarget, and onActivityResult matches
        // results against the same constants.
        return sRequestCodeUseCoupon;
    }

    @Override
    public int debitCertificateRequestCode() {
        return sRequestCodeDebitCertificate;
    }

    @Override
    public int userGiftRequestCode() {
        return sRequestCodeUserGift;
    }

    @Override
    public int buyIssueGiftRequestCode() {
        return sRequestCodeBuyIssueGift;
    }

    @Override
    public int useSubscriptionRequestCode() {
        return sRequestCodeUseSubscription;
    }

    private void invalidateList() {
        // Tears the list down so the placeholder can show: the decoration, adapter, scroll
        // listeners and header-touch listener are removed. Nulling mRvAdapter here is what
        // createList tests after checkPlaceholder.
        mObjectsList.removeItemDecoration(mDecoration);
        mObjectsList.setAdapter(mRvAdapter = null);
        mObjectsList.clearOnScrollListeners();
        mObjectsList.removeOnItemTouchListener(mStickyTouchListener);
        mPlaceholder.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.INVISIBLE);
        // If the activity's top AppBarLayout uses an AppBarLayout.Behavior inside a
        // CoordinatorLayout, its offset is reset to 0, returning the bar to its unscrolled
        // position while only the placeholder shows. Each cast is guarded, so other layouts are
        // left alone.
        final AppBarLayout abl = (AppBarLayout) getActivity().findViewById(R.id.topLayout);
        if (abl != null) {
            final ViewGroup.LayoutParams vgLp = abl.getLayoutParams();
            if (vgLp instanceof CoordinatorLayout.LayoutParams) {
                final CoordinatorLayout.LayoutParams clLp = (CoordinatorLayout.LayoutParams) vgLp;
                if (clLp.getBehavior() instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) clLp.getBehavior();
                    behavior.setTopAndBottomOffset(0);
                }
            }
        }
    }

    private void createList() {
        // Builds a fresh adapter over mObjectsContainer, so the container must be set before this
        // runs.
        RecyclerView.LayoutManager _layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mObjectsList.setLayoutManager(_layoutManager);
        mRvAdapter = new ObjectsAdapter();

        mObjectsList.setAdapter(mRvAdapter);
        // For an empty container, checkPlaceholder calls invalidateList, which nulls mRvAdapter. A
        // card with zero objects therefore returns below with no decoration or touch listener
        // attached.
        mRvAdapter.checkPlaceholder();
        // an empty list was replaced by the placeholder
        if (mRvAdapter == null)
            return;
        // Sticky headers come from the adapter's header ids, one per view type, and the touch
        // listener routes header taps to onListHeaderClick.
        mDecoration = new StickyRecyclerHeadersDecoration(mRvAdapter);
        mObjectsList.addItemDecoration(mDecoration);
        mStickyTouchListener = new StickyRecyclerHeadersTouchListener(
                mObjectsList, mDecoration);
        mStickyTouchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {

                    @Override
                    public void onHeaderClick(View view, int position, long headerId) {
                        onListHeaderClick(view, position, headerId);
                    }
        });
        mObjectsList.addOnItemTouchListener(mStickyTouchListener);
        // This final refresh runs checkPlaceholder again and clears cached headers so their counts
        // match the container.
        mRvAdapter.notifyObjectsItemChanged();
    }

    /**
     * Header taps do nothing by default; subclasses may override this.
     */
    protected void onListHeaderClick(View view, int position, long headerId) {}

    /**
     * The header id equals the view type. TYPE_COMPANY rows get a header with the company object
     * count and TYPE_USER rows one with the user object count, both read from the container at
     * bind time.
     */
    protected void bindHeaderViewHolder(ObjectsAdapter.HeaderViewHolder headerViewHolder, int position) {
        headerViewHolder.tvHeaderText.setText(
                mRvAdapter.getHeaderId(position) == ObjectsAdapter.TYPE_COMPANY
                        ? "Доступные [ " + mObjectsContainer.getCompanyObjectsSize() + " ]"
                        : "К Выдаче [ " + mObjectsContainer.getUserObjectsSize() + " ]"
        );
    }

    /**
     * Both row types use this one layout; subclasses may return another.
     */
    protected int getObjectLayoutId() {
        return R.layout.bonus_card_item;
    }

    protected void bindCompanyObjectViewHolder(Object object, BritetroObjectViewHolder holder, int position) {
        // User rows are drawn by the decorator registered for their company object's type. That
        // type needs an entry in mDecoratorsMap and, for clicks, in the fragment map used by
        // mOnUserObjectClickListener.
        final int itemType = mRvAdapter.getItemViewType(position);
        if (itemType == ObjectsAdapter.TYPE_USER) {
            UserObject<CompanyObject> userObject = (UserObject)object;
            final int ot = userObject.getCompanyObject().getType();
            SmallDecorator<UserObject> options =
                    (SmallDecorator<UserObject>) mDecoratorsMap.get(ot);
            options.decorateView(holder.itemView, userObject);

            // The tag carries the bound object to the shared click listener, which checks its type
            // again before use.
            holder.itemView.setTag(userObject);
            holder.itemView.setOnClickListener(mOnUserObjectClickListener);

        } else if (itemType == ObjectsAdapter.TYPE_COMPANY) {
            // Every company-type row is cast to Gift.
            final Gift gift = (Gift)object;
            SmallDecorator<Gift> giftOptions = mGiftBuyIssueDecoratorOptions;
            giftOptions.decorateView(holder.itemView, gift);

            holder.itemView.setTag(gift);
            holder.itemView.setOnClickListener(mOnCompanyObjectClickListener);
        } else {
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    protected void onObjectViewHolderCreated(BritetroObjectViewHolder vh) {

    }

    /**
     * Opens a company gift screen from a subcomponent built with the gift's name, the card code
     * and the gift id.
     */
    private final View.OnClickListener mOnCompanyObjectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Gift) {
                final Gift gift = (Gift) v.getTag();
                final CashierFragmentsModule fragmentsModule =
                        CashierFragmentsModule.companyFragmentsModule(
                                gift.getName(),
                                mCardCode,
                                gift.getId()
                        );
                final CashierFragmentComponent fragmentComponent =
                        mListComponent.fragmentComponent(fragmentsModule);

                Fragment fragment = fragmentComponent.companyGiftFragment();

                FragmentNavigatorUtils.fromFragmentActivity(CashierObjectsFragment.this)
                        .showFragment(fragment);
            }
        }
    };

    /**
     * Opens the detail screen for a user object, using a subcomponent built from its name, the
     * card code and its check code. The fragment provider is picked by the company object's type,
     * the same key mDecoratorsMap uses, and each get() supplies the fragment to show.
     */
    private final View.OnClickListener mOnUserObjectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof UserObject) {
                final UserObject userObject = (UserObject) v.getTag();

                final int objectType = userObject.getCompanyObject().getType();
                final String objectName = userObject.getName();
                final String checkCode = userObject.getCheckCode();

                final CashierFragmentsModule fragmentsModule =
                        CashierFragmentsModule.checkFragmentsModule(
                                objectName,
                                mCardCode,
                                checkCode
                        );
                final FragmentComponent fragmentComponent =
                        mListComponent.fragmentComponent(fragmentsModule);

                final Map<Integer, Provider<Fragment>> fragmentsMap = fragmentComponent.fragments();
                final Fragment fragment = fragmentsMap.get(objectType).get();
                FragmentNavigatorUtils.fromFragmentActivity(CashierObjectsFragment.this)
                        .showFragment(fragment);
            }
        }
    };

    public void updateReturnedGift(final UserGift.ReturnValue res, UserGift userGift) {
        // The lookup uses the container's indexOf, so the gift is found by equality. A gift not in
        // the list leaves both the list and the balance unchanged.
        int pos = mObjectsContainer.getObjects().indexOf(userGift);
        if (pos != -1) {
            mObjectsContainer.removeItem(pos);
            if (mRvAdapter != null) {
                mRvAdapter.notifyObjectItemRemoved(pos);
                // The company gift list is replaced on a later pass of the list's message queue,
                // after the single-row removal has been notified, and then the whole set is
                // redrawn.
                mObjectsList.post(new Runnable() {
                    @Override
                    public void run() {
                        mObjectsContainer.setCompanyObjects(res.getGifts());
                        mRvAdapter.notifyDataSetChanged();
                    }
                });
            }

            // The balance from the return result goes to the parent if it implements
            // CompanyObjectsCallback.
            CompanyObjectsCallback callback = getCompanyObjectsCallback();
            if (callback != null)
                callback.updateDiscount(res.getBalance());
        }
    }

    public void updateActivatedGift(UserGift userGift) {
        // Activated or issued gifts leave the list; the row removal is notified only when an
        // adapter exists.
        int pos = mObjectsContainer.getObjects().indexOf(userGift);
        if (pos != -1) {
            mObjectsContainer.removeItem(pos);
            if (mRvAdapter != null)
                mRvAdapter.notifyObjectItemRemoved(pos);
        }
    }

    public void updateBuyAndIssueGift(Gift.BuyAndIssueValue res) {
        updateCompanyGiftsInternal(res.getGifts());
        CompanyObjectsCallback callback = getCompanyObjectsCallback();
        if (callback != null)
            callback.updateDiscount(res.getBalance());
    }

    /**
     * Rebuilding the list, rather than only notifying, refreshes the sections, headers and
     * placeholder together. With no adapter, only the container changes.
     */
    private void updateCompanyGiftsInternal(ArrayList<Gift> companyGifts) {
        mObjectsContainer.setCompanyObjects(companyGifts);
        if (mRvAdapter != null) {
            invalidateList();
            createList();
            if (mRvAdapter != null)
                mRvAdapter.notifyObjectsItemChanged();
        }
    }

    public void updateCompanyGifts() {
        // Only bonus cards load multi-card gifts.
        if (mCardType != TYPE_BONUS_CARD) return;

        // No second request starts while the previous subscription is still active, so this
        // refresh is skipped rather than queued.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) return;

        mSubscription = mObjectService.getMultiCardGifts(mCardCode, _companyId)
                .map(new Func1<Pair<ArrayList<UserGift>, ArrayList<Gift>>, ArrayList<Gift>>() {
                    @Override
                    public ArrayList<Gift> call(Pair<ArrayList<UserGift>, ArrayList<Gift>> pair) {
                        return pair.second;
                    }
                })
                .subscribe(new Subscriber<ArrayList<Gift>>() {

                    @Override
                    public void onCompleted() { }

                    // Errors leave the current list as it is.
                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(ArrayList<Gift> gifts) {
                        updateCompanyGiftsInternal(gifts);
                    }
                });
    }

    public void updateActivatedCoupon(UserCoupon.ActivateValue res, UserCoupon userCoupon) {
        // pos is both the container index and the adapter position of the row being changed.
        final int pos = mObjectsContainer.getObjects().indexOf(userCoupon);
        if (pos != -1) {
            UserCoupon couponToModify = (UserCoupon)mObjectsContainer.getObjects().get(pos);

            // lastUsages is the remaining count from the result, and zero or less removes the
            // coupon. Otherwise usages are set to reuses minus remaining and that row is redrawn;
            // for example, 5 reuses with 2 left sets usages to 3.
            int lastUsages = res.getLastUsages();
            if (lastUsages <= 0) {
                mObjectsContainer.removeItem(pos);
                if (mRvAdapter != null)
                    mRvAdapter.notifyObjectItemRemoved(pos);
            } else {
                int totalUsages = couponToModify.getCountReuses();
                couponToModify.setCountUsages(totalUsages - lastUsages);
                if (mRvAdapter != null)
                    mRvAdapter.notifyItemChanged(pos);
            }
        }
    }

    public void updateUsedSubscription(UserSubscription.UseValue res, UserSubscription userSubscription) {
        final int pos = mObjectsContainer.getObjects().indexOf(userSubscription);
        if (pos != -1) {
            UserSubscription subToModify = (UserSubscription)mObjectsContainer.getObjects().get(pos);

            // Subscriptions that are unlimited by use are left unchanged.
            if (!subToModify.isUnlimitedByUse()) {
                // Same rule as for coupons: with a total of 10 and 4 left, countUsed becomes 6,
                // and 0 left removes the row.
                int lastUsages = res.getCountLast();
                if (lastUsages <= 0) {
                    mObjectsContainer.removeItem(pos);
                    if (mRvAdapter != null)
                        mRvAdapter.notifyObjectItemRemoved(pos);
                } else {
                    int totalUsages = subToModify.getCountTotal();
                    subToModify.setCountUsed(totalUsages - lastUsages);
                    if (mRvAdapter != null)
                        mRvAdapter.notifyItemChanged(pos);
                }
            }
        }
    }


    public void updateActivatedCertificate(UserCertificate.ActivateValue res, UserCertificate userCertificate) {
        final int pos = mObjectsContainer.getObjects().indexOf(userCertificate);
        if (pos != -1) {
            UserCertificate certificateToModify = (UserCertificate)mObjectsContainer.getObjects().get(pos);
            // The result's remaining kopek amount replaces the stored one; for example, 15000 left
            // stores 15000, and 0 or less removes the certificate.
            int lastKopek = res.getKopekRest();
            if (lastKopek <= 0) {
                mObjectsContainer.removeItem(pos);
                if (mRvAdapter != null)
                    mRvAdapter.notifyObjectItemRemoved(pos);
            } else {
                certificateToModify.setMoneyRestKopek(lastKopek);
                if (mRvAdapter != null)
                    mRvAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * One decorator instance serves every presenter, and the raw cast reuses it for whatever T and
     * V the caller asks for. The presenters' actual result types therefore decide what
     * showActionSuccess receives. It needs mContent and mObjectActionProgress, so it can only be
     * built while the view exists.
     */
    private <T, V extends Parcelable> CashierCheckActionDecorator<T, V> getActionDecorator() {
        if (mActionDecorator == null) {
            mActionDecorator = new CashierCheckActionDecorator<>(mContent, mObjectActionProgress);
        }

        return (CashierCheckActionDecorator)mActionDecorator;
    }

    /**
     * Turns presenter outcomes into list updates and a result dialog.
     */
    private class CashierCheckActionDecorator<T, V extends Parcelable>
            extends CheckActionDecorator<T, V> {

        public CashierCheckActionDecorator(
                @NonNull View rootView,
                @NonNull ProgressBar progressBar) {
            super(rootView, progressBar);
        }

        @Override
        public void showActionProgress() {
            super.showActionProgress();
        }

        @Override
        public void showActionSuccess(T actionObject, V result) {
            super.showActionSuccess(actionObject, result);

            String successMessage; boolean isScanAgain = true;

            // Dispatch compares the exact runtime class of the result, so a subclass of any listed
            // value reaches the last branch, which returns without a dialog. Each branch calls the
            // same update method that onActivityResult uses for that object.
            if (result.getClass() == UserCoupon.ActivateValue.class) {
                UserCoupon.ActivateValue activateValue = (UserCoupon.ActivateValue)result;
                successMessage =
                        ((UserCoupon.ActivateValue) result).getMessage();
                updateActivatedCoupon(activateValue,
                        (UserCoupon)actionObject);

            } else if (result.getClass() == Gift.BuyAndIssueValue.class) {
                successMessage = getString(R.string.cashier_gift_bought_and_issue);
                updateBuyAndIssueGift((Gift.BuyAndIssueValue)result);

            } else if (result.getClass() == UserGift.ReturnValue.class) {
                UserGift.ReturnValue returnValue = (UserGift.ReturnValue)result;
                successMessage = returnValue.getMessage();
                updateReturnedGift(returnValue, (UserGift)actionObject);

            } else if (result.getClass() == UserGift.ActivateValue.class) {
                UserGift.ActivateValue activateValue = (UserGift.ActivateValue)result;
                 successMessage = activateValue.getMessage();
                updateActivatedGift((UserGift)actionObject);

            } else if (result.getClass() == UserGift.IssueValue.class) {
                successMessage = getString(R.string.cashier_gift_issue_success);
                updateActivatedGift((UserGift)actionObject);
            } else if (result.getClass() == UserSubscription.UseValue.class) {
                successMessage = getString(R.string.cashier_subscription_successful_used);
                updateUsedSubscription((UserSubscription.UseValue) result, (UserSubscription) actionObject);
            } else if (result.getClass() == UserCertificate.ActivateValue.class) {
                UserCertificate.ActivateValue activateValue = (UserCertificate.ActivateValue)result;

                successMessage = String.format(
                        getString(R.string.cashier_certificate_used), activateValue.getMoneyUsed());
                updateActivatedCertificate((UserCertificate.ActivateValue)result,
                        (UserCertificate)actionObject);

            } else {
                return;
            }

            // Any success dialog still showing is removed before the new one is shown under the
            // same tag.
            final FragmentManager fm = CashierObjectsFragment.this.getFragmentManager();
            final Fragment existed = fm.findFragmentByTag(sSuccessAlertTag);
            if (existed != null)
                fm.beginTransaction().remove(existed).commit();

            // isScanAgain is always true on this path.
            ResultDialogFragment.createInstance(1, successMessage, isScanAgain)
                    .show(fm, sSuccessAlertTag);
        }

        @Override
        public void showActionError(String message) {
            // Hides the action progress directly, without calling the superclass, then replaces
            // any previous error dialog with one that shows the message.
            getProgressBar().setVisibility(View.INVISIBLE);

            Fragment fragment = CashierObjectsFragment.this.getFragmentManager()
                    .findFragmentByTag(sErrorAlertTag);

            if (fragment != null)
                CashierObjectsFragment.this.getFragmentManager().beginTransaction()
                        .remove(fragment).commit();

            final ResultDialogFragment errorFragment = ResultDialogFragment
                    .createInstance(2, message);

            errorFragment.show(CashierObjectsFragment.this.getFragmentManager(), sErrorAlertTag);
        }
    }

    /**
     * Implemented by the parent fragment to receive the card's new balance after a gift is bought
     * or returned.
     */
    public interface CompanyObjectsCallback {

        void setEnableCardElements(boolean value);

        void updateDiscount(int balance);
    }

    /**
     * Subscriber for loadObjects and for the replay in onActivityCreated. It writes
     * mObjectsContainer and touches the views, and onDestroyView unsubscribes it before those
     * views are released.
     */
    class ObjectsObserver extends Subscriber<CompanyObjectsContainer> {

        public ObjectsObserver() { }

        @Override
        public void onStart() {
            // onStart runs at subscribe time, so the state layout shows waiting before any result
            // arrives.
            mStateLayout.setState(StateLayout.State.WAITING);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // The error's localized message is shown in the state layout's error label.
            mStateLayout.getErrorLabel().setText(e.getLocalizedMessage());
            mStateLayout.setState(StateLayout.State.ERROR);
        }

        @Override
        public void onNext(CompanyObjectsContainer companyObjectsContainer) {
            // The container is replaced before any rebuild, because the adapter reads it on every
            // bind. An existing adapter is kept and is notified of the new container.
            mObjectsContainer = companyObjectsContainer;
            mContent.setVisibility(View.VISIBLE);

            if (mRvAdapter == null) {
                // if not restored
                createList();
            } else {
                mRvAdapter.notifyObjectsItemChanged();
            }
        }
    }

    /**
     * Reads mObjectsContainer on every call, so the container must be non-null while the adapter
     * is attached, and every change to it must be followed by a notify.
     */
    protected class ObjectsAdapter extends RecyclerView.Adapter<BritetroObjectViewHolder>
            implements StickyRecyclerHeadersAdapter<ObjectsAdapter.HeaderViewHolder> {

        /**
         * View types double as header ids; 2 and 3 stay distinct from the -1 that getHeaderId
         * gives for negative positions.
         */
        protected static final int TYPE_USER = 2;
        protected static final int TYPE_COMPANY = 3;

        public ObjectsAdapter() {}

        /**
         * Headers are invalidated with each change because they show section counts that change
         * with the container.
         */
        public void notifyObjectItemRemoved(int position) {
            notifyItemRemoved(position);
            mDecoration.invalidateHeaders();
        }

        public void notifyObjectsItemChanged() {
            notifyDataSetChanged();
            checkPlaceholder();
            mDecoration.invalidateHeaders();
        }

        /**
         * An empty container tears the list down and nulls mRvAdapter, so callers that continue
         * afterwards must check it again.
         */
        public void checkPlaceholder() {
            final boolean isEmpty = (getItemCount() == 0);
            if (isEmpty) {
                invalidateList();
            } else {
                mPlaceholder.setVisibility(View.INVISIBLE);
                mContent.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public BritetroObjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
            final View v = LayoutInflater.from(getActivity())
                    .inflate(getObjectLayoutId(), viewGroup, false);

            // User rows get the highlight background on their inner small object view when the
            // layout has one.
            if (itemType == TYPE_USER) {
                final View smallObjectView = v.findViewById(R.id.smallObjectView);
                if (smallObjectView != null) {
                    smallObjectView.setBackgroundResource(R.drawable.bonus_highlight_unpressed_drawable);
                }
            }

            final BritetroObjectViewHolder vh = new BritetroObjectViewHolder(v);

            // Hook for subclasses, run once per created holder.
            onObjectViewHolderCreated(vh);

            return vh;
        }

        @Override
        public void onBindViewHolder(BritetroObjectViewHolder holder, int position) {
            Object object = mObjectsContainer.getObjects().get(position);
            bindCompanyObjectViewHolder(object, holder, position);
        }

        @Override
        public int getItemCount() {
            return mObjectsContainer.getObjects().size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mObjectsContainer.getObjects().get(position);
            // Any CompanyObject is a company row; everything else is taken as a user object.
            return object instanceof CompanyObject ? TYPE_COMPANY : TYPE_USER;
        }

        @Override
        public long getItemId(int position) {
            Object object = mObjectsContainer.getObjects().get(position);

            // Company rows are matched by exact class here, and every other object is cast to
            // UserObject for its id.
            return object.getClass() == CompanyObject.class ? ((CompanyObject)object).getId() :
                    ((UserObject)object).getId();
        }

        @Override
        public long getHeaderId(int position) {
            // Negative positions return -1 without touching the list.
            return position < 0 ? -1 : getItemViewType(position);
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
            View headerView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.multicard_gift_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
            bindHeaderViewHolder(headerViewHolder, position);
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView tvHeaderText;
            public View             root;

            public HeaderViewHolder(View itemView) {
                super(itemView);

                tvHeaderText = (TextView)itemView.findViewById(R.id.headerText);
                root = itemView.findViewById(R.id.llMain);
            }
        }
    }
}
