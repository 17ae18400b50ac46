/*
 * Package-private holder for a Drukarka name and two RaportDobowy counters, starting empty and at
 * 0.
 */
package com.pelsavex;

public class KasaFiskalnaDeviceInfo {
    String Drukarka;
    int RaportDobowyMax;
    int RaportDobowyCurrent;

    public KasaFiskalnaDeviceInfo() {
        this.Drukarka = "";
        this.RaportDobowyMax = 0;
        this.RaportDobowyCurrent = 0;
    }
}
