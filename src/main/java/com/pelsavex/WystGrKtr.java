/*
 * Pairs a GrupaKontrah id with a Kontrah id; with no constructor, both start at 0 until they are
 * set.
 */
package com.pelsavex;

public class WystGrKtr {
    private int _idGrupaKontrah;
    private int _idKontrah;


    public int getIdGrupaKontrah() {
        return _idGrupaKontrah;
    }

    public void setIdGrupaKontrah(int value) {
        _idGrupaKontrah = value;
    }


    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int value) {
        _idKontrah = value;
    }

}
