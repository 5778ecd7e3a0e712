/*
 * Shows a searchable, filterable list of user cards, opens a card's details on tap, and offers a
 * map screen and a filter dialog from the toolbar. PartnerSearchManager keeps one filter category
 * for each of distance, card type and category, keyed by the names declared at the top, plus a
 * chip view under each name. Chip taps, chip removal and the filter dialog's result all change
 * that map, and then refreshFilter copies the selections into the presenter's PartnerFilter before
 * getPresenter().reloadObjects() runs. Between onResume and onPause a local broadcast receiver
 * tracks whether location is enabled, clears the distance filter when it is off, and redraws the
 * list so distance labels appear or disappear.
 */
package com.britetro.visual.objects.pager.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.company.PartnerFilter;
import com.britetro.location.UserLocationManager;
import com.britetro.qrolikobject.card.UserCard;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.ConvertUtility;
import com.britetro.utility.classes.filter.CardTypeFilter;
import com.britetro.utility.classes.filter.DistanceFilter;
import com.britetro.utility.classes.filter.FilterCategory;
import com.britetro.utility.classes.filter.FilterHelper;
import com.britetro.utility.classes.filter.SingleFilterCategory;
import com.britetro.utility.widget.ChipView;
import com.britetro.utility.widget.FilterDialogFragment;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.main.account.FilterFragment;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.CompanyObjectDataSource;
import com.britetro.visual.objects.objectinfo.card.CardDataSource;
import com.britetro.visual.objects.objectinfo.card.CardsContactsMapFragment;
import com.britetro.visual.objects.objectinfo.card.CategoryFilter;
import com.britetro.visual.objects.objectinfo.card.UserCardFragment;
import com.britetro.visual.objects.pager.PagerFragment;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The fragment is its own click listener for list rows and serves as the pager decorator and
 * filter host. PagerFragment uses the adapter, presenter and search manager that the create
 * methods below return.
 */
public class CardsPagerFragment extends PagerFragment<UserCard, CardPagerDecorator, CardPagerPresenter>
        implements View.OnClickListener,
                   CardPagerDecorator, FilterFragment
{
    /**
     * Bundle key that carries mIsLocationEnabled across recreation.
     */
    private static final String sKeyIsLocationEnabled = "key_is_location_enabled";

    /**
     * These three strings key both the filter map and the chip map in PartnerSearchManager, and
     * getFilterNameByChipId maps chip ids back to them.
     */
    public static final String CARD_TYPE_FILTER_NAME = "bCardType";
    public static final String CATEGORY_FILTER_NAME = "dCategory";
    private static final String sDistanceFilterName = "aDistance";

    /**
     * Handed to PagerFragment through getVisibleThreshold.
     */
    private static final int sVisibleThreshold = 5;

    /**
     * onActivityResult uses this code to tell the filter dialog's result apart from others.
     */
    private static final int mRequestCodeFilterDialog = 12;

    private UserLocationManager mLocationManager;
    /**
     * Null means no location state is known yet. After the receiver runs it holds the last state
     * seen, so the list is redrawn only when that state changes.
     */
    private Boolean mIsLocationEnabled = null;

    /**
     * Clears the chip's filter in both the filter map and the chip views, pushes the selections
     * into PartnerFilter, then reloads. refreshFilter has to come before reloadObjects, or the
     * reload would query with the old selection.
     */
    private final View.OnClickListener mOnCpRemoveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int cpId = v.getId();
            PartnerSearchManager searchManager = getSearchManager();
            String filterName = getFilterNameByChipId(cpId);
            FilterHelper.resetFilter(searchManager.obtainFilters(), searchManager.mChipViews, filterName);
            searchManager.refreshFilter();
            getPresenter().reloadObjects();
        }
    };

    /**
     * Opens the dialog for the one filter behind the tapped chip. Because the list has one item,
     * showDialogWithFilters expands that category.
     */
    private final View.OnClickListener mOnCpClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int cpId = v.getId();
            PartnerSearchManager searchManager = getSearchManager();
            String filterName = getFilterNameByChipId(cpId);

            // An unknown chip id gives a null name. The category filter is also missing from the
            // map until categories load. In both cases category is null and no dialog opens.
            SingleFilterCategory category = filterName == null ? null : searchManager.obtainFilters().get(filterName);
            String title = getFilterTitleByChipId(cpId);

            if (category != null)
            {
                showDialogWithFilters(title, Collections.singletonList(category));
            }
        }
    };

    /**
     * Returns false for menu items it does not know, so the toolbar can pass them on.
     */
    private final Toolbar.OnMenuItemClickListener mOnMenuSearchItemClickListener = new Toolbar.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem item)
        {
            boolean handled = true;

            switch (item.getItemId())
            {
                case R.id.mSearch:
                    getSearchManager().toggleSearchField();
                    break;

                case R.id.mMap:
                    // The map screen gets only the card-type and category filters, with their
                    // names in a parallel list in the same order.
                    ArrayList<FilterCategory> filters = new ArrayList<>();
                    filters.add(getSearchManager().obtainFilters().get(CARD_TYPE_FILTER_NAME));
                    filters.add(getSearchManager().obtainFilters().get(CATEGORY_FILTER_NAME));

                    ArrayList<String> filterNames = new ArrayList<>();
                    for(FilterCategory fc : filters)
                    {
                        filterNames.add(fc.getName());
                    }

                    // The saved multi-card code comes from the registration component's manager
                    // and goes to the map screen as its first argument.
                    String mcCode = BritetroApplication.getInstance().codeRegComponent().manager().getSavedMultiCardCode();
                    Fragment fragment = CardsContactsMapFragment
                                        .newInstance(mcCode, getPresenter()
                                                .getCategories(), filterNames, filters);
                    FragmentNavigatorUtils.fromFragmentActivity(CardsPagerFragment.this).showFragment(fragment);
                    break;

                case R.id.mFilter:
                    // Works on a copy, so removing the distance filter hides it only from this
                    // dialog and leaves the shared map intact.
                    Map<String, SingleFilterCategory> filtersMap = new HashMap<>(getSearchManager().obtainFilters());
                    if(!mLocationManager.isLocationEnabled())
                    {
                        filtersMap.remove(sDistanceFilterName);
                    }
                    ArrayList<FilterCategory> fcs = new ArrayList<FilterCategory>(filtersMap.values());
                    showDialogWithFilters(null, fcs);
                    break;

                default:
                    handled = false;
            }

            return handled;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The location manager is fetched here so that the receiver and the adapter can query it
        // later.
        mLocationManager = BritetroApplication.getAppComponent(getContext()).locationManager();

        if(savedInstanceState != null)
        {
            // A null stored by onSaveInstanceState comes back as null, which keeps the unknown
            // state.
            mIsLocationEnabled = (Boolean)savedInstanceState.getSerializable(sKeyIsLocationEnabled);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored as a Serializable so that a null Boolean survives, which a primitive boolean
        // could not hold.
        outState.putSerializable(sKeyIsLocationEnabled, mIsLocationEnabled);
    }

    @Override
    protected void initToolbar(ViewGroup rootView)
    {
        super.initToolbar(rootView);

        Toolbar toolbar = getToolbar();

        if (toolbar != null)
        {
            toolbar.setTitle(R.string.partners_title);
        }
    }

    /**
     * Inflates the chip filter row into the base view. With attachToRoot true, inflate returns the
     * root itself, so the caller gets back the view it passed in.
     */
    @Override
    protected View initView(View view)
    {
        super.initView(view);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.partner_chip_filters_layout, (ViewGroup)view, true);
    }

    @Override
    protected void configureProgressLayout(StateLayout stateLayout)
    {
        stateLayout.setLoadingText(getString(R.string.partners_progress_title));
    }

    /**
     * Handles only the location-settings action, and only while the fragment is added, so the
     * adapter and resources are not touched after detach.
     */
    private final BroadcastReceiver mLocationSettingsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if("com.britetro.service.location.REQUEST_LOCATION_SETTINGS".equals(action) && isAdded())
            {
                boolean isLocationEnabled = mLocationManager.isLocationEnabled();

                if(!isLocationEnabled && getAdapter().getObjects() != null)
                {
                    // Clears the distance selection and its chip only in the filter map. The
                    // presenter's PartnerFilter picks this up on the next refreshFilter.
                    FilterHelper.resetFilter(getSearchManager().obtainFilters(), getSearchManager().mChipViews, sDistanceFilterName);
                }

                ObjectAdapter adapter = getAdapter();

                if(adapter != null)
                {
                    // Fires on the first broadcast (null) or when the state flips. Rebinding lets
                    // bindObjectViewHolder, which checks isLocationEnabled for each row, show or
                    // hide the distance labels.
                    if(mIsLocationEnabled == null || !mIsLocationEnabled.equals(isLocationEnabled))
                    {
                        mIsLocationEnabled = isLocationEnabled;
                        if(adapter.getObjects() != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        final IntentFilter intentFilter = new IntentFilter("com.britetro.service.location.REQUEST_LOCATION_SETTINGS");
        // The receiver is registered before the settings check, so a broadcast that
        // checkLocationSettingsState sends can reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocationSettingsReceiver, intentFilter);

        mLocationManager.checkLocationSettingsState();
    }

    @Override
    public void onPause()
    {
        // Registered again, and the settings checked again, by onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationSettingsReceiver);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Applies the dialog's data to the filters and chips, copies the selections into
        // PartnerFilter, then reloads the list. Other request codes go to the superclass.
        if (requestCode == mRequestCodeFilterDialog)
        {
            PartnerSearchManager searchManager = getSearchManager();
            FilterHelper.processFilterDialogResult(searchManager.obtainFilters(), searchManager.mChipViews, data);
            searchManager.refreshFilter();
            getPresenter().reloadObjects();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getVisibleThreshold()
    {
        return sVisibleThreshold;
    }

    @Override
    public ObjectAdapter createListAdapter()
    {
        return new PartnerAdapter();
    }

    @Override
    public CardPagerPresenter createPresenter()
    {
        return new CardPagerPresenter();
    }

    @Override
    public ThrottleSearchManager createSearchManager()
    {
        return new PartnerSearchManager();
    }

    @Override
    public PartnerSearchManager getSearchManager()
    {
        // The cast depends on the base class returning the instance that createSearchManager made,
        // which is a PartnerSearchManager.
        return (PartnerSearchManager) super.getSearchManager();
    }

    @Override
    public void onClick(View v)
    {
        // Row taps are ignored unless the fragment is resumed.
        if (isResumed())
        {
            Object pos = v.getTag(R.id.key_position);
            // The tag is the adapter position that bindObjectViewHolder stored. The class check
            // also rejects a missing tag.
            if (pos != null && pos.getClass() == Integer.class)
            {
                UserCard partner = (UserCard)getAdapter().getObjects().get((Integer) pos);
                CardDataSource dataSource = BritetroApplication.getAppComponent(getContext()).cardDataSource();
                // The details screen gets the card name and a data source that the card data
                // source builds from the company object's id.
                Bundle args = UserCardFragment.createStarterArgs
                        (partner.getName(),
                                CompanyObjectDataSource.fromObjectDataSource
                                        (dataSource
                                                .userCardFromCompanyCardId
                                                        (partner
                                                                .getCompanyObject()
                                                                .getId())), null);
                Fragment partnerFragment = Fragment.instantiate(getContext(), UserCardFragment.class.getCanonicalName(), args);
                FragmentNavigatorUtils.fromFragmentActivity(this).showFragment(partnerFragment);
            }
        }
    }

    @Override
    public void updateDistanceLabels()
    {
        // Rebinds only the rows now on screen. For example, first visible 10 with 6 children
        // notifies positions 10 to 15. A null adapter is skipped.
        ObjectAdapter adapter = getAdapter();
        if(adapter != null)
        {
            LinearLayoutManager llManager = (LinearLayoutManager) getObjectsList().getLayoutManager();
            int first = llManager.findFirstVisibleItemPosition();
            int count = llManager.getChildCount();

            adapter.notifyItemRangeChanged(first, count);
        }
    }

    @Override
    public void initFilter(@NonNull Toolbar toolbar)
    {
        // The chain sets the toolbar and menu, then the search field, and attach comes last, so
        // that attach sees both.
        getSearchManager().
                setToolbar(toolbar, R.menu.partner_search).
                setEditText((EditText) toolbar.findViewById(R.id.etSearch)).
                attach();
    }

    @Override
    public void clearFilter(Toolbar toolbar)
    {
        // Only detaches the search manager; the toolbar argument is not used.
        getSearchManager().detach();
    }

    /**
     * Holds the row's views, found once per inflated item, so binding needs no lookups.
     */
    class PartnerViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvDistance;
        View sumLayout;
        TextView tvPartnerName;
        TextView tvAddresses;
        TextView tvCategory;
        ViewGroup bonusesFlag;
        TextView tvBonusesCount;
        TextView tvSum;
        ImageView ivCompanyImage;

        public PartnerViewHolder(View itemView)
        {
            super(itemView);

            this.tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
            this.sumLayout = itemView.findViewById(R.id.flSum);
            this.tvPartnerName = (TextView) itemView.findViewById(R.id.tvPartnerName);
            this.tvAddresses = (TextView) itemView.findViewById(R.id.tvPartnerAddress);
            this.tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            this.bonusesFlag = (ViewGroup) itemView.findViewById(R.id.flBonusesFlag);
            this.tvBonusesCount = (TextView) itemView.findViewById(R.id.tvBonusesCount);
            this.tvSum = (TextView) itemView.findViewById(R.id.tvSum);
            this.ivCompanyImage = (ImageView)itemView.findViewById(R.id.ivCompanyImage);
        }
    }

    private class PartnerAdapter extends ObjectAdapter<PartnerViewHolder>
    {
        @Override
        public PartnerViewHolder createObjectViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
            // Both elevations are set to the same value on each new card.
            ViewGroup vg = (ViewGroup) LayoutInflater.from(getActivity())
                    .inflate(R.layout.partner_card_item, parent, false);
            ((CardView)vg.findViewById(R.id.card_view)).setMaxCardElevation(4.0f);
            ((CardView)vg.findViewById(R.id.card_view)).setCardElevation(4.0f);
            return new PartnerViewHolder(vg);
        }

        @Override
        public void bindObjectViewHolder(PartnerViewHolder holder, int position)
        {
            UserCard partner = getItem(position);

            // onClick reads this tag to find the tapped card in the adapter's list.
            holder.itemView.setTag(R.id.key_position, position);
            holder.itemView.setOnClickListener(CardsPagerFragment.this);

            holder.tvPartnerName.setText(partner.getCompanyObject().getName());

            List<Contact> contacts = partner.getCompanyObject().getContacts();
            // An empty contact list leaves the address line blank. Otherwise a plural string shows
            // the count, for example 3 contacts gives the quantity-3 form formatted with 3.
            if (contacts.isEmpty())
            {
                holder.tvAddresses.setText("");
            }
            else
            {
                int count = contacts.size();
                holder.tvAddresses.setText(getResources().
                        getQuantityString(R.plurals.partners_addresses,
                                            count, count));
            }

            Category category = partner.getCompanyObject().getCompany().getCategory();
            holder.tvCategory.setText(category == null ? "" : category.getName());

            long cardId = partner.getCompanyObject().getId();

            String distanceText = null;
            // The presenter keys distances by company object id. A label appears only when
            // location is on, the map exists and holds this id, and the value is not negative.
            Map<Long, Integer> distances = getPresenter().getDistances();

            if(mLocationManager.isLocationEnabled() && distances != null && distances.containsKey(cardId))
            {
                int distance = distances.get(cardId);
                if (distance >= 0)
                {
                    // Values are metres. 0 to 999 prints as is (999 gives "999 м"). 1000 to 99999
                    // prints as kilometres with one decimal. 100000 and above prints the fixed
                    // text.
                    if (distance <= 999)
                    {
                        distanceText = String.valueOf(distance);
                        distanceText += " м";
                    }
                    else if (distance < 100000)
                    {
                        // The "#.#" pattern with a comma separator turns 1234 into 1.234 and then
                        // "1,2 км", and 25600 into "25,6 км". 3000 gives "3 км", because "#" drops
                        // a zero fraction.
                        DecimalFormat df = new DecimalFormat("#.#");
                        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                        dfs.setDecimalSeparator(',');
                        df.setDecimalFormatSymbols(dfs);

                        double d = distance/1000.;
                        distanceText = df.format(d);
                        distanceText += " км";
                    }
                    else
                    {
                        distanceText = "> 99 км";
                    }

                }
            }
            // A null text (no location, no entry, or a negative distance) hides the label. The
            // label is set to GONE rather than left as it was, so a recycled row does not show
            // another card's distance.
            if (TextUtils.isEmpty(distanceText))
            {
                holder.tvDistance.setVisibility(View.GONE);
            }
            else
            {
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(distanceText);
            }

            // bonuses
            int bonusesCount = partner.getBonusesCount();

            // Zero bonuses hides the flag. Any other count, negative included, shows it with the
            // number.
            if (bonusesCount == 0)
                holder.bonusesFlag.setVisibility(View.GONE);
            else
            {
                holder.bonusesFlag.setVisibility(View.VISIBLE);
                holder.tvBonusesCount.setText(String.valueOf(bonusesCount));
            }

            // user discount
            String text = "";
            boolean isBonusCard = partner.getCompanyObject().isBonusCard();

            TextView tvSum = holder.tvSum;
            View sumLayout = holder.sumLayout;

            int drawablePadding;
            int drawableSize;
            Drawable rightDrawable;

            // A card the user does not use shows only a large gray gift or discount icon on the
            // control color. A used card shows its discount number beside a small white icon on
            // green.
            if (!partner.isUsedByUser())
            {
                drawablePadding = 0;
                drawableSize = ConvertUtility.dpToPixels(getActivity(), 22);

                if (isBonusCard)
                    rightDrawable = getResources().getDrawable(R.drawable.gift_gray_128);
                else
                    rightDrawable = getResources().getDrawable(R.drawable.discount_gray_128);

                // With no drawable, a letter or "%" stands in for the icon.
                if (rightDrawable == null)
                {
                    if (isBonusCard)
                        text = "Б";
                    else
                        text = "%";
                }

                tvSum.setTextColor(Color.parseColor("#FF333333"));
                sumLayout.setBackgroundColor(getResources().getColor(R.color.colorControlNormal));
            }
            else
            {
                drawablePadding = ConvertUtility.dpToPixels(getActivity(), 5);
                drawableSize = ConvertUtility.dpToPixels(getActivity(), 13);
                text = String.valueOf(partner.getDiscount());

                if (isBonusCard)
                    rightDrawable = getResources().getDrawable(R.drawable.points_white_128);
                else
                    rightDrawable = getResources().getDrawable(R.drawable.discount_white_128);

                // The suffix is appended to the discount number only when the white icon is
                // missing.
                if (rightDrawable == null)
                    if (isBonusCard)
                        text += " Б";
                    else
                        text += " %";

                tvSum.setTextColor(0xFFFFFFFF);
                sumLayout.setBackgroundColor(getResources().getColor(R.color.appGreen));
            }

            // setCompoundDrawables draws using the drawable's bounds, so setBounds must run first
            // or the icon would not take the chosen size.
            if (rightDrawable != null)
            {
                tvSum.setCompoundDrawablePadding(drawablePadding);
                rightDrawable.setBounds(0, 0, drawableSize, drawableSize);
                tvSum.setCompoundDrawables(null, null, rightDrawable, null);
            }

            tvSum.setText(text);

            String partnerImageUrl = partner.getCompanyObject().getPreviewImageUrl();

            // Picasso loads the preview image asynchronously into the row's image view.
            Picasso.with(getContext()).load(partnerImageUrl).into(holder.ivCompanyImage);
        }
    }

    /**
     * Extends the throttled search with the filter map, the chip row and the toolbar menu. The
     * filters are built from the presenter's PartnerFilter and written back to it by
     * refreshFilter.
     */
    private class PartnerSearchManager extends ThrottleSearchManager
    {
        final String mKeySelectedFilters = "throttle_search_key_selected_index";
        private View mViewFilters;

        /**
         * Created lazily by obtainFilters. refreshFilter reads it directly, so obtainFilters must
         * have run first.
         */
        private Map<String, SingleFilterCategory> mFilters;
        /**
         * Filled by attach with one chip under each filter name. FilterHelper updates these chips
         * together with the filter map.
         */
        private Map<String, ChipView> mChipViews = new HashMap<>();

        private ChipView mCpDistance;
        private ChipView mCpCardType;
        private ChipView mCpCategory;

        public PartnerSearchManager()
        {
        }

        public PartnerFilter getPartnerFilter()
        {
            return getPresenter().getFilter();
        }

        /**
         * Copies the selected index of each filter into the presenter's PartnerFilter. The
         * category index is looked up in the presenter's category list; before categories have
         * loaded there is no category filter, and the category is left as it is.
         */
        public void refreshFilter()
        {
            PartnerFilter filter = getPartnerFilter();

            if (mFilters.containsKey(CATEGORY_FILTER_NAME))
            {
                // The selected index is looked up in the presenter's category list. The category
                // filter was built from a copy of that list, so the indexes match as long as the
                // list has not changed since.
                filter.setCategory(getPresenter().getCategories().get(mFilters.get(CATEGORY_FILTER_NAME).getSourceSelectedIndex()));
            }
            // Card type and distance go back as indexes, the reverse of the ordinal used in
            // createCardTypeFilter and createDistanceFilter.
            filter.setCardType(mFilters.get(CARD_TYPE_FILTER_NAME).getSourceSelectedIndex());
            filter.setDistanceType(mFilters.get(sDistanceFilterName).getSourceSelectedIndex());
        }

        private DistanceFilter createDistanceFilter()
        {
            DistanceFilter distanceFilter = new DistanceFilter(sDistanceFilterName, 0);
            // The selection starts at the ordinal of PartnerFilter's distance type, for example
            // ordinal 2 selects the third item. This keeps the round trip with refreshFilter
            // consistent.
            distanceFilter.selectItemByIndex(getPartnerFilter().getDistanceType().ordinal());
            return distanceFilter;
        }

        private CardTypeFilter createCardTypeFilter()
        {
            CardTypeFilter cardTypeFilter = new CardTypeFilter(CARD_TYPE_FILTER_NAME, 0);
            cardTypeFilter.selectItemByIndex(getPartnerFilter().getCardType().ordinal());
            return cardTypeFilter;
        }

        private CategoryFilter createCategoryFilter()
        {
            final List<Category> categories = getPresenter().getCategories();
            // Returns null while no categories are loaded, so obtainFilters tries again on later
            // calls.
            if (categories.isEmpty())
            {
                return null;
            }
            CategoryFilter categoryFilter = new CategoryFilter(CATEGORY_FILTER_NAME, 0, new ArrayList<>(categories));
            // indexOf gives -1 when the current category is not in the list.
            categoryFilter.selectItemByIndex(categories.indexOf(getPartnerFilter().getCategory()));
            return categoryFilter;
        }

        @Override
        protected void setCurrentText(String string)
        {
            super.setCurrentText(string);
            // Each search text also becomes the query of the presenter's filter.
            getPartnerFilter().setQuery(string);
        }

        @Override
        public void attach()
        {

            // Chips are wired only when the fragment's view exists. Each chip gets both the tap
            // and the remove handler and is registered under its filter name.
            final View parentView = CardsPagerFragment.this.getView();
            if(parentView != null)
            {
                mViewFilters = parentView.findViewById(R.id.llFilters);

                mCpCardType = (ChipView) mViewFilters.findViewById(R.id.cpCardType);
                mCpCardType.setOnClickListener(mOnCpClickListener);
                mCpCardType.setOnRemoveClickListener(mOnCpRemoveClickListener);

                mCpDistance = (ChipView) mViewFilters.findViewById(R.id.cpDistance);
                mCpDistance.setOnClickListener(mOnCpClickListener);
                mCpDistance.setOnRemoveClickListener(mOnCpRemoveClickListener);

                mCpCategory = (ChipView) mViewFilters.findViewById(R.id.cpCategory);
                mCpCategory.setOnClickListener(mOnCpClickListener);
                mCpCategory.setOnRemoveClickListener(mOnCpRemoveClickListener);

                mChipViews.put(sDistanceFilterName, mCpDistance);
                mChipViews.put(CARD_TYPE_FILTER_NAME, mCpCardType);
                mChipViews.put(CATEGORY_FILTER_NAME, mCpCategory);
            }

            Toolbar toolbar = getToolbar();
            // The menu is inflated before super.attach, and the listener is set after it. Toolbar
            // keeps a single menu listener, so this handler is the one in effect afterwards.
            toolbar.inflateMenu(R.menu.partner_search);

            super.attach();

            toolbar.setOnMenuItemClickListener(mOnMenuSearchItemClickListener);
        }

        @Override
        protected void refreshEnableState()
        {
            // After the base update, the filter row and the search and map menu groups follow the
            // same enabled state.
            super.refreshEnableState();

            final boolean isEnabled = isEnabled();

            if(mViewFilters != null)
            {
                mViewFilters.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            }

            Toolbar toolbar = getToolbar();
            if(toolbar != null)
            {
                toolbar.getMenu().setGroupEnabled(R.id.gSearch, isEnabled);
                toolbar.getMenu().setGroupEnabled(R.id.gMap, isEnabled);
            }
        }

        @Override
        public void configureObserving(Subscriber<? super String> subscriber)
        {
            super.configureObserving(subscriber);
        }

        @Override
        public void detach()
        {
            // The filter row is hidden before the base detach runs. mViewFilters stays null if
            // attach found no view.
            if(mViewFilters != null)
            {
                mViewFilters.setVisibility(View.GONE);
            }
            super.detach();
        }

        public Map<String, SingleFilterCategory> obtainFilters()
        {
            // Distance and card-type filters are built once from PartnerFilter. The category
            // filter is added on the first call after categories exist. For example, a call before
            // loading returns two entries, and a later call adds the third.
            if (mFilters == null)
            {
                mFilters = new HashMap<>();
                mFilters.put(sDistanceFilterName, createDistanceFilter());
                mFilters.put(CARD_TYPE_FILTER_NAME, createCardTypeFilter());
            }

            if (!mFilters.containsKey(CATEGORY_FILTER_NAME))
            {
                final CategoryFilter categoryFilter = createCategoryFilter();
                if(categoryFilter != null)
                {
                    mFilters.put(CATEGORY_FILTER_NAME, createCategoryFilter());
                }
            }

            return mFilters;
        }
    }

    private String getFilterNameByChipId(@IdRes int chipId)
    {
        // Ids other than the three chips give null.
        String filterName = null;

        switch(chipId)
        {
            case R.id.cpDistance:
                filterName = sDistanceFilterName;
                break;

            case R.id.cpCardType:
                filterName = CARD_TYPE_FILTER_NAME;
                break;

            case R.id.cpCategory:
                filterName = CATEGORY_FILTER_NAME;
                break;

            default:
                break;
        }

        return filterName;
    }

    private String getFilterTitleByChipId(@IdRes int chipId)
    {
        // A zero id marks no match and gives a null title.
        int titleStringId = 0;

        switch(chipId)
        {
            case R.id.cpDistance:
                titleStringId = R.string.filter_by_distance_title;
                break;

            case R.id.cpCardType:
                titleStringId = R.string.filter_by_card_type_title;
                break;

            case R.id.cpCategory:
                titleStringId = R.string.filter_by_category_title;
                break;

            default:
                break;
        }

        return titleStringId == 0 ? null : getString(titleStringId);
    }

    private void showDialogWithFilters(String title, List<? extends FilterCategory> filters)
    {
        // With several filters every category collapses. With exactly one, that one expands. The
        // list must not be empty, since filters.get(0) is read.
        if(filters.size() > 1)
        {
            for(FilterCategory fc : filters)
            {
                if(!fc.isCollapsed())
                {
                    fc.toggleCollapse();
                }
            }
        }
        else
        {
            FilterCategory fc = filters.get(0);
            if(fc.isCollapsed())
            {
                fc.toggleCollapse();
            }
        }


        // The target fragment and request code send the dialog result back to onActivityResult.
        // The dialog goes into this fragment's own manager, where a restored state finds the
        // target again.
        FilterDialogFragment fdf = FilterDialogFragment.createInstance(title, filters);
        fdf.setTargetFragment(this, mRequestCodeFilterDialog);

        // The dialog is shown under this tag.
        fdf.show(getFragmentManager(), "filter_partners");
    }
}
