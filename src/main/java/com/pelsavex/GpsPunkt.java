/*
 * Holds a name and coordinates for one IdKontrah; the constructor sets numbers to -1 and the name
 * empty.
 */
package com.pelsavex;

public class GpsPunkt {

    public int IdKontrah;
    public String Nazwa;
    public double Latitude;
    public double Longitude;

    public GpsPunkt() {
        this.IdKontrah = -1;
        this.Nazwa = "";
        this.Latitude = -1;
        this.Longitude = -1;
    }
}
