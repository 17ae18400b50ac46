/*
 * Holds one saved survey: which survey definition, contractor and user it belongs to, when it was
 * saved and its sync state. The createTable statement mirrors these fields, and every id starts at
 * -1 until it is set.
 */
package com.pelsavex;

public class Ankieta {
    public long IdAnkieta;
    public int IdDefAnkiety;
    public int IdKontrah;
    public int IdUzytkownik;
    public String DataZapisu = "";
    public int IsSync = 0;
    public String DataSync = "";
    public static String createTable = "create table if not exists Ankieta (IdAnkieta int, IdDefAnkiety int, IdKontrah int, DataZapisu text, IdUzytkownik int, IsSync int, DataSync text)";
    public static String dropTable = "drop table if exists Ankieta";

    public Ankieta() {
        this.IdAnkieta = -1L;
        this.IdDefAnkiety = -1;
        this.IdKontrah = -1;
        this.IdUzytkownik = -1;
    }
}
