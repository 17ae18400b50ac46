/*
 * Holds two int group ids through plain getters and setters with no checks; both are 0 until set.
 */
package com.pelsavex;

public class ZestGrupaKontrahList {
    private int _idGrupaKontrah;
    private int _idGrupaKontrahNal;

    public int getIdGrupaKontrah() {
        return _idGrupaKontrah;
    }

    public void setIdGrupaKontrah(int id_grupa_kontrah) {
        this._idGrupaKontrah = id_grupa_kontrah;
    }

    public int getIdGrupaKontrahNal() {
        return _idGrupaKontrahNal;
    }

    public void setIdGrupaKontrahNal(int id_grupa_kontrah_nal) {
        this._idGrupaKontrahNal = id_grupa_kontrah_nal;
    }
}
