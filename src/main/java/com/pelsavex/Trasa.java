/*
 * Row model for the Trasa table, with static create and drop statements and public fields for its
 * seven columns.
 */
package com.pelsavex;

import java.util.ArrayList;
import java.util.List;

public class Trasa {
    public static String createTable = "create table if not exists Trasa (" +
            "IdTrasa int, IdUzytkownik int, " +
            "DataZapisu text, Data text, Dlugosc real, Szerokosc real, IsSync int)";
    public static String dropTable = "drop table if exists Trasa";

    public long IdTrasa = -1;
    public int IdUzytkownik = -1;
    public String DataZapisu = "";
    public String Data = "";
    public double Dlugosc = 0.0;
    public double Szerokosc = 0.0;
    /**
     * This field and IsZaznaczono have no column in createTable; the nested rows match the
     * TrasaKontrah table through IdTrasa.
     */
    public List<TrasaKontrah> TrasaKontrahList = new ArrayList<>();
    public boolean IsZaznaczono = false;
    public int IsSync = 0;
}
