/*
 * Holds one _idPromTow and _idGrupaKontrah pair; the setters store values without checks, and an
 * unset id reads as 0.
 */
package com.pelsavex;

public class PromTowDlaGrKtr {

    private int _idPromTow;
    private int _idGrupaKontrah;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdGrupaKontrah() {
        return _idGrupaKontrah;
    }

    public void setIdGrupaKontrah(int idGrupaKontrah) {
        _idGrupaKontrah = idGrupaKontrah;
    }

}
