/*
 * Keeps the API domain for developer builds as a process-wide singleton, so createInstance must
 * run before getInstance. The chosen domain and the list of selectable domains live in a private
 * SharedPreferences file, with the list stored as one comma-joined string. Setting a domain
 * persists it and pushes it into Network. When it replaces an earlier, non-empty, different domain
 * it also notifies the listeners, the first of which resets Network. Reads fall back to built-in
 * defaults, whose first entry is the production domain.
 */
package com.britetro.network;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkConfigurator {
    public final static String PRODUCTION_DOMAIN = "production.example";

    /**
     * These defaults are seeded into preferences whenever the stored list is empty. Order matters,
     * because getCurrentDomain falls back to the first entry.
     */
    private final static String[] mDefaultDomains = { PRODUCTION_DOMAIN,
            "qa.dev.example", "master.dev.example", "feature.dev.example",
            "dev7.dev.example", "dev19.dev.example", "dev5.dev.example",
            "dev4.dev.example", "dev3.dev.example", "dev2.dev.example"
    };

    private static NetworkConfigurator mInstance = null;

    private final static String DEVELOPER_SERVICE_PREFERENCE_FILE_NAME =
            "DeveloperServicePreferenceFile";
    private final static String DEVELOPER_CURRENT_DOMAIN_PREF_KEY = "DeveloperCurrentDomainPrefKey";
    private final static String DEVELOPER_DOMAINS_PREF_KEY = "DeveloperDomainsPrefKey";

    Network mNetwork;

    private List<DomainChangeListener> mDomainChangeListeners;

    private String mCurrentDomain;

    /**
     * Only the first call constructs the instance; later calls return it and ignore their network
     * argument.
     */
    public static NetworkConfigurator createInstance(Network network) {
        if (mInstance == null) {
            mInstance = new NetworkConfigurator(network);
        }
        return mInstance;
    }

    public static NetworkConfigurator getInstance() {
        if (mInstance == null)  {
            throw new IllegalStateException("NetworkConfigurator instance is not created yet!");
        }
        return mInstance;
    }

    /**
     * The Network listener is registered before restoreState so it is in place for later changes.
     * restoreState never fires it, because mCurrentDomain is still null at that point.
     */
    private NetworkConfigurator(Network network) {
        mNetwork = network;
        mDomainChangeListeners = new ArrayList<DomainChangeListener>();
        mDomainChangeListeners.add(new NetworkDomainChangeListener(mNetwork));
        restoreState();
    }

    /**
     * Takes current domain for rest service. If current domain not set -
     * chooses first domain from available or production domain if service hasn't
     * domains.
     *
     * @return current domain
     */
    public String getCurrentDomain() {
        String domain;
        if (mCurrentDomain == null) {
            domain = getContext().getSharedPreferences(
                    DEVELOPER_SERVICE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                    .getString(DEVELOPER_CURRENT_DOMAIN_PREF_KEY, null);
            if (TextUtils.isEmpty(domain)) {
                domain = getAllDomains().get(0);
            }
            // setCurrentDomain caches and persists the value and tells Network, and with no
            // previous domain no listener fires. For example, empty preferences make
            // getAllDomains() return the defaults, so PRODUCTION_DOMAIN becomes current.
            setCurrentDomain(domain);
        } else {
            domain = mCurrentDomain;
        }
        return domain;
    }

    /**
     * Rewrites only the stored list; the current domain stays as it was, even when it is no longer
     * in the list.
     */
    public void resetDomainsToDefault() {
        setDomains(Arrays.asList(mDefaultDomains));
    }

    public void setCurrentDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalArgumentException("domain must not be empy!");
        }
        String prevDomain = mCurrentDomain;
        mCurrentDomain = domain;
        getContext().getSharedPreferences(DEVELOPER_SERVICE_PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE)
                .edit()
                .putString(DEVELOPER_CURRENT_DOMAIN_PREF_KEY, mCurrentDomain)
                .apply();
        mNetwork.setDomain(mCurrentDomain);
        // Listeners run only on a real change. Setting qa.dev.example while dev2.dev.example is
        // current notifies them; the first assignment, or setting the same value again, does not.
        if (mDomainChangeListeners != null
                && !TextUtils.isEmpty(prevDomain)
                && !TextUtils.equals(prevDomain, mCurrentDomain)) {
            for (DomainChangeListener listener : mDomainChangeListeners) {
                listener.onDomainChanged(prevDomain, mCurrentDomain);
            }
        }
    }

    /**
     * Returns a new list on every call, so edits to it have no effect until setDomains stores
     * them. Entries must not contain commas, because the stored string is split on them.
     */
    public ArrayList<String> getAllDomains() {
        String domainsString = getContext().getSharedPreferences(
                DEVELOPER_SERVICE_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
                .getString(DEVELOPER_DOMAINS_PREF_KEY, "");

        ArrayList<String> domains = new ArrayList<String>();
        if (!TextUtils.isEmpty(domainsString)) {
            domains = new ArrayList<String>(Arrays.asList(domainsString.split(",")));
        }
        // An empty store is seeded with the defaults and saved, so later reads return the same
        // list.
        if (domains.size() == 0) {
            int domainCount = mDefaultDomains.length;
            for (int i = 0; i < domainCount; i++) {
                domains.add(mDefaultDomains[i]);
            }
            setDomains(domains);
        }
        return domains;
    }

    /**
     * Null listeners and listeners already registered (compared by equals) are ignored.
     */
    public void addDomainChangedListener(DomainChangeListener listener) {
        if (listener != null && !mDomainChangeListeners.contains(listener)) {
            mDomainChangeListeners.add(listener);
        }
    }

    /**
     * Appends without checking for duplicates and returns true in every case.
     */
    public boolean addDomain(String domain) {
        ArrayList<String> domains = getAllDomains();
        domains.add(domain);
        setDomains(domains);

        return true;
    }

    private void setDomains(List<String> domains) {
        // A null list leaves the stored value untouched. apply() updates the in-memory preferences
        // at once and writes them to disk in the background.
        if (domains != null) {
            getContext().getSharedPreferences(DEVELOPER_SERVICE_PREFERENCE_FILE_NAME,
                    Context.MODE_PRIVATE)
                    .edit()
                    .putString(DEVELOPER_DOMAINS_PREF_KEY, TextUtils.join(",", domains))
                    .apply();
        }
    }

    public Context getContext() {
        return mNetwork.getContext();
    }

    private void restoreState() {
        getCurrentDomain();
        getAllDomains();
    }

    public interface DomainChangeListener {
        public void onDomainChanged(String oldDomain, String newDomain);
    }

    public static class NetworkDomainChangeListener implements DomainChangeListener {
        Network mNetwork;

        public NetworkDomainChangeListener(Network network) {
            this.mNetwork = network;
        }

        @Override public void onDomainChanged(String oldDomain, String newDomain) {
            mNetwork.reset();
        }
    }
}
