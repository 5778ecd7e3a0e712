/*
 * Callback interface that receives upload progress as a whole percentage.
 */
package com.britetro.network.utils;

public interface UploadProgressListener {
    void onProgressUpdate(int percentage);
}
