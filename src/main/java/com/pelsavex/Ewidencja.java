/*
 * Holds one work-log entry: the user and car, the entry date and save time, start and stop flags,
 * a position pair and mileage. Integer ids and flags start at -1, text starts as an empty string,
 * and the numbers start at 0 until set. EwidencjaPracyStartActivity fills longitude into _dlugosc
 * and latitude into _szerokosc.
 */
package com.pelsavex;

public class Ewidencja {
    /**
     * Stays -1 until setIdUzytkownik is called; _idSamochod follows the same rule.
     */
    private int _idUzytkownik = -1;
    private int _idSamochod = -1;
    private String _data = "";
    private String _dataZapisu = "";
    /**
     * -1 until set. EwidencjaPracyStartActivity writes 1/0 for a start entry and 0/1 for a closing
     * one, and tests _isStop == 0 to find an entry that was never closed.
     */
    private int _isStart = -1;
    private int _isStop = -1;
    private double _dlugosc = 0;
    private double _szerokosc = 0;
    private int _isSync = 0;
    private double _przebieg = 0;

    public int getIdUzytkownik() {
        return this._idUzytkownik;
    }
    public void setIdUzytkownik(int IdUzytkownik) {
        this._idUzytkownik = IdUzytkownik;
    }

    public int getIdSamochod() {
        return this._idSamochod;
    }
    public void setIdSamochod(int IdSamochod) {
        this._idSamochod = IdSamochod;
    }

    public String getData() {
        return this._data;
    }
    /**
     * Trims the input and turns null into "", so getData never returns null; for example " x " is
     * stored as "x".
     */
    public void setData(String Data) {
        if (Data != null)
        {
            this._data = Data.trim();
        }
        else
        {
            this._data = "";
        }
    }

    public String getDataZapisu() {
        return this._dataZapisu;
    }
    /**
     * Follows the same trimming and null rule as setData.
     */
    public void setDataZapisu(String DataZapisu) {
        if (DataZapisu != null)
        {
            this._dataZapisu = DataZapisu.trim();
        }
        else
        {
            this._dataZapisu = "";
        }
    }

    public int getIsStart() {
        return this._isStart;
    }
    public void setIsStart(int IsStart) {
        this._isStart = IsStart;
    }

    public int getIsStop() {
        return this._isStop;
    }
    public void setIsStop(int IsStop) {
        this._isStop = IsStop;
    }

    public double getDlugosc() {
        return this._dlugosc;
    }
    public void setDlugosc(double Dlugosc) {
        this._dlugosc = Dlugosc;
    }

    public double getSzerokosc() {
        return this._szerokosc;
    }
    public void setSzerokosc(double Szerokosc) {
        this._szerokosc = Szerokosc;
    }

    public int getIsSync() {
        return this._isSync;
    }
    public void setIsSync(int IsSync) {
        this._isSync = IsSync;
    }

    public double getPrzebieg() {
        return this._przebieg;
    }
    public void setPrzebieg(double Przebieg) {
        this._przebieg = Przebieg;
    }
}
