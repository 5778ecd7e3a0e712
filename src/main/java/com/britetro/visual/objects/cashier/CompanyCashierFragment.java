/*
 * Builds a cashier page for one company and code. Arguments supply the company id, code and title,
 * onCreateView inflates the page and wires the toolbar, and the user card comes from an Observable
 * that a subclass provides. MultiCardInfoObserver stores each card, lets the subclass configure
 * the accrual and card-info views and adds the child objects fragment once. While a load runs,
 * inputs, the child fragment and toolbar menu clicks are disabled. The menu then opens either the
 * activation history or an additional-info dialog built from the stored card.
 */
package com.britetro.visual.objects.cashier;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.qrolikobject.ObjectService;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.User;
import com.britetro.utility.ActivityCompat;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.common.AdditionalInfoFragment;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class CompanyCashierFragment<T extends UserCard> extends Fragment {
    /**
     * Keys of the argument bundle read in initArguments.
     */
    protected static final String sKeyTitle = "title";
    protected static final String sKeyCode = "code";
    protected static final String sKeyCompanyId = "company_id";

    ObjectService mObjectService;
    View mCardInfoView;
    View mAccrualCardView;
    /**
     * Holds only the latest card load; a new load overwrites it without cancelling the previous
     * one, and onDestroyView cancels whatever it holds.
     */
    Subscription mSubscription;
    ViewGroup mContent;
    StateLayout mStateLayout;
    private Button mBAction;
    private Button mBCardAction;
    private EditText mEtAccrualSum;
    private View mRootView;
    private TextView mDiscountLabel;
    private String mCode;
    private long mCompanyId;
    private String mTitle;
    private Toolbar mToolbar;
    /**
     * Set only in MultiCardInfoObserver.onNext; while null, the company menu group stays hidden.
     */
    private T mUserCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the service exists before onCreateView starts the first load.
        mObjectService = BritetroApplication.getAppComponent(getContext()).objectService();
        initArguments();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.company_cashier_page, container, false);
        mRootView = view;
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending card load so its subscriber no longer updates views of the destroyed
        // hierarchy.
        if (mSubscription != null){
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    protected void initArguments(){
        // A missing company id becomes 0; getArguments() must return a bundle, so the fragment has
        // to be created with arguments.
        mCompanyId = getArguments().getLong(sKeyCompanyId, 0);
        mCode = getArguments().getString(sKeyCode);
        mTitle = getArguments().getString(sKeyTitle);
    }

    /**
     * Needs mRootView, so it runs only after onCreateView inflates the page; card info starts
     * invisible and the accrual panel gone until a subclass configures them.
     */
    protected void initView(){

        mStateLayout = (StateLayout) mRootView.findViewById(R.id.stateLayout);
        mContent = (ViewGroup) mRootView.findViewById(R.id.objectsContainer);

        mCardInfoView = mRootView.findViewById(R.id.cardInfo);
        mCardInfoView.setVisibility(View.INVISIBLE);
        mAccrualCardView = mRootView.findViewById(R.id.bottom);
        mAccrualCardView.setVisibility(View.GONE);
        mDiscountLabel = (TextView) mRootView.findViewById(R.id.tvDiscount);

        mBAction = (Button) mCardInfoView.findViewById(R.id.bAction);
        mBCardAction = (Button) mRootView.findViewById(R.id.bCardAction);
        mEtAccrualSum = (EditText) mRootView.findViewById(R.id.etSum);
        mRootView.findViewById(R.id.cardDecreaseProgress).setVisibility(View.INVISIBLE);
        mRootView.findViewById(R.id.cardActionProgress).setVisibility(View.INVISIBLE);

        mToolbar = (Toolbar) mRootView.findViewById(R.id.tbBritetro);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
        ActivityCompat.setSupportActionBar(getActivity(), mToolbar);
        mToolbar.setTitle(mTitle);

        getToolbar().inflateMenu(R.menu.company);
        // The company menu group stays hidden until setEnableCardElements finds a card.
        getToolbar().getMenu().setGroupVisible(R.id.mgCompany, false);

        // A fragment that already holds a card (its view rebuilt while its fields survived)
        // replays that card through Observable.just without animation instead of fetching it
        // again.
        if (mUserCard == null) {
            updateUserCardInfo(true);
        } else {
            mSubscription = Observable.just(mUserCard).subscribe(new MultiCardInfoObserver(false, true));
        }
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    protected void updateUserCardInfo(boolean animation){
        // The observer's onStart runs during subscribe, so controls are disabled before the
        // request starts.
        mSubscription = getUserCardObservable(mCode, mCompanyId).subscribe(
                new MultiCardInfoObserver(animation, false) );
        // Gifts are refreshed only when a card is held and the objects fragment exists.
        CashierObjectsFragment fragment = getObjectsFragment();
        if (mUserCard != null && fragment != null){
            fragment.updateCompanyGifts();
        }
    }

    public String getToolbarTitle(){
        return mTitle;
    }

    protected T getUserCard(){
        return mUserCard;
    }

    public Button getBAction() {
        return mBAction;
    }

    public Button getBCardAction(){
        return mBCardAction;
    }

    public EditText getEtAccrualSum() {
        return mEtAccrualSum;
    }

    /**
     * Subclasses read the card through getUserCard, which onNext sets before calling here; the
     * accrual view is configured first.
     */
    private void bindUserCardInfoView(T userCard, boolean animation) {
        onConfigureAccrualCardView(mAccrualCardView, animation);
        onConfigureCardInfoView(mCardInfoView);
    }

    /**
     * Uses the same tag as reloadObjectsCashierFragment and getCompanyObjectsFragment, so all
     * three refer to the one child fragment.
     */
    private CashierObjectsFragment getObjectsFragment(){
        return (CashierObjectsFragment) getChildFragmentManager().findFragmentByTag(
                "com.britetro.COMPANY_OBJECTS_FRAGMENT_CASHIER");
    }

    private void reloadObjectsCashierFragment(T userCard){
        // replace swaps out whatever sits in objectsContainer. commit is asynchronous, so a tag
        // lookup can return null until the transaction runs.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.objectsContainer,
                     CashierObjectsFragment.createInstance(mCode, mCompanyId,
                             getCardTypeForObjectsFragment(userCard)),
                     "com.britetro.COMPANY_OBJECTS_FRAGMENT_CASHIER")
            .commit();
    }

    // 0 - no card, 1 - bonus card, 2 - any other card
    private int getCardTypeForObjectsFragment(T userCard){
        // For example, a card whose company object is a bonus card gives TYPE_BONUS_CARD, and a
        // null card gives TYPE_HAVE_NOT_CARD.
        return userCard == null
                ? CashierObjectsFragment.TYPE_HAVE_NOT_CARD
                : userCard.getCompanyObject().isBonusCard()
                    ? CashierObjectsFragment.TYPE_BONUS_CARD : CashierObjectsFragment.TYPE_DISCOUNT_CARD;
    }

    protected abstract void onConfigureAccrualCardView(View accrualCardView, boolean animation);
    protected abstract void onConfigureCardInfoView(View cardInfoView);

    /**
     * Each load subscribes a new instance; its callbacks move the page between waiting, error and
     * content states, and the animation flag is forwarded to the subclass.
     */
    class MultiCardInfoObserver extends Subscriber<T> {

        private boolean mFromSavedState = false;
        private boolean mAnimation;

        public MultiCardInfoObserver(boolean animation, boolean fromSavedState) {
            mAnimation = animation;
            mFromSavedState = fromSavedState;
        }

        public MultiCardInfoObserver() {
            this(true, false);
        }

        @Override
        public void onStart() {
            // Removing the menu listener stops menu actions from reading a card while it is being
            // replaced.
            mStateLayout.setState(StateLayout.State.WAITING);
            setEnableElements(false);
            getToolbar().setOnMenuItemClickListener(null);
        }

        @Override
        public void onCompleted() {
            // Controls and the listener come back only on completion; after an error the layout
            // stays in ERROR with the listener removed.
            setEnableElements(true);
            getToolbar().setOnMenuItemClickListener(mOnMenuItemClickListener);
        }

        @Override
        public void onError(Throwable e) {
            mStateLayout.setState(StateLayout.State.ERROR);
        }

        @Override
        public void onNext(T userCard) {
            // Stored before binding so subclass configuration and later setEnableCardElements
            // calls see the new card.
            mUserCard = userCard;

            mStateLayout.setState(StateLayout.State.NONE);
            mContent.setVisibility(View.VISIBLE);
            bindUserCardInfoView(mUserCard, mAnimation);
            // The objects fragment is created once; later loads keep it, and updateUserCardInfo
            // refreshes its gifts instead.
            if (getObjectsFragment() == null){
                reloadObjectsCashierFragment(userCard);
            }
        }
    }

    protected TextView getDiscountLabel() {
        return mDiscountLabel;
    }

    protected CashierObjectsFragment getCompanyObjectsFragment(){
        return (CashierObjectsFragment) getChildFragmentManager()
                .findFragmentByTag("com.britetro.COMPANY_OBJECTS_FRAGMENT_CASHIER");
    }

    protected abstract Observable<T> getUserCardObservable(String code, long companyId);

    public String getCode() {
        return mCode;
    }

    public long getCompanyId() {
        return mCompanyId;
    }

    /**
     * Attached in onCompleted, so clicks arrive only after a load has finished. Returning false
     * reports the click as not consumed.
     */
    private final Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.mCompanyActivationHistory:
                    CardActivationFragment.createInstance(getUserCard().getActivations())
                        .show(getChildFragmentManager(), "card_history_fragment");
                    break;
                case R.id.mCompanyAdditionalInfo:
                    displayAdditionalInfo();
                    break;
            }
            return false;
        }
    };

    /**
     * Rows are shown in the order they are added to the list.
     */
    private void displayAdditionalInfo(){
        T userCard = getUserCard();

        String lastFormatedDate = TextFormatterUtility.timeInMillsToDate(
                userCard.getDiscountModifyTimeMills(), "dd.MM.yyy");

        ArrayList<AdditionalInfoFragment.InfoField> fields = new ArrayList<>();
        User user = userCard.getUser();
        AdditionalInfoFragment.InfoField cif = new AdditionalInfoFragment.InfoField("Имя пользователя", user.getFullName());
        fields.add(cif);

        cif = new AdditionalInfoFragment.InfoField("Телефон пользователя", user.getPhoneView());
        fields.add(cif);

        cif = new AdditionalInfoFragment.InfoField("Тип карты", userCard.getCompanyObject().getCardTypeLabel());
        fields.add(cif);

        cif = new AdditionalInfoFragment.InfoField("Последнее изменение условий акции", lastFormatedDate);
        fields.add(cif);

        // Money is kept in kopeks and converted with a comma separator. Setting the colour after
        // add still works because the list holds the same object.
        cif = new AdditionalInfoFragment.InfoField("Сумма покупок", TextFormatterUtility.kopekToRubles(userCard.getMoneyTotalSpentKopek(), ",")+" руб.");
        fields.add(cif);
        cif.fieldValueColor = R.color.company_additional_info_end_time_color;

        final boolean isBonusCard = userCard.getCompanyObject().isBonusCard();
        final UserCard.LeftToNextDiscount leftToNext = userCard.getLeftToNextDiscount();
        // The next-discount row appears only when the card reports an existing next step.
        if(leftToNext!=null && leftToNext.isExist()){
            String fieldName, value;
            final int paymentForDiscount = leftToNext.getPaymentForDiscount();

            // A positive threshold means one purchase of that size is needed, labelled by card
            // kind. Otherwise the remaining accumulated amount is shown. For example, a threshold
            // of 0 and 0 kopeks left shows the maximum-discount string resource.
            if(paymentForDiscount>0) {
                if (isBonusCard) {
                    fieldName = "Для получения баллов совершите покупку на сумму";
                } else {
                    fieldName = "Для получения скидки совершите покупку на сумму";
                }
                value = TextFormatterUtility.kopekToRubles(paymentForDiscount, ",")+" руб.";
            } else {
                fieldName = "Для увеличения скидки осталось накопить";
                value = leftToNext.getMoneyInKopekToNextDiscount()==0 ?
                        BritetroApplication.getInstance()
                                .getString(R.string.company_max_discount_rich) :
                        TextFormatterUtility.kopekToRubles(leftToNext.getMoneyInKopekToNextDiscount(), ",")+" руб.";
           }

            cif = new AdditionalInfoFragment.InfoField(fieldName, value);
            fields.add(cif);
        }

        cif = new AdditionalInfoFragment.InfoField("Срок действия", userCard.getRestActiveFormattedTime());
        fields.add(cif);
        cif.fieldValueColor = R.color.company_additional_info_end_time_color;

        // The final row carries the company description with no label, and its type is set to 1
        // after construction.
        cif = new AdditionalInfoFragment.InfoField(null, userCard.getCompanyObject().getDescription());
        cif.type = 1;
        fields.add(cif);

        AdditionalInfoFragment aif = AdditionalInfoFragment.createInstance(fields);
        aif.show(getChildFragmentManager(), "additional_info_fragment");
    }

    protected void setEnableElements(boolean value){
        // Called with false when a load starts and true when it completes; if the child fragment
        // does not exist yet, only this page's controls change.
        CashierObjectsFragment fragment = getCompanyObjectsFragment();

        if (fragment != null){
            fragment.setEnableComponents(value);
        }

        setEnableCardElements(value);
        getEtAccrualSum().setEnabled(value);
    }

    public void setEnableCardElements(boolean value){
        // The menu group is visible whenever a card is held but enabled only when value is also
        // true; both buttons follow value regardless of the card.
        boolean haveCard = mUserCard != null;
        getToolbar().getMenu().setGroupEnabled(R.id.mgCompany, value && haveCard);
        getToolbar().getMenu().setGroupVisible(R.id.mgCompany, haveCard);
        getBCardAction().setEnabled(value);
        getBAction().setEnabled(value);
    }

}
