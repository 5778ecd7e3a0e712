/*
 * Map of addresses from CompanyService, filtered by two chip filters: category and card type. The
 * base map fragment calls addressesObservable for contacts. That method reads the selected index
 * of both filters, resolves the indexes against the category list from the arguments and the
 * CardType enum, and queries the service. Tapping a marker opens its info window. A click on that
 * window, or on a cluster item's window, opens a UserCardFragment for the contact through the
 * navigator. Chip IDs map to filter names and dialog titles through a ChipFilterMap that is built
 * once.
 */
package com.britetro.visual.objects.objectinfo.card;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.Marker;
import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.company.CompanyService;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.filter.CardTypeFilter;
import com.britetro.utility.classes.filter.FilterCategory;
import com.britetro.utility.classes.filter.FilterHelper;
import com.britetro.utility.classes.filter.SingleFilterCategory;
import com.britetro.visual.main.map.AbstractContactsMapFragment;
import com.britetro.visual.main.navigator.FragmentNavigatorUtils;
import com.britetro.visual.objects.objectinfo.ObjectFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class CardsContactsMapFragment extends AbstractContactsMapFragment {
    /**
     * Keys under which the two filters appear in the filters map passed to addressesObservable;
     * the chip map returns the same names.
     */
    public static final String CARD_TYPE_FILTER_NAME = "bCardType";
    public static final String CATEGORY_FILTER_NAME = "dCategory";
    /**
     * Argument keys written by newInstance and read back in initArguments.
     */
    public static final String KEY_CODE = "key_code";
    public static final String KEY_CATEGORIES = "key_categories";
    private ArrayList<Category> mCategories;
    private String mCode;
    private FilterHelper.ChipFilterMap mChipFilterMap;
    CompanyService mCompanyService;

    /**
     * The categories are copied into an ArrayList because a Bundle stores parcelable lists only as
     * ArrayList; the filter names and filters go under keys that this class itself never reads.
     */
    public static CardsContactsMapFragment newInstance(String mcCode, List<Category> categories,
                                                       ArrayList<String> filterCategories, ArrayList<FilterCategory> filters) {

        Bundle args = new Bundle();
        args.putString(KEY_CODE, mcCode);
        args.putParcelableArrayList(KEY_CATEGORIES, new ArrayList<>(categories));
        args.putStringArrayList("key_filters_names", filterCategories);
        args.putParcelableArrayList("key_partners_filters", filters);
        CardsContactsMapFragment fragment = new CardsContactsMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service is assigned before super.onCreate, so it is already set while the base
        // class's onCreate runs.
        mCompanyService = BritetroApplication.getAppComponent(getContext()).companyService();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected FilterHelper.ChipFilterMap getChipFilterMap() {
        // The map is built on the first call and cached, so every later call returns the same
        // instance.
        if (mChipFilterMap == null) {
            mChipFilterMap = new FilterHelper.ChipFilterMap() {
                @Override
                public String getFilterNameForChipId(@IdRes int chipId) {
                    String filterName = null;
                    // Chips other than the two known IDs map to a null filter name.
                    switch (chipId) {
                        case R.id.cpCategory:
                            filterName = CATEGORY_FILTER_NAME;
                            break;
                        case R.id.cpCardType:
                            filterName = CARD_TYPE_FILTER_NAME;
                            break;
                    }
                    return filterName;
                }

                @Override
                public int getDialogTitleForFilterName(String filterName) {
                    // Unknown names return 0, meaning no string resource; a null name throws
                    // NullPointerException at the equals call.
                    int dialogTitleRes = 0;
                    if (filterName.equals(CARD_TYPE_FILTER_NAME)) {
                        dialogTitleRes = R.string.filter_by_card_type_title;
                    } else if (filterName.equals(CATEGORY_FILTER_NAME)) {
                        dialogTitleRes = R.string.filter_by_category_title;
                    }
                    return dialogTitleRes;
                }
            };
        }
        return mChipFilterMap;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Base arguments are read first, then this class's categories and code.
        super.initArguments(savedInstanceState);
        mCategories = getArguments().getParcelableArrayList(KEY_CATEGORIES);
        mCode = getArguments().getString(KEY_CODE);
    }

    @Override
    protected Observable<List<Contact>> addressesObservable(Map<String, SingleFilterCategory> filtersMap, String query, LocationArea locationArea) {
        // Both filters must be in the map as these concrete types, or the casts or the index calls
        // below throw.
        CategoryFilter categoryFilter = (CategoryFilter) filtersMap.get(CATEGORY_FILTER_NAME);
        CardTypeFilter cardTypeFilter = (CardTypeFilter) filtersMap.get(CARD_TYPE_FILTER_NAME);
        // The card type index picks a constant by declaration order, so index 1 selects the second
        // CardType; the category index likewise picks from mCategories, and an index outside
        // either range throws.
        int cardTypeInt = cardTypeFilter.getSourceSelectedIndex();
        return mCompanyService.getAddressesList(mCategories.get(categoryFilter.getSourceSelectedIndex()), CardTypeFilter.CardType.values()[cardTypeInt]
                , query, locationArea)
                .map(new Func1<List<Balloon>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Balloon> balloons) {
                        // Copying into a new ArrayList gives the declared Contact element type;
                        // this compiles because Balloon is a subtype of Contact.
                        return new ArrayList<>(balloons);
                    }
                });
    }

    @Override
    protected boolean onMarkerClick(Marker marker) {
        // Keeps the base handling and its return value, then opens the info window for the tapped
        // marker.
        boolean res = super.onMarkerClick(marker);
        marker.showInfoWindow();
        return res;
    }

    @Override
    protected void onMarkerInfoWindowClick(Contact contact, Marker marker) {
        // Marker windows and cluster item windows share one path to the card screen.
        onClusterItemInfoWindowClick(contact);
    }

    @Override
    protected void onClusterItemInfoWindowClick(Contact contact) {
        CardDataSource dataSource = BritetroApplication.getAppComponent(getContext()).cardDataSource();
        // The contact's ID is used as a company card ID to get the card's data source, which is
        // passed along with the contact's name; the third argument is null.
        Bundle args = UserCardFragment.createStarterArgs(contact.getName(), dataSource.userCardFromCompanyCardId(contact.getId()), null);
        // Fragment.instantiate creates the fragment by class name with these arguments, and the
        // navigator of the hosting activity shows it.
        Fragment partnerFragment = Fragment.instantiate(getContext(), UserCardFragment.class.getCanonicalName(), args);
        FragmentNavigatorUtils.fromFragmentActivity(this).showFragment(partnerFragment);
    }


    @Override
    protected ObjectFragment createObjectFragment(Contact balloon) {
        // No per-contact object fragment is built here; card details open through the info window
        // handlers above.
        return null;
    }

    @Override
    protected boolean pickContact(Contact item, boolean expand) {
        return false;
    }
}
