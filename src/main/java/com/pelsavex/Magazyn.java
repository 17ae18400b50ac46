/*
 * Warehouse bean; the constructor marks both ids unset with -1 and starts the name empty.
 */
package com.pelsavex;

/**
 * Warehouse available to a user.
 */
public class Magazyn {
    private int _idMagazyn;
    private int _idUzytkownik;
    private String _nazwaMag;

    public Magazyn() {
        _idMagazyn = -1;
        _idUzytkownik = -1;
        _nazwaMag = "";
    }

    public int getIdMagazyn() {
        return _idMagazyn;
    }

    public void setIdMagazyn(int idMagazyn) {
        _idMagazyn = idMagazyn;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public String getNazwaMag() {
        return _nazwaMag;
    }

    /**
     * Trims the name and stores "" for null, so getNazwaMag never returns null.
     */
    public void setNazwaMag(String nazwaMag) {
        if (nazwaMag != null)
            _nazwaMag = nazwaMag.trim();
        else
            _nazwaMag = "";
    }
}
