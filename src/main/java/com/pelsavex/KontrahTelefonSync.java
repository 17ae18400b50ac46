/*
 * Row type for the KontrahTelefonSync table, with its drop and create statements kept as static
 * strings. KontrahentActivity writes a row with IsSync 0 whenever the user changes a phone number.
 */
package com.pelsavex;

/**
 * Klasa obsługująca tabelę KontrahTelefonSync.
 */
public class KontrahTelefonSync {
    public static String dropTable = "drop table if exists KontrahTelefonSync";
    public static String createTable = "create table if not exists KontrahTelefonSync (IdKontrah int, Telefon text, IsSync int)";

    public int IdKontrah;
    public String Telefon;
    public int IsSync;

    public KontrahTelefonSync () {
        IdKontrah = -1;
        Telefon = "";
        IsSync = -1;
    }
}
