/*
 * Shows discount locations on a map and opens a discount detail when a clustered item is tapped.
 * newInstance stores a name, an object type and a category list in the fragment arguments, and
 * initArguments reads the type and categories back. addressesObservable then asks the discount
 * service for balloons in the given location area and passes them on to the base map fragment as
 * contacts. It uses the service fetched in onCreate, so onCreate must have run before any
 * addresses are requested.
 */
package com.britetro.visual.objects.pager.discount;

import android.os.Bundle;

import com.britetro.app.BritetroApplication;
import com.britetro.discount.DiscountService;
import com.britetro.qrolikobject.CompanyObject;
import com.britetro.simpleobject.Category;
import com.britetro.simpleobject.place.Balloon;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.classes.filter.FilterHelper;
import com.britetro.utility.classes.filter.SingleFilterCategory;
import com.britetro.visual.main.map.AbstractContactsMapFragment;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.objects.objectinfo.discount.DiscountFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DiscountContactsMapFragment extends AbstractContactsMapFragment {

    private static final String sKeyCategories = "categories_discount_key";
    private static final String sKeyObjectType = "object_type_key";

    DiscountService mDiscountService;

    private ArrayList<Category> mCategories;
    private int mObjectType;

    /**
     * The category list is copied into an ArrayList because putParcelableArrayList accepts only
     * that type; wrapStarterArgs adds the name to the same bundle before it is attached.
     */
    public static DiscountContactsMapFragment newInstance(String name, @CompanyObject.ObjectType int objectType, List<Category> categories) {
        DiscountContactsMapFragment fragment = new DiscountContactsMapFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(sKeyCategories, new ArrayList<>(categories));
        args.putInt(sKeyObjectType, objectType);
        wrapStarterArgs(args, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDiscountService = ((BritetroApplication)getActivity().getApplication()).getAppComponent().discountService();
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        Bundle args = getArguments();
        mCategories = args.getParcelableArrayList(sKeyCategories);
        // When the object type is absent it is read as -1, and that value is sent to the service
        // unchanged.
        mObjectType = args.getInt(sKeyObjectType, -1);
    }

    @Override
    protected FilterHelper.ChipFilterMap getChipFilterMap() {
        return null;
    }

    @Override
    protected Observable<List<Contact>> addressesObservable(Map<String, SingleFilterCategory> filtersMap, String query, LocationArea locationArea) {
        // Only the first category is sent, and an empty list sends null instead. For example,
        // categories [A, B] query by A alone, and [] queries with no category.
        return mDiscountService.getDiscountsAddresses(mCategories.isEmpty() ? null : mCategories.get(0),
                query, mObjectType, locationArea)
                .map(new Func1<List<Balloon>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Balloon> balloons) {
                        // Copying into a new ArrayList<Contact> turns the List<Balloon> into the
                        // List<Contact> the base class expects, because generic lists are not
                        // covariant even though each Balloon is a Contact.
                        return new ArrayList<Contact>(balloons);
                    }
                });
    }

    @Override
    protected void onClusterItemInfoWindowClick(Contact balloon) {
        super.onClusterItemInfoWindowClick(balloon);
    }

    @Override
    protected ObjectFragment createObjectFragment(Contact balloon) {
        // The detail's data source is looked up by the balloon's id and its display name comes
        // from the balloon; the third starter argument is passed as null.
        Bundle args = DiscountFragment.createStarterArgs(balloon.getName(),
                getAppComponent().discountDataSource().fromDiscountId(balloon.getId()),
                null);
        DiscountFragment info = new DiscountFragment();
        info.setArguments(args);
        // The bottom-sheet object info layout is handed over with the fragment, and the result is
        // cast back to ObjectFragment for the caller.
        return (ObjectFragment)ObjectFragment.wrapArgsForSliderFragment(info,
                com.britetro.R.layout.bottom_sheet_object_info_layout);
    }
}
