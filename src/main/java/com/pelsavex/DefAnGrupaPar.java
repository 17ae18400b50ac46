package com.pelsavex;

/**
 * Group of survey questions, tied to its survey by IdDefAnkiety.
 */
public class DefAnGrupaPar {
    /**
     * Ids start at -1 until set. A group belongs to a survey only once IdDefAnkiety is set.
     */
    public static String dropTable = "drop table if exists DefAnGrupaPar";
    public static String createTable = "create table if not exists DefAnGrupaPar (IdDefAnGrupaPar int, IdDefAnkiety int, LpGrupy int, NazwaGrupy text)";

    public int IdDefAnGrupaPar = -1;
    public int IdDefAnkiety = -1;
    public int LpGrupy = 0;
    public String NazwaGrupy = "";
}
