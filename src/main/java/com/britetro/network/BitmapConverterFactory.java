/*
 * Retrofit converter factory that decodes a response body into an Android Bitmap when the declared
 * return type is exactly Bitmap, and declines every other type.
 */
package com.britetro.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BitmapConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next registered factory for non-Bitmap types.
        if (type == Bitmap.class) {
            return new Converter<ResponseBody, Bitmap>() {
                @Override
                public Bitmap convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory before decoding. BitmapFactory returns null
                    // when the bytes are not a decodable image.
                    byte[] bytes = value.bytes();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            };
        }
        return null;
    }
}
