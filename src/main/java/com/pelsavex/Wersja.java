package com.pelsavex;

/**
 * Holds a numeric version, three text values and a public int flag, all starting at zero or empty.
 * Unlike Uzytkownik, the setters keep null and untrimmed text as given, so the getters may return
 * null.
 */
public class Wersja {
    private double _wersja = 0.0;
    private String _lokalizacjaAkt = "";
    private String _ostAkt = "";
    private String _dataWymuszenia = "";
    public int IsWymusZmianeHasla = 0;


    public void setWersja(double value) {
        _wersja = value;
    }

    public double getWersja() {
        return _wersja;
    }


    public void setLokalizacjaAkt(String value) {
        _lokalizacjaAkt = value;
    }

    public String getLokalizacjaAkt() {
        return _lokalizacjaAkt;
    }


    public void setOstAkt(String value) {
        _ostAkt = value;
    }

    public String getOstAkt() {
        return _ostAkt;
    }


    public void setDataWymuszenia(String value) {
        _dataWymuszenia = value;
    }

    public String getDataWymuszenia() {
        return _dataWymuszenia;
    }

}
