// Stands in for Google Play services (maps): the settings of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPozycja;
    private String mTytul;
    private BitmapDescriptor mIkona;

    public MarkerOptions position(LatLng latlng) {
        mPozycja = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        mTytul = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIkona = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPozycja;
    }

    public String getTitle() {
        return mTytul;
    }
}
