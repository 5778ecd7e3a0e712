/*
 * Checked subtype of IOException that carries only a message, so IOException handlers catch it. It
 * is visible only within this package.
 */
package com.britetro.authorization;

import java.io.IOException;

class UnexpectedException extends IOException
{
    //========================================================
    // Methods
    //========================================================

    public UnexpectedException(String logMessage)
    {
        super(logMessage);
    }
}
