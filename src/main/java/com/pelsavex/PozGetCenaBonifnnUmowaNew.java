/*
 * Has the same five public fields as PozGetCenaBonifnnProm, in a separate type with no methods.
 */
package com.pelsavex;

public class PozGetCenaBonifnnUmowaNew {
    public int IdPromTow;
    public int IdDefCeny;
    public int IdWaluta;
    public double Wartosc;
    public int Ustalono;
}
