/*
 * Shows a single marker at coordinates passed in the launching intent and zooms the camera onto
 * it. onCreate reads the "Dlugosc" and "Szerokosc" extras into fields, wires the back button to
 * finish the activity and asks for the map asynchronously. onMapReady later reads those fields, so
 * they must be filled before getMapAsync is called. A missing extra falls back to 0.0.
 */
package com.pelsavex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaActivity extends AppCompatActivity implements OnMapReadyCallback {

    private double _dlugosc;
    private double _szerokosc;

    private Button btnPowrot;
    private GoogleMap mMapa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        // Replaces the process-wide default handler for uncaught exceptions, so the handler set
        // here applies to every thread, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(MapaActivity.this));

        Intent i = getIntent();
        _dlugosc = i.getDoubleExtra("Dlugosc", 0.0D);
        _szerokosc = i.getDoubleExtra("Szerokosc", 0.0D);

        btnPowrot = (Button) findViewById(R.id.btnPowrotMapa);
        btnPowrot.setOnClickListener(btnPowrotOnClick);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private View.OnClickListener btnPowrotOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            finish();;
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap){
        // LatLng takes latitude first, so _szerokosc is passed as latitude and _dlugosc as
        // longitude.
        LatLng lokalizacja = new LatLng(_szerokosc, _dlugosc);
        mMapa = googleMap;
        mMapa.addMarker(new MarkerOptions().position(lokalizacja));
        mMapa.moveCamera(CameraUpdateFactory.newLatLng(lokalizacja));
        // moveCamera centres the map at once at the current zoom, then animateCamera zooms to
        // level 15 over 2000 ms; the null callback means nothing is notified when the animation
        // ends.
        mMapa.animateCamera(CameraUpdateFactory.newLatLngZoom(lokalizacja, 15), 2000, null);
    }
}
