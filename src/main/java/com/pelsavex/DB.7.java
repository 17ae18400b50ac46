package com.pelsavex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DB extends SQLiteOpenHelper {

    /*--------------------------------------------+
    | Pobranie Gps do synchronizacji              |
    +--------------------------------------------*/
    public ArrayList<Gps> getGpsDoSync() {
        // Rows with IsSync = 0 have not been sent yet. DISTINCT merges rows that repeat the same
        // user, time and position, so each fix is returned once. An empty list means nothing is
        // waiting.
        ArrayList<Gps> listGps = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select distinct IdUzytkownik, Data, Dlugosc, Szerokosc from Gps where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                Gps g = new Gps();

                // Column indexes follow the order of the SELECT list above. Reordering that list
                // requires changing these indexes too.
                g.IdUzytkownik = cursor.getInt(0);
                g.Data = cursor.getString(1);
                g.Dlugosc = cursor.getDouble(2);
                g.Szerokosc = cursor.getDouble(3);

                listGps.add(g);

            } while (cursor.moveToNext());
        }

        return listGps;
    }

    /*--------------------------------------------+
    | Pobranie Ankiet do synchronizaji            |
    |--------------------------------------------*/
    public List<Long> getAnkietaDoSync() {
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Only the ids are returned. The caller loads each full record separately, so an id here
        // must still exist when it is used.
        Cursor cursor = db.rawQuery("select IdAnkieta from Ankieta where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Pobranie Dokument do sync 0 kolejka         |
    |--------------------------------------------*/
    public List<Long> getDokumentsDoSync() {
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Documents with IsSync = 0 form the queue still to be sent. Only ids are returned, in the
        // order SQLite yields them.
        Cursor cursor = db.rawQuery("select IdDokument from Dokument where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Pobranie DrukarkaParads do sync             |
    |--------------------------------------------*/
    public List<Long> getDrukarkaParamsDoSync() {
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Printer parameter rows not yet synced. The key column is Id here, not IdDrukarkaParams.
        Cursor cursor = db.rawQuery("select Id from DrukarkaParams where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Usuniecie konkretnego dokumentu             |
    |--------------------------------------------*/
    public void delDokument(long idDokument) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The header and its positions are removed together by the same IdDokument. Deleting only
        // one of them would leave orphaned positions or a header without lines.
        db.delete("Dokument", "IdDokument = ?", new String[] { String.valueOf(idDokument) });
        db.delete("DokumentPoz", "IdDokument = ?", new String[] { String.valueOf(idDokument) });
    }

    /*--------------------------------------------+
    | Usuniecie ZestGrpaKontrahList               |
    |--------------------------------------------*/
    public void deleteZestGrupaKontrahList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ZestGrupaKontrahList");
    }

    /*--------------------------------------------+
    | Usuniecie ZestGrupaKartList                 |
    |--------------------------------------------*/
    public void deleteZestGrupaKartList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ZestGrupaKartList");
    }

    /*--------------------------------------------+
    | Usuniecie WystGrKtr                         |
    |--------------------------------------------*/
    public void deleteWystGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystGrKtr");
    }

    /*--------------------------------------------+
    | Usuniecie WystGrKart                        |
    |--------------------------------------------*/
    public void deleteWystGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystGrKart");
    }

    /*--------------------------------------------+
    | Usuniecie WystCechPromTow                   |
    |--------------------------------------------*/
    public void deleteWystCechPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystCechPromTow");
    }

    /*--------------------------------------------+
    | Usuniecie PromTow                           |
    |--------------------------------------------*/
    public void deletePromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTow");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaKtr                     |
    |--------------------------------------------*/
    public void deletePromTowDlaKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaKtr");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaKart                    |
    |--------------------------------------------*/
    public void deletePromTowDlaKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaKart");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaGrKtr                   |
    |--------------------------------------------*/
    public void deletePromTowDlaGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaGrKtr");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaGrKart                  |
    |--------------------------------------------*/
    public void deletePromTowDlaGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaGrKart");
    }

    /*--------------------------------------------+
    | Usuniecie KontrahBezProm                    |
    |--------------------------------------------*/
    public void deleteKontrahBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KontrahBezProm");
    }

    /*--------------------------------------------+
    | Usuniecie KartBezProm                       |
    |--------------------------------------------*/
    public void deleteKartBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartBezProm");
    }

    /*--------------------------------------------+
    | Usuniecie DefCeny                           |
    |--------------------------------------------*/
    public void deleteDefCeny() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefCeny");
    }

    /*--------------------------------------------+
    | Usuniecie DefDok                            |
    |--------------------------------------------*/
    public void deleteDefDok() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefDok");
    }

    /*--------------------------------------------+
    | Usuniecie Cennik                            |
    |--------------------------------------------*/
    public void deleteCennik() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Cennik");
    }

    /*--------------------------------------------+
    | Czyszczenie calej bazy                      |
    |--------------------------------------------*/
    public void deleteAll() {
        // Each delete runs as its own statement with no surrounding transaction. If one fails, the
        // tables before it are already empty and the ones after it are untouched. Table structure
        // is kept; only rows go.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from AlertKonf");
        db.execSQL("delete from Ankieta");
        db.execSQL("delete from AnkietaParam");
        db.execSQL("delete from Cennik");
        db.execSQL("delete from DefAnGrupaPar");
        db.execSQL("delete from DefAnkiety");
        db.execSQL("delete from DefAnParametr");
        db.execSQL("delete from DefCeny");
        db.execSQL("delete from DefDok");
        db.execSQL("delete from Dokument");
        db.execSQL("delete from DokumentPoz");
        db.execSQL("delete from Ewidencja");
        db.execSQL("delete from GrupaKart");
        db.execSQL("delete from Id");
        db.execSQL("delete from KartBezProm");
        db.execSQL("delete from Kartoteka");
        db.execSQL("delete from KartotekaCenaSprz");
        db.execSQL("delete from Kierowca");
        db.execSQL("delete from KontrahBezProm");
        db.execSQL("delete from KontrahDefAnkiety");
        db.execSQL("delete from Kontrahent");
        db.execSQL("delete from KontrahentKredyt");
        db.execSQL("delete from KontrahentZdjecie");
        db.execSQL("delete from KontrahTelefonSync");
        db.execSQL("delete from Magazyn");
        db.execSQL("delete from ParanListWart");
        db.execSQL("delete from ParanTyp");
        db.execSQL("delete from PromTow");
        db.execSQL("delete from PromTowDlaDok");
        db.execSQL("delete from PromTowDlaGrKart");
        db.execSQL("delete from PromTowDlaGrKtr");
        db.execSQL("delete from PromTowDlaKart");
        db.execSQL("delete from PromTowDlaKtr");
        db.execSQL("delete from PromTowDlaMag");
        db.execSQL("delete from Rozrachunek");
        db.execSQL("delete from Samochod");
        db.execSQL("delete from Uzytkownik");
        db.execSQL("delete from UzytkownikKartoteka");
        db.execSQL("delete from UzytkownikSamochod");
        db.execSQL("delete from Wersja");
        db.execSQL("delete from WersjaOpis");
        db.execSQL("delete from Wiadomosc");
        db.execSQL("delete from WiadomoscDefDok");
        db.execSQL("delete from WystCechPromTow");
        db.execSQL("delete from WystGrKart");
        db.execSQL("delete from WystGrKtr");
        db.execSQL("delete from Zamowienie");
        db.execSQL("delete from ZamowieniePoz");
        db.execSQL("delete from ZestGrupaKartList");
        db.execSQL("delete from ZestGrupaKontrahList");
    }

    /*--------------------------------------------+
    | Usuniecie dokumentow                        |
    |--------------------------------------------*/
    public void deleteDokument(int idUzytkownik) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only documents of this user that are already synced (IsSync = 1) are removed. Unsent
        // documents stay so they can still be sent.
        Cursor cursor = db.rawQuery("select IdDokument from Dokument where IdUzytkownik = ? and IsSync = 1", new String[] { String.valueOf(idUzytkownik) });

        if (cursor.moveToFirst()) {
            do {
                // Both the document id and the user id must match, so another user's rows with the
                // same IdDokument are left alone.
                db.execSQL("delete from Dokument where IdDokument = ? and IdUzytkownik = ?", new String[] { String.valueOf(cursor.getLong(0)), String.valueOf(idUzytkownik) });
                // Positions are removed with the same pair of keys as their header, so no lines
                // remain for a deleted document.
                db.execSQL("delete from DokumentPoz where IdDokument = ? and IdUzytkownik = ?", new String[] { String.valueOf(cursor.getLong(0)), String.valueOf(idUzytkownik) });
            } while (cursor.moveToNext());
        }
    }

    /*--------------------------------------------+
    | Liczenie pozycji w ZestGrpaKontrahList      |
    |--------------------------------------------*/
    public int countZestGrupaKontrahList() {
        SQLiteDatabase db = this.getWritableDatabase();
        // count(*) always yields one row. The zero default only applies if the cursor is somehow
        // empty.
        Cursor cursor = db.rawQuery("select count(*) from ZestGrupaKontrahList", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w ZestGrpaKartList         |
    |--------------------------------------------*/
    public int countZestGrupaKartList() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from ZestGrupaKartList", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystGrKtr                |
    |--------------------------------------------*/
    public int countWystGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystGrKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystGrKart               |
    |--------------------------------------------*/
    public int countWystGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystGrKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystCechPromTow           |
    |--------------------------------------------*/
    public int countWystCechPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystCechPromTow", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTow                  |
    |--------------------------------------------*/
    public int countPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTow", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaKtr            |
    |--------------------------------------------*/
    public int countPromTowDlaKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaGrKtr          |
    |--------------------------------------------*/
    public int countPromTowDlaGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaGrKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaGrKart          |
    |--------------------------------------------*/
    public int countPromTowDlaGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaGrKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji kontrahentow bez promocji  |
    |--------------------------------------------*/
    public int countKontrahBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from KontrahBezProm", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji kartoteki bez promocji     |
    |--------------------------------------------*/
    public int countKartBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from KartBezProm", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji definicji cen              |
    |--------------------------------------------*/
    public int countDefCeny() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from DefCeny", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------------+
    | Zliczanie indeksow do wydruku na drukarce         |
    |--------------------------------------------------*/
    public int countIdDlaDrukarki(String drukarka) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The name is trimmed first, then the two model prefixes are cut out, so "DEON BBW X" and
        // "X" select the same Id rows. The count is the number of rows fetched, not a count(*)
        // result.
        Cursor cursor = db.rawQuery("select * from Id where Drukarka = ?", new String[] { drukarka.trim().replace("DEON BBW", "").replace("DEON CAF", "") });

        return cursor.getCount();
    }

    /*--------------------------------------------+
    | Liczenie pozycji cennika                    |
    |--------------------------------------------*/
    public int countCennik() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from Cennik", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji promocji do towaru         |
    |--------------------------------------------*/
    public int countPromTowDlaKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie ceny z promocji                    |
    |--------------------------------------------*/
    private double cenaLiczZPromTow(SQLiteDatabase db, String IdKartoteka, String IdDefCeny, int TypProm, double Wartosc) {
        // 3 - cena brutto, 2 - cena netto, 1 - procent od ceny z cennika
        if (TypProm == 3) {
            Cursor cursor = db.rawQuery("select Vat from Kartoteka where IdKartoteka = ?", new String[] { IdKartoteka });

            if (cursor.moveToFirst()) {
                // Vat is stored as a fraction, so it is scaled to percent here. The next line
                // turns a gross price into a net one. For example, with Wartosc = 123 and Vat
                // 0.23, Vat becomes 23 and the result is 123 - 123*23/123 = 100.
                double Vat = cursor.getDouble(0) * 100;
                return Wartosc - (Wartosc * Vat / (100 + Vat));
            }
        } else if (TypProm == 2) {
            // Wartosc already holds a net price, so it is used unchanged.
            return Wartosc;
        } else if (TypProm == 1) {
            double cenaZCennika = 0;

            Cursor cursor = db.rawQuery("select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?", new String[] { IdDefCeny, IdKartoteka });
            if (cursor.moveToFirst()) {
                cenaZCennika = cursor.getDouble(0);
            }

            // Wartosc is a percentage discount off the net list price. For example, with cenan =
            // 50 and Wartosc = 10, the result is 50 - 5 = 45. With no cennik row the base is 0, so
            // the result is 0.
            return cenaZCennika - (cenaZCennika * Wartosc / 100);
        }

        return 0;
    }

    /*--------------------------------------------+
    | Funkcja liczy promocje                      |
    |--------------------------------------------*/
    private PozGetCenaBonifnnProm pozGetCenaBonifnnProm(SQLiteDatabase db, String inListPromid, String idKontrah, String idDefDok, String idKartoteka) {
        // Three queries run in turn: item-level promotions, then item-group promotions, then
        // promotions tied to neither. Each one that finds a row overwrites the values set by the
        // earlier ones, so the last matching level wins. A TypProm left at 0 means no promotion
        // applies.
        double Wartosc = 0;
        // 0 - brak, 1 - procent, 2 - cena netto, 3 - cena brutto
        int TypProm = 0;
        int IdPromTow = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;

        // The warehouse always comes from the app-wide value, not from a parameter.
        String IdMagazyn = String.valueOf(App.IdMagazyn);

        // inListPromid is pasted directly into the IN clause. It must be a non-empty,
        // comma-separated list of ids, or the SQL will not parse. The Oprocz* flags mark a
        // promotion as limited to the joined entity: a flag of 1 requires a matching joined row,
        // and a flag of 0 lets the promotion pass for any value of that entity.
        String sqlPromRabat = "select " +
                        "p.OdDaty, " +
                        "p.IdPromTow, " +
                        "p.NaCoPromocja, " +
                        "p.WarunkiPromocji, " +
                        "pk.Procent, " +
                        "pk.Cena, " +
                        "pk.CenaBrutto, " +
                        "pk.OdIlosci, " +
                        "pk.IdDefCeny, " +
                        "pk.IdWaluta " +
                    "from promtow p " +

                    "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                    "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                    "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

                    "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
                    "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                    "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
                    "left join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) and (pk.IdKartoteka = ?) " +
                    "where " +
                        "(p.Archiw = 0) and " +
                        "(p.TypProm = 0) and " +
                        "(p.IdPromTow in (" + inListPromid + ")) and " +
                        "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                            // Promocja na konkretna kartoteke i promocja ograniczona
                            "((pk.IdKartoteka = ?) and (p.OproczDlaKart = 1)) and " +

                            //Promocja na grupe kontrahenta i promocja ograniczona
                            "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                            // Promocja na konkretny magazyn i promocja ograniczona
                            "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                            // Promocja na konkretny dokument i promocja ograniczona
                            "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                            // Promocja na konkretnego kontrahenta i promocja ograniczona
                            "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) and " +

                            //Nie ma promocji na grupe kartoteki i promocja dla kartoteki
                            "(p.OproczDlaGrKart = 0) and (p.OproczDlaKart = 1) " +

                "order by pk.OdIlosci desc, pk.Cena asc, pk.Procent desc ";

        // The values bind to the "?" placeholders in text order: the five in the joins first, then
        // the five in the WHERE clause. Adding a condition means inserting its value at the
        // matching position.
        Cursor cursor = db.rawQuery(sqlPromRabat, new String[] {
                idKontrah,

                IdMagazyn,
                idDefDok,
                idKontrah,
                idKartoteka,

                idKartoteka,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // Only the first row is used. The ORDER BY puts the highest OdIlosci first, then the
        // lowest price, then the highest percent.
        if (cursor.moveToFirst()) {
            // NaCoPromocja 0 means a percent off the list price. 1 means a fixed price, taken as
            // gross when CenaBrutto is 1 and as net otherwise. Any other value leaves TypProm and
            // Wartosc unset but still records the ids.
            if (cursor.getInt(2) == 0) {
                TypProm = 1;
                Wartosc = cursor.getDouble(4);
            } else if (cursor.getInt(2) == 1) {
                if (cursor.getInt(6) == 1) {
                    TypProm = 3;
                } else {
                    TypProm = 2;
                }

                Wartosc = cursor.getDouble(5);
            }

            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(8);
            // IdWaluta is read only here. When a later query overrides the promotion, the currency
            // set at this point stays in the result.
            IdWaluta = cursor.getInt(9);
        }

        String sqlGrKartoteki = "select " +
                        "p.OdDaty, " +
                        "p.IdPromTow, " +
                        "p.NaCoPromocja, " +
                        "p.WarunkiPromocji, " +
                        "g_pk.Procent, " +
                        "g_pk.OdIlosci, " +
                        "g_pk.IdDefCeny " +
                    "from promtow p " +

                    "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                    "left join ZestGrupaKartList g_lk on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                    "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) and (wg_k.IdKartoteka = ?) " +

                    "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                    "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                    "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

                    "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
                    "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                    "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
                    "where " +
                        "(p.Archiw = 0) and " +
                        "(p.TypProm = 0) and " +
                        "(p.IdPromTow in (" + inListPromid + ")) and " +
                        "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                        // Promocja na grupe kartoteki i promocja ograniczona
                        "((wg_k.IdKartoteka = ?) and (p.OproczDlaGrKart = 1)) and " +

                        //Promocja na grupe kontrahenta i promocja ograniczona
                        "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                        // Promocja na konkretny magazyn i promocja ograniczona
                        "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                        // Promocja na konkretny dokument i promocja ograniczona
                        "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                        // Promocja na konkretnego kontrahenta i promocja ograniczona
                        "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) and " +

                        //Promocja na grupe kartoteki i promocja nie dla kartoteki
                        "(p.OproczDlaGrKart = 1) and (p.OproczDlaKart = 0) and (p.NaCoPromocja = 0) " +

                        "order by g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc ";

        // The bind order follows the placeholders: the item in the group join, four join values,
        // then five WHERE values.
        cursor = db.rawQuery(sqlGrKartoteki, new String[] {
                idKartoteka,

                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah,
                idKartoteka,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // A group-level promotion is always a percent. It replaces any item-level result found
        // above. Among matches, the ORDER BY favours the lowest group Poziom, then the highest
        // OdIlosci, then the highest percent.
        if (cursor.moveToFirst()) {
            TypProm = 1;
            Wartosc = cursor.getDouble(4);
            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(6);
        }

        String sqlNieBezKartoteki = "select " +
                "p.OdDaty, " +
                "p.IdPromTow, " +
                "p.NaCoPromocja, " +
                "p.WarunkiPromocji, " +
                "p.Procent, " +
                "p.OdIlosci, " +
                "p.IdDefCeny " +
            "from promtow p " +

            "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
            "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
            "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

            "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
            "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
            "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
            "where " +
            "   (p.Archiw = 0) and " +
            "   (p.TypProm = 0) and " +
            "   (p.IdPromTow in (" + inListPromid + ")) and " +
            "   (((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                // Promocja nie na kartoteke ani na grupe kartoteki
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) and " +

                //Promocja na grupe kontrahenta i promocja ograniczona
                "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                // Promocja na konkretny magazyn i promocja ograniczona
                "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                // Promocja na konkretny dokument i promocja ograniczona
                "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                // Promocja na konkretnego kontrahenta i promocja ograniczona
                "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) " +

                "order by p.OdIlosci desc, p.Procent desc ";

        // There are eight values here: four for the joins and four for the WHERE clause, because
        // this query has no item or item-group join.
        cursor = db.rawQuery(sqlNieBezKartoteki, new String[] {
                idKontrah,

                IdMagazyn,
                idDefDok,
                idKontrah,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // A general promotion is a percent taken from promtow itself. It overrides both earlier
        // levels when any row matches.
        if (cursor.moveToFirst()) {
            TypProm = 1;
            Wartosc = cursor.getDouble(4);
            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(6);
        }

        PozGetCenaBonifnnProm pozGetCenaBonifnnProm = new PozGetCenaBonifnnProm();
        pozGetCenaBonifnnProm.IdDefCeny = IdDefCeny;
        pozGetCenaBonifnnProm.IdPromTow = IdPromTow;
        pozGetCenaBonifnnProm.IdWaluta = IdWaluta;
        // Ustalono carries the type code consumed by cenaLiczZPromTow: 0 none, 1 percent, 2 net
        // price, 3 gross price.
        pozGetCenaBonifnnProm.Ustalono = TypProm;
        pozGetCenaBonifnnProm.Wartosc = Wartosc;

        return pozGetCenaBonifnnProm;
    }

}
