/*
 * Holds one alert title and the SQL to create or drop the single-column AlertKonf table; the
 * no-argument constructor starts Tytul empty.
 */
package com.pelsavex;

public class AlertKonf {
    public String Tytul;
    public static String createTable = "create table if not exists AlertKonf (Tytul text)";
    public static String dropTable = "drop table if exists AlertKonf";

    public AlertKonf() {
        this.Tytul = "";
    }

    public AlertKonf(String str) {
        this.Tytul = str;
    }
}
