/*
 * Turns a Contact into the ordered rows for a PropertyLinearLayout: one row per phone, then
 * address, subway, work time, site and email. A last row holds an icon strip built from the
 * social-info map. Phone, site, email and social rows get click listeners from Utility that dial,
 * open a browser or send email, each built with the fragment passed in.
 */
package com.britetro.visual.widgets;

import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;

import com.britetro.R;
import com.britetro.simpleobject.Phone;
import com.britetro.simpleobject.place.Contact;
import com.britetro.visual.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyLayoutUtils {
    private PropertyLayoutUtils() {
    }

    public static List<PropertyLinearLayout.Property> contactProperties(final Fragment fragment, Contact contact) {
        // Null and the Contact.EMPTY instance, compared by identity, both give an empty, immutable
        // list.
        if (contact == null || contact == Contact.EMPTY) {
            return Collections.emptyList();
        }

        List<PropertyLinearLayout.Property> companyProperties = new ArrayList<>();

        List<Phone> phones = contact.getPhones();
        if (!phones.isEmpty()) {
            for (Phone phone : phones) {
                View.OnClickListener dialClick = Utility.createDialClickListener(fragment, phone.getNumber());
                companyProperties.add(new PropertyLinearLayout.SubProperty(phone.getNumber(), phone.getComment(), R.drawable.phone_gray, dialClick));
            }
        }

        // These rows are added even when their value is empty; Group's filter drops such rows when
        // the list is wrapped in a Group.
        companyProperties.add(new PropertyLinearLayout.SubProperty(contact.getAddress(), null));
        companyProperties.add(new PropertyLinearLayout.SubProperty(contact.getSubway(), null));
        companyProperties.add(new PropertyLinearLayout.SubProperty(contact.getWorkTime(), null));

        String site = contact.getSite();
        // The site row has no icon (0) but opens the site when tapped.
        companyProperties.add(new PropertyLinearLayout.SubProperty(site, null, 0, Utility.createBrowserOpenClick(fragment, site)));

        String email = contact.getEmail();
        companyProperties.add(new PropertyLinearLayout.SubProperty(email, null, R.drawable.mail_3_gray, Utility.createEmailSendClick(fragment, email)));

        Map<String, String> si = contact.getSocialInfo();

        if (!si.isEmpty()) {
            Map<String, Integer> keyIcons = new HashMap<>();
            for (String key : si.keySet()) {
                // Each social key gets its icon from labelForKey.
                keyIcons.put(key, labelForKey(key));
            }

            ImageLabelLayout siLayout = new ImageLabelLayout(fragment.getContext());
            // 10dp side padding, converted with the screen density.
            int paddingSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, fragment.getResources().getDisplayMetrics());
            siLayout.setPadding(paddingSide, 0, paddingSide, 0);
            siLayout.setLabels(si, keyIcons);
            siLayout.setOnLabelClickListener(new ImageLabelLayout.OnLabelClickListener() {
                @Override
                public void onClick(String key, String value) {
                    // Opens the label's value as a link. A null listener makes the tap do nothing,
                    // and a non-null one is called directly with a null view.
                    View.OnClickListener clickListener = Utility.createBrowserOpenClick(fragment, value);
                    if (clickListener != null) {
                        clickListener.onClick(null);
                    }
                }
            });
            companyProperties.add(PropertyLinearLayout.Property.viewProperty(siLayout));
        }
        return companyProperties;
    }

    /**
     * Maps each of the five known short keys to its own circle icon. Any other key, including case
     * variants such as "FB", gets the grey unknown icon.
     */
    @DrawableRes
    private static int labelForKey(String key) {
        int drawableRes;
        switch (key) {
            case "fb": {
                drawableRes = R.drawable.social_facebook_circle;
                break;
            }
            case "vk": {
                drawableRes = R.drawable.social_vk_circle;
                break;

            }
            case "in": {
                drawableRes = R.drawable.social_instagram_circle;
                break;
            }
            case "tw": {
                drawableRes = R.drawable.social_twitter_circle;
                break;
            }
            case "ok": {
                drawableRes = R.drawable.social_ok_circle;
                break;

            }
            default: {
                drawableRes = R.drawable.circle_unknown_gray_128;
                break;

            }
        }
        return drawableRes;
    }
}
