// Stands in for Google Play services (maps): the settings of a polyline to add.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> mPunkty = new ArrayList<>();
    private int mKolor = 0xff000000;
    private float mSzerokosc = 10;
    private boolean mWidoczna = true;

    public PolylineOptions add(LatLng point) {
        mPunkty.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        mKolor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mSzerokosc = width;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        mWidoczna = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPunkty;
    }

    public int getColor() {
        return mKolor;
    }

    public float getWidth() {
        return mSzerokosc;
    }

    public boolean isVisible() {
        return mWidoczna;
    }
}
