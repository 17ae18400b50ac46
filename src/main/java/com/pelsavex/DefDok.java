/*
 * Bean for a document type: private fields, each with a plain getter and setter. Only the short
 * name setter changes its input. It trims the name and turns null into an empty string. The three
 * ids mark an unset link with -1, and the flag fields hold whatever int their setter was given.
 */
package com.pelsavex;

/**
 * Document type definition. The Is* flags are ints, 1 when the type has that property, else 0;
 * a new object (also what getDefDok returns for an unknown id) has id -1 and every flag 0.
 */
public class DefDok {
    /**
     * Ids start at -1 for an unset type, group and user; the setters store any int, including -1,
     * as passed.
     */
    private int _idDefDok = -1;
    /**
     * Starts empty, and the setter never stores null, so getSkrotDefDok never returns null.
     */
    private String _skrotDefDok = "";
    private int _idGrupaDok = -1;
    private int _idUzytkownik = -1;
    /**
     * The flag setters store any int unchanged; nothing limits them to 0 and 1, so callers testing
     * for 1 see any other value as off.
     */
    private int _isZamOdb = 0;
    private int _isPar = 0;
    private int _isFVat = 0;
    private int _isPrzelew = 0;
    private int _isMM = 0;
    private int _isOpkPZ = 0;
    private int _isOpkWZ = 0;
    private int _isOfeOdb = 0;
    private int _isMagazyn = 0;
    private int _isSprzedaz = 0;
    private int _isUsluga = 0;
    private int _isPilnujStanu = 0;
    private int _isWZ = 0;

    public int getIdDefDok() {
        return _idDefDok;
    }

    public void setIdDefDok(int idDefDok) {
        _idDefDok = idDefDok;
    }

    public String getSkrotDefDok() {
        return _skrotDefDok;
    }

    /**
     * Trims surrounding whitespace, so " FV " becomes "FV". Null is stored as "" rather than kept.
     */
    public void setSkrotDefDok(String skrotDefDok) {
        if (skrotDefDok != null)
            _skrotDefDok = skrotDefDok.trim();
        else
            _skrotDefDok = "";
    }

    public int getIdGrupaDok() {
        return _idGrupaDok;
    }

    public void setIdGrupaDok(int idGrupaDok) {
        _idGrupaDok = idGrupaDok;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public int getIsZamOdb() {
        return _isZamOdb;
    }

    public void setIsZamOdb(int isZamOdb) {
        _isZamOdb = isZamOdb;
    }

    public int getIsPar() {
        return _isPar;
    }

    public void setIsPar(int isPar) {
        _isPar = isPar;
    }

    public int getIsFVat() {
        return _isFVat;
    }

    public void setIsFVat(int isFVat) {
        _isFVat = isFVat;
    }

    public int getIsPrzelew() {
        return _isPrzelew;
    }

    public void setIsPrzelew(int isPrzelew) {
        _isPrzelew = isPrzelew;
    }

    public int getIsMM() {
        return _isMM;
    }

    public void setIsMM(int isMM) {
        _isMM = isMM;
    }

    public int getIsOpkPZ() {
        return _isOpkPZ;
    }

    public void setIsOpkPZ(int isOpkPZ) {
        _isOpkPZ = isOpkPZ;
    }

    public int getIsOpkWZ() {
        return _isOpkWZ;
    }

    public void setIsOpkWZ(int isOpkWZ) {
        _isOpkWZ = isOpkWZ;
    }

    public int getIsOfeOdb() {
        return _isOfeOdb;
    }

    public void setIsOfeOdb(int isOfeOdb) {
        _isOfeOdb = isOfeOdb;
    }

    public int getIsMagazyn() {
        return _isMagazyn;
    }

    public void setIsMagazyn(int isMagazyn) {
        _isMagazyn = isMagazyn;
    }

    public int getIsSprzedaz() {
        return _isSprzedaz;
    }

    public void setIsSprzedaz(int isSprzedaz) {
        _isSprzedaz = isSprzedaz;
    }

    public int getIsUsluga() {
        return _isUsluga;
    }

    public void setIsUsluga(int isUsluga) {
        _isUsluga = isUsluga;
    }

    public int getIsPilnujStanu() {
        return _isPilnujStanu;
    }

    public void setIsPilnujStanu(int isPilnujStanu) {
        _isPilnujStanu = isPilnujStanu;
    }

    public int getIsWZ() {
        return _isWZ;
    }

    public void setIsWZ(int isWZ) {
        _isWZ = isWZ;
    }
}
