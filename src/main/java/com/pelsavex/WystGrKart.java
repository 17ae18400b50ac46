/*
 * Pairs a GrupaKart id with a Kartoteka id; with no constructor, both start at 0 until they are
 * set.
 */
package com.pelsavex;

public class WystGrKart {
    private int _idGrupaKart;
    private int _idKartoteka;


    public int getIdGrupaKart() {
        return _idGrupaKart;
    }

    public void setIdGrupaKart(int value) {
        _idGrupaKart = value;
    }


    public int getIdKartoteka() {
        return _idKartoteka;
    }

    public void setIdKartoteka(int value) {
        _idKartoteka = value;
    }

}
