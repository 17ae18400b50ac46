/*
 * Holds one _idPromTow and _idKontrah pair with pass-through accessors; nothing is validated, and
 * an unset id reads as 0.
 */
package com.pelsavex;

public class PromTowDlaKtr {

    private int _idPromTow;

    private int _idKontrah;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int idKontrah) {
        _idKontrah = idKontrah;
    }

}
