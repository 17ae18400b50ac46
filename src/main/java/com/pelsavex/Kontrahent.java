/*
 * Holds one contractor's data, plus a second set of p-prefixed fields for the payer that
 * KontrahentActivity shows under its payer heading, and formats each address into one display
 * line. The setters for the contractor's own text fields trim their input and turn null into an
 * empty string, and both NIP setters also strip dashes. The other payer setters store the value as
 * given. The no-arg constructor starts every string as empty and most ids at -1, and both the
 * address builders and the activity's -1 checks depend on this. Parcelable support carries only
 * the id, both names and the coordinates.
 */
package com.pelsavex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasa, która służy do przechowywania informacji o kontrahentach.
 */
public class Kontrahent implements Parcelable {
    private int _idKontrah;
    private int _idUzytkownik;
    private String _nazwaSkr;
    private String _nazwaDl;
    private String _kodPocztowy;
    private String _miejscowosc;
    private String _ulica;
    private String _nrDomu;
    private String _nrLokalu;
    private String _nip;
    private String _telefon;
    private int _iloscDniTerminPlatnosci;
    private int _idDefCeny;
    private int _idKontrahNab;
    private String _ostAkt;
    private double _procRabatNagl;
    private int _akcja;
    private String _bankNazwa;
    private String _bankNrKonta;
    /**
     * Public flag with no initializer, so it starts at 0; no method of this class reads or writes
     * it.
     */
    public int IsOdwiedzono;
    /**
     * Payer fields: _pIdKontrah stays -1 when there is no separate payer, and in that case
     * KontrahentActivity uses _idKontrah for the download and leaves out the payer block.
     */
    private int _pIdKontrah;
    private String _pNazwaSkr;
    private String _pNazwaDl;
    private String _pKodPocztowy;
    private String _pMiejscowosc;
    private String _pUlica;
    private String _pNrDomu;
    private String _pNrLokalu;
    private String _pNip;
    /**
     * When non-empty, getAdres puts this value after the postal code in place of the town name;
     * getPAdres does the same with _pPoczta.
     */
    private String _poczta;
    private String _pPoczta;
    private int _nrKontrah;
    public boolean IsZaznaczono;
    /**
     * Latitude and Longitude start at 0.0. Together with the id and both names, they are the only
     * fields that survive parceling.
     */
    public double Latitude;
    public double Longitude;
    /**
     * When the cycle is positive, KontrahentActivity overwrites DataOdwiedzin in its loaded copy
     * with that date shifted by CyklOdwiedzin; otherwise it sets it to an empty string.
     */
    public int CyklOdwiedzin;
    public String OstatniaWizyta;
    public String DataOdwiedzin;
    public int IsTylkoWZ;

    /**
     * Empty strings instead of null let getAdres and getPAdres call trim and equals directly, and
     * -1 marks an unset id. _akcja is not set here, so it keeps 0.
     */
    public Kontrahent() {
        _idKontrah = -1;
        _idUzytkownik = -1;
        _nazwaSkr = "";
        _nazwaDl = "";
        _kodPocztowy = "";
        _miejscowosc = "";
        _ulica = "";
        _nrDomu = "";
        _nrLokalu = "";
        _nip = "";
        _telefon = "";
        _iloscDniTerminPlatnosci = -1;
        _idDefCeny = -1;
        _idKontrahNab = -1;
        _ostAkt = "";
        _procRabatNagl = 0;
        _bankNazwa = "";
        _bankNrKonta = "";
        _pIdKontrah = -1;
        _pNazwaSkr = "";
        _pNazwaDl = "";
        _pKodPocztowy = "";
        _pMiejscowosc = "";
        _pUlica = "";
        _pNrDomu = "";
        _pNrLokalu = "";
        _pNip = "";
        _poczta = "";
        _pPoczta = "";
        _nrKontrah = -1;
        IsZaznaczono = false;
        Latitude = 0.;
        Longitude = 0.;
        CyklOdwiedzin = 0;
        OstatniaWizyta = "";
        DataOdwiedzin = "";
        IsTylkoWZ = 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. Fields not read here keep Java defaults: strings such as _ulica are
     * null and ints are 0, not the empty strings and -1 of the no-arg constructor.
     */
    public Kontrahent(Parcel in) {
        _idKontrah = in.readInt();
        _nazwaSkr = in.readString();
        _nazwaDl = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so the bit mask is empty.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_idKontrah);
        dest.writeString(_nazwaSkr);
        dest.writeString(_nazwaDl);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Kontrahent objects and arrays
     * from a Parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Kontrahent> CREATOR = new Parcelable.Creator<Kontrahent>() {
        @Override
        public Kontrahent createFromParcel(Parcel in) {
            return new Kontrahent(in);
        }

        @Override
        public Kontrahent[] newArray(int size) {
            return new Kontrahent[size];
        }
    };

    /**
     * Builds street or town, then house and unit numbers, then postal code with town or post
     * office. Example: ulica Długa, nrDomu 5, nrLokalu 2, kod 12-345, miejscowosc Lipowo and an
     * empty poczta give "ul. Długa 5 Lok. 2 12-345 Lipowo".
     */
    public String getAdres() {
        String adres;
        // Without a street, the town becomes the first part, so an address with only a town and
        // house number 7 begins "Lipowo 7".
        if (!_ulica.trim().equals(""))
            adres = "ul. " + _ulica.trim();
        else
            adres = _miejscowosc;

        // Both numbers add " 5 Lok. 2", only a house number adds " 5", only a unit adds " Lok. 2",
        // and with neither nothing is added.
        if (!_nrDomu.trim().equals("") && !_nrLokalu.trim().equals(""))
            adres += " " + _nrDomu.trim() + " Lok. " + _nrLokalu.trim();
        else if (!_nrDomu.trim().equals(""))
            adres += " " + _nrDomu.trim();
        else if (!_nrLokalu.trim().equals(""))
            adres += " Lok. " + _nrLokalu.trim();

        if (!adres.equals("")) {
            if (_poczta.equals("")) {
                adres += " " + _kodPocztowy + " " + _miejscowosc;
            } else if (!_poczta.equals(""))  {
                // The town is skipped when the text built so far already contains it. Example:
                // town Lipowo, nrDomu 7, poczta Borki and kod 12-345 give "Lipowo 7 12-345 Borki";
                // adding street Długa gives "ul. Długa 7 Lipowo 12-345 Borki".
                adres += (adres.contains(_miejscowosc) ? "" : " "+_miejscowosc) + " "+_kodPocztowy+" "+_poczta;
            }
        } else {
            // Reached only when street, town and both numbers are all empty, so the result starts
            // with the postal code, e.g. "12-345 Borki". With an empty town and poczta it ends
            // with a space, which the activity trims.
            if (_poczta.equals("")) {
                adres = _kodPocztowy + " " + _miejscowosc;
            } else if (!_poczta.equals("")) {
                adres = _kodPocztowy + " "+_poczta;
            }
        }

        return adres;
    }

    /**
     * Follows the same steps as getAdres on the payer fields. The one difference: with a non-empty
     * _pPoczta the payer town is always appended, with no contains check.
     */
    public String getPAdres() {
        String adres = "";

        if (!_pUlica.trim().equals(""))
            adres = "ul. " + _pUlica.trim();
        else
            adres = _pMiejscowosc;

        if (!_pNrDomu.trim().equals("") && !_pNrLokalu.trim().equals(""))
            adres += " " + _pNrDomu.trim() + " Lok. " + _pNrLokalu.trim();
        else if (!_pNrDomu.trim().equals(""))
            adres += " " + _pNrDomu.trim();
        else if (!_pNrLokalu.trim().equals(""))
            adres += " Lok. " + _pNrLokalu.trim();

        if (!adres.equals("")) {
            if (_pPoczta.equals("")) {
                adres += " " + _pKodPocztowy + " " + _pMiejscowosc;
            } else if (!_pPoczta.equals("")) {
                adres += " " + _pMiejscowosc + " "+_pKodPocztowy+" "+_pPoczta;
            }
        } else {
            if (_pPoczta.equals("")) {
                adres = _pKodPocztowy + " " + _pMiejscowosc;
            } else if (!_pPoczta.equals("")) {
                adres = _pKodPocztowy + " "+_pPoczta;
            }
        }

        return adres;
    }

    /**
     * Stored as given, without the trimming or null mapping that most contractor setters apply;
     * the same holds for setPPoczta.
     */
    public void setPoczta(String poczta) {
        _poczta = poczta;
    }

    public String getPoczta() { return _poczta; }

    public void setPPoczta(String pPoczta) {
        _pPoczta = pPoczta;
    }

    public String getPPoczta() { return _pPoczta; }

    public void setIdKontrah(int idKontrah) {
        this._idKontrah = idKontrah;
    }

    public int getIdKontrah() {
        return this._idKontrah;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        _idUzytkownik = idUzytkownik;
    }

    public int getIdUzytkownik() {
        return _idUzytkownik;
    }

    /**
     * Trims and maps null to an empty string, which keeps the non-null rule the address builders
     * rely on; the other contractor text setters do the same.
     */
    public void setNazwaSkr(String nazwaSkr) {
        if (nazwaSkr != null)
            this._nazwaSkr = nazwaSkr.trim();
        else this._nazwaSkr = "";
    }

    public String getNazwaSkr() {
        return this._nazwaSkr;
    }

    public void setNazwaDl(String nazwaDl) {
        if (nazwaDl != null)
            this._nazwaDl = nazwaDl.trim();
        else this._nazwaDl = "";
    }

    public String getNazwaDl() {
        return this._nazwaDl;
    }

    public void setKodPocztowy(String kodPocztowy) {
        if (kodPocztowy != null)
            this._kodPocztowy = kodPocztowy.trim();
        else this._kodPocztowy = "";
    }

    public String getKodPocztowy() {
        return this._kodPocztowy;
    }

    public void setMiejscowosc(String miejscowosc) {
        if (miejscowosc != null)
            this._miejscowosc = miejscowosc.trim();
        else this._miejscowosc = "";
    }

    public String getMiejscowosc() {
        return this._miejscowosc;
    }

    public void setUlica(String ulica) {
        if (ulica != null)
            this._ulica = ulica.trim();
        else this._ulica = "";
    }

    public String getUlica() {
        return this._ulica;
    }

    public void setNrDomu(String nrDomu) {
        if (nrDomu != null)
            this._nrDomu = nrDomu.trim();
        else this._nrDomu = "";
    }

    public String getNrDomu() {
        return this._nrDomu;
    }

    public void setNrLokalu(String nrLokalu) {
        if (nrLokalu != null)
            this._nrLokalu = nrLokalu.trim();
        else this._nrLokalu = "";
    }

    public String getNrLokalu() {
        return this._nrLokalu;
    }

    /**
     * Also removes every dash, so "123-456-32-18" is stored as "1234563218".
     */
    public void setNIP(String nip) {
        if (nip != null)
            this._nip = nip.trim().replace("-", "");
        else this._nip = "";
    }

    public String getNIP() {
        return this._nip;
    }

    public void setTelefon(String telefon) {
        if (telefon != null)
            this._telefon = telefon.trim();
        else this._telefon = "";
    }

    public String getTelefon() {
        return this._telefon;
    }

    public void setIloscDniTerminPlatnosci(int iloscDniTerminPlatnosci) {
        this._iloscDniTerminPlatnosci = iloscDniTerminPlatnosci;
    }

    public int getIloscDniTerminPlatnosci() {
        return this._iloscDniTerminPlatnosci;
    }

    public void setIdDefCeny(int idDefCeny) {
        this._idDefCeny = idDefCeny;
    }

    public int getIdDefCeny() {
        return this._idDefCeny;
    }

    public void setIdKontrahNab(int idKontrahNab) {
        this._idKontrahNab = idKontrahNab;
    }

    public int getIdKontrahNab() {
        return this._idKontrahNab;
    }

    public void setOstAkt(String ostAkt) {
        if (ostAkt != null)
            this._ostAkt = ostAkt.trim();
        else this._ostAkt = "";
    }

    public String getOstAkt() {
        return this._ostAkt;
    }

    public void setProcRabatNagl(double procRabatNagl) {
        this._procRabatNagl = procRabatNagl;
    }

    public double getProcRabatNagl() {
        return this._procRabatNagl;
    }

    public void setAkcja(int akcja) {
        this._akcja = akcja;
    }

    public int getAkcja() {
        return this._akcja;
    }

    public void setBankNazwa(String bankNazwa) {
        if (bankNazwa != null)
            this._bankNazwa = bankNazwa.trim();
        else this._bankNazwa = "";
    }

    public String getBankNazwa() {
        return this._bankNazwa;
    }

    public void setBankNrKonta(String bankNrKonta) {
        if (bankNrKonta != null)
            this._bankNrKonta = bankNrKonta.trim();
        else this._bankNrKonta = "";
    }

    public String getBankNrKonta() {
        return this._bankNrKonta;
    }

    /**
     * From here down, apart from setPNip, the payer setters store the value unchanged, so a null
     * passed in stays null.
     */
    public void setPIdKontrah(int idKontrah) {
        this._pIdKontrah = idKontrah;
    }

    public int getPIdKontrah() {
        return this._pIdKontrah;
    }

    public void setPNazwaSkr(String nazwaSkr) {
        this._pNazwaSkr = nazwaSkr;
    }

    public String getPNazwaSkr() {
        return this._pNazwaSkr;
    }

    public void setPNazwaDl(String nazwaDl) {
        this._pNazwaDl = nazwaDl;
    }

    public String getPNazwaDl() {
        return this._pNazwaDl;
    }

    public void setPKodPocztowy(String kodPocztowy) {
        this._pKodPocztowy = kodPocztowy;
    }

    public String getPKodPocztowy() {
        return this._pKodPocztowy;
    }

    public void setPMiejscowosc(String miejscowosc) {
        this._pMiejscowosc = miejscowosc;
    }

    public String getPMiejscowosc() {
        return this._pMiejscowosc;
    }

    public void setPUlica(String ulica) {
        this._pUlica = ulica;
    }

    public String getPUlica() {
        return this._pUlica;
    }

    public void setPNrDomu(String nrDomu) {
        this._pNrDomu = nrDomu;
    }

    public String getPNrDomu() {
        return this._pNrDomu;
    }

    public void setPNrLokalu(String nrLokalu) {
        this._pNrLokalu = nrLokalu;
    }

    public String getPNrLokalu() {
        return this._pNrLokalu;
    }

    /**
     * Same normalisation as setNIP: trim, strip dashes, null becomes empty.
     */
    public void setPNip(String nip) {
        if (nip != null)
            this._pNip = nip.trim().replace("-", "");
        else this._pNip = "";
    }

    public String getPNip() {
        return this._pNip;
    }

    public void setNrKontrah(int nrKontrah) { _nrKontrah = nrKontrah; }

    public int getNrKontrah() { return _nrKontrah; }
}
