package com.pelsavex;

import java.util.ArrayList;
import java.util.List;

/**
 * One survey question. The first six fields are stored; Lp, Position, the value list and the
 * answer (IdParanListWart, Wartosc) live only while the survey screen is filled in.
 */
public class DefAnParametr {
    public static String dropTable = "drop table if exists DefAnParametr";
    public static String createTable = "create table if not exists DefAnParametr (IdDefAnParametr int, IdParanTyp int, IdDefAnGrupaPar int, LpParam int, NazwaParam text, Wymagany int)";

    public int IdDefAnParametr = -1;
    public int IdParanTyp = -1;
    public int IdDefAnGrupaPar = -1;
    public int LpParam = 0;
    public String NazwaParam = "";
    /**
     * Each question gets its own value list, so filling one question never changes another's
     * values.
     */
    public int Wymagany = 0;

    public int Lp = 0;
    public int Position = 0;
    public List<ParanListWart> ParanListWartList = new ArrayList<>();
    /**
     * The defaults -1 and empty text stand for no answer yet.
     */
    public int IdParanListWart = -1;
    public String Wartosc = "";
}
