/*
 * Streams a file as an OkHttp request body and reports upload progress as a whole percentage while
 * it copies. The constructor fixes the media type, file and listener. writeTo then reads the file
 * in fixed-size chunks, reports the running percentage to the listener, and passes each chunk to
 * the sink.
 */
package com.britetro.network.utils;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressTypedFile extends RequestBody {
    /**
     * Bytes read per chunk, so a 10000-byte file is sent as chunks of 4096, 4096 and 1808.
     */
    private static final int mBufferSize = 4096;
    private MediaType mMimeType;
    private File mFile;
    private UploadProgressListener mListener;

    public ProgressTypedFile(MediaType mimeType, File file, @NonNull UploadProgressListener listener) {
        mMimeType = mimeType;
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mMimeType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[mBufferSize];
        File file = mFile;
        // The percentage is measured against the length at this moment.
        long total = file.length();
        FileInputStream in = new FileInputStream(file);
        // Kept as a float so the percentage below uses float division instead of integer division.
        float currentTotal = 0;
        try {
            while (true) {
                int read = in.read(buffer);
                // An empty file returns -1 at once, so the listener is never called for it.
                if (read == -1) {
                    break;
                }

                currentTotal += read;
                // Reported before the chunk is written. For a 10000-byte file, the first chunk
                // gives 4096 * 100 / 10000 = 40.96, truncated to 40.
                mListener.onProgressUpdate((int) (currentTotal * 100 / total));
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
