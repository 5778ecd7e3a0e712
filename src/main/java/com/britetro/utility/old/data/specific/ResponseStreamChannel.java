/*
 * Base for channels whose raw input is a ByteBuffer. It records pre-process failures with the
 * exception's own message, and unexpected post-process failures with the message of their cause.
 */
package com.britetro.utility.old.data.specific;

import com.britetro.utility.old.data.Channel;
import com.britetro.utility.old.data.DataResult;

import java.nio.ByteBuffer;

public abstract class ResponseStreamChannel<O> extends Channel<ByteBuffer, O> {
    @Override
    protected void handlePreProcessException(PreProcessException pprex) {
        _error = new DataResult.Error(pprex.getMessage());
    }

    @Override
    protected void handlePostProcessUnexpectedException(PostProcessUnexpectedException ppunex) {
        _error = new DataResult.Error(ppunex.getCause().getMessage());
    }


}
