/*
 * Shows a list of contacts taken from the fragment arguments or, after recreation, from saved
 * state. With several contacts, a RecyclerView using ContactListAdapter shows one row per address.
 * With exactly one, fillOneContactLayout turns its fields into icon rows in the same RecyclerView
 * through OneContactAdapter. With none, a placeholder message replaces the container. A
 * show-on-map button and row clicks open StaticContactsMapActivity when contacts may be shown and
 * Play services are present or installable. updateContact can replace entries later, and mContacts
 * is saved, so such changes survive recreation.
 */
package com.britetro.visual.objects.objectinfo.card;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.britetro.R;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.place.Contact;
import com.britetro.utility.classes.DividerItemDecoration;
import com.britetro.visual.main.map.StaticContactsMapActivity;
import com.britetro.visual.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsListFragment extends android.support.v4.app.Fragment {
    /**
     * Used both for the argument list and for the saved-state copy, so onCreate can read from
     * either.
     */
    private static final String sKeyContacts = "key_contacts";
    /**
     * getTitle reads this entry through the literal string rather than the constant, so the two
     * values must stay equal.
     */
    private static final String sKeyTitle = "key_title";
    private static final String sKeyHaveToolbar = "have_toolbar";
    private static final String KEY_CAN_SHOW_CONTACTS = "show_contacts";
    private RecyclerView mRvContacts;
    /**
     * The working list: updateContact changes it, ContactListAdapter reads it on every bind, and
     * onSaveInstanceState stores it.
     */
    private ArrayList<Contact> mContacts;
    private View _contactsContainer;
    private View _placeholder;
    private Button mBShowOnMap;
    private TextView mTvAddressName;

    private boolean mHaveToolbar;
    private boolean mCanShowContacts;

    /**
     * Shorter form with no title and map display allowed.
     */
    public static ContactsListFragment createInstance(ArrayList<Contact> contacts, boolean haveToolbar) {
        return createInstance(true, null, contacts, haveToolbar);
    }

    public static ContactsListFragment createInstance(boolean canShowContacts, String title, List<Contact> contacts, boolean haveToolbar) {
        ContactsListFragment fragment = new ContactsListFragment();
        Bundle args = new Bundle();
        args.putString(sKeyTitle, title);
        args.putBoolean(sKeyHaveToolbar, haveToolbar);
        args.putBoolean(KEY_CAN_SHOW_CONTACTS, canShowContacts);
        // The list is copied so later changes to the caller's list don't reach the arguments; a
        // null list throws NullPointerException here.
        args.putParcelableArrayList(sKeyContacts, new ArrayList<>(contacts));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanShowContacts = getArguments().getBoolean(KEY_CAN_SHOW_CONTACTS);
        mHaveToolbar = getArguments().getBoolean(sKeyHaveToolbar);
        // Saved state comes first because it holds the list after any updateContact changes, while
        // the arguments still hold the original list.
        if (savedInstanceState != null) {
            mContacts = savedInstanceState.getParcelableArrayList(sKeyContacts);
        } else {
            mContacts = getArguments().getParcelableArrayList(sKeyContacts);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partner_contacts_fragment, container, false);
        _placeholder = view.findViewById(R.id.placeholder);
        // The placeholder starts hidden; onActivityCreated shows it only for an empty list.
        _placeholder.setVisibility(View.INVISIBLE);
        mRvContacts = (RecyclerView) view.findViewById(R.id.contactsList);
        mRvContacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBShowOnMap = (Button) view.findViewById(R.id.bShowContacts);
        _contactsContainer = view.findViewById(R.id.contactsContainer);
        mTvAddressName = (TextView) _contactsContainer.findViewById(R.id.tvAddressName);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(sKeyContacts, mContacts);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a toolbar, the theme's action bar height becomes the top margin so the content
        // starts below the bar; for example, a 56dp bar at density 3 gives 168 pixels.
        if (mHaveToolbar) {
            TypedArray resArr = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // -1 is returned when the theme lacks the attribute, and the margin is then left
            // unchanged.
            int actionBarSize = resArr.getDimensionPixelSize(0, -1);
            resArr.recycle();
            if (actionBarSize != -1) {
                // The cast needs the root view to carry FrameLayout parameters from its container;
                // any other type throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = actionBarSize;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is shown and given a listener only when map display is available; otherwise
        // it is GONE with no listener.
        boolean isVisible = isShowOnMapAvailable();
        mBShowOnMap.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            mBShowOnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactsOnMap();
                }
            });
        }
        // Several contacts: hide the single-contact name and list every address with dividers.
        if (mContacts.size() > 1) {
            mTvAddressName.setVisibility(View.GONE);
            mRvContacts.setVisibility(View.VISIBLE);
            mRvContacts.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvContacts.setAdapter(new ContactListAdapter());
            mRvContacts.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        } else if (mContacts.size() == 1) {
            mRvContacts.setVisibility(View.VISIBLE);
            fillOneContactLayout(mContacts.get(0));
        } else {
            _contactsContainer.setVisibility(View.GONE);
            _placeholder.setVisibility(View.VISIBLE);
            ((TextView) _placeholder.findViewById(R.id.tvBritetroPlaceholderTextId)).setText(R.string.partner_contacts_empty_title);
        }
    }

    /**
     * Both the argument flag and the Play services check must allow it, and the check runs again
     * on every call.
     */
    private boolean isShowOnMapAvailable() {
        return mCanShowContacts && canInstallOrUpdateGooglePlayServices();
    }

    /**
     * Sends the whole list, so the map shows every contact, along with the title from the
     * arguments.
     */
    private void showContactsOnMap() {
        Intent mapIntent = new Intent(getActivity(), StaticContactsMapActivity.class);
        mapIntent.putExtra("key_title", getTitle());
        mapIntent.putExtra("contacts_key", mContacts);
        startActivity(mapIntent);
    }

    private String getTitle() {
        return getArguments().getString("key_title");
    }

    /**
     * A one-element list is replaced whatever the incoming contact is. Longer lists find the entry
     * with indexOf, so Contact.equals decides the match and unknown contacts are ignored. An empty
     * list ignores every update. The stored list changes in each applied case, but views are
     * refreshed only while the fragment is resumed.
     */
    public void updateContact(Contact contact) {
        if (!mContacts.isEmpty()) {
            if (mContacts.size() == 1) {
                mContacts.set(0, contact);
                if (isResumed()) {
                    fillOneContactLayout(contact);
                }
            } else {
                int index = mContacts.indexOf(contact);
                if (index >= 0) {
                    mContacts.set(index, contact);
                    if (isResumed()) {
                        mRvContacts.getAdapter().notifyItemChanged(index);
                    }
                }
            }
        }
    }

    /**
     * Rows are built in a fixed order: address, subway, first phone, work time, site. fillField
     * skips empty values, so a contact with only a phone and a site gets two rows.
     */
    private void fillOneContactLayout(Contact contact) {
        final String contactName = contact.getName();
        // An empty or missing name hides the name view rather than showing a blank line.
        if (TextUtils.isEmpty(contactName)) {
            mTvAddressName.setVisibility(View.GONE);
        } else {
            mTvAddressName.setText(contactName);
            mTvAddressName.setVisibility(View.VISIBLE);
        }
        List<OnContactItem> items = new ArrayList<>();
        // The address row is clickable only when the map can be shown.
        fillField(items, R.drawable.house_blue_128, contact.getAddress(), isShowOnMapAvailable() ?
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContactsOnMap();
                    }
                } : null
        );
        fillField(items, R.drawable.metro_blue_128, contact.getSubway(), null
        );
        // Only the first phone number is shown, and only if the contact has at least one.
        if (!contact.getPhones().isEmpty()) {
            final String phoneNumber = contact.getPhones().get(0).getNumber();
            // The row is clickable only if the number starts with a digit, '*', '#' or '+'; a
            // number written as "(12) 345" is shown but cannot be tapped.
            fillField(items, R.drawable.phone_blue_128, phoneNumber, !TextUtils.isEmpty(phoneNumber) && PhoneNumberUtils.isReallyDialable(phoneNumber.charAt(0)) ?
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL opens the dialer with the number filled in without
                            // placing the call; a device with no dialer shows a toast instead of
                            // crashing.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            try {
                                startActivityForResult(callIntent, 0);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.webview_error_no_sutable_app_for_open_url, Toast.LENGTH_LONG).show();
                            }
                        }
                    } : null);
        }
        fillField(items, R.drawable.clock_blue_128, contact.getWorkTime(), null);
        final String site = contact.getSite();
        fillField(items, R.drawable.globe_blue_128, site, URLUtil.isNetworkUrl(site) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
                    getActivity().startActivityForResult(browserIntent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.webview_error_no_sutable_app_for_open_url, Toast.LENGTH_LONG).show();
                }
            }
        }
                : null);
        mRvContacts.setAdapter(new OneContactAdapter(items));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing field adds no row.
     */
    private void fillField(List<OnContactItem> items, int iconRes, String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            items.add(new OnContactItem(text, iconRes, onClickListener));
        }
    }

    /**
     * Returns false only when Play services are missing or outdated and no installed app can open
     * the store page. Any other result code, including success, yields true, so the map option
     * stays on whenever services exist or can be installed.
     */
    private boolean canInstallOrUpdateGooglePlayServices() {
        boolean result = true;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (resultCode == ConnectionResult.SERVICE_MISSING
                || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            Intent pmIntent = new Intent(Intent.ACTION_VIEW);
            pmIntent.setData(Uri.parse("market://details?id=com.google.android.gms"));
            if (pmIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Adapter for the single-contact layout, with one row for each OnContactItem built by
     * fillOneContactLayout.
     */
    private class OneContactAdapter extends RecyclerView.Adapter<OneContactAdapter.ContactItemViewHolder> {

        List<OnContactItem> mItems;

        public OneContactAdapter(List<OnContactItem> items) {
            mItems = items;
        }

        @Override
        public ContactItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContactItemViewHolder holder = new ContactItemViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.partner_one_contact_layout, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(ContactItemViewHolder holder, int position) {
            OnContactItem item = mItems.get(position);
            holder.ivIcon.setImageResource(item.mIconRes);
            holder.tvField.setText(item.mName);
            holder.itemView.setOnClickListener(item.mOnClickListener);
            // The enabled state is set both ways because recycled holders keep the previous row's
            // state; rows without a listener are disabled so they don't respond to clicks.
            if (item.mOnClickListener == null) {
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setEnabled(true);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class ContactItemViewHolder extends RecyclerView.ViewHolder {

            ImageView ivIcon;
            TextView tvField;

            public ContactItemViewHolder(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivContactItem);
                tvField = (TextView) itemView.findViewById(R.id.tvContactItemName);
            }
        }
    }

    /**
     * Adapter for several contacts; it reads mContacts directly, so updateContact changes appear
     * after notifyItemChanged.
     */
    class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
        private boolean _canShowMap;

        public ContactListAdapter() {
            // Map availability is checked once, when the adapter is built, and reused for every
            // row.
            _canShowMap = mCanShowContacts && canInstallOrUpdateGooglePlayServices();
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.partner_many_contacts_list_item, parent, false);
            return new ContactViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            final Contact contact = mContacts.get(position);
            holder.tvAddress.setText(contact.getFullAddress());
            List<Phone> phones = contact.getPhones();
            String firstNumber;
            // With no phones, the phone row is hidden and its listener cleared, since a recycled
            // holder may still carry one from an earlier row.
            if (phones.isEmpty()) {
                firstNumber = null;
            } else {
                firstNumber = phones.get(0).getNumber();
            }
            if (phones.isEmpty()) {
                holder.llPhone.setVisibility(View.GONE);
                holder.llPhone.setOnClickListener(null);
            } else {
                holder.llPhone.setOnClickListener(Utility.createDialClickListener(ContactsListFragment.this, firstNumber));
                holder.llPhone.setVisibility(View.VISIBLE);
                holder.tvPhone.setText(firstNumber);
            }
            // A row click opens the map with a one-element list holding only this contact.
            if (_canShowMap) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent contactActivity = new Intent(getActivity(), StaticContactsMapActivity.class);
                        contactActivity.putExtra("key_title", getTitle());
                        contactActivity.putExtra("contacts_key", new ArrayList<>(Arrays.asList(contact)));
                        startActivity(contactActivity);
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
            public View llPhone;
            public TextView tvPhone;

            public ContactViewHolder(View itemView) {
                super(itemView);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                llPhone = itemView.findViewById(R.id.llPhone);
                tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            }

        }
    }

    /**
     * One row of the single-contact layout: its text, icon resource and an optional click
     * listener, where a null listener leaves the row disabled.
     */
    private class OnContactItem {
        String mName;
        int mIconRes;
        View.OnClickListener mOnClickListener;

        public OnContactItem(String name, int iconRes, View.OnClickListener onClickListener) {
            mName = name;
            mIconRes = iconRes;
            mOnClickListener = onClickListener;
        }
    }
}
