/*
 * Holds a single name/value cookie for a domain, with the path fixed to "/", and renders it as a
 * "name=value;" fragment. The value is URL-encoded as UTF-8 once and cached. toString also caches
 * its fragment on first call, so later changes to the public name field don't alter an already
 * built string. The remaining accessors return constant defaults: not secure, no expiry, never
 * expired, not persistent.
 */
package com.britetro.utility.network;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

@SuppressWarnings("unused")
public class PartialCookie implements Serializable {
    public String path;
    public String domain;
    public String name;
    private String value;
    private String mEncodedValue;
    private String mStringRep;

    public PartialCookie(String cName, String cValue, String cDomain) {
        name = cName;
        value = cValue;
        domain = cDomain;
        path = "/";
    }

    public String toString() {
        if (mStringRep == null) {
            buildStringRepr();
        }

        return mStringRep;
    }

    public boolean isSecure() {
        return false;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getValue() {
        return value;
    }

    public String getEncodedValue() {
        if (mEncodedValue == null) {
            try {
                // A null value throws inside encode and becomes an empty string. For example, "a
                // b" encodes to "a+b", giving "sid=a+b;" for a cookie named sid.
                mEncodedValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException | NullPointerException e) {
                mEncodedValue = "";
            }
        }
        return mEncodedValue;
    }

    public Date getExpiryDate() {
        return null;
    }

    public boolean isExpired(Date date) {
        return false;
    }

    public int getVersion() {
        return 0;
    }

    public int[] getPorts() {
        return new int[0];
    }

    public String getComment() {
        return null;
    }

    public String getCommentURL() {
        return null;
    }

    public String getPath() {
        return path;
    }

    public boolean isPersistent() {
        return false;
    }

    private void buildStringRepr() {
        String equal = "=";

        mStringRep = name.concat(equal)
                .concat(getEncodedValue())
                .concat(";");
    }
}
