/*
 * Result of the create-SMS calls, holding a lifetime value and an attempts count that callers can
 * decrement.
 */
package com.britetro.authorization;

@SuppressWarnings("unused")
public class PasswordRecoveryObject
{
    //--------------------------------------------------------
    // Fields
    //--------------------------------------------------------

    private int mLifeTime;
    private int mAttempts;

    //--------------------------------------------------------
    // Methods
    //--------------------------------------------------------

    public PasswordRecoveryObject(int lifeTime, int attempts)
    {
        mLifeTime = lifeTime;
        mAttempts = attempts;
    }

    public int getLifeTime()
    {
        return mLifeTime;
    }

    public int getAttempts()
    {
        return mAttempts;
    }

    /**
     * Decrements in place with no lower bound, so a count of 0 becomes -1. Callers must check the
     * count themselves.
     */
    public void subtractAttempts()
    {
        --mAttempts;
    }
}
