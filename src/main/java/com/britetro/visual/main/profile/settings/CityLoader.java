/*
 * Searches for cities matching a text within a country on a loader background thread, using the
 * application's location manager. The caller sets the text with setCityText before loading starts.
 * onStartLoading then either forces a search or redelivers the cached list. Results are cached
 * only when a search actually runs.
 */
package com.britetro.visual.main.profile.settings;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.britetro.app.BritetroApplication;
import com.britetro.location.UserLocationManager;
import com.britetro.simpleobject.place.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CityLoader extends AsyncTaskLoader<List<City>>
{
    private List<City> _data;
    private String _cityText;
    int _countryId = 0;

    public CityLoader(Context context, int countryId)
    {
        super(context);
        if (countryId < 0)
            throw new IllegalArgumentException("countryId must be positive or zero number!");

        // At least 1000 ms must pass after a load finishes before another load is scheduled.
        setUpdateThrottle(1000);
        _countryId = countryId;
    }

    @Override
    protected void onStartLoading()
    {
        if (_data == null)
            forceLoad();
        else
            deliverResult(_data);
    }

    public void setCityText(String text)
    {
        _cityText = text;
    }

    @Override
    public List<City> loadInBackground()
    {
        // Null or empty text returns a fresh empty list and leaves _data untouched, so the next
        // start still forces a search.
        if (TextUtils.isEmpty(_cityText))
            return new ArrayList<>();

        UserLocationManager locationManager = BritetroApplication.getAppComponent(getContext()).locationManager();
        try
        {
            _data = locationManager.searchCity(_cityText, _countryId);
        } catch (IOException e)
        {
            // A failed search returns null and clears the cache, so the next start searches again.
            _data = null;
        }

        return _data;
    }
}
