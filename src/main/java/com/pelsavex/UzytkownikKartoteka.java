/*
 * Holds a pair of ids, Uzytkownik and Kartoteka, both -1 until set; the setters store any value
 * without checks.
 */
package com.pelsavex;

public class UzytkownikKartoteka {
    private int _idUzytkownik;
    private int _idKartoteka;


    public UzytkownikKartoteka() {
        _idUzytkownik = -1;
        _idKartoteka = -1;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int value) {
        _idUzytkownik = value;
    }

    public int getIdKartoteka() {
        return _idKartoteka;
    }

    public void setIdKartoteka(int value) {
        _idKartoteka = value;
    }

}
