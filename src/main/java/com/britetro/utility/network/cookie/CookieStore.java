/*
 * Abstract store of named cookie sets that also offers every cookie of every set as one flat list.
 * Subclasses decide session state, domains and how cookies are applied. The flat list is built
 * lazily and cached until addCookieSet or resetCookie clears it.
 */
package com.britetro.utility.network.cookie;

import com.britetro.utility.network.PartialCookie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CookieStore implements Serializable {
    protected HashMap<String, CookieSet> mCookieSets;
    private List<PartialCookie> mCookies;

    public abstract boolean isSessionSet();

    public abstract void addCookieSet(String url);

    public abstract void setDomains(String applyDomain, String getDomain);

    public CookieSet getCookieSet(String setName) {
        return mCookieSets == null ? null : mCookieSets.get(setName); }

    public void resetCookie() { resetCache(); }

    public abstract void applyCookie();

    public void addCookieSet(CookieSet cookieSet) {
        if (cookieSet != null) {
            if (mCookieSets == null) {
                mCookieSets = new HashMap<>();
            }
            // A set with the same name replaces the earlier one. Clearing the cache lets the next
            // getCookiesList include the change.
            mCookieSets.put(cookieSet.getName(), cookieSet);
            resetCache();
        }
    }

    public final List<PartialCookie> getCookiesList() {
        List<PartialCookie> cookies;
        if (mCookieSets == null) {
            // The result is null, not an empty list, until a set has been added.
            cookies = null;
        } else {
            // Cookies added to a CookieSet after the list is cached stay absent until resetCookie
            // is called.
            if (mCookies == null) {
                mCookies = new ArrayList<>();
                for (CookieSet cookieSet : mCookieSets.values()) {
                    HashMap<String, PartialCookie> cookieStringHashMap = cookieSet.getCookies();
                    for (PartialCookie pc : cookieStringHashMap.values()) {
                        mCookies.add(pc);
                    }
                }
            }

            cookies = mCookies;
        }

        return cookies;
    }

    private void resetCache() {
        mCookies = null;
    }
}
