// Stands in for Google's Directions web API (https://maps.googleapis.com/maps/api/directions/json):
// the route runs straight from origin through the waypoints, in the order given, to destination,
// encoded as routes[0].overview_polyline.points (Google's polyline encoding).
package com.pelsavex.stubs.engine;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MapyGoogle {

    static final String CEL = "com.pelsavex.stubs.engine.mapy";
    private static final String HOST = "maps.googleapis.com";

    static String trasa(Map<String, String> zapytanie) throws Exception {
        String poczatek = zapytanie.get("origin");
        String koniec = zapytanie.get("destination");
        JSONObject jo = new JSONObject();
        if (poczatek == null || koniec == null) {
            jo.put("status", "INVALID_REQUEST");
            jo.put("routes", new JSONArray());
            return jo.toString();
        }
        List<double[]> punkty = new ArrayList<>();
        punkty.add(punkt(poczatek));
        String posrednie = zapytanie.get("waypoints");
        if (posrednie != null)
            for (String p : posrednie.split("\\|"))
                if (!p.isEmpty() && !p.startsWith("optimize:"))
                    punkty.add(punkt(p));
        punkty.add(punkt(koniec));

        JSONObject droga = new JSONObject();
        droga.put("summary", "");
        droga.put("overview_polyline", new JSONObject().put("points", koduj(punkty)));
        jo.put("status", "OK");
        jo.put("routes", new JSONArray().put(droga));
        return jo.toString();
    }

    private static double[] punkt(String tekst) {
        String[] czesci = tekst.split(",");
        // Only "lat,lng" text is read; an address or place name throws here, where Google would
        // geocode it.
        return new double[]{Double.parseDouble(czesci[0].trim()), Double.parseDouble(czesci[1].trim())};
    }

    static String koduj(List<double[]> punkty) {
        StringBuilder sb = new StringBuilder();
        long lat = 0, lng = 0;
        for (double[] p : punkty) {
            long nLat = Math.round(p[0] * 1e5);
            long nLng = Math.round(p[1] * 1e5);
            kodujLiczbe(sb, nLat - lat);
            kodujLiczbe(sb, nLng - lng);
            lat = nLat;
            lng = nLng;
        }
        return sb.toString();
    }

    private static void kodujLiczbe(StringBuilder sb, long wartosc) {
        long v = wartosc < 0 ? ~(wartosc << 1) : (wartosc << 1);
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /**
     * The app's URL is fixed to https on Google's host, which a loopback server can neither listen
     * for (port 443) nor sign for, and the JDK server refuses its raw '|'. So the run installs a JVM
     * URL handler for https (once per JVM) that sends requests for that host to this server over
     * http, '|' escaped; other https hosts keep the JDK's own handler.
     */
    static synchronized void kieruj(String adres) throws IOException {
        System.setProperty(CEL, adres);
        if (System.getProperty(CEL + ".zainstalowano") != null)
            return;
        final URL kontekst = new URL("https://" + HOST + "/");
        URL.setURLStreamHandlerFactory(protokol -> !"https".equals(protokol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String cel = System.getProperty(CEL);
                if (cel != null && HOST.equalsIgnoreCase(u.getHost()))
                    return new URL(cel + u.getFile().substring(1).replace("|", "%7C")).openConnection();
                return new URL(kontekst, u.toString()).openConnection();
            }
        });
        System.setProperty(CEL + ".zainstalowano", "1");
    }
}
