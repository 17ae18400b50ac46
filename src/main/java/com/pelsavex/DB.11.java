package com.pelsavex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DB extends SQLiteOpenHelper {

	public ArrayList<KontrahentSync> getKontrahentSyncs() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<KontrahentSync> res = new ArrayList<>();
        // Limited to the current user's contractors; the fields are those needed to compare change
        // times and position during sync.
        Cursor cursor = db.rawQuery("select IdKontrah, OstAkt, Latitude, Longitude from Kontrahent where IdUzytkownik = ?",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                KontrahentSync k = new KontrahentSync();
                k.IdKontrah = cursor.getInt(0);
                k.OstAkt = cursor.getString(1);
                k.Latitude = cursor.getDouble(2);
                k.Longitude = cursor.getDouble(3);
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    public ArrayList<KartotekaSync> getKartotekaSyncs() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<KartotekaSync> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select IdKartoteka, OstAkt from Kartoteka",null);
        if(cursor.moveToFirst())
        {
            do
            {
                KartotekaSync k = new KartotekaSync();
                k.setIdKartoteka(cursor.getInt(0));
                k.setOstAkt(cursor.getString(1));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    public Magazyn getMagazyn(int idMagazyn) {
        SQLiteDatabase db = this.getWritableDatabase();
        Magazyn res = null;
        Cursor cursor = db.rawQuery("select IdMagazyn, NazwaMag from Magazyn where IdMagazyn = ?",new String[]{String.valueOf(idMagazyn)});
        if(cursor.moveToFirst())
        {
            res = new Magazyn();
            res.setIdMagazyn(cursor.getInt(0));
            // IdUzytkownik is not selected; the current App user is filled in regardless of which
            // user owns this warehouse.
            res.setIdUzytkownik(App.IdUzytkownik);
            res.setNazwaMag(cursor.getString(1));
        }
        return  res;
    }
    public Samochod getSamochod(int idSamochod) {
        SQLiteDatabase db = this.getWritableDatabase();
        Samochod res = null;
        Cursor cursor = db.rawQuery("select IdSamochod, Marka, NrRej from Samochod where IdSamochod = ?",new String[]{String.valueOf(idSamochod)});
        if(cursor.moveToFirst())
        {
            res = new Samochod();
            res.setIdSamochod(cursor.getInt(0));
            res.setMarka(cursor.getString(1));
            res.setNrRej(cursor.getString(2));
        }
        return  res;
    }
    public ArrayList<Magazyn> getMagazyns() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Magazyn> res = new ArrayList<>();
        // Lists the current user's warehouses except the one currently active in App.IdMagazyn.
        Cursor cursor = db.rawQuery("select IdMagazyn, IdUzytkownik, NazwaMag from Magazyn where IdUzytkownik = ? and IdMagazyn <> ?",new String[]{String.valueOf(App.IdUzytkownik),String.valueOf(App.IdMagazyn)});
        if(cursor.moveToFirst())
        {
            do
            {
                Magazyn k = new Magazyn();
                k.setIdMagazyn(cursor.getInt(0));
                k.setIdUzytkownik(cursor.getInt(1));
                k.setNazwaMag(cursor.getString(2));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    public ArrayList<Samochod> getSamochods() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Samochod> res = new ArrayList<>();
        // Only cars assigned to the current user through UzytkownikSamochod are returned.
        Cursor cursor = db.rawQuery("select s.IdSamochod, s.Marka, s.NrRej from Samochod s join UzytkownikSamochod us on s.IdSamochod = us.IdSamochod where us.IdUzytkownik = ?",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                Samochod k = new Samochod();
                k.setIdSamochod(cursor.getInt(0));
                k.setMarka(cursor.getString(1));
                k.setNrRej(cursor.getString(2));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    public ArrayList<Kartoteka> getKartotekas(int IsOpakowanie, int IsUsluga, int duzySymbol) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Kartoteka> res = new ArrayList<>();
        Cursor cursor;
        // When duzySymbol is non-zero the IsOpakowanie and IsUsluga arguments are ignored and only
        // plain goods (both flags 0) are returned.
        if (duzySymbol == 0)
            cursor = db.rawQuery("select k.* from Kartoteka k join UzytkownikKartoteka uk on uk.IdKartoteka = k.IdKartoteka where uk.IdUzytkownik = ? and k.IsOpakowanie = ? and k.IsUsluga = ? order by k.Kolejnosc",new String[]{String.valueOf(App.IdUzytkownik),String.valueOf(IsOpakowanie),String.valueOf(IsUsluga)});
        else
            cursor = db.rawQuery("select k.* from Kartoteka k join UzytkownikKartoteka uk on uk.IdKartoteka = k.IdKartoteka where uk.IdUzytkownik = ? and k.IsOpakowanie = 0 and k.IsUsluga = 0 order by k.Kolejnosc",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                // Columns are read by position from k.*, so this mapping assumes the Kartoteka
                // column order Id, Indeks, NazwaSkr, NazwaDl, IdJM, IdGrupaKart, Vat, OstAkt,
                // IsOpakowanie, IsUsluga, Kolejnosc.
                Kartoteka k = new Kartoteka();
                k.setIdKartoteka(cursor.getInt(0));
                k.setIndeks(cursor.getString(1));
                k.setNazwaSkr(cursor.getString(2));
                k.setNazwaDl(cursor.getString(3));
                k.setIdJM(cursor.getInt(4));
                k.setIdGrupaKart(cursor.getInt(5));
                k.setVat(cursor.getDouble(6));
                k.setOstAkt(cursor.getString(7));
                k.setIsOpakowanie(cursor.getInt(8));
                k.setIsUsluga(cursor.getInt(9));
                k.Kolejnosc = cursor.getInt(10);
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    public Uzytkownik getUzytkownik(int Id) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();
        Uzytkownik res = null;
        // Reads columns 0 to 13 by position from select *, so the Uzytkownik table column order
        // must match these indexes.
        Cursor cursor = db.rawQuery("select * from Uzytkownik where IdUzytkownik = ?", new String[]{String.valueOf(Id)});
        if (cursor.moveToFirst()) {
            res = new Uzytkownik();
            res.setIdUzytkownik(cursor.getInt(0));
            res.setIdAkwizytor(cursor.getInt(1));
            res.setUserName(cursor.getString(2));
            res.setIdMagazyn(cursor.getInt(3));
            res.setNazwiskoImie(cursor.getString(4));
            // The stored password is kept encoded; it is decoded here and encoded again in
            // addUzytkownik, so both paths must use the same Crypt pair.
            res.setHaslo(Crypt.odkoduj(cursor.getString(5)));
            if (cursor.getInt(6) == 0)
                res.setIsInicjalizowano(false);
            else
                res.setIsInicjalizowano(true);
            res.setDrukarka(cursor.getString(7));
            res.setIdDefCeny(cursor.getInt(8));
            res.setIdSamochod(cursor.getInt(9));
            res.setBankNazwa(cursor.getString(10));
            res.setBankNrKonta(cursor.getString(11));
            res.Telefon = cursor.getString(12);
            res.IsPH = cursor.getInt(13);
        }
        return res;
    }
    /**
     * Unlike getUzytkownik(int), the result object is built first, but null is still returned when
     * no user has this name.
     */
    public Uzytkownik getUzytkownik(String userName) throws Exception {
        Uzytkownik res = new Uzytkownik();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from Uzytkownik where UserName = ?",new String[]{userName});
        if(cursor.moveToFirst())
        {
            res.setIdUzytkownik(cursor.getInt(0));
            res.setIdAkwizytor(cursor.getInt(1));
            res.setUserName(cursor.getString(2));
            res.setIdMagazyn(cursor.getInt(3));
            res.setNazwiskoImie(cursor.getString(4));
            res.setHaslo(Crypt.odkoduj(cursor.getString(5)));
            if(cursor.getInt(6) == 0)
                res.setIsInicjalizowano(false);
            else
                res.setIsInicjalizowano(true);
            res.setDrukarka(cursor.getString(7));
            res.setIdDefCeny(cursor.getInt(8));
            res.setIdSamochod(cursor.getInt(9));
            res.setBankNazwa(cursor.getString(10));
            res.setBankNrKonta(cursor.getString(11));
            res.Telefon = cursor.getString(12);
            res.IsPH = cursor.getInt(13);
        }
        else
            return null;
        return res;
    }
    public ArrayList<Uzytkownik> getUzytkowniks() throws Exception {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Uzytkownik",null);
        ArrayList<Uzytkownik> res = new ArrayList<>();
        if(cursor.moveToFirst())
        {
            do
            {
                Uzytkownik u = new Uzytkownik();
                u.setIdUzytkownik(cursor.getInt(0));
                u.setIdAkwizytor(cursor.getInt(1));
                u.setUserName(cursor.getString(2));
                u.setIdMagazyn(cursor.getInt(3));
                u.setNazwiskoImie(cursor.getString(4));
                u.setHaslo(Crypt.odkoduj(cursor.getString(5)));
                if(cursor.getInt(6) == 0)
                    u.setIsInicjalizowano(false);
                else
                    u.setIsInicjalizowano(true);
                u.setDrukarka(cursor.getString(7));
                u.setIdDefCeny(cursor.getInt(8));
                u.setIdSamochod(cursor.getInt(9));
                u.setBankNazwa(cursor.getString(10));
                u.setBankNrKonta(cursor.getString(11));
                u.Telefon = cursor.getString(12);
                u.IsPH = cursor.getInt(13);
                res.add(u);
            }
            while(cursor.moveToNext());
        }
        return res;
    }
    /**
     * Acts as an upsert: the existing row with the same IdUzytkownik is deleted first, then a
     * fresh row is inserted. Any error is printed and swallowed, so a failed insert after the
     * delete leaves the user removed without notifying the caller.
     */
    public void addUzytkownik(Uzytkownik u) throws Exception {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int id;
            id = u.getIdUzytkownik();
            db.delete("Uzytkownik","IdUzytkownik=?", new String[]{String.valueOf(id)});
            ContentValues values = new ContentValues();
            values.put("IdUzytkownik", u.getIdUzytkownik());
            values.put("IdAkwizytor", u.getIdAkwizytor());
            values.put("UserName", u.getUserName());
            values.put("IdMagazyn", u.getIdMagazyn());
            values.put("NazwiskoImie", u.getNazwiskoImie());
            values.put("Haslo", Crypt.zakoduj(u.getHaslo()));
            if (!u.getIsInicjalizowano())
                values.put("IsInicjalizowano", 0);
            else
                values.put("IsInicjalizowano", 1);
            values.put("Drukarka", u.getDrukarka());
            values.put("IdDefCeny", u.getIdDefCeny());
            values.put("IdSamochod", u.getIdSamochod());
            values.put("BankNazwa", u.getBankNazwa());
            values.put("BankNrKonta", u.getBankNrKonta());
            values.put("Telefon", u.Telefon);
            values.put("IsPH", u.IsPH);
            db.insert("Uzytkownik", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Kontrahent getKontrahent(int IdKontrah) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The left join keeps a contractor with no visit row, leaving Data null; with several
        // visit rows only the first returned row is read.
        String selectquery = "select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.IdKontrah = ? and k.IdUzytkownik = ?";
        Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(IdKontrah),String.valueOf(App.IdUzytkownik)});
        // Returns an empty Kontrahent, not null, when no row matches or the contractor belongs to
        // another user; callers cannot tell the two apart by a null check.
        Kontrahent res = new Kontrahent();
        if (cursor.moveToFirst()) {
            res.setIdKontrah(cursor.getInt(0));
            res.setIdUzytkownik(cursor.getInt(1));
            res.setNazwaSkr(cursor.getString(2));
            res.setNazwaDl(cursor.getString(3));
            res.setKodPocztowy(cursor.getString(4));
            res.setMiejscowosc(cursor.getString(5));
            res.setUlica(cursor.getString(6));
            res.setNrDomu(cursor.getString(7));
            res.setNrLokalu(cursor.getString(8));
            res.setNIP(cursor.getString(9));
            res.setTelefon(cursor.getString(10));
            res.setIloscDniTerminPlatnosci(cursor.getInt(11));
            res.setIdDefCeny(cursor.getInt(12));
            res.setIdKontrahNab(cursor.getInt(13));
            res.setOstAkt(cursor.getString(14));
            res.setProcRabatNagl(cursor.getDouble(15));
            res.setBankNazwa(cursor.getString(16));
            res.setBankNrKonta(cursor.getString(17));
            res.setPIdKontrah(cursor.getInt(18));
            res.setPNazwaSkr(cursor.getString(19));
            res.setPNazwaDl(cursor.getString(20));
            res.setPKodPocztowy(cursor.getString(21));
            res.setPMiejscowosc(cursor.getString(22));
            res.setPUlica(cursor.getString(23));
            res.setPNrDomu(cursor.getString(24));
            res.setPNrLokalu(cursor.getString(25));
            res.setPNip(cursor.getString(26));
            res.setPoczta(cursor.getString(27));
            res.setPPoczta(cursor.getString(28));
            res.setNrKontrah(cursor.getInt(29));
            res.Longitude = cursor.getDouble(30);
            res.Latitude = cursor.getDouble(31);
            res.CyklOdwiedzin = cursor.getInt(32);
            // Column 34 is the kW.Data appended after k.*, so the Kontrahent table is assumed to
            // have exactly 34 columns (0 to 33); adding a column to Kontrahent shifts this index
            // and silently reads the wrong field.
            res.DataOdwiedzin = cursor.getString(34);
            res.IsTylkoWZ = cursor.getInt(33);
        }
        return res;
    }
    /**
     * Reads the bezpromocji flag, the same column isKontrahBezPromocji reads; a missing row means
     * false.
     */
    public Boolean isKontrahBezUmowy(int Id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezpromocji from KontrahBezProm where IdKontrah = ?",new String[]{String.valueOf(Id)});
        if(cursor.moveToFirst())
            return cursor.getInt(0) == 0 ? false : true;
        else
            return false;
    }
    /**
     * Reads the bezumow column, unlike isKartotekaBezPromocji which reads bezpromocji from the
     * same table; a missing row means false.
     */
    public Boolean isKartotekaBezUmowy(int Id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezumow from KartBezProm where IdKartoteka = ?",new String[]{String.valueOf(Id)});
        if(cursor.moveToFirst())
            return cursor.getInt(0) == 0 ? false : true;
        else
            return false;
    }
    /**
     * True when this contractor has an accepted offer in OstatnieOfeOdb, or a document of an
     * offer-type definition, whose date text contains the current year, e.g. 2024 matches any date
     * string containing "2024".
     */
    public Boolean isOfeOdbWystawione(int IdKontrah) {
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean res = false;
        Calendar now = Calendar.getInstance();
        int Y = now.get(Calendar.YEAR);
        // The year is matched as a substring anywhere in the date text, so the check depends on
        // the stored date format containing a four-digit year.
        Cursor cursor = db.rawQuery("select DataDok from OstatnieOfeOdb where IdKontrah = ? and Akcept = 1 and DataDok like '%" + Y + "%'",new String[]{String.valueOf(IdKontrah)});
        if(cursor.moveToFirst())
            res = true;
        cursor.close();
        // The document table is queried only when the first source found nothing.
        if (!res)
        {
            cursor = db.rawQuery("select d.DataZapisu from Dokument d join DefDok dd on d.IdDefDok = dd.IdDefDok and dd.IsOfeOdb = 1 where IdKontrah = ? and d.DataZapisu like '%" + Y + "%'",new String[]{String.valueOf(IdKontrah)});
            if (cursor.moveToLast())
                res = true;
            cursor.close();
        }
        return res;
    }
    /**
     * Removes the route header and all its contractor entries; the two deletes are not in a
     * transaction, so a failure between them can leave entries without a header.
     */
    public void deleteTrasowka(long IdTrasa)
    {
        //usuwam trase
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Trasa where IdTrasa = ?",new String[]{String.valueOf(IdTrasa)});
        db.execSQL("delete from TrasaKontrah where IdTrasa = ?",new String[]{String.valueOf(IdTrasa)});
    }
    /**
     * Only contractors with a positive visit cycle and at least one visit row are listed; the
     * inner join drops contractors never visited, and rows with a null visit date are skipped.
     */
    public List<KontrahentCykl> getKontrahentCyklList() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<KontrahentCykl> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select k.IdKontrah, k.NazwaDl, kW.Data, k.CyklOdwiedzin from Kontrahent k join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.CyklOdwiedzin > 0",null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(2) != null) {
                    KontrahentCykl k = new KontrahentCykl();
                    k.IdKontrah = cursor.getInt(0);
                    k.Nazwa = cursor.getString(1);
                    k.OstatniaWizyta = cursor.getString(2);
                    k.CyklOdwiedzin = cursor.getInt(3);
                    res.add(k);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }
    /**
     * Returns -1 when no route exists for today's date as formatted by CDate.getDate(); stored
     * Data values must use the same format to match.
     */
    public long getTrasowkaNaDzisiaj() {
        SQLiteDatabase db = this.getReadableDatabase();
        long res = -1;
        Cursor cursor = db.rawQuery("select IdTrasa from Trasa where Data = ?",new String[]{CDate.getDate()});
        if (cursor.moveToFirst())
            res = cursor.getLong(0);
        cursor.close();
        return res;
    }
    public void setTrasaKontrahOdwiedzono(long idTrasa, int idKontrah) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update TrasaKontrah set IsOdwiedzono = 1 where IdTrasa = ? and IdKontrah = ?",new String[]{String.valueOf(idTrasa), String.valueOf(idKontrah)});
    }
    /**
     * When editing an existing route, that route is excluded so it does not count as a clash with
     * itself on its own date.
     */
    public Boolean isIstniejeTrasowkaNaDzien(String data, Trasa selTrasa) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (selTrasa != null)
            cursor = db.rawQuery("select * from Trasa where IdTrasa <> ? and Data = ?",new String[]{String.valueOf(selTrasa.IdTrasa),data});
        else
            cursor = db.rawQuery("select * from Trasa where Data = ?",new String[]{data});
        Boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }
    public Boolean isAnkietaUzupelniona(int idDefAnkiety, int idKontrah) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from KontrahDefAnkiety where IdDefAnkiety = ? and IdKontrah = ?",new String[]{String.valueOf(idDefAnkiety),String.valueOf(idKontrah)});
        Boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }
    public Boolean isKartotekaBezPromocji(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezpromocji from KartBezProm where IdKartoteka = ?",new String[]{String.valueOf(id)});
        if(cursor.moveToFirst())
            return cursor.getInt(0) == 0 ? false : true;
        else
            return false;
    }
    public Boolean isKontrahBezPromocji(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezpromocji from KontrahBezProm where IdKontrah = ?",new String[]{String.valueOf(id)});
        if(cursor.moveToFirst())
            return cursor.getInt(0) == 0 ? false : true;
        else
            return false;
    }
}
