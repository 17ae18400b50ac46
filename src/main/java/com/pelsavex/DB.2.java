package com.pelsavex;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite access for routes, refuelling, GPS points, prices and orders. Every write goes through
 * getWritableDatabase, and the lookups scoped to a user use App.IdUzytkownik at the time of the
 * call.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * One row in its own transaction. IsSync is stored as given.
     */
    public void addTrasa(Trasa trasa){
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Trasa (IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, trasa.IdTrasa);
        statement.bindLong(2, trasa.IdUzytkownik);
        // bindString on Android throws IllegalArgumentException for null, so DataZapisu and Data
        // must be non-null. The same holds for every string bound in this class.
        statement.bindString(3, trasa.DataZapisu);
        statement.bindString(4, trasa.Data);
        statement.bindDouble(5, trasa.Dlugosc);
        statement.bindDouble(6, trasa.Szerokosc);
        statement.bindLong(7, trasa.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Unlike the other list methods, a null list here fails on iteration instead of returning
     * early. An empty list commits an empty transaction.
     */
    public void addTrasaList(List<Trasa> list){
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Trasa (IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?, ?, ?)");

        SQLiteStatement statementTrasaKontrah = db.compileStatement(
                "insert into TrasaKontrah (IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono) values (?, ?, ?, ?, ?)");

        db.beginTransaction();

        // TrasaKontrah rows for a route are executed before the route's own Trasa row, and both
        // happen inside the same transaction, so the order has no visible effect once it commits.
        // tk.IdTrasa comes from the child object, not from t, so the caller has to keep them in
        // step.
        for(Trasa t : list) {
            statement.clearBindings();
            statement.bindLong(1, t.IdTrasa);
            statement.bindLong(2, t.IdUzytkownik);
            statement.bindString(3, t.DataZapisu);
            statement.bindString(4, t.Data);
            statement.bindDouble(5, t.Dlugosc);
            statement.bindDouble(6, t.Szerokosc);
            statement.bindLong(7, t.IsSync);

            for(TrasaKontrah tk : t.TrasaKontrahList) {
                statementTrasaKontrah.clearBindings();
                statementTrasaKontrah.bindLong(1, tk.IdTrasa);
                statementTrasaKontrah.bindLong(2, tk.IdKontrah);
                statementTrasaKontrah.bindDouble(3, tk.Dlugosc);
                statementTrasaKontrah.bindDouble(4, tk.Szerokosc);
                statementTrasaKontrah.bindLong(5, tk.IsOdwiedzono);
                statementTrasaKontrah.execute();
            }
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addTankowanie(Tankowanie tankowanie) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Tankowanie (IdTankowanie, IdUzytkownik, IdSamochod, Data, Przebieg, Ilosc, Dlugosc, Szerokosc) values (?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, tankowanie.IdTankowanie);
        statement.bindLong(2, tankowanie.IdUzytkownik);
        statement.bindLong(3, tankowanie.IdSamochod);
        statement.bindString(4, tankowanie.Data);
        statement.bindDouble(5, tankowanie.Przebieg);
        statement.bindDouble(6, tankowanie.Ilosc);
        statement.bindDouble(7, tankowanie.Dlugosc);
        statement.bindDouble(8, tankowanie.Szerokosc);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The Gps insert leaves the row key to the table definition, since no id column is bound.
     */
    public void addGps(Gps gps) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Gps (IdUzytkownik, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, gps.IdUzytkownik);
        statement.bindString(2, gps.Data);
        statement.bindDouble(3, gps.Dlugosc);
        statement.bindDouble(4, gps.Szerokosc);
        statement.bindLong(5, gps.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteGps() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears all GPS points regardless of IsSync or user.
        db.execSQL("delete from Gps");
    }

    public void deleteTankowanie() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Tankowanie");
    }

    public void addKontrahTelefonSync(KontrahTelefonSync kontrahTelefonSync) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete runs before beginTransaction and takes effect on its own. Together with the
        // insert it keeps at most one row per IdKontrah.
        db.execSQL("delete from KontrahTelefonSync where IdKontrah = ?", new String[]{String.valueOf(kontrahTelefonSync.IdKontrah)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KontrahTelefonSync (IdKontrah, Telefon, IsSync) values (?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kontrahTelefonSync.IdKontrah);
        statement.bindString(2, kontrahTelefonSync.Telefon);
        statement.bindLong(3, kontrahTelefonSync.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKartotekaCenaSprz(KartotekaCenaSprz kartotekaCenaSprz) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete filters on App.IdUzytkownik, but the insert binds
        // kartotekaCenaSprz.IdUzytkownik. An older row is replaced only when the two are equal.
        db.execSQL("delete from KartotekaCenaSprz where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(kartotekaCenaSprz.IdKontrah),
                        String.valueOf(kartotekaCenaSprz.IdKartoteka),
                        String.valueOf(App.IdUzytkownik)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaSprz (IdKontrah, IdKartoteka, IdUzytkownik, Cena) values (?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kartotekaCenaSprz.IdKontrah);
        statement.bindLong(2, kartotekaCenaSprz.IdKartoteka);
        statement.bindLong(3, kartotekaCenaSprz.IdUzytkownik);
        statement.bindDouble(4, kartotekaCenaSprz.Cena);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKartotekaCenaNastepna(KartotekaCenaNastepna kartotekaCenaNastepna) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same key as in addKartotekaCenaSprz: the delete uses App.IdUzytkownik and the insert
        // uses the object's IdUzytkownik.
        db.execSQL("delete from KartotekaCenaNastepna where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(kartotekaCenaNastepna.IdKontrah),
                        String.valueOf(kartotekaCenaNastepna.IdKartoteka),
                        String.valueOf(App.IdUzytkownik)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaNastepna (IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kartotekaCenaNastepna.IdKontrah);
        statement.bindLong(2, kartotekaCenaNastepna.IdKartoteka);
        statement.bindLong(3, kartotekaCenaNastepna.IdUzytkownik);
        statement.bindDouble(4, kartotekaCenaNastepna.Cena);
        // DataZmiany is always the time of the write, taken from CDate.getDateTime(). Any
        // DataZmiany on the object is ignored.
        statement.bindString(5, CDate.getDateTime());
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addOstatnieOfeOdb(List<OstatnieOfeOdb> l) {
        // A null or empty list returns before the delete, so the previous contents stay in place.
        // A non-empty list replaces the whole table.
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from OstatnieOfeOdb");

        SQLiteStatement statement = db.compileStatement(
                "insert into OstatnieOfeOdb (IdKontrah, DataDok, Akcept) values (?, ?, ?)");

        db.beginTransaction();
        for(OstatnieOfeOdb o : l) {
            statement.clearBindings();
            statement.bindLong(1, o.IdKontrah);
            statement.bindString(2, o.DataDok);
            statement.bindLong(3, o.Akcept);
            statement.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * No delete here, so rows are appended. Calling it twice with the same data stores duplicates
     * unless the schema prevents them.
     */
    public void addKartotekaCenaSprzs(List<KartotekaCenaSprz> l) {
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaSprz (IdKontrah, IdKartoteka, IdUzytkownik, Cena) values (?, ?, ?, ?)");

        db.beginTransaction();
        for(KartotekaCenaSprz kcs : l) {
            statement.clearBindings();
            statement.bindLong(1, kcs.IdKontrah);
            statement.bindLong(2, kcs.IdKartoteka);
            statement.bindLong(3, kcs.IdUzytkownik);
            statement.bindDouble(4, kcs.Cena);
            statement.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Appends like addKartotekaCenaSprzs. Use deleteKartotekaCenaNastepna first to replace the
     * set.
     */
    public void addKartotekaCenaNastepnas(List<KartotekaCenaNastepna> l) {
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaNastepna (IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        for(KartotekaCenaNastepna kcs : l) {
            statement.clearBindings();
            statement.bindLong(1, kcs.IdKontrah);
            statement.bindLong(2, kcs.IdKartoteka);
            statement.bindLong(3, kcs.IdUzytkownik);
            statement.bindDouble(4, kcs.Cena);
            // Every row in one call gets the current time when it is bound, so rows in a large
            // batch may differ slightly.
            statement.bindString(5, CDate.getDateTime());
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addKontrahentWizytaList(List<KontrahentWizyta> list) {
        // As in addOstatnieOfeOdb, an empty list keeps the old visits, while a non-empty one
        // replaces all of them.
        if(list == null || list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KontrahentWizyta");

        SQLiteStatement statement = db.compileStatement(
                "insert into KontrahentWizyta (IdKontrah, Data) values (?, ?)");

        db.beginTransaction();
        for(KontrahentWizyta kw : list) {
            statement.clearBindings();
            statement.bindLong(1, kw.IdKontrah);
            statement.bindString(2, kw.Data);
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    void deleteKartotekaCenaSprz(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartotekaCenaSprz");
    }

    void deleteKartotekaCenaNastepna(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartotekaCenaNastepna");
    }

    KartotekaCenaSprz getKartotekaCenaSprz(long idKontrah, int idKartoteka) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns null when no price exists for this contractor, item and current user. If several
        // rows match, only the first is used.
        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena from KartotekaCenaSprz where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(idKontrah),
                        String.valueOf(idKartoteka),
                        String.valueOf(App.IdUzytkownik)});
        KartotekaCenaSprz kcs = null;
        if(c.moveToFirst()){
            kcs = new KartotekaCenaSprz();
            // IdKontrah is read with getInt although it was queried as a long, so values beyond
            // int range would be truncated by the field type.
            kcs.IdKontrah = c.getInt(0);
            kcs.IdKartoteka = c.getInt(1);
            kcs.IdUzytkownik = c.getInt(2);
            kcs.Cena = c.getDouble(3);
        }
        return kcs;
    }

    ArrayList<KartotekaCenaSprz> getKartotekaCenaSprzs(){
        // Empty when the user has no prices. The list is never null.
        ArrayList<KartotekaCenaSprz> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Only prices of the user in App.IdUzytkownik are returned, even though the table holds an
        // IdUzytkownik per row.
        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena from KartotekaCenaSprz where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if(c.moveToFirst()){
            do{
                KartotekaCenaSprz k = new KartotekaCenaSprz();
                k.IdKontrah = c.getInt(0);
                k.IdKartoteka = c.getInt(1);
                k.IdUzytkownik = c.getInt(2);
                k.Cena = c.getDouble(3);
                list.add(k);
            }while(c.moveToNext());
        }
        return list;
    }

    ArrayList<KartotekaCenaNastepna> getKartotekaCenaNastepnas(){
        ArrayList<KartotekaCenaNastepna> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany from KartotekaCenaNastepna where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if(c.moveToFirst()){
            do{
                KartotekaCenaNastepna k = new KartotekaCenaNastepna();
                k.IdKontrah = c.getInt(0);
                k.IdKartoteka = c.getInt(1);
                k.IdUzytkownik = c.getInt(2);
                k.Cena = c.getDouble(3);
                k.DataZmiany = c.getString(4);
                list.add(k);
            }while(c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Each order header is inserted before its positions, all in one transaction, so either the
     * whole list is stored or none of it is. ZamowieniePoz.IdNagl is bound from the position
     * object itself, not from the header, so the caller must fill it in to link the rows. An empty
     * ZamowieniePozList stores a header with no positions.
     */
    void addZamowienies(List<Zamowienie> list) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Zamowienie (IdNagl, DataDok, NrDokWew, NrDokZew, DtNaPodstawie, NaPodstawie, IdKontrah, TerminDost) values (?, ?, ?, ?, ?, ?, ?, ?)");

        SQLiteStatement statementPoz = db.compileStatement(
                "insert into ZamowieniePoz (IdPoz, IdNagl, Indeks, NazwaSkr, NazwaDl, Ilosc, CenaNetto, CenaBrutto, IdKartoteka, Vat) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        for(Zamowienie zam : list) {
            statement.clearBindings();
            statement.bindLong(1, zam.IdNagl);
            statement.bindString(2, zam.DataDok);
            statement.bindString(3, zam.NrDokWew);
            statement.bindString(4, zam.NrDokZew);
            statement.bindString(5, zam.DtNaPodstawie);
            statement.bindString(6, zam.NaPodstawie);
            statement.bindLong(7, zam.IdKontrah);
            statement.bindString(8, zam.TerminDost);
            statement.execute();

            for(ZamowieniePoz pozZam : zam.ZamowieniePozList) {
                statementPoz.clearBindings();
                statementPoz.bindLong(1, pozZam.IdPoz);
                statementPoz.bindLong(2, pozZam.IdNagl);
                statementPoz.bindString(3, pozZam.Indeks);
                statementPoz.bindString(4, pozZam.NazwaSkr);
                statementPoz.bindString(5, pozZam.NazwaDl);
                statementPoz.bindDouble(6, pozZam.Ilosc);
                statementPoz.bindDouble(7, pozZam.CenaNetto);
                statementPoz.bindDouble(8, pozZam.CenaBrutto);
                statementPoz.bindLong(9, pozZam.IdKartoteka);
                statementPoz.bindDouble(10, pozZam.Vat);
                statementPoz.execute();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteZamowienie() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both tables are emptied, headers and positions, so no orphan positions remain.
        db.execSQL("delete from Zamowienie");
        db.execSQL("delete from ZamowieniePoz");
    }

    public Boolean isZamowienieExists(int idKontrah){
        SQLiteDatabase db = this.getReadableDatabase();
        // Any matching Dokument row hides the order, cancelled or not. Only whether one row exists
        // matters, not how many.
        Cursor c = db.rawQuery("select * from Zamowienie z where z.IdKontrah = ? and not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl)",
                new String[]{String.valueOf(idKontrah)});
        if(c.moveToFirst()){
            c.close();
                return true;
        }
        c.close();
        return false;
    }

    public ArrayList<Zamowienie> getZamowienies(int idKontrah) {
        ArrayList<Zamowienie> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Only documents with IsAnulowano = 0 hide an order here, so an order whose documents are
        // all cancelled is listed again. isZamowienieExists counts cancelled documents too, so the
        // two can disagree for the same contractor.
        Cursor c = db.rawQuery("select * from Zamowienie z where z.IdKontrah = ? and not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl and d.IsAnulowano = 0) order by z.DataDok desc",
                new String[]{String.valueOf(idKontrah)});
        if(c.moveToFirst()){
            do{
                Zamowienie z = new Zamowienie();
                // Columns are read by position from "select *", so indexes 0 to 7 depend on the
                // Zamowienie table's column order matching the insert in addZamowienies.
                z.IdNagl = c.getInt(0);
                z.DataDok = c.getString(1);
                z.NrDokWew = c.getString(2);
                z.NrDokZew = c.getString(3);
                z.DtNaPodstawie = c.getString(4);
                z.NaPodstawie = c.getString(5);
                z.IdKontrah = c.getInt(6);
                z.TerminDost = c.getString(7);
                list.add(z);
            }while(c.moveToNext());
        }
        return list;
    }

    public ArrayList<Zamowienie> getZamowienies() {
        ArrayList<Zamowienie> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery("select * from Zamowienie z where not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl and d.IsAnulowano = 0) order by z.DataDok desc", null);
        if(c.moveToFirst()){
            do{
                Zamowienie z = new Zamowienie();
                z.IdNagl = c.getInt(0);
                z.DataDok = c.getString(1);
                z.NrDokWew = c.getString(2);
                z.NrDokZew = c.getString(3);
                z.DtNaPodstawie = c.getString(4);
                z.NaPodstawie = c.getString(5);
                z.IdKontrah = c.getInt(6);
                z.TerminDost = c.getString(7);
                list.add(z);
            }while(c.moveToNext());
        }
        return list;
    }

    public Zamowienie getZamowienie(int idNagl) {
        SQLiteDatabase db = this.getReadableDatabase();
        // IdNagl is looked up alone, with no user or contractor filter. Null means no such order.
        Cursor c = db.rawQuery("select * from Zamowienie where IdNagl = ?", new String[]{String.valueOf(idNagl)});
        Zamowienie z = null;
        if (c.moveToFirst()) {
            z = new Zamowienie();
            z.IdNagl = c.getInt(0);
            z.DataDok = c.getString(1);
            z.NrDokWew = c.getString(2);
            z.NrDokZew = c.getString(3);
            z.DtNaPodstawie = c.getString(4);
            z.NaPodstawie = c.getString(5);
            z.IdKontrah = c.getInt(6);
            z.TerminDost = c.getString(7);
        }
        return z;
    }

    public List<ZamowieniePoz> getZamowieniePozs(int idNagl) {
        List<ZamowieniePoz> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from ZamowieniePoz where IdNagl = ?", new String[]{String.valueOf(idNagl)});
        ZamowieniePoz zam;
        if(c.moveToFirst()){
            do{
                zam = new ZamowieniePoz();
                // Positions 0 to 9 follow the ZamowieniePoz column order used in addZamowienies.
                // Reordering the table breaks this mapping silently.
                zam.IdPoz = c.getInt(0);
                zam.IdNagl = c.getInt(1);
                zam.Indeks = c.getString(2);
                zam.NazwaSkr = c.getString(3);
                zam.NazwaDl = c.getString(4);
                zam.Ilosc = c.getDouble(5);
                zam.CenaNetto = c.getDouble(6);
                zam.CenaBrutto = c.getDouble(7);
                zam.IdKartoteka = c.getInt(8);
                zam.Vat = c.getDouble(9);
                list.add(zam);
            }while(c.moveToNext());
        }
        return list;
    }

}
