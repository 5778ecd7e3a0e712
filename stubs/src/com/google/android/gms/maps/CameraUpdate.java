// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps for Android), which can't run
// here: a camera move, worked out against the map's camera and view size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }
}
