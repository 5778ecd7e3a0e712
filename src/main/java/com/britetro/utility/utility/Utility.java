package com.britetro.utility.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

    public Utility() {
    }

    /**
     *  Generate a browser intent with an URL
     */
    public static Intent createBrowserViewIntent(String url) {
        // Only http and https URLs get an intent. Anything else returns null.
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Generate a dial intent for a phone number
     */
    public static Intent createActionDialIntent(String phone) {
        // Only the first character is checked. An empty string throws
        // StringIndexOutOfBoundsException.
        if (PhoneNumberUtils.isReallyDialable(phone.charAt(0))) {
            return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        }

        return null;
    }

    public static void clearCookies(String url, String domain) {

        CookieManager cookieManager = CookieManager.getInstance();

        String cookiestring = cookieManager.getCookie(url);
        if (cookiestring != null) {
            String[] cookies = cookiestring.split(";");
            for (int i = 0; i < cookies.length; i++) {
                // Each cookie is rewritten with an empty value and a past expiry for the given
                // domain, so it is dropped. Only the name before "=" is kept.
                String[] cookieparts = cookies[i].split("=");
                cookieManager.setCookie(url, cookieparts[0].trim() + "=; Expires=Wed, 31 Dec 1970 23:59:59 GMT ; Domain=" + domain);
            }
            // Pushes the expired cookies to persistent storage.
            CookieSyncManager csm = CookieSyncManager.getInstance();
            if (csm != null) {
                csm.sync();
            }
        }
    }

    /**
     * Type values accepted by the media file methods. Any other value makes them return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /** Create a file Uri for saving an image or video */
    public static Uri getOutputMediaFileUri(int type, String TAG) {

        File file = getOutputMediaFile(type, TAG);
        // Null when the directory cannot be created or the type is unknown.
        return file != null ? Uri.fromFile(file) : null;
    }

    public static File getInternalOutputMediaFile(Context context, int type, String TAG) {
        // A directory named by TAG inside app-private storage.
        File mediaStorageDir = new File(context.getFilesDir(), TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        return createMediaFileName(mediaStorageDir, type);
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type, String TAG) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = Environment.getExternalStorageDirectory();
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        mediaStorageDir = new File(mediaStorageDir.toString());
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null rather than throwing, so callers must check.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
                return null;
            }
        }

        return createMediaFileName(mediaStorageDir, type);
    }

    public static File createMediaFileName(File mediaStorageDir, int type) {

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // The timestamp has one-second resolution, so two files of the same type created within
        // the same second get the same name.
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public static void hideSoftKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * This toggles, so calling it while the keyboard is already shown hides it.
     */
    public static void showSoftKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Brings the home screen forward without finishing the activity.
     */
    public static void goToHome(Activity activity) {

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(startMain);
    }

    public static boolean isTablet(Context context) {
        // Size constants increase with screen size, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
