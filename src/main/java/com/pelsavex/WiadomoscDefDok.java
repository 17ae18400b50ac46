/*
 * Links a Wiadomosc id to a DefDok id, matching the two-column WiadomoscDefDok table whose
 * statements are defined here.
 */
package com.pelsavex;

public class WiadomoscDefDok {
    public int IdWiadomosc;
    public int IdDefDok;


    public static String createTable = "create table if not exists WiadomoscDefDok (IdWiadomosc int, IdDefDok int)";
    public static String dropTable = "drop table if exists WiadomoscDefDok";


    public WiadomoscDefDok() {
        IdWiadomosc = -1;
        IdDefDok = -1;
    }

}
