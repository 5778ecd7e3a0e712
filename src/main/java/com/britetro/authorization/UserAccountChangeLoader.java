/*
 * AsyncTaskLoader that produces an (Error, User) pair and caches it in _loadedData. onStartLoading
 * delivers the cached pair if there is one. Otherwise it forces loadInBackground, which stores
 * loadData's result before returning it. loadData turns an IOException into an Error, using the
 * HTTP variant for HttpResponseException, and pairs it with a null User.
 */
package com.britetro.authorization;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.britetro.network.Error;
import com.britetro.network.HttpResponseException;
import com.britetro.simpleobject.User;

import java.io.IOException;

public class UserAccountChangeLoader extends AsyncTaskLoader<Pair<Error, User>>
{
    protected Pair<Error, User> _loadedData;

    User _changedAccount;

    public UserAccountChangeLoader(Context context, User account)
    {
        super(context);
        _changedAccount = account;
    }

    protected Pair<Error, User> loadData()
    {
        try {
            throw new IOException("");

        }catch(IOException ioex) {
            Error error = ioex instanceof HttpResponseException
                    ? Error.newHttpError(getContext(), (HttpResponseException)ioex)
                    : Error.newInstance(new Error.BasePrettyPrinter(getContext()), ioex);
            return new Pair<Error, User>(error, null);
        }
    }

    public Pair<Error, User> getLoadedData()
    {
        return _loadedData;
    }

    /**
     * An AsyncTaskLoader does no work until forceLoad is called. Delivering the cached pair avoids
     * running the load again when the loader is started a second time.
     */
    @Override
    protected void onStartLoading()
    {
        if(getLoadedData() != null) {
            deliverResult(getLoadedData());
        }else {
            forceLoad();
        }
    }

    @Override
    public Pair<Error, User> loadInBackground()
    {
        _loadedData = loadData();
        return _loadedData;
    }
}
