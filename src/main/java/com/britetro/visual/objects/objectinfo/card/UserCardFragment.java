/*
 * Shows a user's loyalty card: a toolbar with a bonuses menu entry, a discount or bonus balance
 * line, and a tabbed pager of info, gifts and contacts pages. The presenter is injected through
 * injectFragmentComponents, and initView finds the views and inflates the toolbar menu. showObject
 * defers the real display until the toolbar has a nonzero height; then the pager is sized to the
 * space left, the card is shown, the balance text is drawn and the pager is built. Bonus cards get
 * three pages and other cards two, and the adapter, the tab icons and the page count all branch on
 * the same isBonusCard flag.
 */
package com.britetro.visual.objects.objectinfo.card;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.qrolikobject.card.Card;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.ConvertUtility;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.BaseLayoutOptions;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.objects.objectinfo.UserObjectFragment;
import com.britetro.visual.objects.objectinfo.card.gift.PartnerGiftsFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class UserCardFragment extends UserObjectFragment<CardPresenter, CardDecorator, UserCard, Card>
        implements CardDecorator {

    private static final int DEFAULT_SELECTED_POSITION = 0;
    /**
     * Indexed by page kind, not by tab position: 0 for the info page, 1 for the gifts page, 2 for
     * the contacts page; fillTabView maps tab positions onto these indices.
     */
    private static final int[] TAB_PRESSED_ICONS = {R.drawable.info_blue_128, R.drawable.flag_blue_128, R.drawable.map_blue_128};
    private static final int[] TAB_NON_PRESSED_ICONS = {R.drawable.info_gray_128, R.drawable.flag_gray_128, R.drawable.map_gray_128};

    @Inject
    CardPresenter mPresenter;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    /**
     * Only the tab at this position starts with its icon selected when the tabs are filled.
     */
    int mSelectedTabPosition = DEFAULT_SELECTED_POSITION;
    TextView mTvDiscount;

    /**
     * Only the bonuses item is handled; returning false for any other item lets the toolbar pass
     * it on.
     */
    private final Toolbar.OnMenuItemClickListener mMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled;
            switch (item.getItemId()) {
                case R.id.partner_bonuses: {
                    FragmentNavigatorUtils.fromFragmentActivity(UserCardFragment.this)
                            .showFragment(UserCardBonusesFragment.newInstance(getObject().getCompanyId()));
                    handled = true;
                    break;
                }
                default: {
                    handled = false;
                }
            }
            return handled;
        }
    };

    public UserCardFragment() {

    }

    /**
     * Runs on each layout pass until the toolbar has been measured, because initViewPager
     * subtracts the toolbar height and would size the pager wrongly while that height is still 0.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mToolbarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = getToolbar().getHeight();
            if (height > 0) {
                // Removed once the height is known, so the pager is sized and the card is shown a
                // single time per showObject call.
                mTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getRootView();
                initViewPager(null);
                showUserObjectInternal(getObject());
            }
        }
    };

    @Override
    protected void injectFragmentComponents() {
        // The module is built from this fragment's data source, so the presenter is created for
        // the same data the fragment shows.
        CardComponent cardComponent = getAppComponent().cardComponent(new CardModule(getDataSource()));
        cardComponent.inject(this);
    }

    @Override
    public CardPresenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    @Override
    protected ObjectFragment.LayoutOptions createLayoutOptions() {
        return new FragmentLayoutOptions();
    }

    @Override
    protected View initView() {
        // The base view must be built first; getContentView below depends on the layout it
        // inflates.
        View view = super.initView();

        View objectView = getContentView();
        mViewPager = (ViewPager) objectView.findViewById(R.id.vpObjects);
        mTabLayout = (TabLayout) objectView.findViewById(R.id.viewpagertab);
        mTvDiscount = (TextView) objectView.findViewById(R.id.tvDiscount);
        // Hidden until updateBalanceView shows it, and it is shown only for cards used by the
        // user.
        mTvDiscount.setVisibility(View.GONE);

        initToolbar();

        return view;
    }

    private void initToolbar() {
        getToolbar().inflateMenu(R.menu.partner_info);
        getToolbar().setOnMenuItemClickListener(mMenuItemClickListener);
    }

    @Override
    public void showObject(UserCard userObject) {
        // The listener must be added before the base display runs, so that it catches the layout
        // pass the display triggers; showUserObjectInternal then does the rest once the toolbar
        // has a height.
        getToolbar().getViewTreeObserver().addOnGlobalLayoutListener(mToolbarLayoutListener);
        super.showObject(userObject);
    }

    private void showUserObjectInternal(UserCard userObject) {
        super.showObject(userObject);

        // The bonuses menu group is enabled and shown only when the card has at least one bonus.
        boolean hasBonuses = userObject.getBonusesCount() > 0;
        Menu menu = getToolbar().getMenu();

        menu.setGroupEnabled(R.id.gPartnerInfo, hasBonuses);
        menu.setGroupVisible(R.id.gPartnerInfo, hasBonuses);
        updateBalanceView();
        createPartnerPager();
    }

    /**
     * Ignored for cards not used by the user, because their balance line stays hidden.
     */
    public void changeBalance(int newBalance) {
        if (getObject().isUsedByUser()) {
            UserCard userCard = getObject();
            userCard.setDiscount(newBalance);
            updateBalanceView();
        }
    }

    public void updateBalanceView() {
        if (!getObject().isUsedByUser()) {
            mTvDiscount.setVisibility(View.GONE);
        } else {
            mTvDiscount.setVisibility(View.VISIBLE);

            UserCard userCard = getObject();
            int newBalance = userCard.getDiscount();
            boolean isBonusCard = getObject().getCompanyObject().isBonusCard();
            // A bonus card reads as number then plural unit, for example "150" followed by " " and
            // the plural form for 150; any other card reads as the label then a percentage, for
            // example "Скидка " followed by "15%".
            String currencyName = isBonusCard
                    ? " " + getResources().getQuantityString(R.plurals.bonus_currency, newBalance)
                    : "Скидка ";
            Spannable spannableCurrencyName = new SpannableString(currencyName);
            spannableCurrencyName.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currencyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The label is set in the light typeface and the number in the medium one; both parts
            // are white at 20 dp.
            spannableCurrencyName.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "font/Roboto-Light.ttf")), 0, spannableCurrencyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableCurrencyName.setSpan(new AbsoluteSizeSpan(20, true), 0, currencyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String discount = String.valueOf(newBalance) + (isBonusCard ? "" : "%");
            Spannable spannableDiscount = new SpannableString(discount);
            spannableDiscount.setSpan(new ForegroundColorSpan(Color.WHITE), 0, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDiscount.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "font/Roboto-Medium.ttf")), 0, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableDiscount.setSpan(new AbsoluteSizeSpan(20, true), 0, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder res = isBonusCard
                    ? new SpannableStringBuilder(spannableDiscount).append(spannableCurrencyName)
                    : new SpannableStringBuilder(spannableCurrencyName).append(spannableDiscount);

            mTvDiscount.setText(res);
        }
    }

    private void createPartnerPager() {
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mViewPager.setAdapter(new PartnerInfoFragmentPagerAdapter(getChildFragmentManager()));

        // Posting defers tab setup to a later pass on the tab layout's message queue; the detached
        // check skips it if the fragment has left its activity in the meantime.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isDetached()) {
                    // setupWithViewPager rebuilds the tabs from the adapter, so the custom icons
                    // have to be set after it.
                    mTabLayout.setupWithViewPager(mViewPager);
                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                        fillTabView(i);
                    }
                }
            }
        });
    }

    private void fillTabView(int position) {
        boolean isBonusCard = getObject().getCompanyObject().isBonusCard();
        // Non-bonus cards have no gifts tab, so their second tab takes the map icon
        int plus = isBonusCard ? 0 : 1;
        // Worked mapping: for a bonus card positions 0, 1, 2 stay as 0, 1, 2; for other cards
        // position 0 becomes 1 and is lowered back to 0 (info), and position 1 becomes 2 (map).
        int tabIndex = position + plus;
        if (tabIndex == 1 && !isBonusCard) {
            tabIndex--;
        }
        Drawable selected = getResources().getDrawable(TAB_PRESSED_ICONS[tabIndex]);
        Drawable nonSelected = getResources().getDrawable(TAB_NON_PRESSED_ICONS[tabIndex]);
        StateListDrawable tabDrawable = new StateListDrawable();
        // The selected state is added before the wildcard because a state list uses the first
        // entry that matches, and the wildcard matches every state.
        tabDrawable.addState(new int[] {android.R.attr.state_selected}, selected);
        tabDrawable.addState(StateSet.WILD_CARD, nonSelected);

        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        ImageView imageView = new ImageView(getContext());
        // Each icon is a fixed 16 dp square centred in its tab.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConvertUtility.dpToPixels(getContext(), 16), ConvertUtility.dpToPixels(getContext(), 16));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(tabDrawable);
        tab.setCustomView(imageView);
        imageView.setSelected(position == mSelectedTabPosition);
    }

    private boolean isUsedByUser() {
        return getObject().isUsedByUser();
    }

    private void initViewPager(WindowInsetsCompat insets) {
        // Worked example at a density of 2 for a used card, with a 1600 px root and a 112 px
        // toolbar: 1600 - 96 - 80 - 112 - 0 gives a pager height of 1312 px.
        int topInset = insets == null ? 0 : insets.getSystemWindowInsetTop();
        int topBarHeigh = getToolbar().getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The 48 dp is only subtracted when the balance bar is shown, which matches the
        // isUsedByUser check in updateBalanceView.
        int userBarHeight = !isUsedByUser() ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics);
        int tabLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
        View rootLayout = getRootView();
        int rootLayoutHeight = rootLayout.getHeight();
        final int vpHeight = rootLayoutHeight - userBarHeight - tabLayoutHeight - topBarHeigh - topInset;
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = vpHeight;
        mViewPager.setLayoutParams(params);
    }

    /**
     * Supplies the layout resource and the ids of the top, content and state areas to the base
     * fragment.
     */
    private static class FragmentLayoutOptions extends BaseLayoutOptions {
        @Override
        public int fragmentLayout() {
            return R.layout.partner_fragment_layout;
        }

        @Override
        public int topViewId() {
            return R.id.topLayout;
        }

        @Override
        public int contentViewId() {
            return R.id.contentLayout;
        }

        @Override
        public int stateViewId() {
            return R.id.stateLayout;
        }
    }

    /**
     * FragmentStatePagerAdapter creates the pages through getItem as needed and can drop and
     * rebuild them later, so each page is built from the card that getObject returns at that
     * moment.
     */
    private class PartnerInfoFragmentPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public PartnerInfoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            UserCard object = getObject();
            Fragment result = null;
            boolean isBonusCard = object.getCompanyObject().isBonusCard();
            switch (position) {
                case 0: {
                    result = UserCardAdditionalInfoFragment.newInstance(object);
                    break;
                }
                case 1: {
                    if (isBonusCard) {
                        // The gifts page gets the card's discount as a balance only when the card
                        // is used by the user, and 0 otherwise.
                        result = PartnerGiftsFragment.createInstance(object.getCompanyId(), object.getCompanyObject().getId(), object.isUsedByUser() ? object.getDiscount() : 0, object.isUsedByUser());
                        break;
                    } else {
                        // Non-bonus cards have no gifts page; fall through to contacts
                        position++;
                    }
                }
                case 2: {
                    // The contacts are copied into a new list before they are passed to the
                    // contacts page.
                    result = ContactsListFragment.createInstance(new ArrayList<Contact>(object.getCompanyObject().getContacts()), false);
                    break;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            // Must agree with getItem: with two pages, position 1 falls through to the contacts
            // page.
            return getObject().getCompanyObject().isBonusCard() ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty, so each tab shows only the icon set by fillTabView.
            return "";
        }
    }
}
