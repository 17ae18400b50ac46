/*
 * Holds the SQL that creates and drops the KartotekaCenaSprz table and its index, plus one row as
 * public fields that default to -1 and 0.0.
 */
package com.pelsavex;

public class KartotekaCenaSprz {
    public static String createTable = "create table if not exists KartotekaCenaSprz (IdKontrah int, IdKartoteka int, IdUzytkownik int, Cena real)";
    public static String createIndex = "create index if not exists IKartotekaCenaSprz on KartotekaCenaSprz(IdKontrah, IdKartoteka, IdUzytkownik)";
    public static String dropTable = "drop table if exists KartotekaCenaSprz";
    public static String dropIndex = "drop index if exists IKartotekaCenaSprz";

    /**
     * IdKontrah is a long here, while it is an int in KartotekaCenaNastepna.
     */
    public long IdKontrah;
    public int IdKartoteka;
    public int IdUzytkownik;
    public double Cena;

    public KartotekaCenaSprz() {
        this.IdKontrah = -1;
        this.IdKartoteka = -1;
        this.IdUzytkownik = -1;
        this.Cena = 0.0;
    }
}
