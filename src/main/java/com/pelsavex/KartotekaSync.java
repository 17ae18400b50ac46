/*
 * Pairs an IdKartoteka with an OstAkt string. There is no constructor, so the id starts at 0 and
 * the string at null, and setOstAkt stores its input without trimming.
 */
package com.pelsavex;

public class KartotekaSync {

    //region Fields

    private int _idKartoteka;
    private String _ostAkt;

    //endregion

    //region Settery i getery

    public void setIdKartoteka(int idKartoteka){
        this._idKartoteka = idKartoteka;
    }

    public int getIdKartoteka(){
        return this._idKartoteka;
    }

    public void setOstAkt(String ostAkt){
        this._ostAkt = ostAkt;
    }

    public String getOstAkt(){
        return this._ostAkt;
    }

    //endregion

}
