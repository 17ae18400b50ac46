// Stands in for Google Play services (maps): a map keeping its markers, polylines and camera,
// drawn plainly (Web Mercator, 256 dp world at zoom 0) by SupportMapFragment's view.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private final List<Marker> mMarkery = new ArrayList<>();
    private final List<Polyline> mLinie = new ArrayList<>();
    private LatLng mCel = new LatLng(0, 0);
    private float mZoom = 2;
    View mWidok;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        mMarkery.add(m);
        odswiez();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline l = new Polyline(options);
        mLinie.add(l);
        odswiez();
        return l;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.mCel != null) {
            mCel = update.mCel;
        }
        if (update.mZoom != null) {
            mZoom = update.mZoom;
        }
        odswiez();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The camera jumps at once and onFinish runs before this returns; the duration is ignored
        // and onCancel is never called, unlike the real animated move.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** What has been drawn, for tests. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkery);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mLinie);
    }

    private void odswiez() {
        if (mWidok != null) {
            mWidok.postInvalidate();
        }
    }

    void rysuj(View widok, Canvas canvas) {
        float d = widok.getResources().getDisplayMetrics().density;
        canvas.drawColor(0xffe8e4d8);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline l : mLinie) {
            if (!l.isVisible() || l.getPoints().isEmpty()) {
                continue;
            }
            Path sciezka = new Path();
            for (LatLng ll : l.getPoints()) {
                float[] xy = punkt(ll, widok, d);
                if (sciezka.isEmpty()) {
                    sciezka.moveTo(xy[0], xy[1]);
                } else {
                    sciezka.lineTo(xy[0], xy[1]);
                }
            }
            p.setColor(l.getColor());
            p.setStrokeWidth(l.getWidth());
            canvas.drawPath(sciezka, p);
        }
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(12 * d);
        for (Marker m : mMarkery) {
            float[] xy = punkt(m.getPosition(), widok, d);
            p.setColor(0xffd32f2f);
            // Every marker is a red dot with its title always beside it; the icon set in
            // MarkerOptions is never drawn, unlike the real map.
            canvas.drawCircle(xy[0], xy[1], 5 * d, p);
            if (m.getTitle() != null) {
                p.setColor(0xff202020);
                canvas.drawText(m.getTitle(), xy[0] + 7 * d, xy[1] + 4 * d, p);
            }
        }
    }

    private float[] punkt(LatLng ll, View widok, float d) {
        double skala = 256 * Math.pow(2, mZoom) * d;
        return new float[] {
                (float) ((x(ll.longitude) - x(mCel.longitude)) * skala + widok.getWidth() / 2.0),
                (float) ((y(ll.latitude) - y(mCel.latitude)) * skala + widok.getHeight() / 2.0) };
    }

    private static double x(double dlugosc) {
        return (dlugosc + 180) / 360;
    }

    private static double y(double szerokosc) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(szerokosc))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
