/*
 * Holds a few ids and a printer string, each starting at -1 or as an empty string until it is set.
 */
package com.pelsavex;

public class Id {
    private int _idDefDok;
    private int _id;
    private String _drukarka;

    public int IdUzytkownik;

    public Id(){
        this._idDefDok = -1;
        this._id = -1;
        this._drukarka = "";
        this.IdUzytkownik = -1;
    }

    public int getIdDefDok() {
        return _idDefDok;
    }

    public void setIdDefDok(int idDefDok) {
        this._idDefDok = idDefDok;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getDrukarka() {
        return _drukarka;
    }

    /**
     * Null becomes an empty string and any other value is trimmed, so getDrukarka never returns
     * null or padded text.
     */
    public void setDrukarka(String drukarka) {
        if(drukarka == null){
            this._drukarka = "";
        }
        else {
            this._drukarka = drukarka.trim();
        }
    }
}
