/*
 * Deprecated screen that shows the contacts passed in its intent as clustered markers on a Google
 * map, above a slide-up list of the same contacts. The camera is fitted to all contacts once,
 * after the map has loaded, unless a saved camera position was restored. A list row moves the map
 * to that contact's marker, or zooms to the cluster holding it. Tapping a marker's info window
 * loads the contact into a side drawer fragment. ContactItemRenderer records what has been drawn
 * so these list taps can find the matching marker or cluster.
 */
package com.britetro.visual.main.map;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.britetro.R;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.ConvertUtility;
import com.britetro.utility.FileUtility;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.utility.utility.LocationUtility;
import com.britetro.utility.widget.SlideUpView;
import com.britetro.visual.objects.objectinfo.card.ContactsListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@Deprecated
public class StaticContactsMapActivity extends AppCompatActivity implements OnMapReadyCallback {
  private static final int sRequestCodeNotResolveErrorDialog = 1;
  private static final int sRequestCodeErrorResolution = 2;
  /**
   * Passed to LocationUtility.adjustBoundsForMaxZoomLevel when fitting the first camera to all
   * contacts.
   */
  private static final float sZoomCoefficient = 0.008F;
  /**
   * Padding in dp; it is converted to pixels before being used as the margin of a bounds camera
   * update.
   */
  private static final int sPadding = 30;
  public static final String KEY_CONTACTS = "contacts_key";
  public static final String KEY_TITLE = "key_title";
  private static final String KEY_CAMERA_POSITION = "key_camera_position";

  private DrawerLayout mDrawerView;
  private View mSlideHeader;
  private View mListTopShadow;
  private SlideUpView mSlideUpView;

  private ArrayList<Contact> mContacts;
  private GoogleMap mGoogleMap;
  private ContactItemRenderer mContactItemRenderer;
  private CameraPosition mCurrentCameraPos;
  private RecyclerView mContactsList;
  private String mTitle;
  private Toolbar mToolbar;
  /**
   * Created only once, in showContacts. Until then, and after onDestroy, it is null.
   */
  ClusterManager<ContactClusterItem> mClusterManager;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // The camera position is restored before the map exists, so showContacts can use it instead
      // of fitting the camera to all contacts.
      mCurrentCameraPos = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
    }
    initArguments();
    setContentView(R.layout.static_contacts_map_layout);
    initView();
  }

  private void initView() {
    mToolbar = (Toolbar) findViewById(R.id.tbBritetro);
    mToolbar.setTitle(getToolbarTitle());
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24px);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        supportFinishAfterTransition();
      }
    });
    mDrawerView = (DrawerLayout) findViewById(R.id.dlContactsMapRoot);
    mDrawerView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    mSlideUpView = (SlideUpView) findViewById(R.id.spSlideUp);
    mSlideUpView.setStateChangedListener(mOnStateChangedListener);
    mListTopShadow = mSlideUpView.findViewById(R.id.ivListTopShadow);
    mSlideHeader = mSlideUpView.findViewById(R.id.tvSlideUpHeader);
    mContactsList = (RecyclerView) findViewById(R.id.rvContacts);
    mContactsList.setLayoutManager(new LinearLayoutManager(this));
    mContactsList.setAdapter(new ContactListAdapter());
    mContactsList.addItemDecoration(new DividerItemDecoration(this, 1));
    final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
    // The map is set up only when Play services report SUCCESS. Otherwise a dialog that cannot be
    // cancelled is shown and showContacts never runs.
    if (statusCode == ConnectionResult.SUCCESS) {
      initMap();
    } else {
      final Dialog dialog = googleApiAvailability.getErrorDialog(this, statusCode, sRequestCodeErrorResolution);
      dialog.setCancelable(false);
      dialog.show();
    }
  }

  private void initMap() {
    // After recreation the fragment manager already holds the map fragment. Reusing it avoids
    // adding a second one, and getMapAsync is called again to get the new callback.
    if (getSupportFragmentManager().findFragmentById(R.id.map) == null) {
      final GoogleMapOptions options = new GoogleMapOptions();
      options.useViewLifecycleInFragment(true);
      options.zOrderOnTop(false);
      final SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
      getSupportFragmentManager().beginTransaction().add(R.id.map, mapFragment, "google_map_fragment").commit();
      mapFragment.getMapAsync(this);
    } else {
      getMapFragment().getMapAsync(this);
    }
    // The detail fragment starts with a single Contact.EMPTY entry. The info window click listener
    // later calls updateContact on it.
    if (getSupportFragmentManager().findFragmentById(R.id.flContactInfo) == null) {
      Fragment fragment = ContactsListFragment.createInstance(false, null, Collections.singletonList(Contact.EMPTY), false);
      getSupportFragmentManager().beginTransaction().replace(R.id.flContactInfo, fragment, "map_fragment").commit();
    }
  }

  private void initArguments() {
    // The contact list must be supplied; the list adapter and showContacts read it without a null
    // check.
    mContacts = getIntent().getParcelableArrayListExtra(KEY_CONTACTS);
    mTitle = getIntent().getStringExtra(KEY_TITLE);
    // A missing or empty title falls back to the default contacts title.
    if (TextUtils.isEmpty(mTitle)) {
      mTitle = getString(R.string.contacts_default_title);
    }
  }

  public String getToolbarTitle() {
    return mTitle;
  }

  private SupportMapFragment getMapFragment() {
    return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The live map position wins. The restored one is used while the map is not ready, so a second
    // rotation before loading still keeps it.
    CameraPosition position = mGoogleMap != null ? mGoogleMap.getCameraPosition() : mCurrentCameraPos;
    if (position != null) {
      outState.putParcelable(KEY_CAMERA_POSITION, position);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mGoogleMap != null) {
      // The position is captured before the map reference is dropped. The cluster manager is
      // cleared so a later showContacts would build a new one.
      mCurrentCameraPos = mGoogleMap.getCameraPosition();
      mGoogleMap = null;
    }
    if (mClusterManager != null) {
      mClusterManager.clearItems();
      mClusterManager = null;
    }
  }

  private void showContacts(GoogleMap googleMap) {
    // The null check makes the setup below run at most once per cluster manager, even if the map
    // loaded callback fires again.
    if (mClusterManager == null) {
      mClusterManager = new ClusterManager<>(this, googleMap);
      mClusterManager.setRenderer(mContactItemRenderer = new ContactItemRenderer(this, googleMap, mClusterManager));
      googleMap.setOnCameraChangeListener(mClusterManager);
      googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
          return mClusterManager.onMarkerClick(marker);
        }
      });
      googleMap.setOnInfoWindowClickListener(mClusterManager);
      // The my-location layer is turned on only when location permission has already been granted;
      // no permission is requested here.
      if (LocationUtility.isCoarseOrFineLocationPermissionGranted(this)) {
        googleMap.setMyLocationEnabled(true);
      }
      mClusterManager.setOnClusterItemInfoWindowClickListener(mOnClusterItemInfoWindowClickListener);
      mClusterManager.setOnClusterClickListener(mOnClusterClickListener);
      LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
      mClusterManager.clearItems();
      for (Contact contact : mContacts) {
        ContactClusterItem contactClusterItem = new ContactClusterItem(contact);
        mClusterManager.addItem(contactClusterItem);
        // Bounds are collected only when there is no saved camera. With no contacts and no saved
        // camera, LatLngBounds.Builder.build() throws IllegalStateException.
        if (mCurrentCameraPos == null) {
          boundBuilder.include(contactClusterItem.getPosition());
        }
      }
      mClusterManager.cluster();
      CameraUpdate mCameraUpdate;
      if (mCurrentCameraPos == null) {
        LatLngBounds bounds = LocationUtility.adjustBoundsForMaxZoomLevel(boundBuilder.build(), sZoomCoefficient);
        // The padding is converted from dp, so 30 dp gives 60 px on a density of 2.
        mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, ConvertUtility.dpToPixels(this, sPadding));
      } else {
        mCameraUpdate = CameraUpdateFactory.newCameraPosition(mCurrentCameraPos);
      }
      googleMap.moveCamera(mCameraUpdate);
    }
  }

  @Override
  public void onMapReady(final GoogleMap googleMap) {
    mGoogleMap = googleMap;
    googleMap.getUiSettings().setZoomGesturesEnabled(true);
    // showContacts waits for onMapLoaded because a newLatLngBounds update without explicit size
    // needs the map to have been laid out. The callback removes itself so it runs only once.
    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
      @Override
      public void onMapLoaded() {
        mGoogleMap.setOnMapLoadedCallback(null);
        showContacts(googleMap);
      }
    });
  }

  private void moveToContactInfo(final Contact contact) {
    if (mContactItemRenderer != null) {
      ContactClusterItem cci = new ContactClusterItem(contact);
      // Lookup works because ContactClusterItem equality is by contact id, so the new item matches
      // the instance the renderer recorded. Only contacts the renderer has drawn, alone or inside
      // a cluster, can be found.
      if (mContactItemRenderer.mAllClusterItems.contains(cci)) {
        List<ContactClusterItem> list = new ArrayList<>(mContactItemRenderer.mAllClusterItems);
        int i = list.indexOf(cci);
        final ContactClusterItem item = list.get(i);
        // The slide-up list closes only if a marker or visible cluster was found, so the map can
        // be seen.
        if (handleMapItemClick(item)) {
          mSlideUpView.close();
        }
      }
    }
  }

  private boolean handleMapItemClick(final ContactClusterItem clusterItem) {
    boolean result;
    if (clusterItem == null) {
      result = false;
    } else {
      result = false;
      // getMarker returns a marker only for items currently drawn on their own.
      Marker singleMarker = mContactItemRenderer.getMarker(clusterItem);
      if (singleMarker == null) {
        // item is hidden inside a cluster: find that cluster and zoom to it
        Cluster<ContactClusterItem> findCluster = null;
        for (Cluster<ContactClusterItem> cItem : mContactItemRenderer.mClustersItems) {
          // Cluster sets are never cleared, so old clusters stay in the set. Requiring a current
          // marker picks a cluster that is on the map now.
          if (mContactItemRenderer.getMarker(cItem) != null && cItem.getItems().contains(clusterItem)) {
            findCluster = cItem;
            break;
          }
        }
        if (findCluster != null) {
          result = true;
          // A cluster is handled like a user tap on it: the camera zooms to fit its items, which
          // may split it apart.
          mOnClusterClickListener.onClusterClick(findCluster);
        }

      } else {
        result = true;
        imitateMarkerClick(singleMarker);
      }
    }
    return result;
  }

  private void imitateMarkerClick(final Marker marker) {
    final CameraUpdate position = CameraUpdateFactory.newLatLng(marker.getPosition());
    // The camera pans over 200 ms without changing zoom, and the info window opens as on a real
    // tap.
    mGoogleMap.animateCamera(position, 200, null);
    marker.showInfoWindow();
  }

  private boolean canInstallOrUpdateGooglePlayServices() {
    final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    boolean canInsalOrUpdate = true;
    // Returns false only when services are missing or need an update and no activity can open the
    // Play Store page for them. Any other status, including other errors, returns true.
    if (resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
      Intent pmIntent = new Intent(Intent.ACTION_VIEW);
      pmIntent.setData(Uri.parse("market://details?id=com.google.android.gms"));
      if (pmIntent.resolveActivity(getPackageManager()) == null) {
        canInsalOrUpdate = false;
      }
    }
    return canInsalOrUpdate;
  }

  class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    private boolean mCanShowMap;

    public ContactListAdapter() {
      // Worked out once when the adapter is created. When false, rows are never made clickable.
      mCanShowMap = canInstallOrUpdateGooglePlayServices();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(StaticContactsMapActivity.this)
          .inflate(R.layout.partner_many_contacts_list_item, parent, false);
      return new ContactViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
      final Contact contact = mContacts.get(position);
      holder.tvAddress.setText(contact.getFullAddress());
      List<Phone> phones = contact.getPhones();
      if (phones.isEmpty()) {
        holder.llPhone.setVisibility(View.GONE);
      } else {
        holder.llPhone.setVisibility(View.VISIBLE);
        int size = phones.size();
        // With one phone only the number is shown. With three phones, for example, the first
        // number is followed by the more-phones string formatted with 2.
        String firstNumber = phones.get(0).getNumber();
        holder.tvPhone.setText(size == 1 ? firstNumber
            : (firstNumber + " " + String.format(getString(R.string.partner_contact_more_phones), size - 1)));
      }
      if (mCanShowMap) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            moveToContactInfo(contact);
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      return mContacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

      public TextView tvAddress;
      public TextView tvPhone;
      public View llPhone;

      public ContactViewHolder(View itemView) {
        super(itemView);
        tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
        llPhone = itemView.findViewById(R.id.llPhone);
      }
    }
  }

  static class ContactClusterItem implements ClusterItem {

    private LatLng _latLng;
    private Contact _contact;

    public ContactClusterItem(Contact contact) {
      // The position is copied from the contact's location once and does not follow later changes
      // to the contact.
      _latLng = new LatLng(contact.getLocation().getLatitude(), contact.getLocation().getLongitude());
      _contact = contact;
    }

    @Override
    public LatLng getPosition() {
      return _latLng;
    }

    public Contact getContact() {
      return _contact;
    }

    @Override
    public boolean equals(Object o) {
      boolean result = false;
      if (o != null) {
        if (o == this) {
          result = true;
        } else if (o.getClass() == getClass()) {
          ContactClusterItem item = (ContactClusterItem) o;
          // Two items are equal when their contacts have the same id, whatever their positions.
          // hashCode uses the same id, so the two stay consistent.
          result = _contact.getId() == item.getContact().getId();
        }
      }
      return result;
    }

    @Override
    public int hashCode() {
      return String.valueOf(_contact.getId()).hashCode();
    }
  }

  private class ContactItemRenderer extends DefaultClusterRenderer<ContactClusterItem> {

    /**
     * Items and clusters are added each time they are drawn and never removed, so the sets hold
     * everything drawn so far, not just what is visible now.
     */
    private HashSet<ContactClusterItem> mClusterSingleItems;
    private HashSet<Cluster<ContactClusterItem>> mClustersItems;
    private HashSet<ContactClusterItem> mAllClusterItems;

    public ContactItemRenderer(Context context, GoogleMap map, ClusterManager<ContactClusterItem> clusterManager) {
      super(context, map, clusterManager);
      mClusterSingleItems = new HashSet<>();
      mClustersItems = new HashSet<>();
      mAllClusterItems = new HashSet<>();
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ContactClusterItem> cluster) {
      // Any group of two or more items is drawn as a cluster; a single item always gets its own
      // marker.
      return cluster.getSize() > 1;
    }

    @Override
    protected void onBeforeClusterItemRendered(ContactClusterItem item, MarkerOptions markerOptions) {
      mAllClusterItems.add(item);
      mClusterSingleItems.add(item);
      final Contact contact = item.getContact();
      int markerSizeDp = 40;
      // Every marker icon is the blue place marker scaled to 40 by 40 dp, with the info window
      // anchored at its top centre.
      int mWidth = ConvertUtility.dpToPixels(StaticContactsMapActivity.this, markerSizeDp);
      int mHeight = ConvertUtility.dpToPixels(StaticContactsMapActivity.this, markerSizeDp);
      Bitmap marketBitmap = FileUtility.convertToBitmap(StaticContactsMapActivity.this.getResources().getDrawable(R.drawable.place_marker_blue), mWidth, mHeight);
      markerOptions.infoWindowAnchor(0.5f, 0).icon(BitmapDescriptorFactory.fromBitmap(marketBitmap));
      // With a name, the marker shows the name as title and the address as snippet; otherwise the
      // address becomes the title.
      if (!TextUtils.isEmpty(contact.getName())) {
        markerOptions.title(contact.getName());
        markerOptions.snippet(contact.getAddress());
      } else {
        markerOptions.title(contact.getAddress());
      }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ContactClusterItem> cluster, MarkerOptions markerOptions) {
      // Clustered items are recorded as well, so moveToContactInfo can find contacts that have no
      // marker of their own.
      mAllClusterItems.addAll(cluster.getItems());
      mClustersItems.add(cluster);
      super.onBeforeClusterRendered(cluster, markerOptions);
    }
  }

  private final SlideUpView.OnStateChangedListener mOnStateChangedListener = new SlideUpView.OnStateChangedListener() {
    @Override
    public void onStateChanged(@SlideUpView.State int newState) {
      // At the top position the header is hidden and the list's top shadow shown; in other states
      // the header is visible and the shadow hidden.
      mSlideHeader.setVisibility(newState == SlideUpView.STATE_TOP ? View.GONE : View.VISIBLE);
      mListTopShadow.setVisibility(newState == SlideUpView.STATE_TOP ? View.VISIBLE : View.INVISIBLE);
    }
  };
  ClusterManager.OnClusterItemInfoWindowClickListener<ContactClusterItem> mOnClusterItemInfoWindowClickListener = new ClusterManager.OnClusterItemInfoWindowClickListener<ContactClusterItem>() {
    @Override
    public void onClusterItemInfoWindowClick(ContactClusterItem contactClusterItem) {
      final ContactsListFragment companiesFragment = (ContactsListFragment) getSupportFragmentManager().findFragmentById(R.id.flContactInfo);
      companiesFragment.updateContact(contactClusterItem.getContact());
      // The drawer is locked closed for user gestures, but opening it from code still works.
      mDrawerView.openDrawer(GravityCompat.END);
    }
  };
  ClusterManager.OnClusterClickListener<ContactClusterItem> mOnClusterClickListener = new ClusterManager.OnClusterClickListener<ContactClusterItem>() {
    @Override
    public boolean onClusterClick(final Cluster<ContactClusterItem> cluster) {
      // The camera fits all of the cluster's items with the dp padding. Returning true consumes
      // the tap, so the cluster manager's default handling does not also run.
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      for (ContactClusterItem item : cluster.getItems()) {
        builder.include(item.getPosition());
      }
      final CameraUpdate position = CameraUpdateFactory.newLatLngBounds(builder.build(), ConvertUtility.dpToPixels(StaticContactsMapActivity.this, sPadding));
      mGoogleMap.animateCamera(position);
      return true;
    }
  };
}
