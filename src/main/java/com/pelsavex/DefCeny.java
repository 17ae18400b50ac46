package com.pelsavex;

/**
 * Price definition; only its id is kept.
 */
public class DefCeny {
    /**
     * Stays -1 until setIdDefCeny is called; no other state is kept.
     */
    private int _idDefCeny = -1;

    public int getIdDefCeny() {
        return _idDefCeny;
    }

    public void setIdDefCeny(int idDefCeny) {
        _idDefCeny = idDefCeny;
    }
}
