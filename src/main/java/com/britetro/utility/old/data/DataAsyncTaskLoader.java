package com.britetro.utility.old.data;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

@Deprecated
public abstract class DataAsyncTaskLoader<D> extends AsyncTaskLoader<Pair<DataResult, D>> {

    /**
     * Set on the background thread by loadInBackground and reused by onStartLoading.
     */
    protected Pair<DataResult, D> _loadedData;

    public DataAsyncTaskLoader(Context context) {
        super(context);
    }

    public Pair<DataResult, D> getLoadedData() {
        return  _loadedData;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered again without reloading.
        if (getLoadedData() != null) {
            // Data is already loaded; deliver it right away
            deliverResult(getLoadedData());
        } else {
            // We’ll respond to the following call by invoking the loadInBackground() method
            forceLoad();
        }
    }

    @Override
    public Pair<DataResult, D> loadInBackground() {
        // If loadData returns null, the cache stays empty, so the next start loads again.
        _loadedData = loadData();
        return _loadedData;
    }

    /**
     * Method is invoked from loadInBackground method which allow to load data into any type
     * @return data
     */
    protected abstract Pair<DataResult, D> loadData();
}
