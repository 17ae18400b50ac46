/*
 * Robolectric tests of the DB SQLite helper. A fresh install must create every listed table at
 * schema version 36. Opening a version 35 file empties the rebuilt tables but keeps the rows in
 * PromTow. A document and its positions written through addDokument and addDokumentPoz must read
 * back with the same fields.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    /**
     * The schema must include these tables. The check uses containsAll, so extra tables do not
     * fail it.
     */
    private static final List<String> TABELE = Arrays.asList("Kartoteka", "Kontrahent", "Uzytkownik",
            "Config", "KartotekaStan", "Dokument", "DokumentPoz", "DefDok", "Wersja", "DefCeny", "PromTow",
            "Cennik", "KontrahentKredyt", "Samochod", "Ewidencja", "Magazyn", "Rozrachunek", "DefAnkiety",
            "DefAnGrupaPar", "DefAnParametr", "KontrahentWizyta", "KontrahentZdjecie", "PrinterLogs");

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.After
    public void koniec() throws Exception {
        TestHost.koniecProcesu();
    }

    private static Set<String> tabele(SQLiteDatabase db) {
        Set<String> res = new HashSet<>();
        // try-with-resources closes the cursor once all table names are read.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null)) {
            while (c.moveToNext())
                res.add(c.getString(0));
        }
        return res;
    }

    @Test
    public void freshInstallCreatesWholeSchema() {
        // getWritableDatabase makes the helper create the schema before the tables are listed.
        SQLiteDatabase db = new DB(context).getWritableDatabase();
        assertTrue(tabele(db).containsAll(TABELE));
        assertEquals(36, db.getVersion());
    }

    @Test
    public void upgradeRebuildsTablesButKeepsPromTow() {
        // The singleton is closed and the file deleted first, so the hand-built old database is
        // the one the new helper opens.
        DB.getInstance(context).close();
        context.deleteDatabase("DB");
        SQLiteDatabase stara = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("DB"), null);
        stara.execSQL("create table Dokument (IdDokument int)");
        stara.execSQL("insert into Dokument values (?)", new Object[]{7});
        stara.execSQL("create table PromTow (IdPromTow int, Archiw int)");
        stara.execSQL("insert into PromTow (IdPromTow, Archiw) values (?, ?)", new Object[]{5, 0});
        // Version 35 is below the 36 a fresh install gets, so opening the file runs the upgrade
        // path instead of creation.
        stara.setVersion(35);
        stara.close();

        SQLiteDatabase db = new DB(context).getWritableDatabase();
        assertTrue(tabele(db).containsAll(TABELE));
        // Dokument is rebuilt: the row with id 7 is gone.
        try (Cursor c = db.rawQuery("select count(*) from Dokument", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        // PromTow still holds its row with IdPromTow 5, so the upgrade keeps this table's data.
        try (Cursor c = db.rawQuery("select IdPromTow from PromTow", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getInt(0));
        }
    }

    @Test
    public void documentWithPositionsReadsBackTheSame() {
        DB db = new DB(context);
        Dokument dok = new Dokument();
        dok.setIdDokument(101);
        dok.setDataZapisu("2026-12-13 10:00:00");
        dok.setIdKontrah(3);
        dok.setIdDefDok(10162);
        dok.setNrDokWew("P/1/USER/2026");
        dok.setIdUzytkownik(1);
        // Nip is a public field, set directly without a setter.
        dok.Nip = "5250001009";
        db.addDokument(dok);

        List<DokumentPoz> pozycje = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            DokumentPoz poz = new DokumentPoz();
            poz.setIdDokument(101);
            poz.setIdKartoteka(i);
            poz.setIndeks("IDX" + i);
            poz.setNazwaSkr("Towar " + i);
            poz.setCenaNetto(10.0 * i);
            poz.setCenaBrutto(12.3 * i);
            poz.setVat(23);
            // Quantities 1.5 and 2.5 and prices 12.3 and 24.6, so fractional values must survive
            // the round trip.
            poz.setIlosc(i + 0.5);
            poz.setIloscZwrot(i);
            poz.Reklamacje = 1;
            pozycje.add(poz);
        }
        db.addDokumentPoz(pozycje, 1);

        Dokument odczyt = db.getDokument(101);
        assertEquals("2026-12-13 10:00:00", odczyt.getDataZapisu());
        assertEquals(3, odczyt.getIdKontrah());
        assertEquals(10162, odczyt.getIdDefDok());
        assertEquals("P/1/USER/2026", odczyt.getNrDokWew());
        assertEquals("5250001009", odczyt.Nip);
        // Positions are compared by index, so getDokumentPozs must return them in the order they
        // were added.
        List<DokumentPoz> odczytPoz = db.getDokumentPozs(101);
        assertEquals(2, odczytPoz.size());
        for (int i = 0; i < 2; i++) {
            DokumentPoz a = pozycje.get(i), b = odczytPoz.get(i);
            assertEquals(a.getIdKartoteka(), b.getIdKartoteka());
            assertEquals(a.getIndeks(), b.getIndeks());
            assertEquals(a.getNazwaSkr(), b.getNazwaSkr());
            // Doubles are compared with a 0.001 tolerance instead of exactly.
            assertEquals(a.getCenaBrutto(), b.getCenaBrutto(), 0.001);
            assertEquals(a.getIlosc(), b.getIlosc(), 0.001);
            assertEquals(a.getIloscZwrot(), b.getIloscZwrot(), 0.001);
            assertEquals(a.Reklamacje, b.Reklamacje, 0.001);
        }
    }
}
