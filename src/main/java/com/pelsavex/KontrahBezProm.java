/*
 * Plain holder that pairs a contractor id with three int values, each read and written only
 * through its own getter and setter. There is no constructor, so all four fields start at 0, and
 * no setter checks the range of what it stores.
 */
package com.pelsavex;

/**
 * Klasa, która służy do przechowywania informacji na temat kontrahentów, którzy nie dostali danej promocji.
 */
public class KontrahBezProm {
    private int _idKontrah;
    private int _bezPromocji;
    private int _bezUmow;
    private int _bezWarDlaKontrah;

    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int idKontrah) {
        this._idKontrah = idKontrah;
    }

    public int getBezPromocji() {
        return _bezPromocji;
    }

    public void setBezPromocji(int bezPromocji) {
        this._bezPromocji = bezPromocji;
    }

    public int getBezUmow() {
        return _bezUmow;
    }

    public void setBezUmow(int bezUmow) {
        this._bezUmow = bezUmow;
    }

    public int getBezWarDlaKontrah() {
        return _bezWarDlaKontrah;
    }

    public void setBezWarDlaKontrah(int bezWarDlaKontrah) {
        this._bezWarDlaKontrah = bezWarDlaKontrah;
    }
}
