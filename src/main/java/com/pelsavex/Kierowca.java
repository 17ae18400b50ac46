/*
 * Holds the SQL that creates and drops the Kierowca table, and one row of that table as public
 * fields.
 */
package com.pelsavex;

public class Kierowca {
    public static String createTable = "create table if not exists Kierowca (IdAkwizytor int, NazwiskoImie text)";
    public static String dropTable = "drop table if exists Kierowca";

    public int IdAkwizytor;
    public String NazwiskoImie;

    public Kierowca(){
        this.IdAkwizytor = -1;
        this.NazwiskoImie = "";
    }
}
