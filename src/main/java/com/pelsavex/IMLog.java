/*
 * Holds a user id and the _data and _blad strings, reached only through getters and setters. The
 * constructor starts them at -1 and empty strings, so the getters never return null unless a
 * setter stores one.
 */
package com.pelsavex;

public class IMLog {
    private int _idUzytkownik;
    private String _data;
    private String _blad;

    public IMLog () {
        _idUzytkownik = -1;
        _data = "";
        _blad = "";
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setData(String data) {
        _data = data;
    }

    public String getData() {
        return _data;
    }

    public void setBlad(String blad) {
        _blad = blad;
    }

    public String getBlad() {
        return _blad;
    }
}
