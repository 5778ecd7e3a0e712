/*
 * Groups cookies under a set name, keyed by cookie name, so adding a cookie whose name is already
 * present replaces the earlier one.
 */
package com.britetro.utility.network.cookie;

import com.britetro.utility.network.PartialCookie;

import java.io.Serializable;
import java.util.HashMap;

public class CookieSet implements Serializable {
    protected HashMap<String, PartialCookie> _cookies;
    protected String _name;

    public String getName() {
        return _name;
    }

    public void setName(String cName) {
        _name = cName;
    }

    public void addCookie(PartialCookie cookie) {
        HashMap<String, PartialCookie> cookies = getCookies();
        cookies.put(cookie.getName(), cookie);
    }

    public HashMap<String, PartialCookie> getCookies() {
        // The map is created on first use, so a new set reports an empty map rather than null.
        if (_cookies == null) {
            _cookies = new HashMap<>();
        }

        return _cookies;
    }
}
