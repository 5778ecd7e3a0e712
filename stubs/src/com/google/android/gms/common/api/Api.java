// Stand-in for com.google.android.gms.common.api.Api (Google Play services), which can't run here:
// the name of an API a GoogleApiClient is built with (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
