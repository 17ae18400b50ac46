// Stands in for Google Play services (maps): a change of the map camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mCel;
    final Float mZoom;

    CameraUpdate(LatLng cel, Float zoom) {
        mCel = cel;
        mZoom = zoom;
    }
}
