/*
 * Plain holder for a car's id, make and registration number. Both setters trim their input and
 * turn null into an empty string, so with the constructor's defaults getMarka and getNrRej never
 * return null.
 */
package com.pelsavex;

/**
 * Car; a new object has empty make and registration, which the printouts rely on.
 */
public class Samochod {
    private int _idSamochod;
    private String _marka;
    private String _nrRej;

    public Samochod() {
        // Stays -1 until setIdSamochod is called.
        _idSamochod = -1;
        _marka = "";
        _nrRej = "";
    }

    public int getIdSamochod() {
        return _idSamochod;
    }

    public void setIdSamochod(int idSamochod) {
        _idSamochod = idSamochod;
    }

    public String getMarka() {
        return _marka;
    }

    public void setMarka(String marka) {
        if (marka != null)
            _marka = marka.trim();
        else
            _marka = "";
    }

    public String getNrRej() {
        return _nrRej;
    }

    public void setNrRej(String nrRej) {
        if (nrRej != null)
            _nrRej = nrRej.trim();
        else
            _nrRej = "";
    }
}
