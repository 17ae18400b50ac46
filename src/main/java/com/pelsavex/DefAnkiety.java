/*
 * Holds one survey definition row, with SQL strings to drop and recreate its three-column table.
 */
package com.pelsavex;

/**
 * Survey definition; columns follow the public fields.
 */
public class DefAnkiety {
    public static String dropTable = "drop table if exists DefAnkiety";
    public static String createTable = "create table if not exists DefAnkiety (IdDefAnkiety int, KodAnkiety text, NazwaAnkiety text)";

    public int IdDefAnkiety = -1;
    public String KodAnkiety = "";
    public String NazwaAnkiety = "";
}
