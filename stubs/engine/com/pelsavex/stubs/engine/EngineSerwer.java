// Stands in for the company's engine web API server (App.EngineHost): "token" (password grant)
// and "api/{Kontroler}/{Akcja}" answered from the tables in dane/, plus Google's directions API
// (see MapyGoogle). Runs in-process on a free loopback port. In answers, "{EngineHost}" becomes the
// server's base URL and "{Dzisiaj}" today's date (yyyy-MM-dd).
package com.pelsavex.stubs.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EngineSerwer {

    private static HttpServer serwer;
    private static ExecutorService watki;
    private static Dane dane;
    private static String adres;
    private static final Map<String, Integer> tokeny = new HashMap<>();

    /** Starts the server and returns its base URL, for example "http://127.0.0.1:40123/". */
    public static synchronized String start() throws Exception {
        if (serwer != null)
            return adres;
        dane = new Dane();
        tokeny.clear();
        InetAddress petla = InetAddress.getLoopbackAddress();
        serwer = HttpServer.create(new InetSocketAddress(petla, 0), 0);
        serwer.createContext("/", EngineSerwer::obsluz);
        watki = Executors.newCachedThreadPool();
        serwer.setExecutor(watki);
        serwer.start();
        adres = "http://" + petla.getHostAddress() + ":" + serwer.getAddress().getPort() + "/";
        return adres;
    }

    public static synchronized void stop() {
        if (serwer == null)
            return;
        serwer.stop(0);
        watki.shutdownNow();
        serwer = null;
        System.clearProperty(MapyGoogle.CEL);
    }

    /** Bodies (or, without a body, query strings) posted to Kontroler/Akcja, oldest first. */
    public static List<String> received(String kontroler, String akcja) {
        return dane.odebrane(kontroler, akcja);
    }

    /** Replaces a table (the text of dane/{tabela}.json) while the server runs. */
    public static void ustaw(String tabela, String json) {
        dane.ustaw(tabela, json);
    }

    /** Sends the app's https://maps.googleapis.com requests to this server (see MapyGoogle). */
    public static void kierujMapyGoogle() throws IOException {
        MapyGoogle.kieruj(adres);
    }

    private static void obsluz(HttpExchange wymiana) throws IOException {
        try {
            String sciezka = wymiana.getRequestURI().getPath();
            Map<String, String> zapytanie = rozbierz(wymiana.getRequestURI().getRawQuery());
            String tresc = czytaj(wymiana.getRequestBody());

            if (sciezka.equals("/token") && wymiana.getRequestMethod().equals("POST")) {
                token(wymiana, rozbierz(tresc));
            } else if (sciezka.startsWith("/api/") && sciezka.split("/").length == 4) {
                String[] czesci = sciezka.split("/");
                Integer idUzytkownik = uzytkownik(wymiana.getRequestHeaders().getFirst("Authorization"));
                if (idUzytkownik == null) {
                    odpowiedz(wymiana, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
                    return;
                }
                String zapis = !tresc.isEmpty() ? tresc : wymiana.getRequestURI().getRawQuery();
                String wynik;
                try {
                    wynik = dane.wykonaj(czesci[2], czesci[3], idUzytkownik, zapytanie, tresc, zapis);
                } catch (IllegalArgumentException e) {
                    odpowiedz(wymiana, 400, new JSONObject().put("Message", e.getMessage()).toString());
                    return;
                }
                if (wynik == null)
                    nieZnaleziono(wymiana);
                else
                    odpowiedz(wymiana, 200, wynik.replace("{EngineHost}", adres).replace("{Dzisiaj}", LocalDate.now().toString()));
            } else if (sciezka.equals("/maps/api/directions/json")) {
                // No API key is checked, whereas Google's Directions API answers REQUEST_DENIED
                // without a valid one.
                odpowiedz(wymiana, 200, MapyGoogle.trasa(zapytanie));
            } else {
                nieZnaleziono(wymiana);
            }
        } catch (Exception e) {
            e.printStackTrace();
            odpowiedz(wymiana, 500, "{\"Message\":\"An error has occurred.\"}");
        }
    }

    private static void token(HttpExchange wymiana, Map<String, String> pola) throws Exception {
        if (!"password".equals(pole(pola, "grant_type"))) {
            odpowiedz(wymiana, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        JSONObject uzytkownik = dane.zaloguj(pole(pola, "username"), pole(pola, "password"));
        if (uzytkownik == null) {
            odpowiedz(wymiana, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (tokeny) {
            tokeny.put(token, uzytkownik.getInt("IdUzytkownik"));
        }
        JSONObject jo = new JSONObject();
        jo.put("access_token", token);
        jo.put("token_type", "bearer");
        jo.put("expires_in", 86399);
        jo.put("userName", uzytkownik.getString("UserName"));
        odpowiedz(wymiana, 200, jo.toString());
    }

    private static Integer uzytkownik(String naglowek) {
        if (naglowek == null || !naglowek.startsWith("Bearer "))
            return null;
        synchronized (tokeny) {
            return tokeny.get(naglowek.substring(7).trim());
        }
    }

    /** Form and query field names are matched without regard to case, as the real server does. */
    static String pole(Map<String, String> pola, String nazwa) {
        for (Map.Entry<String, String> e : pola.entrySet())
            if (e.getKey().equalsIgnoreCase(nazwa))
                return e.getValue();
        return null;
    }

    private static Map<String, String> rozbierz(String tekst) throws IOException {
        Map<String, String> wynik = new LinkedHashMap<>();
        if (tekst == null || tekst.isEmpty())
            return wynik;
        for (String para : tekst.split("&")) {
            int i = para.indexOf('=');
            if (i < 0)
                continue;
            wynik.put(URLDecoder.decode(para.substring(0, i), "UTF-8"), URLDecoder.decode(para.substring(i + 1), "UTF-8"));
        }
        return wynik;
    }

    static String czytaj(InputStream strumien) throws IOException {
        ByteArrayOutputStream bajty = new ByteArrayOutputStream();
        byte[] bufor = new byte[8192];
        int n;
        while ((n = strumien.read(bufor)) != -1)
            bajty.write(bufor, 0, n);
        return new String(bajty.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void nieZnaleziono(HttpExchange wymiana) throws Exception {
        String uri = wymiana.getRequestURI().toString();
        odpowiedz(wymiana, 404, new JSONObject().put("Message", "No HTTP resource was found that matches the request URI '" + uri + "'.").toString());
    }

    private static void odpowiedz(HttpExchange wymiana, int kod, String tekst) throws IOException {
        byte[] bajty = tekst.getBytes(StandardCharsets.UTF_8);
        wymiana.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        wymiana.sendResponseHeaders(kod, bajty.length);
        OutputStream os = wymiana.getResponseBody();
        os.write(bajty);
        os.close();
    }
}
