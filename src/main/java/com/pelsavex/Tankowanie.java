/*
 * Row model for the Tankowanie table: the static strings create and drop it, and the public fields
 * mirror its eight columns, with -1 or empty defaults for unset values.
 */
package com.pelsavex;

public class Tankowanie {
    public static String createTable = "create table if not exists Tankowanie (" +
            "IdTankowanie int, IdUzytkownik int, IdSamochod int, Data text, " +
            "Przebieg real, Ilosc real, Dlugosc real, Szerokosc real)";
    public static String dropTable = "drop table if exists Tankowanie";

    public long IdTankowanie = -1;
    public int IdUzytkownik = -1;
    public int IdSamochod = -1;
    public String Data = "";
    public double Przebieg = 0.0;
    public double Ilosc = 0.0;
    public double Dlugosc = -1.0;
    public double Szerokosc = -1.0;
}
