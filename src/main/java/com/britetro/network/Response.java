package com.britetro.network;

import android.text.TextUtils;

import okhttp3.MediaType;

/**
 * Base class for network response.
 */
@SuppressWarnings("unused")
public final class Response {
    private int mCode;
    private String mBody;
    private String mMimeType;

    @SuppressWarnings("SuspiciousNameCombination")
    private Response(Builder builder) {
        mCode = builder.mCode;
        mBody = builder.mBody;
        mMimeType = builder.mMimeType;
    }

    /**
     * @return response code.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * @return response body.
     */
    public String getBody() {
        return mBody;
    }

    /**
     * @return response mime type.
     */
    public String getMimeType() {
        return mMimeType;
    }

    @Override
    public String toString() {
        // The mime type is left out of this text.
        return "Response : code = " + mCode + ", body = " + mBody;
    }

    /**
     * Builder for Response class.
     */
    public static class Builder {
        private int mCode;
        private String mBody;
        /**
         * Used when mimeType() is never called. Any replacement must still be accepted by
         * MediaType.parse, or build throws.
         */
        private String mMimeType = "application/x-www-form-urlencoded";

        /**
         * @param body response body.
         * @return edited builder.
         */
        public Builder body(String body) {
            mBody = body;
            return this;
        }

        /**
         * @param code response code.
         * @return edited builder.
         */
        public Builder code(int code) {
            mCode = code;
            return this;
        }

        /**
         * @param mimeType response mime type.
         * @return edited builder.
         */
        public Builder mimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /**
         * @return new Response.
         */
        public Response build() {
            // A negative code, a null or empty body, and a mime type that MediaType.parse rejects
            // all make build throw. The code is never set unless code() is called, so it stays 0,
            // which passes.
            if (mCode < 0) {
                throw new IllegalStateException("response code can't be < 0");
            } else if (TextUtils.isEmpty(mBody)) {
                throw new IllegalStateException("response body can't be empty");
            }
            if (MediaType.parse(mMimeType) == null) {
                throw new IllegalStateException("malformed mime type : " + mMimeType);
            }
            return new Response(this);
        }
    }
}
