/*
 * Runs location tracking as a started service. onCreate builds the shared API client and a
 * five-minute, balanced-power request. onStartCommand connects the client, and onConnected then
 * asks for updates if a location permission is granted. Each fix arrives in onLocationChanged,
 * while App.IsServiceRunning follows the service between onStartCommand and onDestroy.
 */
package com.pelsavex;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Background service that keeps App.Lokalizacja updated from the fused location provider, about
 * every five minutes, and stores each point as a Gps row for the next synchronisation.
 */
public class GPService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private LocationRequest _locationRequest;

    @Override
    public void onCreate() {
        // The client is kept in App.ApiClient so that onDestroy and any other code use the same
        // instance. Each onCreate replaces it.
        App.ApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        _locationRequest = new LocationRequest();
        // 300000 ms is 5 minutes. This is the desired rate; the fused provider may deliver updates
        // faster or slower.
        _locationRequest.setInterval(300000); //5m
        _locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        App.ApiClient.connect();

        App.IsServiceRunning = true;

        // With START_STICKY the system recreates the service after killing it and calls
        // onStartCommand again, possibly with a null intent. The intent is unused, and the call
        // reconnects the client.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (App.ApiClient != null) {
            if (App.ApiClient.isConnected()) {
                App.ApiClient.disconnect();
            }
        }

        App.IsServiceRunning = false;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads back to onConnected, which requests location updates again.
        App.ApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough. With neither, it returns without requesting
        // updates, and nothing is retried until the next connection.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(App.ApiClient, _locationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each non-null fix replaces the last known location and also adds one Gps row. A null fix
        // is only logged.
        if (location != null) {
            App.Lokalizacja = location;
            Gps gps = new Gps();
            gps.IdUzytkownik = App.IdUzytkownik;
            gps.Data = CDate.getDateTime();
            gps.Dlugosc = location.getLongitude();
            gps.Szerokosc = location.getLatitude();
            DB.getInstance(this).addGps(gps);
            Log.e("TARASBULBA" , String.valueOf(location.getLongitude()) + "x" + String.valueOf(location.getLatitude()));
        } else {
            Log.e("TARASBULBA","BRAK");
        }
    }
}
