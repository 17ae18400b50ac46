/*
 * Holds one line item of a document and lets Android carry it between activities. writeToParcel
 * flattens every field, private and public, into a Parcel, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. A no-arg constructor sets placeholders (-1
 * ids, empty strings, zero amounts, false flags), and a copy constructor duplicates another item.
 * DokumentPozActivity relies on this to receive an item through an Intent extra and send the
 * edited one back.
 */
package com.pelsavex;

import android.os.Parcel;
import android.os.Parcelable;

public class DokumentPoz implements Parcelable {

    private long _idDokument;
    private int _idKartoteka;
    private String _indeks;
    private String _nazwaSkr;
    private double _cenaNetto;
    private double _cenaBrutto;
    private double _vat;
    private double _ilosc;
    private String _uwagi;
    /**
     * The setters for these boxed flags accept null, but writeToParcel unboxes each one. All five
     * must therefore be non-null before the item is parceled, or a NullPointerException is thrown.
     */
    private Boolean _isZaznaczono;
    private Boolean _isMM;
    private Boolean _isOpk;
    private Boolean _isOfeOdb;
    private String _klatka;
    private double _stan;
    private int _isPilnujStanu;
    private Boolean _isWZ;
    private double _iloscZwrot;

    /**
     * The public fields are parceled after the private ones and are used directly rather than
     * through getters.
     */
    public int IdPozZam;
    public int IdKontrah;
    public double IloscBezLeg;
    public double Reklamacje;
    public double CenaAktualna;
    public double CenaNastepna;

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, only plain values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_idDokument);
        dest.writeInt(_idKartoteka);
        // writeString accepts null and readString returns null for it, so a null string
        // round-trips as null rather than becoming empty.
        dest.writeString(_indeks);
        dest.writeString(_nazwaSkr);
        dest.writeDouble(_cenaNetto);
        dest.writeDouble(_cenaBrutto);
        dest.writeDouble(_vat);
        dest.writeDouble(_ilosc);
        dest.writeString(_uwagi);
        // Each Boolean takes one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte((byte)(_isZaznaczono ? 1 : 0));
        dest.writeByte((byte)(_isMM ? 1 : 0));
        dest.writeByte((byte)(_isOpk ? 1 : 0));
        dest.writeByte((byte)(_isOfeOdb ? 1 : 0));
        dest.writeString(_klatka);
        dest.writeDouble(_stan);
        // _isPilnujStanu is an int, not a Boolean, so it travels as a full int instead of a byte.
        dest.writeInt(_isPilnujStanu);
        dest.writeByte((byte)(_isWZ ? 1 : 0));
        dest.writeDouble(_iloscZwrot);

        dest.writeInt(IdPozZam);
        dest.writeInt(IdKontrah);
        dest.writeDouble(IloscBezLeg);
        dest.writeDouble(Reklamacje);
        dest.writeDouble(CenaAktualna);
        dest.writeDouble(CenaNastepna);
    }

    /**
     * Android needs this static CREATOR to rebuild items from a Parcel, for example when
     * getParcelableArrayListExtra reads them from an Intent. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<DokumentPoz> CREATOR
            = new Parcelable.Creator<DokumentPoz>() {
        public DokumentPoz createFromParcel(Parcel in) {
            return new DokumentPoz(in);
        }

        public DokumentPoz[] newArray(int size) {
            return new DokumentPoz[size];
        }
    };

    public DokumentPoz() {
        _idDokument = -1;
        _idKartoteka = -1;
        _indeks = "";
        _nazwaSkr = "";
        _cenaNetto = 0;
        _cenaBrutto = 0;
        _vat = 0;
        _ilosc = 0;
        _uwagi = "";
        _isZaznaczono = false;
        _isMM = false;
        _isOpk = false;
        _isOfeOdb = false;
        _klatka = "";
        _stan = 0;
        _isPilnujStanu = 0;
        _isWZ = false;
        _iloscZwrot = 0;

        IdPozZam = -1;
        IdKontrah = -1;
        IloscBezLeg = 0;
        Reklamacje = 0;
        CenaAktualna = 0;
        CenaNastepna = 0;
    }

    /**
     * Reads must follow writeToParcel exactly. For example, the fifth value read becomes
     * _cenaNetto because _cenaNetto was the fifth value written.
     */
    public DokumentPoz(Parcel in) {
        _idDokument = in.readLong();
        _idKartoteka = in.readInt();
        _indeks = in.readString();
        _nazwaSkr = in.readString();
        _cenaNetto = in.readDouble();
        _cenaBrutto = in.readDouble();
        _vat = in.readDouble();
        _ilosc = in.readDouble();
        _uwagi = in.readString();
        _isZaznaczono = in.readByte() != 0;
        _isMM = in.readByte() != 0;
        _isOpk = in.readByte() != 0;
        _isOfeOdb = in.readByte() != 0;
        _klatka = in.readString();
        _stan = in.readDouble();
        _isPilnujStanu = in.readInt();
        _isWZ = in.readByte() != 0;
        _iloscZwrot = in.readDouble();

        IdPozZam = in.readInt();
        IdKontrah = in.readInt();
        IloscBezLeg = in.readDouble();
        Reklamacje = in.readDouble();
        CenaAktualna = in.readDouble();
        CenaNastepna = in.readDouble();
    }

    /**
     * Copies all 24 fields. The strings are shared, which is harmless because they are immutable.
     * A null argument throws at the first getter.
     */
    public DokumentPoz(DokumentPoz dokumentPoz) {
        _idDokument = dokumentPoz.getIdDokument();
        _idKartoteka = dokumentPoz.getIdKartoteka();
        _indeks = dokumentPoz.getIndeks();
        _nazwaSkr = dokumentPoz.getNazwaSkr();
        _cenaNetto = dokumentPoz.getCenaNetto();
        _cenaBrutto = dokumentPoz.getCenaBrutto();
        _vat = dokumentPoz.getVat();
        _ilosc = dokumentPoz.getIlosc();
        _uwagi = dokumentPoz.getUwagi();
        _isZaznaczono = dokumentPoz.getIsZaznaczono();
        _isMM = dokumentPoz.getIsMM();
        _isOpk = dokumentPoz.getIsOpk();
        _isOfeOdb = dokumentPoz.getIsOfeOdb();
        _klatka = dokumentPoz.getKlatka();
        _stan = dokumentPoz.getStan();
        _isPilnujStanu = dokumentPoz.getIsPilnujStanu();
        _isWZ = dokumentPoz.getIsWZ();
        _iloscZwrot = dokumentPoz.getIloscZwrot();

        IdPozZam =  dokumentPoz.IdPozZam;
        IdKontrah =  dokumentPoz.IdKontrah;
        IloscBezLeg =  dokumentPoz.IloscBezLeg;
        Reklamacje =  dokumentPoz.Reklamacje;
        CenaAktualna =  dokumentPoz.CenaAktualna;
        CenaNastepna =  dokumentPoz.CenaNastepna;
    }

    public void setIloscZwrot(double iloscZwrot){
        _iloscZwrot =   iloscZwrot;
    }

    public double getIloscZwrot(){
        return _iloscZwrot;
    }

    public long getIdDokument() {
        return _idDokument;
    }

    public void setIdDokument(long idDokument) {
        _idDokument = idDokument;
    }

    public int getIdKartoteka() {
        return _idKartoteka;
    }

    public void setIdKartoteka(int idKartoteka) {
        _idKartoteka = idKartoteka;
    }

    public String getIndeks() {
        return _indeks;
    }

    public void setIndeks(String indeks) {
        _indeks = indeks;
    }

    public String getNazwaSkr() {
        return _nazwaSkr;
    }

    public void setNazwaSkr(String nazwaSkr) {
        _nazwaSkr = nazwaSkr;
    }

    public double getCenaNetto() {
        return _cenaNetto;
    }

    public void setCenaNetto(double cenaNetto) {
        _cenaNetto = cenaNetto;
    }

    public double getCenaBrutto() {
        return _cenaBrutto;
    }

    public void setCenaBrutto(double cenaBrutto) {
        _cenaBrutto = cenaBrutto;
    }

    public double getVat() {
        return _vat;
    }

    public void setVat(double vat) {
        _vat = vat;
    }

    public double getIlosc() {
        return _ilosc;
    }

    public void setIlosc(double ilosc) {
        _ilosc = ilosc;
    }

    public String getUwagi() {
        return _uwagi;
    }

    public void setUwagi(String uwagi) {
        _uwagi = uwagi;
    }

    public Boolean getIsZaznaczono() {
        return _isZaznaczono;
    }

    public void setIsZaznaczono(Boolean isZaznaczono) {
        _isZaznaczono = isZaznaczono;
    }

    public Boolean getIsMM() {
        return _isMM;
    }

    public void setIsMM(Boolean isMM) {
        _isMM = isMM;
    }

    public Boolean getIsOpk() {
        return _isOpk;
    }

    public void setIsOpk(Boolean isOpk) {
        _isOpk = isOpk;
    }

    public Boolean getIsOfeOdb() {
        return _isOfeOdb;
    }

    public void setIsOfeOdb(Boolean isOfeOdb) {
        _isOfeOdb = isOfeOdb;
    }

    public String getKlatka() {
        return _klatka;
    }

    public void setKlatka(String klatka) {
        _klatka = klatka;
    }

    public double getStan() {
        return _stan;
    }

    public void setStan(double stan) {
        _stan = stan;
    }

    public int getIsPilnujStanu() {
        return _isPilnujStanu;
    }

    public void setIsPilnujStanu(int isPilnujStanu) {
        _isPilnujStanu =  isPilnujStanu;
    }

    public Boolean getIsWZ() {
        return _isWZ;
    }

    public void setIsWZ(Boolean isWZ) {
        _isWZ = isWZ;
    }
}
