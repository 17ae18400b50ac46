/*
 * Holds one document record as a mutable bean: header identifiers, text dates, numeric fields and
 * flags, plus a list of DokumentPoz items. The no-arg constructor gives every field a placeholder:
 * -1 for most ids, empty strings, zero for measures and most int flags, and null for the item
 * list. The copy constructor duplicates another instance field by field. State lives in private
 * fields behind get/set pairs and in public fields used directly, and neither path checks or
 * converts values.
 */
package com.pelsavex;

import java.util.List;

public class Dokument {

    /**
     * A fresh instance starts at -1 here, as do most ids below. Code that tests whether a value
     * was set must compare against -1, not 0.
     */
    private int _lp;
    private long _idDokument;
    /**
     * Dates are plain strings with no parsing or format check. They default to an empty string,
     * not null.
     */
    private String _dataZapisu;
    private String _dataSync;
    private String _termin;
    private int _idKontrah;
    /**
     * This is a boxed Boolean, unlike the int flags below. It starts false, but setIsSync(null) is
     * accepted, and getIsSync then returns null, which throws if unboxed into a boolean.
     */
    private Boolean _isSync;
    private int _idDefDok;
    private String _nrDokZew;
    private String _nrDokWew;
    private String _uwagi;
    private int _idUzytkownik;
    /**
     * Stays null until setDokumentPozList is called, because the class never creates a list
     * itself. Callers must check for null before iterating.
     */
    private List<DokumentPoz> _dokumentPozList;
    /**
     * This int flag defaults to -1, while _isUstawionoGPS and _isAnulowano default to 0. A check
     * for 0 or 1 matches neither on a fresh instance.
     */
    private int _isWydrukowano;
    /**
     * Both measures default to 0, so an unset value looks the same as a real zero.
     */
    private double _dlugosc;
    private double _szerokosc;
    private int _isUstawionoGPS;
    /**
     * Unlike the ids above, both _idMagazyn fields default to 0, not -1.
     */
    private int _idMagazyn;
    private int _idMagazynNa;
    private double _wersja;
    private int _isAnulowano;

    /**
     * These public fields are read and written directly, with no getters. The constructors still
     * set and copy them just like the private ones.
     */
    public boolean IsZaznaczono;
    public int IdAkwizytor;
    public int IdNaglZam;
    public String NrDokZewZam;
    public String DataDokZam;
    public double DrukarkaSys;
    public String Nip;
    public int RaportDobowyMax;
    public int RaportDobowyCurrent;
    public String Drukarka;

    public Dokument() {
        _lp = -1;
        _idDokument = -1;
        _dataZapisu = "";
        _dataSync = "";
        _termin = "";
        _idKontrah = -1;
        _isSync = false;
        _idDefDok = -1;
        _nrDokZew = "";
        _nrDokWew = "";
        _uwagi = "";
        _idUzytkownik = -1;
        _dokumentPozList = null;
        _isWydrukowano = -1;
        _dlugosc = 0;
        _szerokosc = 0;
        _isUstawionoGPS = 0;
        _idMagazyn = 0;
        _idMagazynNa = 0;
        _wersja = 0;
        _isAnulowano = 0;

        IsZaznaczono = false;
        IdAkwizytor = -1;
        IdNaglZam = -1;
        NrDokZewZam = "";
        DataDokZam = "";
        // The placeholder here is -1.0, while the other numeric public fields start at 0 or -1.
        DrukarkaSys = -1.0;
        Nip = "";
        RaportDobowyMax = 0;
        RaportDobowyCurrent = 0;
        Drukarka = "";
    }

    /**
     * Shallow copy. Shared strings and the Boolean are immutable, but _dokumentPozList is the very
     * same list object, so adding or removing items through either Dokument changes both. A null
     * argument throws at the first getter call.
     */
    public Dokument(Dokument dokument) {
        _lp = dokument.getLP();
        _idDokument = dokument.getIdDokument();
        _dataZapisu = dokument.getDataZapisu();
        _dataSync = dokument.getDataSync();
        _termin = dokument.getTermin();
        _idKontrah = dokument.getIdKontrah();
        _isSync = dokument.getIsSync();
        _idDefDok = dokument.getIdDefDok();
        _nrDokZew = dokument.getNrDokZew();
        _nrDokWew = dokument.getNrDokWew();
        _uwagi = dokument.getUwagi();
        _idUzytkownik = dokument.getIdUzytkownik();
        _dokumentPozList = dokument.getDokumentPozList();
        _isWydrukowano = dokument.getIsWydrukowano();
        _dlugosc = dokument.getDlugosc();
        _szerokosc = dokument.getSzerokosc();
        _isUstawionoGPS = dokument.getIsUstawionoGPS();
        _idMagazyn = dokument.getIdMagazyn();
        _idMagazynNa = dokument.getIdMagazynNa();
        _wersja = dokument.getWersja();
        _isAnulowano = dokument.getIsAnulowano();

        IsZaznaczono = dokument.IsZaznaczono;
        IdAkwizytor = dokument.IdAkwizytor;
        IdNaglZam = dokument.IdNaglZam;
        NrDokZewZam = dokument.NrDokZewZam;
        DataDokZam = dokument.DataDokZam;
        DrukarkaSys = dokument.DrukarkaSys;
        Nip = dokument.Nip;
        RaportDobowyMax = dokument.RaportDobowyMax;
        RaportDobowyCurrent = dokument.RaportDobowyCurrent;
        Drukarka = dokument.Drukarka;
    }

    public int getLP(){ return _lp; }

    public void setLP(int lp){ _lp = lp; }

    public long getIdDokument() {
        return _idDokument;
    }

    public void setIdDokument(long idDokument) {
        _idDokument = idDokument;
    }

    public String getDataZapisu() {
        return _dataZapisu;
    }

    public void setDataZapisu(String dataZapisu) {
        _dataZapisu = dataZapisu;
    }

    public String getDataSync() {
        return _dataSync;
    }

    public void setDataSync(String dataSync) {
        _dataSync = dataSync;
    }

    public String getTermin() {
        return _termin;
    }

    public void setTermin(String termin) {
        _termin = termin;
    }

    public int getIdKontrah() {
        return _idKontrah;
    }

    public void setIdKontrah(int idKontrah) {
        _idKontrah = idKontrah;
    }

    public Boolean getIsSync() {
        return _isSync;
    }

    public void setIsSync(Boolean isSync) {
        _isSync = isSync;
    }

    public int getIdDefDok() {
        return _idDefDok;
    }

    public void setIdDefDok(int idDefDok) {
        _idDefDok = idDefDok;
    }

    public String getNrDokZew() {
        return _nrDokZew;
    }

    public void setNrDokZew(String nrDokZew) {
        _nrDokZew = nrDokZew;
    }

    public String getNrDokWew() {
        return _nrDokWew;
    }

    public void setNrDokWew(String nrDokWew) {
        _nrDokWew = nrDokWew;
    }

    public String getUwagi() {
        return _uwagi;
    }

    public void setUwagi(String uwagi) {
        _uwagi = uwagi;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public List<DokumentPoz> getDokumentPozList() { return _dokumentPozList; }

    public void setDokumentPozList(List<DokumentPoz> dokumentPozList) {
        _dokumentPozList = dokumentPozList;
    }

    public int getIsWydrukowano() {
        return _isWydrukowano;
    }

    public void setIsWydrukowano(int isWydrukowano) {
        _isWydrukowano =  isWydrukowano;
    }

    public double getDlugosc() { return _dlugosc; }

    public void setDlugosc(double dlugosc) {
        _dlugosc = dlugosc;
    }

    public double getSzerokosc() { return _szerokosc; }

    public void setSzerokosc(double szerokosc) {
        _szerokosc = szerokosc;
    }

    public int getIsUstawionoGPS() { return _isUstawionoGPS; }

    public void setIsUstawionoGPS(int isUstawionoGPS) {
        _isUstawionoGPS = isUstawionoGPS;
    }

    public int getIdMagazyn() {
        return _idMagazyn;
    }

    public void setIdMagazyn(int idMagazyn) {
        _idMagazyn = idMagazyn;
    }

    public int getIdMagazynNa() {
        return _idMagazynNa;
    }

    public void setIdMagazynNa(int idMagazynNa) {
        _idMagazynNa = idMagazynNa;
    }

    public double getWersja(){
        return _wersja;
    }
    public void setWersja(double wersja){
        _wersja = wersja;
    }

    public void setIsAnulowano(int value) { _isAnulowano = value; }
    public int getIsAnulowano(){ return _isAnulowano; }
}
