package com.pelsavex;

/**
 * Credit limit of a contractor for a user. Kredyt -1 means no limit is checked, 0 none left.
 * A contractor with no row keeps Kredyt 0 and empty texts.
 */
public class KontrahentKredyt {
    private int _idKontrah = -1;
    private int _idUzytkownik = -1;
    /**
     * Starts at 0, not -1, so a contractor with no row counts as having no credit left, not as
     * unchecked.
     */
    private double _kredyt = 0;
    public String Ostrzezenia = "";
    /**
     * Int flags, 0 until set.
     */
    public int BlokadaSprzedazy = 0;
    public String DataBlokSprzedazy = "";
    public int IsPrzetermBlokada = 0;

    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int idKontrah) {
        _idKontrah = idKontrah;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public double getKredyt() {
        return _kredyt;
    }

    public void setKredyt(double kredyt) {
        _kredyt = kredyt;
    }
}
