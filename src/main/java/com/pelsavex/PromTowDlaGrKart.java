/*
 * Plain mutable holder pairing an _idPromTow with an _idGrupaKart and a _procent, _idDefCeny and
 * _odIlosci value. Each setter stores its argument unchanged with no checks, and a field never set
 * reads back as 0.
 */
package com.pelsavex;

public class PromTowDlaGrKart {

    private int _idPromTow;
    private int _idGrupaKart;
    /**
     * No range is enforced, so negative values or values above 100 are kept as given.
     */
    private double _procent;
    private int _idDefCeny;
    private double _odIlosci;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdGrupaKart() {
        return _idGrupaKart;
    }

    public void setIdGrupaKart(int idGrupaKart) {
        _idGrupaKart = idGrupaKart;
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

    public double getOdIlosci() {
        return _odIlosci;
    }

    public void setOdIlosci(double odIlosci) {
        _odIlosci = odIlosci;
    }

}
