/*
 * Holds a VAT rate together with netto, VAT and brutto values, all starting at 0.0. Nothing here
 * computes one value from the others, so whoever fills the object must keep them consistent.
 */
package com.pelsavex;

public class KartotekaVat {
    private double _vat;
    private double _wartNetto;
    private double _wartVat;
    private double _wartBrutto;

    public KartotekaVat(){
        this._vat = 0.0;
        this._wartNetto = 0.0;
        this._wartVat = 0.0;
        this._wartBrutto = 0.0;
    }

    /**
     * The rate is stored as given, without any range check.
     */
    public void setVat(double vat){
        this._vat = vat;
    }

    public double getVat(){
        return this._vat;
    }

    public void setWartNetto(double wartNetto){
        this._wartNetto = wartNetto;
    }

    public double getWartNetto(){
        return  this._wartNetto;
    }

    public void setWartVat(double wartVat) { this._wartVat = wartVat; }

    public double getWartVat() { return this._wartVat; }

    public void setWartBrutto(double wartBrutto) {
        this._wartBrutto = wartBrutto;
    }

    public double getWartBrutto(){
        return  this._wartBrutto;
    }


}
