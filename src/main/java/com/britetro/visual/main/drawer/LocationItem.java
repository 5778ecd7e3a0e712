/*
 * Menu row whose text, subtitle and icons are computed from the user location manager on each call
 * rather than stored. The text is the city name. The subtitle and icon depend on whether the city
 * was set manually and, if not, whether location is enabled.
 */
package com.britetro.visual.main.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;

public class LocationItem extends LeftMenuOptions.BaseItem {

    private UserLocationManager mLocationManager;

    public LocationItem(Context context) {
        // Passes nulls because text, subtitle and both icons are overridden to be computed on
        // demand.
        super(context, null, null, null, null);

        mLocationManager = BritetroApplication.getAppComponent(context).locationManager();
    }

    @Override
    public Drawable icon() {
        return getLocationIcon(false);
    }

    @Override
    public Drawable selectedIcon() {
        return getLocationIcon(true);
    }

    @Override
    public String text() {
        return mLocationManager.getLocationCity().getName();
    }

    @Override
    public String subtitle() {
        int subRes = 0;

        // The manual choice is checked first, so the location-enabled flag only matters for an
        // automatically detected city.
        if (isManual()) {
            subRes = R.string.location_city_manually;
        } else {
            boolean isLocationEnable =  mLocationManager.isLocationEnabled();
            if(isLocationEnable) {
                subRes = R.string.location_auto_detected;
            } else {
                subRes = R.string.location_geo_turned_off;
            }
        }

        return getContext().getString(subRes);
    }

    private boolean isManual() {
        return mLocationManager.getPreference().isManuallyCity();
    }

    private Drawable getLocationIcon(boolean pressed) {

        int drawableRes = 0;

        // Same three-way choice as subtitle; the pressed flag picks the blue variant used for the
        // selected icon.
        if (isManual()) {
            if (pressed) {
                drawableRes = R.drawable.ic_gps_not_fixed_blue_24px;
            } else {
                drawableRes = R.drawable.ic_gps_not_fixed_gray_24px;
            }

        } else {
            boolean isLocationEnable =  mLocationManager.isLocationEnabled();
            if(isLocationEnable) {
                if (pressed) {
                    drawableRes = R.drawable.ic_gps_fixed_blue_24px;
                } else {
                    drawableRes = R.drawable.ic_gps_fixed_gray_24px;
                }
            } else {
                if (pressed) {
                    drawableRes = R.drawable.ic_gps_off_blue_24px;
                } else {
                    drawableRes = R.drawable.ic_gps_off_24px;
                }
            }
        }

        // Looked up on every call, so the icon reflects the current location state.
        return getContext().getResources().getDrawable(drawableRes);
    }
}
