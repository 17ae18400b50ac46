// Stands in for Google Play services (maps): the map fragment; its view draws the GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMapa = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Draws only markers and polylines on a flat color, without map tiles or touch gestures,
        // unlike the real map.
        View widok = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                mMapa.rysuj(this, canvas);
            }
        };
        mMapa.mWidok = widok;
        return widok;
    }

    @Override
    public void onDestroyView() {
        mMapa.mWidok = null;
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMapa);
            }
        });
    }
}
