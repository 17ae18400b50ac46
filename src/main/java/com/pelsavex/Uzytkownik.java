/*
 * Holds one user's settings and identifiers, with ids starting at -1 and text fields at an empty
 * string until set. String setters turn null into an empty string and, except for the password,
 * trim spaces. The initialised flag is stored as the int 0 or 1 but read and written as a Boolean.
 */
package com.pelsavex;

public class Uzytkownik {
    private int _idUzytkownik;
    private int _idAkwizytor;
    private String _userName;
    private int _idMagazyn;
    private String _nazwiskoImie;
    private String _haslo;
    private int _isInicjalizowano;
    private String _drukarka;
    private int _idDefCeny;
    private int _idSamochod;
    private String _bankNazwa;
    private String _bankNrKonta;
    /**
     * Telefon and IsPH are public and bypass the setters, so they get no null or trim handling.
     */
    public String Telefon;
    public int IsPH;


    public Uzytkownik() {
        _idUzytkownik = -1;
        _idAkwizytor = -1;
        _userName = "";
        _idMagazyn = -1;
        _nazwiskoImie = "";
        _haslo = "";
        _isInicjalizowano = 0;
        _drukarka = "";
        _idDefCeny = -1;
        _idSamochod = -1;
        _bankNazwa = "";
        _bankNrKonta = "";
        Telefon = "";
        IsPH = 0;
    }


    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    public void setIdUzytkownik(int value) {
        _idUzytkownik = value;
    }


    public int getIdAkwizytor() {
        return _idAkwizytor;
    }

    public void setIdAkwizytor(int value) {
        _idAkwizytor = value;
    }


    public String getUserName() {
        return _userName;
    }

    /**
     * Null becomes "", so the getter never returns null, and " jan " is stored as "jan".
     */
    public void setUserName(String value) {
        if (value != null) {
            _userName = value.trim();
        } else {
            _userName = "";
        }
    }


    public int getIdMagazyn() {
        return _idMagazyn;
    }

    public void setIdMagazyn(int value) {
        _idMagazyn = value;
    }


    public String getNazwiskoImie() {
        return _nazwiskoImie;
    }

    public void setNazwiskoImie(String value) {
        if (value != null) {
            _nazwiskoImie = value.trim();
        } else {
            _nazwiskoImie = "";
        }
    }


    public String getHaslo() {
        return _haslo;
    }

    /**
     * Unlike the other text setters, this one does not trim the password, so leading or trailing
     * spaces are kept.
     */
    public void setHaslo(String value) {
        if (value != null) {
            _haslo = value;
        } else {
            _haslo = "";
        }
    }


    public Boolean getIsInicjalizowano() {
        // Any nonzero value reads as true, though the setter only ever writes 0 or 1.
        return (_isInicjalizowano == 0 ? false : true);
    }

    public void setIsInicjalizowano(Boolean value) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException instead of
        // storing a value.
        if (value == false) {
            _isInicjalizowano = 0;
        } else {
            _isInicjalizowano = 1;
        }
    }


    public String getDrukarka() {
        return _drukarka;
    }

    public void setDrukarka(String value) {
        if (value != null) {
            _drukarka = value.trim();
        } else {
            _drukarka = "";
        }
    }


    public int getIdDefCeny() {
        return _idDefCeny;
    }

    public void setIdDefCeny(int value) {
        _idDefCeny = value;
    }


    public int getIdSamochod() {
        return _idSamochod;
    }

    public void setIdSamochod(int value) {
        _idSamochod = value;
    }


    public String getBankNazwa() {
        return _bankNazwa;
    }

    public void setBankNazwa(String value) {
        if (value != null) {
            _bankNazwa = value.trim();
        } else {
            _bankNazwa = "";
        }
    }


    public String getBankNrKonta() {
        return _bankNrKonta;
    }

    public void setBankNrKonta(String value) {
        if (value != null) {
            _bankNrKonta = value.trim();
        } else {
            _bankNrKonta = "";
        }
    }

}
