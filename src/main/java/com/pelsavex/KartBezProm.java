/*
 * Plain holder for an IdKartoteka and three int flags, with matching getters and setters; nothing
 * here checks or combines the values.
 */
package com.pelsavex;

public class KartBezProm {
    private int _idKartoteka;
    private int _bezPromocji;
    private int _bezUmow;
    private int _bezWarDlaKontrah;

    /**
     * Unlike the other holders here, nothing is set to -1, so every field stays at Java's default
     * 0 until its setter is called.
     */
    public KartBezProm() {
    }

    public int getIdKartoteka() {
        return _idKartoteka;
    }

    public void setIdKartoteka(int idKartoteka) {
        this._idKartoteka = idKartoteka;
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
