/*
 * Holds one login result: an access token, a refresh token, an expiry value and an attempts count.
 * The constructor sets all four and getters read them back. Jackson turns it to and from JSON only
 * through the custom serializer and deserializer named on the class, and AuthStore uses that JSON
 * when it saves and restores the tokens.
 */
package com.britetro.authorization;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.britetro.authorization.serializer.AuthDataDeserializer;
import com.britetro.authorization.serializer.AuthDataSerializer;

/**
 * These annotations make Jackson use the named classes for both directions, so the JSON layout is
 * defined there and not by these field names.
 */
@SuppressWarnings("unused")
@JsonDeserialize(using = AuthDataDeserializer.class)
@JsonSerialize(using = AuthDataSerializer.class)
public class AuthData
{
    //========================================================
    // Fields
    //========================================================

    private String mAccessToken;
    private String mRefreshToken;
    private int mExpiresIn;
    private int mAttemptsCount;

    //========================================================
    // Methods
    //========================================================

    public AuthData(String accessToken, String refreshToken, int expiresIn, int attemptsCount)
    {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpiresIn = expiresIn;
        mAttemptsCount = attemptsCount;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    public String getRefreshToken()
    {
        return mRefreshToken;
    }

    public int getExpiresIn()
    {
        return mExpiresIn;
    }

    public int getAttemptsCount()
    {
        return mAttemptsCount;
    }
}
