/*
 * Keeps named cookie sets and mirrors their cookies into the Android WebView CookieManager under
 * the full mobile domain. The constructor and setDomains both create the statistics set, so it is
 * present from the start. A session set is added later by name or as a ready SessionCookieSet, and
 * isSessionSet reports whether one is registered. resetCookie drops every set and clears both
 * domains. applyCookie re-pushes the base store's cookie list into WebView.
 */
package com.britetro.network.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.britetro.utility.network.PartialCookie;
import com.britetro.utility.network.cookie.CookieSet;
import com.britetro.utility.network.cookie.CookieStore;
import com.britetro.utility.utility.Utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Класс для хранения информации о пользователе в WebView
 * Включает себя как реализацию базового класса, так и поведение.
 */
public class BritetroCookieStore extends CookieStore {
    public static final String STATISTICS_COOKIE_SET_NAME = "britetro_statistics_cookie";
    public static final String SESSION_COOKIE_SET_NAME    = "qrokik_session_cookie";

    private Context _context;

    private String mFullMobileDomain;
    private String mDomainMain;

    public BritetroCookieStore(Context context, String fullMobileDomain, String domainMain) {
        super();
        _context = context;

        mFullMobileDomain = fullMobileDomain;
        mDomainMain = domainMain;

        // Replaces the base class's set map with a fresh empty map before the first set is added.
        mCookieSets = new HashMap<String, CookieSet>();

        addCookieSet(STATISTICS_COOKIE_SET_NAME);
    }

    @Override
    public void setDomains(String fullMobileDomain, String domainMain) {
        // The reset runs while the old domains are still set, so the old domains are the ones
        // cleared. The statistics set is then rebuilt for the new main domain.
        resetCookie();

        mFullMobileDomain = fullMobileDomain;
        mDomainMain = domainMain;

        addCookieSet(STATISTICS_COOKIE_SET_NAME);
    }

    @Override
    public void addCookieSet(String setName) {
        CookieSet cookieSet = null;

        // Only the two known names build a set. Any other name leaves cookieSet null, and the
        // overload below ignores a null set.
        if (setName.equals(STATISTICS_COOKIE_SET_NAME))
            cookieSet = new StatisticCookieSet(_context, mDomainMain);
        else if (setName.equals(SESSION_COOKIE_SET_NAME)) {
            cookieSet = new SessionCookieSet();
        }

        addCookieSet(cookieSet);
    }

    @Override
    public void resetCookie() {
        super.resetCookie();

        // Emptying the map makes isSessionSet return false until a session set is added again.
        mCookieSets.clear();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Receives both domains, so cookies for the full mobile domain and the main domain are
        // handled together.
        Utility.clearCookies(mFullMobileDomain, mDomainMain);
    }

    @Override
    public void addCookieSet(CookieSet cookieSet) {
        if ( cookieSet != null ) {
            super.addCookieSet(cookieSet);

            // Copies the values into an array before looping. A set with no cookies registers but
            // pushes nothing to WebView.
            Collection<PartialCookie> collection = cookieSet.getCookies().values();
            int l = collection.size();
            PartialCookie[] array = new PartialCookie[l];
            collection.toArray(array);

            // Created before CookieManager is used, so the sync manager exists for the given
            // context.
            CookieSyncManager.createInstance(_context);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for (int i = 0; i < l; i++) {
                // Every cookie goes to the full mobile domain, even though each PartialCookie
                // carries its own domain. toString supplies the cookie header text.
                cookieManager.setCookie(mFullMobileDomain, array[i].toString());
            }
        }
    }

    @Override
    public boolean isSessionSet() {
        // True only when a set named SESSION_COOKIE_SET_NAME is registered. SessionCookieSet's
        // constructor sets that name.
        return getCookieSet(SESSION_COOKIE_SET_NAME) != null;
    }

    @Override
    public void applyCookie() {
        List<PartialCookie> pc = getCookiesList();

        // A null list counts as empty, and CookieManager is then not touched at all.
        int l = pc == null ? 0 : pc.size();
        if (l != 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for (int i = 0; i < l; i++) {
                cookieManager.setCookie(mFullMobileDomain, pc.get(i).toString());
            }
        }
    }
}
