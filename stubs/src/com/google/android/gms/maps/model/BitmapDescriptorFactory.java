// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps for
// Android), which can't run here: wraps a marker's bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
