/*
 * Mutable holder of five public fields, with no methods or table SQL.
 */
package com.pelsavex;

public class PozGetCenaBonifnnProm {
    public int IdPromTow;
    public int IdDefCeny;
    public int IdWaluta;
    public double Wartosc;
    public int Ustalono;
}
