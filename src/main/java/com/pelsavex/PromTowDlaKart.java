/*
 * Mutable record that ties _idPromTow to one _idKartoteka along with _procent, _idDefCeny, _cena,
 * _cenaBrutto, _odIlosci and _idWaluta. Every accessor passes its value straight through, nothing
 * is computed or validated, and unset fields read as 0.
 */
package com.pelsavex;

public class PromTowDlaKart {

    private int _idPromTow;
    private int _idKartoteka;
    private double _procent;
    private int _idDefCeny;
    private double _cena;
    /**
     * Stored as an int while _cena is a double, so it holds only whole numbers; the class draws no
     * link between the two.
     */
    private int _cenaBrutto;
    /**
     * A double, so fractional amounts are accepted, and zero or negative values are stored
     * unchecked.
     */
    private double _odIlosci;
    private int _idWaluta;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdKartoteka() {
        return _idKartoteka;
    }

    public void setIdKartoteka(int idKartoteka) {
        _idKartoteka = idKartoteka;
    }

    public double getProcent() {
        return _procent;
    }

    public void setProcent(double procent) {
        _procent = procent;
    }

    public int getIdDefCeny() {
        return _idDefCeny;
    }

    public void setIdDefCeny(int idDefCeny) {
        _idDefCeny = idDefCeny;
    }

    public double getCena() {
        return _cena;
    }

    public void setCena(double cena) {
        _cena = cena;
    }

    public int getCenaBrutto() {
        return _cenaBrutto;
    }

    public void setCenaBrutto(int cenaBrutto) {
        _cenaBrutto = cenaBrutto;
    }

    public double getOdIlosci() {
        return _odIlosci;
    }

    public void setOdIlosci(double odIlosci) {
        _odIlosci = odIlosci;
    }

    public int getIdWaluta() {
        return _idWaluta;
    }

    public void setIdWaluta(int idWaluta) {
        _idWaluta = idWaluta;
    }

}
