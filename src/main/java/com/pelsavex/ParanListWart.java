/*
 * Row holder for the ParanListWart table, with its drop and create SQL; ids default to -1 and the
 * value to an empty string.
 */
package com.pelsavex;

public class ParanListWart {
    public int IdParanListWart = -1;
    public int IdParanTyp = -1;
    public String Wartosc = "";

    public static String dropTable = "drop table if exists ParanListWart";
    public static String createTable = "create table if not exists ParanListWart (IdParanListWart int, IdParanTyp int, Wartosc text)";
}
