package com.pelsavex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each add method opens the writable database and wraps its inserts in one transaction, so a batch
 * either commits whole or not at all. Any delete issued before beginTransaction is not part of
 * that.
 */
public class DB extends SQLiteOpenHelper {

    public void addWersjaOpis(List<WersjaOpis> list_wz)
    {
        // A null or empty list returns before the delete, so existing rows are kept. An empty
        // download never wipes the table.
        if(list_wz == null)
            return;
        if(list_wz.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from WersjaOpis");
        // The delete commits by itself before beginTransaction. If an insert then fails, the table
        // is left empty rather than holding the old rows.
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into WersjaOpis (Wersja, Data, Opis) values (?, ?, ?)");
        db.beginTransaction();

        for (WersjaOpis wo: list_wz)
        {
            // One compiled statement is reused for every row. Clearing bindings keeps a value from
            // the previous row from carrying over.
            ins.clearBindings();
            ins.bindDouble(1, wo.Wersja);
            // bindString rejects null with an IllegalArgumentException, so Data and Opis must be
            // non-null for every element.
            ins.bindString(2, wo.Data);
            ins.bindString(3, wo.Opis);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addRozrachunek(List<Rozrachunek> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Rozrachunek");
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Rozrachunek (NrDokZew, DataDok, DoRozliczenia, TerminPlatnosci, IsPrzeterminowane, WartoscCalkowita, IdRozliczenie, IdKontrah, IdNagl) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        for (Rozrachunek r : list)
        {
            ins.clearBindings();
            // All string fields must be non-null for the same reason; IsPrzeterminowane is stored
            // as an integer flag.
            ins.bindString(1, r.getNrDokZew());
            ins.bindString(2, r.getDataDok());
            ins.bindDouble(3, r.getDoRozliczenia());
            ins.bindString(4, r.getTerminPlatnosci());
            ins.bindLong(5, r.getIsPrzeterminowane());
            ins.bindDouble(6, r.getWartoscCalkowita());
            ins.bindLong(7, r.getIdRozliczenie());
            ins.bindLong(8, r.getIdKontrah());
            ins.bindLong(9, r.getIdNagl());
            ins.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns an empty list, never null, when the table has no rows or all rows are settled.
     */
    public ArrayList<Rozrachunek> getRozrachunek() {
        ArrayList<Rozrachunek> list = new ArrayList<Rozrachunek>();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from Rozrachunek";
        Cursor curs = db.rawQuery(query, null);

        // Columns are read by position from "select *", which relies on the table's column order
        // matching NrDokZew through IdNagl as inserted by addRozrachunek. Reordering the schema
        // would shift every field.
        if (curs.moveToFirst()) {
            do {
                Rozrachunek r = new Rozrachunek();

                r.setNrDokZew(curs.getString(0));
                r.setDataDok(curs.getString(1));
                // Only DoRozliczenia goes through CFunkcje.round with precision 2;
                // WartoscCalkowita is kept as stored. The filter below tests the rounded value, so
                // an amount that rounds to zero is dropped.
                r.setDoRozliczenia(CFunkcje.round(curs.getDouble(2), 2));
                r.setTerminPlatnosci(curs.getString(3));
                r.setIsPrzeterminowane(curs.getInt(4));
                r.setWartoscCalkowita(curs.getDouble(5));
                r.setIdRozliczenie(curs.getInt(6));
                r.setIdKontrah(curs.getInt(7));
                r.setIdNagl(curs.getInt(8));

                // Settlements with nothing left to settle are left out, so the list holds only
                // open items.
                if (r.getDoRozliczenia() != 0)
                    list.add(r);
            } while (curs.moveToNext());
        }
        return list;
    }

    public KontrahDefAnkiety getKontrahDefAnkiety(long IdKontrahDefAnkiety)
    {
        // A default object is returned when no row matches, so callers never get null. A missing
        // row shows up as the field defaults.
        KontrahDefAnkiety kda = new KontrahDefAnkiety();

        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select IdKontrahDefAnkiety, IdDefAnkiety, IdKontrah, IdUzytkownik, IsSync from KontrahDefAnkiety where IdKontrahDefAnkiety = ?");
        String query = sql.toString();
        // The id is passed as a string argument. SQLite's type affinity still lets it match an
        // integer column.
        Cursor curs = db.rawQuery(query, new String[] {String.valueOf(IdKontrahDefAnkiety)});

        if (curs.moveToFirst()) {
            kda.IdKontrahDefAnkiety = curs.getLong(0);
            kda.IdDefAnkiety = curs.getInt(1);
            kda.IdKontrah = curs.getInt(2);
            kda.IdUzytkownik = curs.getInt(3);
            kda.IsSync = curs.getInt(4);
        }
        curs.close();
        return kda;
    }

    public void addUzytkownikKartoteka(List<UzytkownikKartoteka> list_uk)
    {
        if(list_uk == null)
            return;
        if(list_uk.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from UzytkownikKartoteka where IdUzytkownik = ?");
        // Only the first element's IdUzytkownik picks the rows to clear, so every element is
        // expected to carry that same user id. Rows of any other user in the list are added
        // without their old rows being cleared.
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_uk.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into UzytkownikKartoteka (IdUzytkownik, IdKartoteka) values (?, ?)");
        db.beginTransaction();

        for (UzytkownikKartoteka uk: list_uk)
        {
            ins.clearBindings();
            ins.bindLong(1, uk.getIdUzytkownik());
            ins.bindLong(2, uk.getIdKartoteka());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKontrahDefAnkiety(List<KontrahDefAnkiety> list_kda)
    {
        if(list_kda == null)
            return;
        if(list_kda.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from KontrahDefAnkiety where IdUzytkownik = ?");
        // Rows are cleared for App.IdUzytkownik, not for the user ids in the list. If those
        // differ, old rows stay and the new ones land under another user.
        db.execSQL(sb.toString(), new String[] {String.valueOf(App.IdUzytkownik)});

        // IdKontrahDefAnkiety and IsSync are not bound here, so those columns get their table
        // defaults. The single-row overload below binds them explicitly.
        SQLiteStatement ins = db.compileStatement("insert into KontrahDefAnkiety (IdDefAnkiety, IdKontrah, IdUzytkownik) values (?, ?, ?)");
        db.beginTransaction();

        for (KontrahDefAnkiety kda: list_kda)
        {
            ins.clearBindings();
            ins.bindLong(1, kda.IdDefAnkiety);
            ins.bindLong(2, kda.IdKontrah);
            ins.bindLong(3, kda.IdUzytkownik);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKontrahentZdjecie(KontrahentZdjecie zdj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // The caller supplies IdKontrahentZdjecie; a clash with an existing key fails if the
        // column is unique, since nothing is deleted first.
        SQLiteStatement ins = db.compileStatement("insert into KontrahentZdjecie (IdKontrahentZdjecie, IdKontrah, Zdjecie, DataZapisu, IsSync, Opis) values (?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, zdj.IdKontrahentZdjecie);
        ins.bindLong(2, zdj.IdKontrah);
        ins.bindString(3, zdj.Zdjecie);
        ins.bindString(4, zdj.DataZapisu);
        ins.bindLong(5, zdj.IsSync);
        ins.bindString(6, zdj.Opis);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addAnkieta(Ankieta a)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // IdAnkieta comes from the caller and is not cleared beforehand. AnkietaParam rows added
        // later refer to it by the same id.
        SQLiteStatement ins = db.compileStatement("insert into Ankieta (IdAnkieta, IdDefAnkiety, IdKontrah, DataZapisu, IdUzytkownik, IsSync, DataSync) values (?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, a.IdAnkieta);
        ins.bindLong(2, a.IdDefAnkiety);
        ins.bindLong(3, a.IdKontrah);
        ins.bindString(4, a.DataZapisu);
        ins.bindLong(5, a.IdUzytkownik);
        ins.bindLong(6, a.IsSync);
        ins.bindString(7, a.DataSync);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addAnkietaParam(List<AnkietaParam> list_ap)
    {
        if(list_ap == null)
            return;
        if(list_ap.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        // Nothing is deleted first, so calling this twice for one survey stores its answers twice.
        SQLiteStatement ins = db.compileStatement("insert into AnkietaParam (IdAnkieta, IdDefAnkiety, IdParanListWart, IdDefAnParametr, Wartosc) values (?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (AnkietaParam ap: list_ap)
        {
            ins.clearBindings();
            ins.bindLong(1, ap.IdAnkieta);
            ins.bindLong(2, ap.IdDefAnkiety);
            ins.bindLong(3, ap.IdParanListWart);
            ins.bindLong(4, ap.IdDefAnParametr);
            ins.bindString(5, ap.Wartosc);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKontrahDefAnkiety(KontrahDefAnkiety kda)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // Unlike the list overload, this keeps the given key and IsSync, and it deletes nothing
        // first.
        SQLiteStatement ins = db.compileStatement("insert into KontrahDefAnkiety (IdKontrahDefAnkiety, IdDefAnkiety, IdKontrah, IdUzytkownik, IsSync) values (?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, kda.IdKontrahDefAnkiety);
        ins.bindLong(2, kda.IdDefAnkiety);
        ins.bindLong(3, kda.IdKontrah);
        ins.bindLong(4, kda.IdUzytkownik);
        ins.bindLong(5, kda.IsSync);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addUzytkownikSamochod(List<UzytkownikSamochod> list_us)
    {
        if(list_us == null)
            return;
        if(list_us.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from UzytkownikSamochod where IdUzytkownik = ?");
        // As with UzytkownikKartoteka, the user id of the first element decides which rows are
        // cleared.
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_us.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into UzytkownikSamochod (IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg) values (?, ?, ?, ?)");
        db.beginTransaction();

        for (UzytkownikSamochod us: list_us)
        {
            ins.clearBindings();
            ins.bindLong(1, us.getIdUzytkownik());
            ins.bindLong(2, us.getIdSamochod());
            ins.bindLong(3, us.getIsDomyslny());
            ins.bindLong(4, us.getIsRejestrujPrzebieg());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addMagazyns(List<Magazyn> list_m)
    {
        if(list_m == null)
            return;
        if(list_m.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Magazyn where IdUzytkownik = ?");
        // Warehouses are cleared only for the first element's user; the list is expected to hold
        // one user's warehouses.
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_m.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into Magazyn (IdMagazyn, IdUzytkownik, NazwaMag) values (?, ?, ?)");
        db.beginTransaction();

        for (Magazyn m: list_m)
        {
            ins.clearBindings();
            ins.bindLong(1, m.getIdMagazyn());
            ins.bindLong(2, m.getIdUzytkownik());
            ins.bindString(3, m.getNazwaMag());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addEwidencjas(List<Ewidencja> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Ewidencja");
        // The whole table is cleared, including rows not yet synced (IsSync), before the
        // downloaded records are written.
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Ewidencja (IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, IsStop, Dlugosc, Szerokosc, IsSync, Przebieg) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (Ewidencja e: list)
        {
            ins.clearBindings();
            ins.bindLong(1, e.getIdUzytkownik());
            ins.bindLong(2, e.getIdSamochod());
            ins.bindString(3, e.getData());
            ins.bindString(4, e.getDataZapisu());
            ins.bindLong(5, e.getIsStart());
            ins.bindLong(6, e.getIsStop());
            // Longitude and latitude are stored as doubles with no rounding.
            ins.bindDouble(7, e.getDlugosc());
            ins.bindDouble(8, e.getSzerokosc());
            ins.bindLong(9, e.getIsSync());
            ins.bindDouble(10, e.getPrzebieg());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addSamochods(List<Samochod> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Samochod");
        // Cars are global: the whole table is replaced, unlike UzytkownikSamochod, which is
        // cleared per user.
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Samochod (IdSamochod, Marka, NrRej) values (?, ?, ?)");
        db.beginTransaction();

        for (Samochod s: list)
        {
            ins.clearBindings();
            ins.bindLong(1, s.getIdSamochod());
            ins.bindString(2, s.getMarka());
            ins.bindString(3, s.getNrRej());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addIds(List<Id> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into Id (IdDefDok, Id, Drukarka, IdUzytkownik) values (?, ?, ?, ?)");
        db.beginTransaction();

        for (Id id: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from Id where Drukarka = ? and IdDefDok = ? and IdUzytkownik = ?");
            // The delete runs inside the transaction before each insert, so the row for a given
            // Drukarka, IdDefDok and user is replaced. If the list repeats a key, the last element
            // wins. Rows for keys not in the list are kept.
            db.execSQL(sb.toString(), new String[] { id.getDrukarka(), String.valueOf(id.getIdDefDok()), String.valueOf(id.IdUzytkownik) });

            ins.clearBindings();
            ins.bindLong(1, id.getIdDefDok());
            ins.bindLong(2, id.getId());
            ins.bindString(3, id.getDrukarka());
            ins.bindLong(4, id.IdUzytkownik);

            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKontrahentKredyt(List<KontrahentKredyt> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from KontrahentKredyt where IdUzytkownik = ?");
        // Cleared for App.IdUzytkownik while each row binds its own k.getIdUzytkownik(); the two
        // are expected to match.
        db.execSQL(sb.toString(), new String[] {String.valueOf(App.IdUzytkownik)});

        SQLiteStatement ins = db.compileStatement("insert into KontrahentKredyt (IdKontrah, IdUzytkownik, Kredyt, Ostrzezenia, BlokadaSprzedazy, DataBlokSprzedazy, IsPrzetermBlokada) values (?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (KontrahentKredyt k: list)
        {
            ins.clearBindings();
            ins.bindLong(1, k.getIdKontrah());
            ins.bindLong(2, k.getIdUzytkownik());
            ins.bindDouble(3, k.getKredyt());
            // Ostrzezenia and DataBlokSprzedazy must be non-null because bindString does not
            // accept null.
            ins.bindString(4, k.Ostrzezenia);
            ins.bindLong(5, k.BlokadaSprzedazy);
            ins.bindString(6, k.DataBlokSprzedazy);
            ins.bindLong(7, k.IsPrzetermBlokada);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addEwidencja(Ewidencja e)
    {
        // A null record is ignored. A single record is appended without deleting anything, unlike
        // addEwidencjas, which replaces the table.
        if(e == null)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into Ewidencja (IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, IsStop, Dlugosc, Szerokosc, IsSync, Przebieg) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        // The statement is compiled fresh, so there are no earlier bindings to clear.
        ins.bindLong(1, e.getIdUzytkownik());
        ins.bindLong(2, e.getIdSamochod());
        ins.bindString(3, e.getData());
        ins.bindString(4, e.getDataZapisu());
        ins.bindLong(5, e.getIsStart());
        ins.bindLong(6, e.getIsStop());
        ins.bindDouble(7, e.getDlugosc());
        ins.bindDouble(8, e.getSzerokosc());
        ins.bindLong(9, e.getIsSync());
        ins.bindDouble(10, e.getPrzebieg());
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addGrupaKarts(List<GrupaKart> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into GrupaKart (IdGrupaKart, Nazwa) values (?, ?)");
        db.beginTransaction();

        for (GrupaKart gk: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from GrupaKart where IdGrupaKart = ?");
            // Each group is replaced by id instead of clearing the table, so groups missing from
            // the list survive. A repeated id keeps the last element.
            db.execSQL(sb.toString(), new String[] { String.valueOf(gk.getIdGrupaKart()) });

            ins.clearBindings();
            ins.bindLong(1, gk.getIdGrupaKart());
            ins.bindString(2, gk.getNazwa());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addDefDoks(List<DefDok> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into DefDok (IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik, IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb, IsMagazyn, IsSprzedaz, IsUsluga, IsPilnujStanu, IsWZ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (DefDok dd: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from DefDok where IdDefDok = ?");
            // Same per-key replace as for GrupaKart: a definition is overwritten by IdDefDok, and
            // definitions not sent stay in the table.
            db.execSQL(sb.toString(), new String[] {String.valueOf(dd.getIdDefDok())});

            ins.clearBindings();
            ins.bindLong(1, dd.getIdDefDok());
            ins.bindString(2, dd.getSkrotDefDok());
            ins.bindLong(3, dd.getIdGrupaDok());
            ins.bindLong(4, dd.getIdUzytkownik());
            ins.bindLong(5, dd.getIsZamOdb());
            ins.bindLong(6, dd.getIsPar());
            ins.bindLong(7, dd.getIsFVat());
            ins.bindLong(8, dd.getIsPrzelew());
            ins.bindLong(9, dd.getIsMM());
            ins.bindLong(10, dd.getIsOpkPZ());
            ins.bindLong(11, dd.getIsOpkWZ());
            ins.bindLong(12, dd.getIsOfeOdb());
            ins.bindLong(13, dd.getIsMagazyn());
            ins.bindLong(14, dd.getIsSprzedaz());
            ins.bindLong(15, dd.getIsUsluga());
            ins.bindLong(16, dd.getIsPilnujStanu());
            ins.bindLong(17, dd.getIsWZ());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
