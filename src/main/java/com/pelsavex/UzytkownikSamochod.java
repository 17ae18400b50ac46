/*
 * Holds a Uzytkownik id, a Samochod id and two int flags, all -1 until set; the setters store
 * values without checks.
 */
package com.pelsavex;

public class UzytkownikSamochod {
    private int _idUzytkownik;
    private int _idSamochod;
    private int _isDomyslny;
    private int _isRejestrujPrzebieg;


    public UzytkownikSamochod() {
        _idUzytkownik = -1;
        _idSamochod = -1;
        // The flags start at -1 rather than 0, so a fresh object differs from one whose flags were
        // explicitly set to 0.
        _isDomyslny = -1;
        _isRejestrujPrzebieg = -1;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int value) {
        _idUzytkownik = value;
    }

    public int getIdSamochod() {
        return _idSamochod;
    }

    public void setIdSamochod(int value) {
        _idSamochod = value;
    }

    public int getIsDomyslny() {
        return _isDomyslny;
    }

    public void setIsDomyslny(int value) {
        _isDomyslny = value;
    }

    public int getIsRejestrujPrzebieg() {
        return _isRejestrujPrzebieg;
    }

    public void setIsRejestrujPrzebieg(int value) {
        _isRejestrujPrzebieg = value;
    }

}
