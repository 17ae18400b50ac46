/*
 * Order line record with public fields and the SQL for its table; IdNagl ties each line to an
 * order header's IdNagl, and quantity and prices are stored as real columns.
 */
package com.pelsavex;

public class ZamowieniePoz {
    public int IdPoz = -1;
    public int IdNagl = -1;
    public int IdKartoteka = -1;
    public String Indeks = "";
    public String NazwaSkr = "";
    public String NazwaDl = "";
    public double Ilosc = 0;
    public double CenaNetto = 0;
    public double CenaBrutto = 0;
    public double Vat = 0;

    public static String dropTable = "drop table if exists ZamowieniePoz";
    public static String createTable = "create table if not exists ZamowieniePoz (IdPoz int, IdNagl int, Indeks text, NazwaSkr text, NazwaDl text, Ilosc real, CenaNetto real, CenaBrutto real, IdKartoteka int, Vat real)";
}
