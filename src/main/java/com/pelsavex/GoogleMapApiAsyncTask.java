/*
 * Fetches a route response from a URI off the UI thread and draws it on a map. onPreExecute shows
 * a spinner that cannot be cancelled, and doInBackground downloads the text through EngineHandler.
 * onPostExecute dismisses the spinner, decodes the first route's overview polyline into points and
 * adds them as one line. Failures are only logged or printed, and then no line is drawn.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapApiAsyncTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog mProgressDialog;
    private Activity mActivity;
    private String mUri;
    private GoogleMap mGoogleMap;
    private ArrayList<LatLng> mLatLngList;

    public GoogleMapApiAsyncTask(Activity activity, GoogleMap googleMap, String uri) {
        mActivity = activity;
        mUri = uri;
        mGoogleMap = googleMap;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Wyznaczanie trasy...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        EngineHandler _engineHandler = new EngineHandler();

        try {
            _engineHandler.getDataFromUri(mUri);

            if (_engineHandler.IsBlad) {
                Log.e("GoogleMapApiAsyncTask", "Błąd: " + _engineHandler.Blad);
            }
        } catch (Exception e) {
            Log.e("GoogleMapApiAsyncTask", "Błąd: " + e.getMessage());
        } finally {
            // A return inside finally always hands back Result, whatever happened above, and
            // discards any exception still in flight. Result can therefore be null or an error
            // body.
            return _engineHandler.Result;
        }
    }

    @Override
    protected void onPostExecute(String geoJson) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        try {
            // A null or non-JSON result throws here and is caught below, so the task ends without
            // drawing.
            JSONObject jsonObject = new JSONObject(geoJson);

            JSONArray routesArray = jsonObject.getJSONArray("routes");
            // Only the first route is used. An empty routes array throws JSONException.
            JSONObject routes = routesArray.getJSONObject(0);
            JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
            String encodedString = overviewPolylines.getString("points");
            mLatLngList = CFunkcje.getLatLngList(encodedString);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // mLatLngList stays null when any step above fails, which is what stops the drawing.
            if (mLatLngList != null) {
                rysujTrase();
            }
        }
    }

    private void rysujTrase() {
        PolylineOptions options = new PolylineOptions();
        options.color(Color.parseColor("#D4576C"));
        // PolylineOptions width is in screen pixels, so the line is 10 pixels wide on every
        // density.
        options.width(10);
        options.visible(true);

        for (LatLng latLng : mLatLngList) {
            options.add(latLng);
        }

        mGoogleMap.addPolyline(options);
    }
}
