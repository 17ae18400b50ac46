/*
 * Row holder for the OstatnieOfeOdb table, with SQL to drop and create that table with these three
 * columns.
 */
package com.pelsavex;

public class OstatnieOfeOdb {
    public int IdKontrah;
    public String DataDok;
    public int Akcept;

    public static String dropTable = "drop table if exists OstatnieOfeOdb";
    public static String createTable = "create table if not exists OstatnieOfeOdb (IdKontrah int, DataDok text, Akcept int)";
}
