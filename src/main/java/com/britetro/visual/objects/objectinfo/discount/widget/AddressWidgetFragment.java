/*
 * Shows a fixed set of contacts on a map, with a bottom sheet under the map that lists every
 * contact's address or shows one contact's full details. The contacts come in through the bundle
 * built by createStarterArgs. They are handed to the base map class as a one-shot observable, and
 * their centre sets the first camera position. Map clicks, cluster clicks and list-row clicks all
 * go through collapseAndShow, which collapses the sheet first and lets a sheet callback swap the
 * content once the collapse ends. onMapReady relies on initView having already found the container
 * it inflates into.
 */
package com.britetro.visual.objects.objectinfo.discount.widget;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.britetro.R;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.place.Contact;
import com.britetro.simpleobject.place.LocationArea;
import com.britetro.utility.ConvertUtility;
import com.britetro.utility.classes.filter.FilterHelper;
import com.britetro.utility.classes.filter.SingleFilterCategory;
import com.britetro.visual.main.map.AbstractContactsMapFragment;
import com.britetro.visual.objects.objectinfo.ObjectFragment;
import com.britetro.visual.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class AddressWidgetFragment extends AbstractContactsMapFragment {

    /**
     * Bundle key under which createStarterArgs stores the contacts and initArguments reads them
     * back.
     */
    private static final String sKeyContacts = "com.britetro.key_source_contacts";
    /**
     * Zoom for the first camera position, used however far apart the contacts are.
     */
    private static final float sDefaultZoomLevel = 12F;

    /**
     * Copies the contacts into an ArrayList because putParcelableArrayList only accepts that type;
     * wrapStarterArgs then adds the title through the base class.
     */
    @NonNull
    public static Bundle createStarterArgs(String title, List<Contact> contacts) {
        Bundle starter = new Bundle();
        starter.putParcelableArrayList(sKeyContacts, new ArrayList<>(contacts));
        wrapStarterArgs(starter, title);
        return starter;
    }

    /**
     * Row height for every sheet row, read from a dimension in onMapReady. It is static so the
     * static wrapSubpropertyLp can read it, and it holds 0 until the first onMapReady sets it.
     */
    private static int mPeekHeight;
    /**
     * Contacts from the arguments. They are the set shown first, the set restored on a map click
     * and the points framed by the first camera position.
     */
    private List<Contact> mContacts;
    private FrameLayout mListContainer;
    private View mContactsInfoContainer;
    private RecyclerView mContactsList;
    /**
     * Holds the rows of one contact; its tag keeps the Contact currently rendered so showContacts
     * can skip rebuilding the same one.
     */
    private LinearLayoutCompat mSingleContactView;

    private OnContactClick mOnContactClick;
    /**
     * Created on the first collapse request and registered as the sheet callback; it carries the
     * contacts waiting to be shown.
     */
    private MapBottomSheetCallback mCallback;
    private MultiContactsAdapter mMultiAdapter;

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Read before super.initArguments so mContacts is already set while the base class does
        // its own setup.
        mContacts = getArguments().getParcelableArrayList(sKeyContacts);
        super.initArguments(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Container that onMapReady inflates the sheet layout into.
        mListContainer = (FrameLayout) getRootView().findViewById(R.id.flMarkerInfo);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Once the sheet views exist, a later onMapReady call does not inflate the layout a second
        // time.
        if (mSingleContactView != null || mContactsList != null)
            return;

        LayoutInflater.from(getContext()).inflate(R.layout.address_widget_list_layout, mListContainer, true);
        mContactsInfoContainer = mListContainer.findViewById(R.id.flContactsInfo);
        // Stored before any row is built, because wrapSubpropertyLp uses it as the row height.
        mPeekHeight = getResources().getDimensionPixelSize(R.dimen.discount_address_widget_map_peek_height);
        mSingleContactView = (LinearLayoutCompat) mListContainer.findViewById(R.id.llSingleContact);

        // The RecyclerView is set up only when there is more than one contact; with one contact
        // mContactsList stays null, which showContacts checks for.
        if(mContacts.size() > 1) {
            mContactsList = (RecyclerView) mListContainer.findViewById(R.id.rvContacts);
            mContactsList.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        showContacts(mContacts);
    }

    @Override
    protected void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // Clicking empty map brings back the full contact list.
        collapseAndShow(mContacts);
    }

    @Override
    protected boolean onClusterClick(Cluster<ContactClusterItem> cluster) {
        // Unwraps the cluster items into contacts; returning true marks the click as handled.
        List<Contact> clusterContacts = new ArrayList<>();
        for (ContactClusterItem item : cluster.getItems())
            clusterContacts.add(item.getContact());

        collapseAndShow(clusterContacts);
        return true;
    }

    /**
     * If the sheet is not collapsed, the contacts are stashed in the callback and the sheet is
     * collapsed; the callback shows them when STATE_COLLAPSED is reached. If the sheet is already
     * collapsed no state change would fire, so the contacts are shown at once.
     */
    private void collapseAndShow(List<Contact> contacts) {
        if(getContactBehavior().getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            ensureMapCallack();
            mCallback.mContactsToShow = contacts;
            getContactBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else
            showContacts(contacts);
    }

    /**
     * Registers the callback only once, so every collapse request shares the same stash.
     */
    private void ensureMapCallack() {
        if(mCallback == null) {
            mCallback = new MapBottomSheetCallback();
            getContactBehavior().setBottomSheetCallback(mCallback);
        }
    }

    private void showContacts(List<Contact> contacts) {
        // Exactly one contact shows detail rows. Any other size, including zero, goes to the list.
        boolean one = contacts.size() == 1;

        if(mContactsList != null)
            mContactsList.setVisibility(one ? View.GONE : View.VISIBLE);

        mSingleContactView.setVisibility(one ? View.VISIBLE : View.GONE);

        if(!one) {
            // The adapter is reused across calls; only its backing list changes, and calling
            // setAdapter again makes the list rebind.
            if(mMultiAdapter == null)
                mMultiAdapter = new MultiContactsAdapter();

            mMultiAdapter.setContacts(contacts);
            mContactsList.setAdapter(mMultiAdapter);
            return;
        }

        Contact newContact = contacts.get(0);
        Contact currentContact = (Contact) mSingleContactView.getTag();

        // If the same contact is already rendered, its rows are kept, so repeated clicks on one
        // place do not rebuild the views.
        if(currentContact != null && currentContact.equals(newContact))
            return;

        // The tag is updated together with the rows, so the equality check above compares against
        // what is on screen.
        mSingleContactView.removeAllViews();
        mSingleContactView.setTag(newContact);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Rows appear in this order: address with work time, each phone with its comment, subway,
        // email, then site. Empty values are dropped by addRowToContactView, so the first visible
        // row can be any of these.
        addRowToContactView(inflater, newContact.getAddress(), newContact.getWorkTime(), 0, null);

        for(Phone phone : newContact.getPhones())
            addRowToContactView(inflater, phone.getNumber(), phone.getComment(), R.drawable.phone_gray, Utility.createDialClickListener(this, phone.getNumber()));

        addRowToContactView(inflater, newContact.getSubway(), null, 0, null);
        addRowToContactView(inflater, newContact.getEmail(), null, R.drawable.mail_3_gray, Utility.createEmailSendClick(this, newContact.getEmail()));
        addRowToContactView(inflater, newContact.getSite(), null, 0, Utility.createBrowserOpenClick(this, newContact.getSite()));
    }

    private void addRowToContactView(LayoutInflater inflater, String value, String descr, @DrawableRes int icon, View.OnClickListener onClick) {
        // A null or empty value adds no row.
        if(TextUtils.isEmpty(value))
            return;

        inflater.inflate(R.layout.object_subproperty_view, mSingleContactView, true);

        // With attachToRoot true, inflate returns the parent, so the new row is taken as the last
        // child. childCount == 1 means it is the first row, which is styled as the preview.
        int childCount = mSingleContactView.getChildCount();
        View propertyView = mSingleContactView.getChildAt(childCount - 1);

        wrapSubpropertyLp(propertyView);
        wrapSubpropertyTextViews(propertyView, childCount == 1);

        ((TextView) propertyView.findViewById(R.id.tvPropertyDescr)).setText(descr);
        ((TextView) propertyView.findViewById(R.id.tvPropertyValue)).setText(value);

        ImageView pIcon = ((ImageView) propertyView.findViewById(R.id.ivPropertyIcon));
        // An icon of 0 means no icon, and the image view is hidden rather than left blank.
        if(icon > 0)
            pIcon.setImageResource(icon);
        else
            pIcon.setVisibility(View.GONE);

        if(onClick != null)
            propertyView.setOnClickListener(onClick);
    }

    @Override
    protected void initCameraPosition(CameraPosition cameraPosition, boolean animated) {
        CameraPosition modifiedPosition = cameraPosition;

        // Only when there is no saved position: the camera is centred on the bounds of all
        // contacts at the default zoom, and a saved position passes through unchanged. For
        // example, contacts at (55.70, 37.50) and (55.80, 37.70) give a centre of (55.75, 37.60).
        if(getLastCameraPosition() == null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(Contact contact: mContacts) {
                double lat = contact.getLocation().getLatitude();
                double lon = contact.getLocation().getLongitude();
                builder.include(new LatLng(lat, lon));
            }
            LatLngBounds bounds = builder.build();

            modifiedPosition = new CameraPosition.Builder()
                    .zoom(sDefaultZoomLevel)
                    .target(bounds.getCenter())
                    .build();
        }

        super.initCameraPosition(modifiedPosition, animated);
    }

    @Override
    protected Observable<List<Contact>> addressesObservable(Map<String, SingleFilterCategory> filtersMap, String query, LocationArea locationArea) {
        // The data is fixed: filters, query and area are ignored, and the argument list is emitted
        // as it is.
        return Observable.just(mContacts);
    }

    @Override
    protected ObjectFragment createObjectFragment(Contact balloon) {
        // Returns null for every contact, so this map creates no object fragment.
        return null;
    }

    @Override
    protected FilterHelper.ChipFilterMap getChipFilterMap() {
        // This map has no chip filters.
        return null;
    }

    /**
     * Sets the row to the peek height with zero margins, and padding of 6dp on the left and 16dp
     * elsewhere, converted to pixels. Detail rows and list items both use it. The view must
     * already have margin layout params, which it gets from inflation into a parent.
     */
    private static View wrapSubpropertyLp(@NonNull View target) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        mlp.height = mPeekHeight;
        mlp.setMargins(0, 0, 0, 0);

        int padding = ConvertUtility.dpToPixels(target.getContext(), 16);
        int leftPadding = ConvertUtility.dpToPixels(target.getContext(), 6);
        target.setPadding(leftPadding, padding, padding, padding);

        target.setLayoutParams(mlp);
        return target;
    }

    /**
     * isPreview is true for the first row. setLines(1) runs after setMaxLines on each text, so it
     * decides the final line count.
     */
    private static View wrapSubpropertyTextViews(@NonNull View target, boolean isPreview) {
        TextView tvDescr = (TextView) target.findViewById(R.id.tvPropertyDescr);
        tvDescr.setMaxLines(isPreview ? 1 : Integer.MAX_VALUE);
        tvDescr.setLines(1);
        TextView tvValue = (TextView) target.findViewById(R.id.tvPropertyValue);
        tvValue.setMaxLines(isPreview ? 1 : Integer.MAX_VALUE);
        tvValue.setLines(1);
        return target;
    }

    /**
     * Returns the behavior attached to the contacts container through its CoordinatorLayout
     * params; it is usable only after onMapReady has found that container.
     */
    private BottomSheetBehavior getContactBehavior() {
        return ((BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) mContactsInfoContainer.getLayoutParams()).getBehavior());
    }

    /**
     * List for several contacts. Each item shows the work time over the address, and a click opens
     * that contact's details.
     */
    private class MultiContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty so getItemCount works before setContacts is called; setContacts stores the
         * caller's list itself.
         */
        private List<Contact> mItems = Collections.emptyList();

        void setContacts(List<Contact> contacts) {
            mItems = contacts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, the item gets the parent's layout params without being
            // added, and wrapSubpropertyLp then casts them to margin params. List items have no
            // icon.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.object_subproperty_view, parent, false);
            itemView.findViewById(R.id.ivPropertyIcon).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(wrapSubpropertyLp(itemView)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Runs on every bind because holders are recycled, so the position-0 preview styling
            // follows the position rather than the holder.
            wrapSubpropertyTextViews(holder.itemView, position == 0);
            Contact contact = mItems.get(position);

            ((TextView) holder.itemView.findViewById(R.id.tvPropertyDescr)).setText(contact.getWorkTime());
            ((TextView) holder.itemView.findViewById(R.id.tvPropertyValue)).setText(contact.getAddress());

            // One click listener is shared by all items; the contact travels in the view's tag.
            if(mOnContactClick == null)
                mOnContactClick = new OnContactClick();

            holder.itemView.setTag(contact);
            holder.itemView.setOnClickListener(mOnContactClick);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class OnContactClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows this single contact's details and moves the map camera to its location.
            Contact contact = (Contact) v.getTag();

            collapseAndShow(Collections.singletonList(contact));
            moveCamera(contact.getLocation());
        }
    }

    /**
     * Shows the contacts that were stashed while the sheet was collapsing.
     */
    private class MapBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        List<Contact> mContactsToShow;

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if(newState == BottomSheetBehavior.STATE_COLLAPSED
                    && mContactsToShow != null
                    && !mContactsToShow.isEmpty()) {

                showContacts(mContactsToShow);
                // Cleared so a later collapse, for example by dragging, does not show the same
                // contacts again.
                mContactsToShow = null;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
    }
}
