/*
 * Mutable bean of nineteen private fields, each with a plain getter and setter that store and
 * return the value unchanged. It holds no logic, validation or database SQL, so any meaning of its
 * flags, dates or percentages lives in the code that fills and reads it. Unset ints and doubles
 * read as 0 and the strings as null.
 */
package com.pelsavex;

public class PromTow {
    private int _idPromTow;
    private int _archiw;
    private int _typProm;
    /**
     * Both dates are kept as text; nothing here parses them or checks that _odDaty comes before
     * _doDaty.
     */
    private String _odDaty;
    private String _doDaty;
    /**
     * The _oproczDla... ints, here and at the end of the field list, are stored as given; this
     * class gives their values no meaning.
     */
    private int _oproczDlaKart;
    private int _oproczDlaGrKart;
    private int _oproczDlaKtr;
    private int _oproczDlaGrKtr;
    private int _splPUktrc;
    private int _splPUktrp;
    private int _splUKtr;
    private int _naCoPromocja;
    private int _warunkiPromocji;
    /**
     * Any double is accepted, with no range check.
     */
    private double _procent;
    private double _odIlosci;
    /**
     * Id fields default to 0, unlike ParanTyp's -1 defaults, so an unfilled PromTow reports ids of
     * 0.
     */
    private int _idDefCeny;
    private int _oproczDlaDok;
    private int _oproczDlaMag;

    public int getIdPromTow() {
        return _idPromTow;
    }

    public void setIdPromTow(int idPromTow) {
        _idPromTow = idPromTow;
    }

    public int getArchiw() {
        return _archiw;
    }

    public void setArchiw(int archiw) {
        _archiw = archiw;
    }

    public int getTypProm() {
        return _typProm;
    }

    public void setTypProm(int typProm) {
        _typProm = typProm;
    }

    public String getOdDaty() {
        return _odDaty;
    }

    public void setOdDaty(String odDaty) {
        _odDaty = odDaty;
    }

    public String getDoDaty() {
        return _doDaty;
    }

    public void setDoDaty(String doDaty) {
        _doDaty = doDaty;
    }

    public int getOproczDlaKart() {
        return _oproczDlaKart;
    }

    public void setOproczDlaKart(int oproczDlaKart) {
        _oproczDlaKart = oproczDlaKart;
    }

    public int getOproczDlaGrKart() {
        return _oproczDlaGrKart;
    }

    public void setOproczDlaGrKart(int oproczDlaGrKart) {
        _oproczDlaGrKart = oproczDlaGrKart;
    }

    public int getOproczDlaKtr() {
        return _oproczDlaKtr;
    }

    public void setOproczDlaKtr(int oproczDlaKtr) {
        _oproczDlaKtr = oproczDlaKtr;
    }

    public int getOproczDlaGrKtr() {
        return _oproczDlaGrKtr;
    }

    public void setOproczDlaGrKtr(int oproczDlaGrKtr) {
        _oproczDlaGrKtr = oproczDlaGrKtr;
    }

    public int getSplPUktrc() {
        return _splPUktrc;
    }

    public void setSplPUktrc(int splPUktrc) {
        _splPUktrc = splPUktrc;
    }

    public int getSplPUktrp() {
        return _splPUktrp;
    }

    public void setSplPUktrp(int splPUktrp) {
        _splPUktrp = splPUktrp;
    }

    public int getSplUKtr() {
        return _splUKtr;
    }

    public void setSplUKtr(int splUKtr) {
        _splUKtr = splUKtr;
    }

    public int getNaCoPromocja() {
        return _naCoPromocja;
    }

    public void setNaCoPromocja(int naCoPromocja) {
        _naCoPromocja = naCoPromocja;
    }

    public int getWarunkiPromocji() {
        return _warunkiPromocji;
    }

    public void setWarunkiPromocji(int warunkiPromocji) {
        _warunkiPromocji = warunkiPromocji;
    }

    public double getProcent() {
        return _procent;
    }

    public void setProcent(double procent) {
        _procent = procent;
    }

    public double getOdIlosci() {
        return _odIlosci;
    }

    public void setOdIlosci(double odIlosci) {
        _odIlosci = odIlosci;
    }

    public int getIdDefCeny() {
        return _idDefCeny;
    }

    public void setIdDefCeny(int idDefCeny) {
        _idDefCeny = idDefCeny;
    }

    public int getOproczDlaDok() {
        return _oproczDlaDok;
    }

    public void setOproczDlaDok(int oproczDlaDok) {
        _oproczDlaDok = oproczDlaDok;
    }

    public int getOproczDlaMag() {
        return _oproczDlaMag;
    }

    public void setOproczDlaMag(int oproczDlaMag) {
        _oproczDlaMag = oproczDlaMag;
    }
}
