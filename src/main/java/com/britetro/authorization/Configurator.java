/*
 * Mutable holder for a login and password to prefill. Both start as empty strings. The setters
 * accept any value, including null, so the getters return non-null only until a setter stores
 * null.
 */
package com.britetro.authorization;

@SuppressWarnings("unused")
public class Configurator
{
    //========================================================
    // Fields
    //========================================================

    private String mAutoFillLogin = "";
    private String mAutoFillPassword = "";

    //========================================================
    // Methods
    //========================================================

    public String getAutoFillLogin()
    {
        return mAutoFillLogin;
    }

    public void setAutoFillLogin(String autoFillLogin)
    {
        mAutoFillLogin = autoFillLogin;
    }

    public String getAutoFillPassword()
    {
        return mAutoFillPassword;
    }

    public void setAutoFillPassword(String autoFillPassword)
    {
        mAutoFillPassword = autoFillPassword;
    }
}
