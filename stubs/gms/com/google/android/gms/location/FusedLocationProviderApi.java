// Stands in for Google Play services: the fused location provider, handing on to Android's
// LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mSluchacze = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager menedzer(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final LocationManager lm = menedzer(client);
        android.location.LocationListener sluchacz = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A disconnected client no longer receives updates.
                if (!client.isConnected()) {
                    removeLocationUpdates(client, listener);
                    return;
                }
                listener.onLocationChanged(location);
            }
        };
        mSluchacze.put(listener, sluchacz);
        // Only GPS is used, at the request's interval; the priority is ignored, while the real
        // fused provider chooses sources by it.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0f, sluchacz, Looper.getMainLooper());
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener sluchacz = mSluchacze.remove(listener);
        if (sluchacz != null) {
            menedzer(client).removeUpdates(sluchacz);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        // Only GPS's last fix is read, not a fused one.
        return menedzer(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
