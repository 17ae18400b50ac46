/*
 * Plain bean for one settlement row: nine private fields, each with a getter and a setter that
 * stores the value unchanged. Ids start at -1, amounts at 0, the flag at 0 and texts at empty.
 */
package com.pelsavex;

/**
 * Open settlement of a contractor's document; IsPrzeterminowane 1 when past its due date.
 */
public class Rozrachunek {
    private String _nrDokZew = "";
    private String _dataDok = "";
    private double _doRozliczenia = 0;
    private String _terminPlatnosci = "";
    private int _isPrzeterminowane = 0;
    private double _wartoscCalkowita = 0;
    private int _idRozliczenie = -1;
    private int _idKontrah = -1;
    private int _idNagl = -1;

    public String getNrDokZew() {
        return _nrDokZew;
    }

    /**
     * Unlike DefDok's short name setter, the text setters here keep null as given, so their
     * getters can return null.
     */
    public void setNrDokZew(String nrDokZew) {
        _nrDokZew = nrDokZew;
    }

    public String getDataDok() {
        return _dataDok;
    }

    public void setDataDok(String dataDok) {
        _dataDok = dataDok;
    }

    public double getDoRozliczenia() {
        return _doRozliczenia;
    }

    /**
     * Amounts are stored as given, with no rounding or sign check.
     */
    public void setDoRozliczenia(double doRozliczenia) {
        _doRozliczenia = doRozliczenia;
    }

    public String getTerminPlatnosci() {
        return _terminPlatnosci;
    }

    public void setTerminPlatnosci(String terminPlatnosci) {
        _terminPlatnosci = terminPlatnosci;
    }

    public int getIsPrzeterminowane() {
        return _isPrzeterminowane;
    }

    /**
     * Stores any int; nothing limits it to 0 and 1.
     */
    public void setIsPrzeterminowane(int isPrzeterminowane) {
        _isPrzeterminowane = isPrzeterminowane;
    }

    public double getWartoscCalkowita() {
        return _wartoscCalkowita;
    }

    public void setWartoscCalkowita(double wartoscCalkowita) {
        _wartoscCalkowita = wartoscCalkowita;
    }

    public int getIdRozliczenie() {
        return _idRozliczenie;
    }

    /**
     * The three ids keep -1 until set; the setters accept any value.
     */
    public void setIdRozliczenie(int idRozliczenie) {
        _idRozliczenie = idRozliczenie;
    }

    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int idKontrah) {
        _idKontrah = idKontrah;
    }

    public int getIdNagl() {
        return _idNagl;
    }

    public void setIdNagl(int idNagl) {
        _idNagl = idNagl;
    }
}
