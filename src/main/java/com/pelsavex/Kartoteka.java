/*
 * Holds one Kartoteka record: ids, text fields, a VAT rate, an OstAkt string and several int flags
 * behind getters and setters, plus a public Kolejnosc field. The string setters normalise their
 * input, so the string getters never return null.
 */
package com.pelsavex;

public class Kartoteka {

    //region Fields

    private int _idKartoteka;
    private String _indeks;
    private String _nazwaSkr;
    private String _nazwaDl;
    private int _idJM;
    private int _idGrupaKart;
    private double _vat;
    private String _ostAkt;
    private int _akcja;
    private int _isOpakowanie;
    private int _isUsluga;

    /**
     * A public field outside the getter and setter scheme; it starts at -1 and is read and written
     * directly.
     */
    public int Kolejnosc;

    //endregion

    //region Constructor

    public Kartoteka() {
        // Ids start at -1 and strings as empty strings. _akcja is not assigned here, so it starts
        // at Java's default 0.
        this._idKartoteka = -1;
        this._indeks = "";
        this._nazwaSkr = "";
        this._nazwaDl = "";
        this._idJM = -1;
        this._idGrupaKart = -1;
        this._vat = 0.0;
        this._ostAkt = "";
        this._isOpakowanie = 0;
        this._isUsluga = 0;

        this.Kolejnosc = -1;
    }

    //endregion

    //region Settery i getery

    public void setIdKartoteka(int idKartoteka) {
        this._idKartoteka = idKartoteka;
    }

    public int getIdKartoteka() {
        return _idKartoteka;
    }

    /**
     * Null is stored as an empty string and any other value is trimmed, so "  A1 " is kept as
     * "A1". The other string setters follow the same rule.
     */
    public void setIndeks(String indeks) {
        if (indeks != null) {
            this._indeks = indeks.trim();
        } else {
            this._indeks = "";
        }
    }

    public String getIndeks() {
        return _indeks;
    }

    public void setNazwaSkr(String nazwaSkr) {
        if (nazwaSkr != null) {
            this._nazwaSkr = nazwaSkr.trim();
        } else {
            this._nazwaSkr = "";
        }
    }

    public String getNazwaSkr() {
        return _nazwaSkr;
    }

    public void setNazwaDl(String nazwaDl) {
        if (nazwaDl != null) {
            this._nazwaDl = nazwaDl.trim();
        } else {
            this._nazwaDl = "";
        }
    }

    public String getNazwaDl() {
        return _nazwaDl;
    }

    public void setIdJM(int idJM) {
        this._idJM = idJM;
    }

    public int getIdJM() {
        return _idJM;
    }

    public void setIdGrupaKart(int idGrupaKart) {
        this._idGrupaKart = idGrupaKart;
    }

    public int getIdGrupaKart() {
        return _idGrupaKart;
    }

    /**
     * The rate is stored exactly as given; nothing here fixes whether it is a fraction or a
     * percentage.
     */
    public void setVat(double vat) {
        this._vat = vat;
    }

    public double getVat() {
        return _vat;
    }

    public void setOstAkt(String ostAkt) {
        if (ostAkt != null) {
            this._ostAkt = ostAkt.trim();
        } else {
            this._ostAkt = "";
        }
    }

    public String getOstAkt() {
        return _ostAkt;
    }

    public void setAkcja(int akcja) {
        this._akcja = akcja;
    }

    public int getAkcja() {
        return _akcja;
    }

    /**
     * These flags are ints rather than booleans. The constructor sets both to 0, and the setters
     * accept any value.
     */
    public void setIsOpakowanie(int isOpakowanie) {
        this._isOpakowanie = isOpakowanie;
    }

    public int getIsOpakowanie() {
        return _isOpakowanie;
    }

    public void setIsUsluga(int isUsluga) {
        this._isUsluga = isUsluga;
    }

    public int getIsUsluga() {
        return this._isUsluga;
    }

    //endregion
}
