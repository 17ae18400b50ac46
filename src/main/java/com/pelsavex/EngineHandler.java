/*
 * Sends blocking HTTP requests and leaves the outcome in three public fields. Every public method
 * builds a URL, body and content type and hands them to wykonaj. wykonaj resets the fields, writes
 * the body if one is given and reads either the success or the error stream. The token request is
 * sent without an Authorization header; the api calls send the current token.
 * newPostAkcjaZmienHaslo may first fetch and store a new token through performPostCall before it
 * sends its own request.
 */
package com.pelsavex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking HTTP calls to the engine web API at App.EngineHost (ending with "/"): "token" for the
 * password grant and "api/{Kontroler}/{Akcja}" with the bearer token. Result holds the body of a
 * successful answer; on failure IsBlad is set and Blad holds the server's error body (or the HTTP
 * status text, or the exception message), so "refused", "error" or "denied" can be told apart.
 */
public class EngineHandler {

    /**
     * These three fields hold only the outcome of the latest call: wykonaj clears all of them
     * before each request.
     */
    public String Result;
    public String Blad;
    public boolean IsBlad;

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Plain GET with no token, body or content type.
     */
    public void getDataFromUri(String uri) {
        wykonaj(uri, "GET", null, null, false);
    }

    public void performPostCall(HashMap<String, String> parametry) {
        // Form-encoded password grant posted to the token endpoint; no bearer header, since the
        // token is what it fetches.
        wykonaj(App.EngineHost + "token", "POST", "application/x-www-form-urlencoded", zakoduj(parametry), false);
    }

    public void newGetData(String kontroler, String akcja) {
        wykonaj(getUrlAkcji(kontroler, akcja), "GET", null, null, true);
    }

    /**
     * The values go in the query string (for example ?idKontrah=12), with an empty POST body.
     */
    public void newPostAkcjaData(String kontroler, String akcja, HashMap<String, String> parametry) {
        String url = getUrlAkcji(kontroler, akcja);
        String zapytanie = zakoduj(parametry);
        // An empty or null map adds no "?", so the URL stays bare.
        if (!zapytanie.equals(""))
            url = url + "?" + zapytanie;
        // An empty string rather than null, so an output stream is still opened with a fixed
        // length of 0.
        wykonaj(url, "POST", null, "", true);
    }

    public void newPostAkcjaJSONArrayData(String kontroler, String akcja, JSONArray parametry) {
        wykonaj(getUrlAkcji(kontroler, akcja), "POST", "application/json; charset=utf-8", parametry.toString(), true);
    }

    public void newPostAkcjaJSONData(String kontroler, String akcja, JSONObject parametry) {
        wykonaj(getUrlAkcji(kontroler, akcja), "POST", "application/json; charset=utf-8", parametry.toString(), true);
    }

    /**
     * The password change is not preceded by IMSystem's token refresh, so an expired token is
     * renewed here with the current credentials first.
     */
    public void newPostAkcjaZmienHaslo(String login, String haslo) {
        // If the token request fails, its IsBlad and Blad are left as they are and the password
        // change is not sent.
        if (Token.IsKoniecznoscZmiany()) {
            HashMap<String, String> parametry = new HashMap<>();
            parametry.put("grant_type", "password");
            parametry.put("userName", App.UserName);
            parametry.put("password", App.Password);
            performPostCall(parametry);
            if (IsBlad)
                return;
            // Stores the token response body through Token.SetToken before the password request
            // below reads it with Token.GetToken.
            Token.SetToken(Result);
            Result = null;
        }

        HashMap<String, String> dane = new HashMap<>();
        dane.put("Login", login);
        dane.put("Haslo", haslo);
        newPostAkcjaData("Account", "IMChangePassword", dane);
    }

    private String getUrlAkcji(String kontroler, String akcja) {
        return App.EngineHost + "api/" + kontroler + "/" + akcja;
    }

    /**
     * Encodes each key and value as UTF-8 and joins them with "&": {a=1, b="x y"} gives
     * "a=1&b=x+y". The pair order follows HashMap iteration, not insertion; a null value is sent
     * as empty.
     */
    private String zakoduj(HashMap<String, String> parametry) {
        StringBuilder sb = new StringBuilder();
        if (parametry == null)
            return "";
        try {
            for (Map.Entry<String, String> para : parametry.entrySet()) {
                if (sb.length() > 0)
                    sb.append("&");
                sb.append(URLEncoder.encode(para.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(para.getValue() == null ? "" : para.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // On an encoding failure, the pairs joined so far are still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Steps in order: reset the result fields, set timeouts, method and headers, write the body,
     * then read the answer. Any exception along the way ends up in Blad.
     */
    private void wykonaj(String adres, String metoda, String typTresci, String tresc, boolean isToken) {
        HttpURLConnection polaczenie = null;
        Result = null;
        Blad = null;
        IsBlad = false;
        try {
            polaczenie = (HttpURLConnection) new URL(adres).openConnection();
            polaczenie.setConnectTimeout(TIMEOUT);
            polaczenie.setReadTimeout(TIMEOUT);
            polaczenie.setRequestMethod(metoda);
            polaczenie.setUseCaches(false);
            if (isToken)
                polaczenie.setRequestProperty("Authorization", "Bearer " + Token.GetToken());
            if (typTresci != null)
                polaczenie.setRequestProperty("Content-Type", typTresci);

            if (tresc != null) {
                // The length is counted in UTF-8 bytes, not characters, so "ą" counts as 2;
                // Content-Length must match the bytes written.
                byte[] bajty = tresc.getBytes("UTF-8");
                polaczenie.setDoOutput(true);
                polaczenie.setFixedLengthStreamingMode(bajty.length);
                OutputStream os = polaczenie.getOutputStream();
                os.write(bajty);
                os.flush();
                os.close();
            }

            int kod = polaczenie.getResponseCode();
            // Any 2xx status counts as success; redirects and errors all go to the error branch.
            if (kod >= 200 && kod < 300) {
                Result = czytaj(polaczenie.getInputStream());
            } else {
                String tekst = czytaj(polaczenie.getErrorStream());
                IsBlad = true;
                // With an empty error body, Blad becomes the status and message, e.g. "401
                // Unauthorized".
                Blad = tekst.equals("") ? kod + " " + polaczenie.getResponseMessage() : tekst;
            }
        } catch (Exception e) {
            IsBlad = true;
            // Some exceptions have no message; toString then gives at least the class name.
            Blad = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            // Runs on success, error and exception alike, so every connection is released.
            if (polaczenie != null)
                polaczenie.disconnect();
        }
    }

    /**
     * getErrorStream can return null, which yields "" here. That is what makes the status-text
     * fallback above work.
     */
    private String czytaj(InputStream strumien) throws java.io.IOException {
        if (strumien == null)
            return "";
        StringBuilder sb = new StringBuilder();
        Reader czytnik = new InputStreamReader(strumien, "UTF-8");
        char[] bufor = new char[4096];
        int n;
        while ((n = czytnik.read(bufor)) != -1)
            sb.append(bufor, 0, n);
        czytnik.close();
        return sb.toString();
    }
}
