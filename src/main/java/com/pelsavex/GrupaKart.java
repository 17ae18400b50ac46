/*
 * Holds an id and a name through getters and setters; before anything is set, the id reads 0 and
 * the name null.
 */
package com.pelsavex;

public class GrupaKart {
    private int _idGrupaKart;
    private String _nazwa;

    public int getIdGrupaKart() {
        return _idGrupaKart;
    }

    public void setIdGrupaKart(int idGrupaKart) {
        _idGrupaKart = idGrupaKart;
    }

    public String getNazwa() {
        return _nazwa;
    }

    public void setNazwa(String nazwa) {
        _nazwa = nazwa;
    }
}
