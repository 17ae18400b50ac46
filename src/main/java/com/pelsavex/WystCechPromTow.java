/*
 * Pairs a PromTow id with a Cecha id; with no constructor, both start at 0, not at -1 as in the
 * other records.
 */
package com.pelsavex;

public class WystCechPromTow {
    private int _idPromTow;
    private int _idCecha;


    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int value) {
        _idPromTow = value;
    }


    public int getIdCecha() {
        return _idCecha;
    }

    public void setIdCecha(int value) {
        _idCecha = value;
    }

}
