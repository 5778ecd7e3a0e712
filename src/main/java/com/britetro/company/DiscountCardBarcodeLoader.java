/*
 * Encodes the given text as a CODE_128 barcode bitmap of the requested size on a background
 * thread, keeping the last result so that a restarted load delivers it at once instead of encoding
 * again.
 */
package com.britetro.company;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.britetro.thirdparty.as400samplecode.QRCodeEncoder;

public class DiscountCardBarcodeLoader extends AsyncTaskLoader<Bitmap> {

    String _barcode;
    Bitmap _bitmapResult;
    int _width;
    int _height;

    public DiscountCardBarcodeLoader(Context context, String barcode, int width, int height) {
        super(context);
        _barcode = barcode;
        _width = width;
        _height = height;
    }

    @Override
    protected void onStartLoading() {
        if (_bitmapResult != null) {
            deliverResult(_bitmapResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public Bitmap loadInBackground() {
        QRCodeEncoder encoder = new QRCodeEncoder(
                _barcode,
                null,
                "TEXT_TYPE",
                BarcodeFormat.CODE_128.toString(),
                _width,
                _height);
        _bitmapResult = null;
        try {
            _bitmapResult = encoder.encodeAsBitmap();
        } catch (WriterException ex) {
            Log.d("Britetro_", ex.getMessage());
            _bitmapResult = null;
        }
        return _bitmapResult;
    }
}
