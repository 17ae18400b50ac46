/*
 * Describes one row of the WersjaOpis table, whose create and drop statements sit beside the
 * fields.
 */
package com.pelsavex;

public class WersjaOpis {
    public double Wersja;
    public String Data;
    public String Opis;


    public static String createTable = "create table if not exists WersjaOpis (Wersja real, Data text, Opis text)";
    public static String dropTable = "drop table if exists WersjaOpis";


    public WersjaOpis() {
        Wersja = -1.0;
        Data = "";
        Opis = "";
    }

    public WersjaOpis(double wersja, String data, String opis) {
        Wersja = wersja;
        // The "T00:00:00" time part is removed so only the date shows, and a null data argument
        // throws here.
        Data = data.replace("T00:00:00", "");
        Opis = opis;
    }

}
