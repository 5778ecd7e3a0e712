/*
 * Builds click listeners that open the dialer, a browser or an email app from an Activity or a
 * Fragment, and provides text and dialog helpers for object counts and gift purchases. Each public
 * overload passes null for the other host into a private builder, which returns null when no host
 * is given or when the input cannot produce an intent. The listeners start the intent through the
 * fragment when there is one, otherwise through the activity, and show a Toast when no app can
 * handle it.
 */
package com.britetro.visual.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.britetro.R;
import com.britetro.qrolikobject.Gift;

public class Utility {

    private Utility() {

    }

    @Nullable
    private static View.OnClickListener createDialClickListener(final Activity activity, final Fragment fragment, final String phone) {
        // Without any host there is nothing to start an activity from, so no listener is built.
        if (activity == null && fragment == null)
            return null;
        final Intent dialIntent = com.britetro.utility.utility.Utility.createActionDialIntent(phone);
        // A null intent from the helper means no listener, so callers can leave the view without a
        // click handler.
        if (dialIntent == null)
            return null;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer intent is not checked up front; a missing app is caught here as
                // ActivityNotFoundException.
                try {
                    if (fragment != null)
                        fragment.startActivityForResult(dialIntent, 0);
                    else
                        activity.startActivityForResult(dialIntent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(v.getContext(), R.string.webview_error_no_sutable_app_for_open_url, Toast.LENGTH_LONG).show();
                }
            }
        };
        return onClickListener;
    }

    @Nullable
    public static View.OnClickListener createDialClickListener(Activity activity, String phone) {
        return createDialClickListener(activity, null, phone);
    }

    @Nullable
    public static View.OnClickListener createDialClickListener(Fragment fragment, String phone) {
        return createDialClickListener(null, fragment, phone);
    }

    @Nullable
    private static View.OnClickListener createBrowserOpenClick(final Activity activity, final Fragment fragment, final String site) {
        if (activity == null && fragment == null)
            return null;
        // The context is taken once when the listener is built and is later used for the package
        // manager and the Toast.
        final Context context = fragment != null ? fragment.getContext() : activity;
        if (TextUtils.isEmpty(site))
            return null;
        final Intent browserIntent = com.britetro.utility.utility.Utility.createBrowserViewIntent(site);
        if (browserIntent == null)
            return null;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser intent is only started when some app resolves it, so no exception is
                // expected here.
                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                    if (fragment != null)
                        fragment.startActivityForResult(browserIntent, 0);
                    else
                        activity.startActivityForResult(browserIntent, 0);
                } else {
                    Toast.makeText(context, R.string.webview_error_no_sutable_app_for_open_url, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    public static View.OnClickListener createBrowserOpenClick(Activity activity, String site) {
        return createBrowserOpenClick(activity, null, site);
    }

    public static View.OnClickListener createBrowserOpenClick(Fragment fragment, String site) {
        return createBrowserOpenClick(null, fragment, site);
    }

    @Nullable
    private static View.OnClickListener createEmailSendClick(final Activity activity, final Fragment fragment, final String email) {
        if (activity == null && fragment == null)
            return null;
        final Context context = fragment != null ? fragment.getContext() : activity;
        // An empty address, or one that fails the platform email pattern, gives no listener at
        // all.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return null;

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mailto URI with ACTION_SENDTO limits the choice to apps that send email.
                Intent emailSender = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                if (emailSender.resolveActivity(context.getPackageManager()) != null) {
                    if (fragment != null)
                        fragment.startActivityForResult(Intent.createChooser(emailSender, ""), 0);
                    else
                        activity.startActivityForResult(Intent.createChooser(emailSender, ""), 0);
                } else {
                    Toast.makeText(context, R.string.error_cant_find_app_for_send_an_email, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Nullable
    public static View.OnClickListener createEmailSendClick(@NonNull Activity activity, String email) {
        return createEmailSendClick(activity, null, email);
    }

    @Nullable
    public static View.OnClickListener createEmailSendClick(@NonNull Fragment fragment, String email) {
        return createEmailSendClick(null, fragment, email);
    }

    /**
     * Maps a numeric object type to its plural resource and formats the count with it; for example
     * type 4 with 3 gives the gift plural for 3, while an unmapped type such as 2 with 5 gives
     * just "5".
     */
    public static String createPluralStringForObjectType(Context context, int objectType, int number) {
        int stringRes = 0;
        switch (objectType) {
            case 1:
                stringRes = R.plurals.coupon_number_plurals;
                break;
            case 3:
                stringRes = R.plurals.certificate_number_plurals;
                break;
            case 4:
                stringRes = R.plurals.gift_number_plurals;
                break;
            case 5:
                stringRes = R.plurals.html_page_number_plurals;
                break;
            case 6:
                stringRes = R.plurals.slide_plurals;
                break;
            case 7:
                stringRes = R.plurals.video_plurals;
                break;
            case 9:
                stringRes = R.plurals.form_number_plurals;
                break;
            case 10:
                stringRes = R.plurals.form_b2b_plurals;
                break;
            case 18:
                stringRes = R.plurals.subscription_number_plurals;
                break;

        }
        if (stringRes == 0)
            return number + "";
        // The number is passed twice: once to pick the plural form and once as the format
        // argument.
        return context.getResources().getQuantityString(stringRes, number, number);
    }

    @NonNull
    public static AlertDialog.Builder createCompanyGiftReceiveConfirmationDialog(Context context, Gift gift,
                                                                                 DialogInterface.OnClickListener onConfirmationClick) {
        AlertDialog.Builder businessDialogBuilder = new AlertDialog.Builder(context);
        // The price both picks the plural form and fills the cost text, which is then put into the
        // opening sentence of the message.
        String costString = String.format(context.getString(R.string.partner_company_gift_buy_begin),
                context.getResources().getQuantityString(R.plurals.partner_company_gift_bonuses_cost, gift.getPrice(), gift.getPrice()));
        businessDialogBuilder.setMessage(costString)
                .setTitle(context.getString(R.string.partner_company_gift_buy_confirmation_title))
                .setPositiveButton(context.getString(R.string.partner_gift_give_button_title), onConfirmationClick)
                .setNegativeButton(context.getString(R.string.partner_company_gift_buy_cancel), null);
        return businessDialogBuilder;
    }
}
