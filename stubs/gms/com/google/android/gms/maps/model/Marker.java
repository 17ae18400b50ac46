// Stands in for Google Play services (maps): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOpcje;

    public Marker(MarkerOptions options) {
        mOpcje = options;
    }

    public LatLng getPosition() {
        return mOpcje.getPosition();
    }

    public String getTitle() {
        return mOpcje.getTitle();
    }
}
