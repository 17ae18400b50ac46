/*
 * Puts contractors on a map and can draw a route to them or hand navigation to Google Maps.
 * onCreate reads the "IdKontrah", "IsNawiguj" and "KontrahentList" extras and asks for the map.
 * onMapReady stores the map and geocodes the single contractor's address on a background thread
 * into mAdresy. It then calls ustawLokalizacjeKontrahenta on the main thread. That method adds
 * markers, rebuilds mGpsPunktList, and in its finally block may build mUri and start route drawing
 * through rysujTrase. The navigate button reads mGpsPunktList, which exists only after that chain
 * has run.
 */
package com.pelsavex;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NawigacjaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Read only when mIdKontrah is -1; each entry's stored Latitude and Longitude are used as they
     * are, without geocoding.
     */
    private ArrayList<Kontrahent> mKontrahentList;
    private Kontrahent mKontrahent;
    /**
     * -1 when the extra is absent; any value above -1 selects the single-contractor path, which
     * geocodes that contractor's address.
     */
    private int mIdKontrah;
    /**
     * Only a value of 0 hides the navigate button, but only exactly 1 triggers route drawing in
     * ustawLokalizacjeKontrahenta.
     */
    private int mIsNawiguj; // 0 - nie nawiguję, 1- nawiguję do tego kontrahenta
    private Button btnPowrot;
    private Button btnNawiguj;
    private GoogleMap mMapa;
    /**
     * Rebuilt from scratch on each ustawLokalizacjeKontrahenta call; it feeds both CFunkcje URI
     * builders.
     */
    private ArrayList<GpsPunkt> mGpsPunktList;
    /**
     * Built by CFunkcje.getGoogleMapUri; an empty string means no route is drawn.
     */
    private String mUri;
    private List<Address> mAdresy; // geocoded in onMapReady; null when the geocoder failed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nawigacja);

        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(NawigacjaActivity.this));

        Intent i = getIntent();
        mIdKontrah = getIntent().getIntExtra("IdKontrah", -1);
        mIsNawiguj = getIntent().getIntExtra("IsNawiguj", 0);
        // Returns null when the extra is absent; the list path iterates it, so callers that omit
        // IdKontrah must pass this list.
        mKontrahentList = getIntent().getParcelableArrayListExtra("KontrahentList");

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.mapaNawigacja);
        // onMapReady runs later, after onCreate has returned, so the buttons are wired before any
        // marker exists.
        mapFragment.getMapAsync(this);

        btnPowrot = (Button) findViewById(R.id.btnPowrotNawigacja);
        btnNawiguj = (Button) findViewById(R.id.btnNawigujNawigacja);

        btnPowrot.setOnClickListener(btnPowrotOnClick);
        btnNawiguj.setOnClickListener(btnNawigujOnClick);

        if(mIsNawiguj == 0){
            btnNawiguj.setVisibility(View.GONE);
        }
        else{
            btnNawiguj.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener btnPowrotOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            finish();;
        }
    };

    private View.OnClickListener btnNawigujOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Navigation starts only when App.Lokalizacja is set; otherwise a long toast asks the
            // user to wait and try again.
            if(App.Lokalizacja != null){
                String uri = CFunkcje.getGoogleNavUri(mGpsPunktList);

                // An empty URI from getGoogleNavUri is skipped without any message.
                if(!uri.equals("")){
                    Intent nav = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    // Pins the view intent to the Google Maps app's map activity, so no app
                    // chooser is offered.
                    nav.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(nav);
                }
            }
            else{
                Toast.makeText(NawigacjaActivity.this,"Nie można określić bieżącej lokalizacji. Proszę chwilę poczekać i spróbować ponownie. (Usługi Google Play muszą być aktualne)", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Runs GoogleMapApiAsyncTask with the current map and mUri; it is only reached from the
     * finally block after mUri is checked to be non-empty.
     */
    private void rysujTrase(){
        GoogleMapApiAsyncTask asyncTask = new GoogleMapApiAsyncTask(this, mMapa, mUri);
        asyncTask.execute();
    }

    /**
     * Places markers on mMapa and fills mGpsPunktList for either one geocoded contractor or the
     * passed list. It must run on the main thread after mMapa is set and after geocoding has
     * finished, which onMapReady ensures.
     */
    private void ustawLokalizacjeKontrahenta() {
        mGpsPunktList = new ArrayList<>();

        try {
            DB db = DB.getInstance(this);

            // Single-contractor path: the contractor row comes from DB, and its position comes
            // from mAdresy.
            if(mIdKontrah > -1){
                mKontrahent = db.getKontrahent(mIdKontrah);

                // Geocoding failed in onMapReady, for example without network; the finally block
                // still runs.
                if (mAdresy == null)
                    throw new IOException("Nie można zlokalizować kontrahenta");
                // onMapReady asked the geocoder for at most 1 result, so only the first address is
                // ever used.
                List<Address> addresses = mAdresy;
                // An empty geocoder result shows a toast and leaves mGpsPunktList empty, so the
                // finally block draws no route.
                if(addresses.size() > 0){
                    LatLng lokalizacja = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());

                    MarkerOptions mo = new MarkerOptions()
                            .position(lokalizacja)
                            .title(mKontrahent.getNazwaSkr())
                            .icon(BitmapDescriptorFactory.fromBitmap(CFunkcje.getBitmap(this, R.drawable.ic_person_pin)));
                    mMapa.addMarker(mo);
                    mMapa.moveCamera(CameraUpdateFactory.newLatLng(lokalizacja));
                    // Zooms to level 10 on the contractor over 2000 ms.
                    mMapa.animateCamera(CameraUpdateFactory.newLatLngZoom(lokalizacja, 10), 2000, null);

                    GpsPunkt g = new GpsPunkt();
                    g.IdKontrah = mKontrahent.getIdKontrah();
                    g.Nazwa = mKontrahent.getNazwaSkr();
                    g.Latitude = lokalizacja.latitude;
                    g.Longitude = lokalizacja.longitude;
                    mGpsPunktList.add(g);

                    // The device marker is added here, but the camera stays on the contractor,
                    // unlike the list path, which centres on the device.
                    if(App.Lokalizacja != null) {
                        LatLng myLoc = new LatLng(App.Lokalizacja.getLatitude(), App.Lokalizacja.getLongitude());
                        MarkerOptions mMyLoc = new MarkerOptions()
                                .position(myLoc)
                                .title("Twoja lokalizacja")
                                .icon(BitmapDescriptorFactory.fromBitmap(CFunkcje.getBitmap(this, R.drawable.ic_local_shipping)));
                        mMapa.addMarker(mMyLoc);
                    }
                }
                else{
                    Toast.makeText(this,"Nie można zlokalizować kontrahenta!", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                LatLng lokalizacja;
                // List path: there is no camera move per contractor, only a marker and a GpsPunkt
                // each.
                for(Kontrahent k: mKontrahentList){
                    lokalizacja = new LatLng(k.Latitude, k.Longitude);

                    MarkerOptions mo = new MarkerOptions()
                            .position(lokalizacja)
                            .title(k.getNazwaSkr())
                            .icon(BitmapDescriptorFactory.fromBitmap(CFunkcje.getBitmap(this, R.drawable.ic_person_pin)));
                    mMapa.addMarker(mo);

                    GpsPunkt g = new GpsPunkt();
                    g.IdKontrah = k.getIdKontrah();
                    g.Nazwa = k.getNazwaSkr();
                    g.Latitude = lokalizacja.latitude;
                    g.Longitude = lokalizacja.longitude;
                    mGpsPunktList.add(g);
                }

                // The camera centres on the device only when its location is known; otherwise the
                // map keeps its default view.
                if(App.Lokalizacja != null) {
                    lokalizacja = new LatLng(App.Lokalizacja.getLatitude(), App.Lokalizacja.getLongitude());
                    MarkerOptions mo = new MarkerOptions()
                            .position(lokalizacja)
                            .title("Twoja lokalizacja")
                            .icon(BitmapDescriptorFactory.fromBitmap(CFunkcje.getBitmap(this, R.drawable.ic_local_shipping)));
                    mMapa.addMarker(mo);
                    mMapa.moveCamera(CameraUpdateFactory.newLatLng(lokalizacja));
                    mMapa.animateCamera(CameraUpdateFactory.newLatLngZoom(lokalizacja, 10), 2000, null);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            // A route is drawn only when IsNawiguj is exactly 1, there is at least one point, the
            // device location is known and the built URI is non-empty.
            if(mIsNawiguj == 1){
                if(mGpsPunktList.size() > 0){
                    if(App.Lokalizacja != null) {
                        mUri = CFunkcje.getGoogleMapUri(this, mGpsPunktList);
                        if (!mUri.equals("")) {
                            rysujTrase();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        // Set before the background thread starts, because ustawLokalizacjeKontrahenta draws on
        // it.
        mMapa = googleMap;
        // Geocoding may wait on the network, so it runs on its own thread and the markers are then
        // placed on the main thread, unless the screen was closed meanwhile.
        new Thread(() -> {
            // In list mode nothing is geocoded and mAdresy stays null, which is fine because that
            // path never reads it.
            try {
                if (mIdKontrah > -1)
                    mAdresy = new Geocoder(this, Locale.getDefault()).getFromLocationName(DB.getInstance(this).getKontrahent(mIdKontrah).getAdres(), 1);
            } catch (IOException e) {
                // A geocoder IOException leaves mAdresy null; ustawLokalizacjeKontrahenta still
                // runs and turns that into its own IOException.
                e.printStackTrace();
            }
            // Markers, camera moves and toasts must run on the main thread; the isDestroyed check
            // avoids touching the map after the screen has closed.
            runOnUiThread(() -> {
                if (!isDestroyed())
                    ustawLokalizacjeKontrahenta();
            });
        }).start();
    }
}
