/*
 * Holds three int values for a group entry, set and read through plain getters and setters with no
 * checks; each is 0 until set.
 */
package com.pelsavex;

public class ZestGrupaKartList {
    private int _idGrupaKart;
    private int _idGrupaKartNal;
    private int _poziom;

    public int getIdGrupaKart() {
        return _idGrupaKart;
    }

    public void setIdGrupaKart(int idGrupaKart) {
        this._idGrupaKart = idGrupaKart;
    }

    public int getIdGrupaKartNal() {
        return _idGrupaKartNal;
    }

    public void setIdGrupaKartNal(int idGrupaKartNal) {
        this._idGrupaKartNal = idGrupaKartNal;
    }

    public int getPoziom() {
        return _poziom;
    }

    public void setPoziom(int poziom) {
        this._poziom = poziom;
    }
}
