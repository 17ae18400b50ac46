// Stands in for Google's geocoding behind android.location.Geocoder (on a phone the Play services
// geocode provider answers it): an address resolves to the point of the first entry of
// dane/Adresy.json whose words all occur in it; an address none of them matches gives no result,
// as the real service does. Registered in robolectric.properties ("shadows=").
package com.pelsavex.stubs.engine;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeokoderGoogle {

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> wynik = new ArrayList<>();
        // A null name fails here with NullPointerException; Android's Geocoder throws
        // IllegalArgumentException for it.
        List<String> slowa = slowa(locationName);
        try {
            JSONArray ja = new JSONArray(EngineSerwer.czytaj(GeokoderGoogle.class.getResourceAsStream("dane/Adresy.json")));
            for (int i = 0; i < ja.length() && wynik.size() < maxResults; i++) {
                JSONObject jo = ja.getJSONObject(i);
                if (!slowa.containsAll(slowa(jo.getString("Adres"))))
                    continue;
                Address adres = new Address(Locale.getDefault());
                adres.setAddressLine(0, jo.getString("Adres"));
                adres.setLatitude(jo.getDouble("Szerokosc"));
                adres.setLongitude(jo.getDouble("Dlugosc"));
                wynik.add(adres);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        return wynik;
    }

    private static List<String> slowa(String tekst) {
        return Arrays.asList(tekst.toLowerCase(Locale.ROOT).trim().split("[\\s,]+"));
    }
}
