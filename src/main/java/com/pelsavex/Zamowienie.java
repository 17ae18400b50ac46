/*
 * Order header record: public fields with defaults, the list of its lines, and the SQL to drop and
 * create its table. Lp is only a display number set by list filters and, like the line list, has
 * no column in the table.
 */
package com.pelsavex;

import java.util.ArrayList;
import java.util.List;

public class Zamowienie {
    public int Lp = -1;
    public int IdNagl = -1;
    public String DataDok = "";
    public String NrDokWew = "";
    public String NrDokZew = "";
    public String DtNaPodstawie = "";
    public String NaPodstawie = "";
    public int IdKontrah = -1;
    public String TerminDost = "";
    public List<ZamowieniePoz> ZamowieniePozList = new ArrayList<>();

    public static String dropTable = "drop table if exists Zamowienie";
    public static String createTable = "create table if not exists Zamowienie (IdNagl int, DataDok text, NrDokWew text, NrDokZew text, DtNaPodstawie text, NaPodstawie text, IdKontrah int, TerminDost text)";
}
