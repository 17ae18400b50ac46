/*
 * Holds the SQL that creates and drops the KartotekaCenaNastepna table and its index, and one row
 * of that table as public fields.
 */
package com.pelsavex;

public class KartotekaCenaNastepna {
    public static String createTable = "create table if not exists KartotekaCenaNastepna (IdKontrah int, IdKartoteka int, IdUzytkownik int, Cena real, DataZmiany text)";
    /**
     * The index covers the same three id columns as the row fields, in the order IdKontrah,
     * IdKartoteka, IdUzytkownik.
     */
    static String createIndex = "create index if not exists IKartotekaCenaNastepna on KartotekaCenaNastepna (IdKontrah, IdKartoteka, IdUzytkownik)";
    public static String dropTable = "drop table if exists KartotekaCenaNastepna";
    static String dropIndex = "drop index if exists IKartotekaCenaNastepna";

    public int IdKontrah;
    public int IdKartoteka;
    public int IdUzytkownik;
    public double Cena;
    public String DataZmiany;

    public KartotekaCenaNastepna() {
        this.IdKontrah = -1;
        this.IdKartoteka = -1;
        this.IdUzytkownik = -1;
        this.Cena = 0.0;
        this.DataZmiany = "";
    }
}
