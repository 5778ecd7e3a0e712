// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps for Android), which
// can't run here: the image a marker is given (the stand-in map draws no markers, it keeps it).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
