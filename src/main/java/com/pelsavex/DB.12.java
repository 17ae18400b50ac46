package com.pelsavex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Readers map columns by position, so their indexes depend on the table column order. Cursors in
 * most methods here are not closed.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * Returns null rather than an empty list when PromTow has no rows, so callers must check for
     * null. Columns 0 to 12 are read in table order.
     */
    public ArrayList<PromTow> getPromTows(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select * from PromTow", null);
        if (c.moveToFirst()){
            ArrayList<PromTow> arr = new ArrayList<>();
            do{
                PromTow promTow = new PromTow();
                promTow.setIdPromTow(c.getInt(0));
                promTow.setArchiw(c.getInt(1));
                promTow.setTypProm(c.getInt(2));
                promTow.setOdDaty(c.getString(3));
                promTow.setDoDaty(c.getString(4));
                promTow.setOproczDlaKart(c.getInt(5));
                promTow.setOproczDlaGrKart(c.getInt(6));
                promTow.setOproczDlaKtr(c.getInt(7));
                promTow.setOproczDlaGrKtr(c.getInt(8));
                promTow.setSplPUktrc(c.getInt(9));
                promTow.setSplPUktrp(c.getInt(10));
                promTow.setSplUKtr(c.getInt(11));
                promTow.setNaCoPromocja(c.getInt(12));
                arr.add(promTow);
            }
            while (c.moveToNext());
            return arr;
        }
        return null;
    }

    /**
     * Looks up one car link for the current App.IdUzytkownik and returns null if there is none.
     * Only the first matching row is used.
     */
    public UzytkownikSamochod getUzytkownikSamochod(int iSamochod){
        UzytkownikSamochod samochod;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg from UzytkownikSamochod where IdUzytkownik = ? and IdSamochod = ?",
                new String[]{String.valueOf(App.IdUzytkownik), String.valueOf(iSamochod)});
        if (c.moveToFirst()){
            samochod = new UzytkownikSamochod();
            samochod.setIdUzytkownik(c.getInt(0));
            samochod.setIdSamochod(c.getInt(1));
            samochod.setIsDomyslny(c.getInt(2));
            samochod.setIsRejestrujPrzebieg(c.getInt(3));
        }
        else samochod = null;
        return samochod;
    }
    /**
     * Unlike getPromTows, this returns an empty list when the user has no cars.
     */
    public ArrayList<UzytkownikSamochod> getUzytkownikSamochod(){
        ArrayList<UzytkownikSamochod> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg from UzytkownikSamochod where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if (c.moveToFirst()){
            arr = new ArrayList<>();
            do{
                UzytkownikSamochod samochod = new UzytkownikSamochod();
                samochod.setIdUzytkownik(c.getInt(0));
                samochod.setIdSamochod(c.getInt(1));
                samochod.setIsDomyslny(c.getInt(2));
                samochod.setIsRejestrujPrzebieg(c.getInt(3));
                arr.add(samochod);
            }while (c.moveToNext());
        }
        return arr;
    }

    /**
     * Returns an empty list when there are no rows, never null.
     */
    public ArrayList<Kontrahent> getKontrahents(int i){
        ArrayList<Kontrahent> abc = new ArrayList<Kontrahent>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        // With the left join, a contractor with several visit rows appears once per visit, and one
        // with no visit row gets a null date. When i is 1, only contractors with a non-empty NIP
        // are kept.
        if (i==1) c = db.rawQuery("select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.nip <> '' and k.nip is not null", null);
        else c = db.rawQuery("select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah", null);
        if (c.moveToFirst()){
            abc = new ArrayList<Kontrahent>();
            do {
                Kontrahent kontr = new Kontrahent();
                kontr.setIdKontrah(c.getInt(0));
                kontr.setIdUzytkownik(c.getInt(1));
                kontr.setNazwaSkr(c.getString(2));
                kontr.setNazwaDl(c.getString(3));
                kontr.setKodPocztowy(c.getString(4));
                kontr.setMiejscowosc(c.getString(5));
                kontr.setUlica(c.getString(6));
                kontr.setNrDomu(c.getString(7));
                kontr.setNrLokalu(c.getString(8));
                kontr.setNIP(c.getString(9));
                kontr.setTelefon(c.getString(10));
                kontr.setIloscDniTerminPlatnosci(c.getInt(11));
                kontr.setIdDefCeny(c.getInt(12));
                kontr.setIdKontrahNab(c.getInt(13));
                kontr.setOstAkt(c.getString(14));
                kontr.setProcRabatNagl(c.getDouble(15));
                kontr.setBankNazwa(c.getString(16));
                kontr.setBankNrKonta(c.getString(17));
                kontr.setPIdKontrah(c.getInt(18));
                kontr.setPNazwaSkr(c.getString(19));
                kontr.setPNazwaDl(c.getString(20));
                kontr.setPKodPocztowy(c.getString(21));
                kontr.setPMiejscowosc(c.getString(22));
                kontr.setPUlica(c.getString(23));
                kontr.setPNrDomu(c.getString(24));
                kontr.setPNrLokalu(c.getString(25));
                kontr.setPNip(c.getString(26));
                kontr.setPoczta(c.getString(27));
                kontr.setPPoczta(c.getString(28));
                kontr.setNrKontrah(c.getInt(29));
                kontr.Longitude = c.getDouble(30);
                kontr.Latitude = c.getDouble(31);
                kontr.CyklOdwiedzin = c.getInt(32);
                // Column 34 is the joined KontrahentWizyta.Data and column 33 is the last
                // Kontrahent column, so these indexes assume Kontrahent has exactly 34 columns in
                // this order.
                kontr.DataOdwiedzin = c.getString(34);
                kontr.IsTylkoWZ = c.getInt(33);
                abc.add(kontr);
            } while (c.moveToNext());
        }
        return abc;
    }

    /**
     * Appends to a single-row log table, inserting the row on the first call. The update has no
     * where clause, so every row in PrinterLogs receives the same text. This method also closes
     * the shared database handle.
     */
    public void addPrinterLogs(String logs) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM PrinterLogs", null);
            ContentValues contentValues = new ContentValues();
            if (c.moveToFirst()) {
                String s = c.getString(0);
                // drop the oldest part once the stored log would grow past 512 KB
                if (s.length() + logs.length() > 512 * 1024)
                    s = s.substring(logs.length());
                s += logs;
                contentValues.put("Logs", s);
                db.update("PrinterLogs", contentValues, null, null);
            } else {
                contentValues.put("Logs", logs);
                db.insert("PrinterLogs", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            db.close();
        }
    }

    /**
     * Returns an empty string when no log has been stored, and otherwise only the first row.
     */
    public String getPrinterLogs() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM PrinterLogs", null);
        if (c.moveToFirst()) {
            return c.getString(0);
        }
        return "";
    }

    /**
     * The select only checks whether any row exists; the delete then removes all rows.
     */
    public void deletePrinterLogs() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM PrinterLogs", null);
        if (c.moveToFirst()) {
            db.delete("PrinterLogs", null, null);
        }
    }

    /**
     * Returns null for an unknown MAC address. The address is matched exactly as stored.
     */
    public String getPrinterNameByMac(String mac) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Name FROM PrinterNameMapping WHERE Mac = ?", new String[]{mac});
        if (c.moveToFirst()) {
            return c.getString(0);
        } else {
            return null;
        }
    }

    /**
     * Updates the name if the MAC address already has a row and inserts one otherwise, so calling
     * this again for the same address replaces the name.
     */
    public void addPrinterNameByMac(String mac, String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Name FROM PrinterNameMapping WHERE Mac = ?", new String[]{mac});
        if (!c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("Mac", mac);
            cv.put("Name", name);
            db.insert("PrinterNameMapping", null, cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("Name", name);
            db.update("PrinterNameMapping", cv, "Mac = ?", new String[]{mac});
        }
    }
}
