/*
 * Result of the registration and recovery SMS approve calls. It holds a token together with the
 * phone and code. The constructor sets the fields and getters read them.
 */
package com.britetro.authorization;

@SuppressWarnings("unused")
public class AuthTokenObject
{
    //--------------------------------------------------------
    // Fields
    //--------------------------------------------------------

    private String mToken;
    private String mPhone;
    private String mCode;

    //--------------------------------------------------------
    // Methods
    //--------------------------------------------------------

    public AuthTokenObject(String token, String phone, String code)
    {
        mToken = token;
        mPhone = phone;
        mCode = code;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getPhone()
    {
        return mPhone;
    }

    public String getCode()
    {
        return mCode;
    }
}
