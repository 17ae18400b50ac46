/*
 * Holds a contractor's visit row, with SQL strings to drop and recreate its two-column table.
 */
package com.pelsavex;

/**
 * Last visit date of a contractor.
 */
public class KontrahentWizyta {
    public static String dropTable = "drop table if exists KontrahentWizyta";
    public static String createTable = "create table if not exists KontrahentWizyta (IdKontrah int, Data text)";

    public int IdKontrah = -1;
    public String Data = "";
}
