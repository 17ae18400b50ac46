/*
 * Pairs an _idPromTow int with an _idDefDok int through plain getters and setters; both read 0
 * until set.
 */
package com.pelsavex;

public class PromTowDlaDok {
    private int _idPromTow;
    private int _idDefDok;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getIdDefDok() {
        return _idDefDok;
    }

    public void setIdDefDok(int idDefDok) {
        _idDefDok = idDefDok;
    }
}
