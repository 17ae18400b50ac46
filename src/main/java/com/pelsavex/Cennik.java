/*
 * Holds one price row: two ids, a net price and a minimum price, each read and written through a
 * plain getter and setter.
 */
package com.pelsavex;

public class Cennik {
    private int _idDefCeny;
    public int getIdDefCeny() {return _idDefCeny;}
    public void setIdDefCeny(int value) {_idDefCeny = value;}

    private int _idKartoteka;
    public int getIdKartoteka() {return _idKartoteka;}
    public void setIdKartoteka(int value) {_idKartoteka = value;}

    private double _cenaN;
    public double getCenaN() {return _cenaN;}
    public void setCenaN(double value) {_cenaN = value;}

    private double _cenaMin;
    public double getCenaMin() {return _cenaMin;}
    public void setCenaMin(double value) {_cenaMin = value;}

}
