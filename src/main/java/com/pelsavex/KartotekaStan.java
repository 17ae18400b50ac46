/*
 * Holds a double _stan together with the three ids it belongs to (IdKartoteka, IdMagazyn and
 * IdUzytkownik), behind plain getters and setters that store values unchecked.
 */
package com.pelsavex;

public class KartotekaStan {

    //region Fields

    private int _idKartoteka;
    private int _idMagazyn;
    private int _idUzytkownik;
    private double _stan;

    //endregion

    //region Contructor
    public KartotekaStan(){
        // The ids start at -1 and _stan at 0.0, so an object that never passed through the setters
        // reads as unset ids with zero.
        this._idKartoteka = -1;
        this._idMagazyn = -1;
        this._idUzytkownik = -1;
        this._stan = 0.0;
    }
    //endregion

    //region Settery i getery

    public void setIdKartoteka(int idKartoteka){
        this._idKartoteka = idKartoteka;
    }

    public int getIdKartoteka() {
        return this._idKartoteka;
    }

    public void setIdMagazyn(int idMagazyn){
        this._idMagazyn = idMagazyn;
    }

    public int getIdMagazyn() {
        return this._idMagazyn;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        this._idUzytkownik = idUzytkownik;
    }

    public int getIdUzytkownik(){
        return  this._idUzytkownik;
    }

    public void setStan(double stan){
        this._stan = stan;
    }

    public double getStan(){
        return this._stan;
    }

    //endregion
}
