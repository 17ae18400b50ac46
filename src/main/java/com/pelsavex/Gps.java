/*
 * Holds one recorded position for a user, plus the SQL that creates and drops the Gps table whose
 * columns match these fields.
 */
package com.pelsavex;

public class Gps {
    public static String createTable = "create table if not exists Gps(IdUzytkownik int, Data text, Dlugosc real, Szerokosc real, IsSync int)";
    public static String dropTable = "drop table if exists Gps";

    public int IdUzytkownik;
    public String Data;
    public double Dlugosc;
    public double Szerokosc;
    public int IsSync;

    public Gps() {
        this.IdUzytkownik = -1;
        this.Data = "";
        this.Dlugosc = 0;
        this.Szerokosc = 0;
        this.IsSync = 0;
    }
}
