/*
 * One answer of a saved survey. IdAnkieta ties it to its survey and IdDefAnParametr to its
 * question, while IdParanListWart and Wartosc hold the chosen answer. Ids start at -1 until set.
 */
package com.pelsavex;

public class AnkietaParam {
    public int IdDefAnParametr;
    public int IdDefAnkiety;
    public int IdParanListWart;
    public String Wartosc = "";
    public long IdAnkieta = -1;
    public static String createTable = "create table if not exists AnkietaParam (IdAnkieta int, IdDefAnkiety int, IdParanListWart int, IdDefAnParametr int, Wartosc text)";
    public static String dropTable = "drop table if exists AnkietaParam";

    public AnkietaParam() {
        this.IdDefAnkiety = -1;
        this.IdParanListWart = -1;
        this.IdDefAnParametr = -1;
    }
}
