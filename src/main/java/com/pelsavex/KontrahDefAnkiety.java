/*
 * Describes the KontrahDefAnkiety SQLite table: the two static strings drop and create it, and the
 * public fields match its five columns one to one.
 */
package com.pelsavex;

/**
 * Klasa obsługująca tabelę KontrahDefAnkiety.
 */
public class KontrahDefAnkiety {
    public static String dropTable = "drop table if exists KontrahDefAnkiety";
    public static String createTable = "create table if not exists KontrahDefAnkiety (IdKontrahDefAnkiety int, IdKontrah int, IdDefAnkiety int, IdUzytkownik int, IsSync int)";

    public long IdKontrahDefAnkiety;
    public int IdKontrah;
    public int IdDefAnkiety;
    public int IdUzytkownik;
    public int IsSync;

    /**
     * Every id starts at -1 to mark it as unset, while IsSync starts at 0.
     */
    public KontrahDefAnkiety() {
        IdKontrahDefAnkiety = -1;
        IdKontrah = -1;
        IdDefAnkiety = -1;
        IdUzytkownik = -1;
        IsSync = 0;
    }
}
