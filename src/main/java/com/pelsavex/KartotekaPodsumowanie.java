/*
 * Carries one summary line for an IdKartoteka (name, ilosc, iloscZwrot and wartosc) and implements
 * Parcelable so it can be passed in a Bundle or Intent. writeToParcel and the Parcel constructor
 * form a pair: both handle the five fields in the same order and with the same types. CREATOR lets
 * Android rebuild instances from a Parcel.
 */
package com.pelsavex;

import android.os.Parcel;
import android.os.Parcelable;

public class KartotekaPodsumowanie implements Parcelable {

    //region Output Parcel

    @Override
    public int describeContents() {
        // Parcelable expects a bitmask of content flags here; this class holds no file
        // descriptors, so it is 0.
        return 0;
    }

    /**
     * Writes an int, a String and then three doubles; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(_idKartoteka);
        parcel.writeString(_nazwa);
        parcel.writeDouble(_ilosc);
        parcel.writeDouble(_iloscZwrot);
        parcel.writeDouble(_wartosc);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so renaming
     * or removing it stops instances from being read back.
     */
    public static final Parcelable.Creator<KartotekaPodsumowanie> CREATOR
            = new Parcelable.Creator<KartotekaPodsumowanie>() {
        @Override
        public KartotekaPodsumowanie createFromParcel(Parcel parcel) {
            return new KartotekaPodsumowanie(parcel);
        }

        @Override
        public KartotekaPodsumowanie[] newArray(int size) {
            return new KartotekaPodsumowanie[size];
        }
    };

    //endregion

    //region Fields

    private int _idKartoteka;
    private String _nazwa;
    private double _ilosc;
    private double _iloscZwrot;
    private double _wartosc;

    //endregion

    //region Constructor

    public KartotekaPodsumowanie() {
        this._idKartoteka = -1;
        this._nazwa = "";
        this._ilosc = 0.0;
        this._iloscZwrot = 0.0;
        this._wartosc = 0.0;
    }

    /**
     * The reads must mirror writeToParcel exactly. Swapping _ilosc and _iloscZwrot here, for
     * example, would silently exchange the two values.
     */
    public KartotekaPodsumowanie(Parcel parcel) {
        this._idKartoteka = parcel.readInt();
        this._nazwa = parcel.readString();
        this._ilosc = parcel.readDouble();
        this._iloscZwrot = parcel.readDouble();
        this._wartosc = parcel.readDouble();
    }

    /**
     * Stores the arguments as given, with no trimming or null check. A null nazwa survives
     * parcelling, because writeString and readString both carry null.
     */
    public KartotekaPodsumowanie(int idKartoteka, String nazwa, double ilosc, double iloscZwrot, double wartosc) {
        this._idKartoteka = idKartoteka;
        this._nazwa = nazwa;
        this._ilosc = ilosc;
        this._iloscZwrot = iloscZwrot;
        this._wartosc = wartosc;
    }

    //endregion

    //region Settery i Getery

    public void setIdKartoteka(int idKartoteka) {
        this._idKartoteka = idKartoteka;
    }

    public int getIdKartoteka() {
        return this._idKartoteka;
    }

    /**
     * Unlike the setters in Kartoteka, this stores the name without trimming it.
     */
    public void setNazwa(String nazwa) {
        this._nazwa = nazwa;
    }

    public String getNazwa() {
        return this._nazwa;
    }

    public void setIlosc(double ilosc) {
        this._ilosc = ilosc;
    }

    public double getIlosc() {
        return this._ilosc;
    }

    public void setIloscZwrot(double iloscZwrot) {
        this._iloscZwrot = iloscZwrot;
    }

    public double getIloscZwrot() {
        return this._iloscZwrot;
    }

    public void setWartosc(double wartosc) {
        this._wartosc = wartosc;
    }

    public double getWartosc() {
        return this._wartosc;
    }

    //endregion
}
