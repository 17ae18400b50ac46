// Stands in for Google Play services (maps): a polyline drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions mOpcje;

    public Polyline(PolylineOptions options) {
        mOpcje = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mOpcje.getPoints());
    }

    public int getColor() {
        return mOpcje.getColor();
    }

    public float getWidth() {
        return mOpcje.getWidth();
    }

    public boolean isVisible() {
        return mOpcje.isVisible();
    }
}
