// Stands in for the company's server database: one table per dane/{Tabela}.json (rows in the form
// the app's JSONParser reads), what the app has uploaded, who holds which printer, and passwords.
package com.pelsavex.stubs.engine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Dane {

    private final Map<String, String> tabele = new HashMap<>();
    private final Map<String, List<String>> odebrane = new HashMap<>();
    private final Map<String, Integer> drukarki = new HashMap<>();

    Dane() throws Exception {
        JSONArray ja = new JSONArray(tabela("Drukarka"));
        for (int i = 0; i < ja.length(); i++)
            drukarki.put(ja.getJSONObject(i).getString("Drukarka"), ja.getJSONObject(i).getInt("IdUzytkownik"));
    }

    synchronized String tabela(String nazwa) throws Exception {
        if (!tabele.containsKey(nazwa)) {
            InputStream strumien = Dane.class.getResourceAsStream("dane/" + nazwa + ".json");
            tabele.put(nazwa, strumien == null ? null : EngineSerwer.czytaj(strumien).trim());
        }
        return tabele.get(nazwa);
    }

    synchronized void ustaw(String nazwa, String json) {
        tabele.put(nazwa, json);
    }

    synchronized List<String> odebrane(String kontroler, String akcja) {
        List<String> lista = odebrane.get(kontroler + "/" + akcja);
        return lista == null ? new ArrayList<String>() : new ArrayList<>(lista);
    }

    synchronized JSONObject zaloguj(String login, String haslo) throws Exception {
        JSONObject uzytkownik = uzytkownik(login);
        if (uzytkownik == null || !uzytkownik.getString("Haslo").equals(haslo))
            return null;
        return uzytkownik;
    }

    private JSONObject uzytkownik(String login) throws Exception {
        JSONArray ja = new JSONArray(tabela("Uzytkownik"));
        for (int i = 0; i < ja.length(); i++)
            if (ja.getJSONObject(i).getString("UserName").equalsIgnoreCase(login))
                return ja.getJSONObject(i);
        return null;
    }

    /**
     * Answers api/{kontroler}/{akcja} for the token's user; null means no such action. An
     * IllegalArgumentException carries a refusal the server answers with HTTP 400.
     */
    synchronized String wykonaj(String kontroler, String akcja, int idUzytkownik, Map<String, String> zapytanie,
                                String tresc, String zapis) throws Exception {
        if (zapis != null && !zapis.isEmpty()) {
            String klucz = kontroler + "/" + akcja;
            if (!odebrane.containsKey(klucz))
                odebrane.put(klucz, new ArrayList<String>());
            odebrane.get(klucz).add(zapis);
        }

        if (akcja.startsWith("Pobierz"))
            return pobierz(kontroler, akcja, idUzytkownik, zapytanie, tresc);

        if (kontroler.equals("Drukarka") && akcja.equals("Zajmij")) {
            String drukarka = new JSONObject(tresc).getString("Drukarka");
            Integer posiadacz = drukarki.get(drukarka);
            if (posiadacz != null && posiadacz != idUzytkownik)
                return "false";
            drukarki.put(drukarka, idUzytkownik);
            return "true";
        }
        if (kontroler.equals("Drukarka") && akcja.equals("Zwolnij")) {
            String drukarka = new JSONObject(tresc).getString("Drukarka");
            Integer posiadacz = drukarki.get(drukarka);
            if (posiadacz != null && posiadacz != idUzytkownik)
                return "false";
            drukarki.remove(drukarka);
            return "true";
        }
        if (kontroler.equals("Account") && akcja.equals("IMChangePassword")) {
            String login = EngineSerwer.pole(zapytanie, "Login");
            String haslo = EngineSerwer.pole(zapytanie, "Haslo");
            JSONArray ja = new JSONArray(tabela("Uzytkownik"));
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                if (jo.getInt("IdUzytkownik") == idUzytkownik && jo.getString("UserName").equalsIgnoreCase(login)
                        && haslo != null && !haslo.isEmpty()) {
                    jo.put("Haslo", haslo);
                    tabele.put("Uzytkownik", ja.toString());
                    return "true";
                }
            }
            throw new IllegalArgumentException("Nie można zmienić hasła użytkownika " + login + "!");
        }
        if (akcja.equals("Zapisz") || akcja.equals("DodajParams")) {
            if (kontroler.equals("Ewidencja") || kontroler.equals("Trasa"))
                dopisz(kontroler, new JSONObject(tresc), kontroler.equals("Trasa") ? "IdTrasa" : null);
            return "true";
        }
        return null;
    }

    private String pobierz(String kontroler, String akcja, int idUzytkownik, Map<String, String> zapytanie,
                           String tresc) throws Exception {
        if (kontroler.equals("Uzytkownik") && akcja.equals("PobierzInfo")) {
            JSONArray ja = new JSONArray(tabela("Uzytkownik"));
            for (int i = 0; i < ja.length(); i++) {
                if (ja.getJSONObject(i).getInt("IdUzytkownik") == idUzytkownik) {
                    JSONObject jo = new JSONObject(ja.getJSONObject(i).toString());
                    jo.remove("Haslo");
                    return jo.toString();
                }
            }
            return null;
        }
        if (kontroler.equals("Id") && akcja.equals("Pobierz"))
            return ostatnieNumery(idUzytkownik).toString();

        String tekst = tabela(kontroler);
        if (tekst == null || !tekst.startsWith("["))
            return tekst;

        JSONArray wiersze = new JSONArray(tekst);
        JSONArray wynik = new JSONArray();
        for (int i = 0; i < wiersze.length(); i++) {
            JSONObject wiersz = wiersze.getJSONObject(i);
            if (wiersz.has("IdUzytkownik") && wiersz.getInt("IdUzytkownik") != idUzytkownik)
                continue;
            if (!zgodny(wiersz, zapytanie))
                continue;
            wynik.put(wiersz);
        }

        // Customers and items: the app posts what it holds (id and OstAkt), only changes go back.
        if (kontroler.equals("Kontrahent") || kontroler.equals("Kartoteka"))
            return zmiany(wynik, new JSONArray(tresc.isEmpty() ? "[]" : tresc), kontroler.equals("Kontrahent") ? "IdKontrah" : "IdKartoteka").toString();
        return wynik.toString();
    }

    private boolean zgodny(JSONObject wiersz, Map<String, String> zapytanie) {
        for (Map.Entry<String, String> warunek : zapytanie.entrySet()) {
            Iterator<String> klucze = wiersz.keys();
            while (klucze.hasNext()) {
                String klucz = klucze.next();
                if (klucz.equalsIgnoreCase(warunek.getKey()) && !String.valueOf(wiersz.opt(klucz)).equals(warunek.getValue()))
                    return false;
            }
        }
        return true;
    }

    private JSONArray zmiany(JSONArray wiersze, JSONArray stanAplikacji, String pole) throws Exception {
        Map<Integer, String> stan = new HashMap<>();
        for (int i = 0; i < stanAplikacji.length(); i++)
            stan.put(stanAplikacji.getJSONObject(i).getInt(pole), stanAplikacji.getJSONObject(i).optString("OstAkt"));
        JSONArray wynik = new JSONArray();
        for (int i = 0; i < wiersze.length(); i++) {
            JSONObject wiersz = wiersze.getJSONObject(i);
            if (!wiersz.getString("OstAkt").equals(stan.get(wiersz.getInt(pole))))
                wynik.put(wiersz);
        }
        return wynik;
    }

    private void dopisz(String nazwa, JSONObject wiersz, String klucz) throws Exception {
        JSONArray ja = new JSONArray(tabela(nazwa));
        JSONArray wynik = new JSONArray();
        for (int i = 0; i < ja.length(); i++)
            if (klucz == null || ja.getJSONObject(i).getLong(klucz) != wiersz.getLong(klucz))
                wynik.put(ja.getJSONObject(i));
        wynik.put(wiersz);
        tabele.put(nazwa, wynik.toString());
    }

    /**
     * Last document numbers: per document type and printer (name as in NrDokWew "P12/NAME"), and
     * per user for orders ("Z3/USER/2025", Drukarka ""). Seeded from dane/Id.json and raised by
     * every document the app sends.
     */
    private JSONArray ostatnieNumery(int idUzytkownik) throws Exception {
        List<JSONObject> numery = new ArrayList<>();
        JSONArray ja = new JSONArray(tabela("Id"));
        for (int i = 0; i < ja.length(); i++)
            numery.add(ja.getJSONObject(i));

        for (String tekst : odebrane("Dokument", "Zapisz")) {
            JSONObject dok = new JSONObject(tekst);
            String nr = dok.optString("NrDokWew");
            int kreska = nr.indexOf('/');
            int poczatek = 0;
            while (poczatek < nr.length() && Character.isLetter(nr.charAt(poczatek)))
                poczatek++;
            if (kreska <= poczatek)
                continue;
            int numer = Integer.parseInt(nr.substring(poczatek, kreska));
            boolean isZamowienie = nr.startsWith("Z");
            String drukarka = isZamowienie ? "" : nr.substring(kreska + 1);

            JSONObject wiersz = null;
            for (JSONObject n : numery)
                if (n.getInt("IdDefDok") == dok.getInt("IdDefDok") && n.getString("Drukarka").equals(drukarka)
                        && (!isZamowienie || n.getInt("IdUzytkownik") == dok.getInt("IdUzytkownik")))
                    wiersz = n;
            if (wiersz == null) {
                wiersz = new JSONObject().put("IdDefDok", dok.getInt("IdDefDok")).put("Id", 0).put("Drukarka", drukarka);
                numery.add(wiersz);
            }
            wiersz.put("IdUzytkownik", dok.getInt("IdUzytkownik"));
            wiersz.put("Id", Math.max(wiersz.getInt("Id"), numer));
        }

        JSONArray wynik = new JSONArray();
        for (JSONObject n : numery)
            if (!n.getString("Drukarka").equals("") || n.getInt("IdUzytkownik") == idUzytkownik)
                wynik.put(n);
        return wynik;
    }
}
