package com.pelsavex;

/**
 * Photo of a contractor, kept as a Base64 string in Zdjecie; IsSync 0 until sent.
 */
public class KontrahentZdjecie {
    public static String dropTable = "drop table if exists KontrahentZdjecie";
    public static String createTable = "create table if not exists KontrahentZdjecie (IdKontrahentZdjecie int, IdKontrah int, Zdjecie text, DataZapisu text, IsSync int, Opis text)";

    /**
     * A long id sits in an int column; SQLite integer columns hold 64-bit values, so nothing is
     * cut.
     */
    public long IdKontrahentZdjecie = -1;
    public int IdKontrah = -1;
    public String Zdjecie = "";
    public String DataZapisu = "";
    public int IsSync = 0;
    public String Opis = "";
}
