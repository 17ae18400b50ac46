/*
 * Holds one _idPromTow and _idMagazyn pair; the setters store values unchecked, and either id
 * reads 0 until set.
 */
package com.pelsavex;

public class PromTowDlaMag {

    private int _idPromTow;
    private int _idMagazyn;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdMagazyn() {
        return _idMagazyn;
    }

    public void setIdMagazyn(int idMagazyn) {
        _idMagazyn = idMagazyn;
    }

}
