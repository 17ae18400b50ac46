/*
 * Row model for the TrasaKontrah table, linking an IdTrasa to an IdKontrah with coordinates and a
 * visited flag.
 */
package com.pelsavex;

public class TrasaKontrah {
    public static String createTable = "create table if not exists TrasaKontrah (" +
            "IdTrasa int, IdKontrah int, Dlugosc real, Szerokosc real, IsOdwiedzono int)";
    public static String dropTable = "drop table if exists TrasaKontrah";

    public long IdTrasa = -1;
    public int IdKontrah = -1;
    public double Dlugosc = 0.0;
    public double Szerokosc = 0.0;
    public int IsOdwiedzono = 0;
}
