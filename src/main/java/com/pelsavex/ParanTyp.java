/*
 * Row holder for the ParanTyp table, with its drop and create SQL; ints default to -1.
 */
package com.pelsavex;

public class ParanTyp {
    public int IdParanTyp = -1;
    public String NazwaTyp = "";
    public int TypPar = -1;

    public static String dropTable = "drop table if exists ParanTyp";
    public static String createTable = "create table if not exists ParanTyp (IdParanTyp int, NazwaTyp text, TypPar int)";
}
