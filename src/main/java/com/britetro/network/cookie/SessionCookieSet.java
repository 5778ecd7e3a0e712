package com.britetro.network.cookie;

import com.britetro.utility.network.cookie.CookieSet;

import java.io.Serializable;

/**
 * Cookie for client session.
 */
@SuppressWarnings("WeakerAccess")
public class SessionCookieSet extends CookieSet implements Serializable {

    public static final String SID_COOKIE_NAME   = "SID";
    public static final String CSRF_COOKIE_NAME  = "CSRF_TOKEN";
    public static final String TOKEN_COOKIE_NAME = "token";

    /**
     * The name must stay SESSION_COOKIE_SET_NAME. BritetroCookieStore.isSessionSet looks the set up
     * by that name.
     */
    public SessionCookieSet() {
        super();
        setName(BritetroCookieStore.SESSION_COOKIE_SET_NAME);
    }

}
