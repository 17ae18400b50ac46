/*
 * Describes one row of the Wiadomosc table, with its create and drop statements; a new object has
 * id -1 and Aktywna 0.
 */
package com.pelsavex;

public class Wiadomosc {
    public int IdWiadomosc;
    public String Wiadomosc;
    public int Aktywna;


    public static String createTable = "create table if not exists Wiadomosc (IdWiadomosc int, Wiadomosc text, Aktywna int)";
    public static String dropTable = "drop table if exists Wiadomosc";


    public Wiadomosc() {
        IdWiadomosc = -1;
        Wiadomosc = "";
        Aktywna = 0;
    }

}
