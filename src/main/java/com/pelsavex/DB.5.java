package com.pelsavex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

/**
 * Local SQLite store: bulk loaders that replace downloaded dictionary tables, plus single-row
 * updates that flag records as printed, cancelled or synced.
 */
public class DB extends SQLiteOpenHelper
{

    public void addDefAnkiety(List<DefAnkiety> listDefAnkiety)
    {
        // A null or empty list returns before the delete, so an empty download leaves the existing
        // definitions in place instead of wiping the table.
        if(listDefAnkiety == null)
            return;
        if(listDefAnkiety.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // The table is fully replaced by the incoming list. No merge by id is done.
        db.execSQL("delete from DefAnkiety");

        String CREATE_NEW = "insert into DefAnkiety ("
                + "IdDefAnkiety, KodAnkiety, NazwaAnkiety) "
                + "values (?, ?, ?)";

        // The statement is compiled once and reused for each row.
        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        // All inserts commit together. If setTransactionSuccessful is not reached, endTransaction
        // rolls back the inserted rows.
        db.beginTransaction();
        for (DefAnkiety obj : listDefAnkiety)
        {
            // Bindings are cleared for each row so that no value from the previous object carries
            // over.
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnkiety);
            stmtNew.bindString(2, obj.KodAnkiety);
            stmtNew.bindString(3, obj.NazwaAnkiety);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public void addParanTyp(List<ParanTyp> listParanTyp)
    {
        if(listParanTyp == null)
            return;
        if(listParanTyp.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // A full replace, with the same empty-list guard as the other loaders.
        db.execSQL("delete from ParanTyp");

        String CREATE_NEW = "insert into ParanTyp ("
                + "IdParanTyp, NazwaTyp, TypPar) "
                + "values (?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (ParanTyp obj : listParanTyp)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdParanTyp);
            stmtNew.bindString(2, obj.NazwaTyp);
            // TypPar is stored as an integer.
            stmtNew.bindLong(3, obj.TypPar);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public void addParanListWart(List<ParanListWart> listParanListWart)
    {
        if(listParanListWart == null)
            return;
        if(listParanListWart.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // Values referring to a ParanTyp id are replaced wholesale, independent of the ParanTyp
        // load.
        db.execSQL("delete from ParanListWart");

        String CREATE_NEW = "insert into ParanListWart ("
                + "IdParanListWart, IdParanTyp, Wartosc) "
                + "values (?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (ParanListWart obj : listParanListWart)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdParanListWart);
            stmtNew.bindLong(2, obj.IdParanTyp);
            stmtNew.bindString(3, obj.Wartosc);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addDefAnParametr(List<DefAnParametr> listDefAnParametr)
    {
        if(listDefAnParametr == null)
            return;
        if(listDefAnParametr.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // Parameters link a type (IdParanTyp) to a group (IdDefAnGrupaPar). Both tables are loaded
        // separately and nothing here checks that the ids exist.
        db.execSQL("delete from DefAnParametr");

        String CREATE_NEW = "insert into DefAnParametr ("
                + "IdDefAnParametr, IdParanTyp, IdDefAnGrupaPar, LpParam, NazwaParam, Wymagany) "
                + "values (?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DefAnParametr obj : listDefAnParametr)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnParametr);
            stmtNew.bindLong(2, obj.IdParanTyp);
            stmtNew.bindLong(3, obj.IdDefAnGrupaPar);
            stmtNew.bindLong(4, obj.LpParam);
            stmtNew.bindString(5, obj.NazwaParam);
            // Wymagany is stored as an integer flag.
            stmtNew.bindLong(6, obj.Wymagany);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addDefAnGrupaPar(List<DefAnGrupaPar> listDefAnGrupaPar)
    {
        if(listDefAnGrupaPar == null)
            return;
        if(listDefAnGrupaPar.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // Groups reference IdDefAnkiety. The survey definitions are reloaded by addDefAnkiety.
        db.execSQL("delete from DefAnGrupaPar");

        String CREATE_NEW = "insert into DefAnGrupaPar ("
                + "IdDefAnGrupaPar, IdDefAnkiety, LpGrupy, NazwaGrupy) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DefAnGrupaPar obj : listDefAnGrupaPar)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnGrupaPar);
            stmtNew.bindLong(2, obj.IdDefAnkiety);
            stmtNew.bindLong(3, obj.LpGrupy);
            stmtNew.bindString(4, obj.NazwaGrupy);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Positions are appended, not replaced. Existing rows for the same document stay unless
     * addDokument ran first.
     */
    public void addDokumentPoz(List<DokumentPoz> listDokumentPoz, int idUzytkownik)
    {
        if(listDokumentPoz == null)
            return;
        if(listDokumentPoz.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_NEW = "insert into DokumentPoz ("
                + "IdDokument, IdKartoteka, Indeks, NazwaSkr, CenaNetto, CenaBrutto, Vat, Ilosc, "
                + "Uwagi, IdUzytkownik, Klatka, IloscZwrot, IdPozZam, IloscBezLeg, Reklamacje) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DokumentPoz obj : listDokumentPoz)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdDokument());
            stmtNew.bindLong(2, obj.getIdKartoteka());
            stmtNew.bindString(3, obj.getIndeks());
            stmtNew.bindString(4, obj.getNazwaSkr());
            stmtNew.bindDouble(5, obj.getCenaNetto());
            stmtNew.bindDouble(6, obj.getCenaBrutto());
            stmtNew.bindDouble(7, obj.getVat());
            stmtNew.bindDouble(8, obj.getIlosc());
            stmtNew.bindString(9, obj.getUwagi());
            // Every position gets the user id passed in, not one taken from the position object.
            stmtNew.bindLong(10, idUzytkownik);
            stmtNew.bindString(11, obj.getKlatka());
            stmtNew.bindDouble(12, obj.getIloscZwrot());
            stmtNew.bindLong(13, obj.IdPozZam);
            stmtNew.bindDouble(14, obj.IloscBezLeg);
            stmtNew.bindDouble(15, obj.Reklamacje);
            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public Boolean existsNrDokWew(String nrDokWew)
    {
        String selectQuery = "select * from Dokument where nrdokwew = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The number is trimmed before comparison, so surrounding spaces in the argument do not
        // prevent a match. Stored values are compared as they are.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { nrDokWew.trim() });
        // moveToFirst is true when at least one row matches, false when there are none.
        Boolean result = cursor.moveToFirst();
        cursor.close();

        return result;
    }

    public void setIsWydrukowano(long id, int isWydrukowano)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsWydrukowano", isWydrukowano);

        // The id goes through a bound string argument. When no row has this id, the update changes
        // nothing and raises no error.
        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setDrukarkaSys(long id, double drukarkaSys)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DrukarkaSys", drukarkaSys);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setIsAnulowano(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The cancel flag is only ever set to 1 here. No method in this class clears it.
        values.put("IsAnulowano", 1);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setNrDokWew(long id, String nrDokWew)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NrDokWew", nrDokWew);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setKontrahentWizytaDzisiaj(int idKontrah)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Stamps today's date on the contractor's visit rows. Only existing rows are updated; none
        // is inserted if the contractor has no visit row.
        values.put("Data", CDate.getDate());

        db.update("KontrahentWizyta", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    public void setDrukarka(String val)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Drukarka", val);

        // The printer is saved on the row of the user held in App.IdUzytkownik, not on one passed
        // in.
        db.update("Uzytkownik", values,
                "IdUzytkownik = ?",
                new String[] { String.valueOf(App.IdUzytkownik) });
    }

    public void setEwidencjaSync(int idUzytkownik, int idSamochod, String data, int isStart, int isStop)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        // A row counts as synced only when all five columns match. The date is compared as exact
        // text, so it must be in the same format as stored.
        db.update("Ewidencja", values,
                "IdUzytkownik = ? and " +
                "IdSamochod = ? and " +
                "Data = ? and " +
                "IsStart = ? and " +
                "IsStop = ?",
                new String[] { String.valueOf(idUzytkownik),
                        String.valueOf(idSamochod),
                        data,
                        String.valueOf(isStart),
                        String.valueOf(isStop) });
    }

    public void setKontrahTelefonSync(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Marking phone changes as synced deletes their queued rows for this contractor rather
        // than setting a flag.
        db.execSQL("delete from KontrahTelefonSync where " +
                "IdKontrah = " + String.valueOf(id));
    }

    public void setKontrahentLatLng(int idKontrah, LatLng latLng)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Longitude and latitude go into separate columns from the LatLng fields.
        values.put("Longitude", latLng.longitude);
        values.put("Latitude", latLng.latitude);

        db.update("Kontrahent", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    public void setKontrahentTelefon(int idKontrah, String telefon)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Telefon", telefon);

        db.update("Kontrahent", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    public void setKontrahentZdjecieSync(long idKontrahentZdjecie)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("KontrahentZdjecie", values,
                "IdKontrahentZdjecie=?",
                new String[] { String.valueOf(idKontrahentZdjecie) });
    }

    public void setKontrahDefAnkietySync(long idKontrahDefAnkiety)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("KontrahDefAnkiety", values,
                "IdKontrahDefAnkiety=?",
                new String[] { String.valueOf(idKontrahDefAnkiety) });
    }

    public void setAnkietaSync(long idAnkieta)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);
        // Along with the flag, the sync time is recorded from CDate.getDateTime.
        values.put("DataSync", CDate.getDateTime());

        db.update("Ankieta", values,
                "IdAnkieta=?",
                new String[] { String.valueOf(idAnkieta) });
    }

    public void setTrasaSync(long idTrasa)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("Trasa", values,
                "IdTrasa = ?",
                new String[] { String.valueOf(idTrasa) });
    }

    public void setDrukarkaParamSync(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        // This table's key column is named Id, unlike the Id<Table> naming used elsewhere.
        db.update("DrukarkaParams", values,
                "Id = ?",
                new String[] { String.valueOf(id) });
    }

    public void dokumentSync(long idDokument)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);
        // The document's sync time is overwritten every time this is called.
        values.put("DataSync", CDate.getDateTime());

        db.update("Dokument", values,
                "IdDokument=?",
                new String[] { String.valueOf(idDokument) });
    }

    public Boolean addDokument(Dokument obj)
    {
        // A null document returns false. Every other path returns true.
        if(obj == null)
            return false;

        SQLiteDatabase db = this.getWritableDatabase();

        // Re-adding a document replaces it: the header row with this IdDokument is removed first.
        db.delete("Dokument", "IdDokument = ?",
                new String[]{String.valueOf(obj.getIdDokument())});

        // The document's positions are also deleted here, and this method never reinserts them.
        // Callers must follow with addDokumentPoz, or the document is left with no lines.
        db.delete("DokumentPoz", "IdDokument = ?",
                new String[]{String.valueOf(obj.getIdDokument())});

        String CREATE_NEW = "insert into Dokument ("
                + "IdDokument, DataZapisu, DataSync, Termin, IdKontrah, IsSync, "
                + "IdDefDok, NrDokZew, NrDokWew, Uwagi, IdUzytkownik, IsWydrukowano, "
                + "Dlugosc, Szerokosc, IsUstawionoGPS, IdMagazyn, IdMagazynNa, Wersja, "
                + "IsAnulowano, IdAkwizytor, IdNaglZam, NrDokZewZam, DataDokZam, DrukarkaSys, Nip, RaportDobowyMax, RaportDobowyCurrent, Drukarka) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);
        // The bindings are cleared once, because only one row is inserted.
        stmtNew.clearBindings();
        db.beginTransaction();

        stmtNew.bindLong(1, obj.getIdDokument());
        // String.valueOf turns a null date into the text "null", so these three columns never
        // receive SQL NULL from this method.
        stmtNew.bindString(2, String.valueOf(obj.getDataZapisu()));
        stmtNew.bindString(3, String.valueOf(obj.getDataSync()));
        stmtNew.bindString(4, String.valueOf(obj.getTermin()));
        stmtNew.bindLong(5, obj.getIdKontrah());
        // The boolean is stored as an integer: false becomes 0, true becomes 1.
        if(obj.getIsSync()== false)
            stmtNew.bindLong(6, 0);
        else
            stmtNew.bindLong(6, 1);
        stmtNew.bindLong(7, obj.getIdDefDok());
        // bindString rejects null, so every string field bound in this class must be non-null or
        // the insert throws.
        stmtNew.bindString(8, obj.getNrDokZew());
        stmtNew.bindString(9, obj.getNrDokWew());
        stmtNew.bindString(10, obj.getUwagi());
        stmtNew.bindLong(11, obj.getIdUzytkownik());
        stmtNew.bindLong(12, obj.getIsWydrukowano());
        stmtNew.bindDouble(13, obj.getDlugosc());
        stmtNew.bindDouble(14, obj.getSzerokosc());
        stmtNew.bindLong(15, obj.getIsUstawionoGPS());
        stmtNew.bindLong(16, obj.getIdMagazyn());
        stmtNew.bindLong(17, obj.getIdMagazynNa());
        stmtNew.bindDouble(18, obj.getWersja());
        stmtNew.bindLong(19, obj.getIsAnulowano());
        stmtNew.bindLong(20, obj.IdAkwizytor);
        stmtNew.bindLong(21, obj.IdNaglZam);
        stmtNew.bindString(22, obj.NrDokZewZam);
        stmtNew.bindString(23, obj.DataDokZam);
        stmtNew.bindDouble(24, obj.DrukarkaSys);
        stmtNew.bindString(25, obj.Nip);
        stmtNew.bindLong(26, obj.RaportDobowyMax);
        stmtNew.bindLong(27, obj.RaportDobowyCurrent);
        stmtNew.bindString(28, obj.Drukarka);

        stmtNew.execute();

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    public void addKontrahents(List<Kontrahent> listKontrahent)
    {
        if(listKontrahent == null)
            return;
        if(listKontrahent.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_NEW = "insert into Kontrahent ("
                + "IdKontrah, IdUzytkownik, NazwaSkr, NazwaDl, KodPocztowy, Miejscowosc, Ulica, NrDomu, "
                + "NrLokalu, NIP, Telefon, IloscDniTerminPlatnosci, IdDefCeny, IdKontrahNab, " +
                "OstAkt, ProcRabatNagl, BankNazwa, BankNrKonta, PIdKontrah, PNazwaSkr, PNazwaDl, " +
                "PKodPocztowy, PMiejscowosc, PUlica, PNrDomu, PNrLokalu, PNIP, Poczta, PPoczta, " +
                "NrKontrah, Longitude, Latitude, "
                + "CyklOdwiedzin, IsTylkoWZ) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (Kontrahent obj : listKontrahent)
        {
            // Each contractor's old row is deleted by id before insertion, so a downloaded record
            // replaces the local one instead of duplicating it. The delete runs even when the
            // record is then skipped.
            db.execSQL("delete from Kontrahent where IdKontrah = ?",
                    new String[]{String.valueOf(obj.getIdKontrah())});

            // ujemna akcja: kontrahent tylko usuwany
            if(obj.getAkcja() < 0)
                continue;

            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdKontrah());
            stmtNew.bindLong(2, obj.getIdUzytkownik());
            stmtNew.bindString(3, obj.getNazwaSkr());
            stmtNew.bindString(4, obj.getNazwaDl());
            stmtNew.bindString(5, obj.getKodPocztowy());
            stmtNew.bindString(6, obj.getMiejscowosc());
            stmtNew.bindString(7, obj.getUlica());
            stmtNew.bindString(8, obj.getNrDomu());
            stmtNew.bindString(9, obj.getNrLokalu());
            stmtNew.bindString(10, obj.getNIP());
            stmtNew.bindString(11, obj.getTelefon());
            stmtNew.bindLong(12, obj.getIloscDniTerminPlatnosci());
            stmtNew.bindLong(13, obj.getIdDefCeny());
            stmtNew.bindLong(14, obj.getIdKontrahNab());
            stmtNew.bindString(15, obj.getOstAkt());
            stmtNew.bindDouble(16, obj.getProcRabatNagl());
            stmtNew.bindString(17, obj.getBankNazwa());
            stmtNew.bindString(18, obj.getBankNrKonta());
            stmtNew.bindLong(19, obj.getPIdKontrah());
            stmtNew.bindString(20, obj.getPNazwaSkr());
            stmtNew.bindString(21, obj.getPNazwaDl());
            stmtNew.bindString(22, obj.getPKodPocztowy());
            stmtNew.bindString(23, obj.getPMiejscowosc());
            stmtNew.bindString(24, obj.getPUlica());
            stmtNew.bindString(25, obj.getPNrDomu());
            stmtNew.bindString(26, obj.getPNrLokalu());
            stmtNew.bindString(27, obj.getPNip());
            stmtNew.bindString(28, obj.getPoczta());
            stmtNew.bindString(29, obj.getPPoczta());
            stmtNew.bindLong(30, obj.getNrKontrah());
            // The coordinates come straight from the record. setKontrahentLatLng can later
            // overwrite them locally.
            stmtNew.bindDouble(31, obj.Longitude);
            stmtNew.bindDouble(32, obj.Latitude);
            stmtNew.bindLong(33, obj.CyklOdwiedzin);
            stmtNew.bindLong(34, obj.IsTylkoWZ);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void kartotekaStanDodaj(List<KartotekaStan> listKartotekaStan)
    {
        if(listKartotekaStan == null)
            return;
        if(listKartotekaStan.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        // Only the current App user's stock rows are cleared. The inserted rows take their user id
        // from each object, so rows for another user id would add to that user's data rather than
        // replace it.
        db.execSQL("delete from KartotekaStan where IdUzytkownik"
                + " = ?",new String[]{String.valueOf(App.IdUzytkownik)});

        String CREATE_NEW = "insert into KartotekaStan ("
                + "IdKartoteka, IdMagazyn, IdUzytkownik, Stan) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (KartotekaStan obj : listKartotekaStan)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdKartoteka());
            stmtNew.bindLong(2, obj.getIdMagazyn());
            // The user id is taken from each stock object, not from App.
            stmtNew.bindLong(3, obj.getIdUzytkownik());
            stmtNew.bindDouble(4, obj.getStan());

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void cennikDodaj(List<Cennik> listCennik)
    {
        if(listCennik == null)
            return;
        if(listCennik.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        // The whole price list is wiped, for every IdDefCeny, before the new list is written.
        db.delete("Cennik", null, null);

        String CREATE_NEW = "insert into Cennik ("
                + "IdDefCeny, IdKartoteka, CenaN, CenaMin) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (Cennik obj : listCennik)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdDefCeny());
            stmtNew.bindLong(2, obj.getIdKartoteka());
            stmtNew.bindDouble(3, obj.getCenaN());
            stmtNew.bindDouble(4, obj.getCenaMin());
            // Every row is inserted, so duplicate IdDefCeny/IdKartoteka pairs in the list give
            // duplicate rows unless the table schema rejects them.
            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
