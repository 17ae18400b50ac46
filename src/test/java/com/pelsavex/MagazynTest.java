package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Job 7: warehouse documents from the main menu's warehouse button, printed and sent. */
public class MagazynTest extends NaUrzadzeniu {
    /**
     * The main menu from przygotuj, which the helpers use to open the warehouse screen.
     */
    private MainActivity main;

    @Before
    public void przygotuj() throws Exception {
        TestHost.skonfiguruj();
        // The day's shift opened with a car, then the printer chosen in Ustawienia.
        main = TestHost.start();
        EwidencjaPracyStartActivity start = TestHost.nastepna(main);
        TestHost.klik(start, R.id.btnZmienSamochodEwidencjaPracyStart);
        TestHost.wybierz(start, TestHost.nastepna(start), R.id.lvSamochodZmienSamochod, o -> true);
        TestHost.wpisz(start, R.id.etPrzebiegEwidencjaPracyStart, "1000");
        TestHost.klik(start, R.id.btnZapiszEwidencjaPracyStart);
        TestHost.wybierzDrukarke(main);
        // wybierzDrukarke left the Ustawienia intent on the main menu's queue; clearing it makes
        // dokument's nastepna(main) start the warehouse screen.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void mmToAnotherWarehouseIsSavedPrintedAndSent() throws Exception {
        DokumentMagazynActivity dok = mmSzesciuWodNaMagazyn2();
        wyslijIDrukujZKopia(dok);

        // Each assertion message is the whole printout, so a failure shows every line that was
        // printed.
        List<String> wydruk = TestHost.drukarka.getWydruk();
        assertTrue(wydruk.toString(), wydruk.contains("PRZESUNIĘCIE MAG.") && wydruk.contains("K O P I A"));
        assertTrue(wydruk.toString(), wydruk.contains("Z mag.: Magazyn główny") && wydruk.contains("Na mag.: Magazyn samochodowy PO 12345"));
        assertTrue(wydruk.toString(), wydruk.contains("Lp. 1 Woda mineralna 0,5 l") && wydruk.contains("Ilość: 6.0 szt."));
        assertTrue(TestHost.drukarka.getBledy().isEmpty());
        // Exactly one row of document type 10400 goes from warehouse 1 to warehouse 2 and is
        // marked printed.
        assertEquals(1, TestHost.liczba("Dokument where IdDefDok = 10400 and IdMagazyn = 1 and IdMagazynNa = 2 and IsWydrukowano = 1"));

        TestHost.klik(main, R.id.btnSynchronizujMain);
        List<String> wyslane = EngineSerwer.received("Dokument", "Zapisz");
        assertEquals(1, wyslane.size());
        JSONObject mm = new JSONObject(wyslane.get(0));
        assertEquals("M1/DEON-F", mm.getString("NrDokWew"));
        assertEquals(2, mm.getInt("IdMagazynNa"));
        // The first position carries the six units added by dodaj.
        assertEquals(6, mm.getJSONArray("DokumentPozList").getJSONObject(0).getDouble("Ilosc"), 0.001);
        // After the send, the same row is marked as synced.
        assertEquals(1, TestHost.liczba("Dokument where IdDefDok = 10400 and IsSync = 1"));
    }

    @Test
    public void mmWithoutTargetWarehouseIsStopped() throws Exception {
        DokumentMagazynActivity dok = dokument("MM");
        TestHost.klik(dok, R.id.btnDodajDokumentMagazyn);
        // Without a target warehouse, Dodaj only shows a toast and starts no item list.
        assertEquals("Proszę wybrać magazyn, na który ma zostać przeniesiony towar!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dok).getNextStartedActivity());

        TestHost.klik(dok, R.id.btnNaMagazynDokumentMagazyn);
        // The predicate accepts any row, so the first warehouse is taken. After that, Dodaj opens
        // the item picker.
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvMagazynZmienMagazyn, o -> true);
        TestHost.klik(dok, R.id.btnDodajDokumentMagazyn);
        assertEquals(ZmienKartotekaActivity.class.getName(), shadowOf(dok).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mmSentWithoutPrintingClosesTheScreenOnce() throws Exception {
        DokumentMagazynActivity dok = mmSzesciuWodNaMagazyn2();
        TestHost.klik(dok, R.id.btnWyslijDokumentMagazyn);
        // Answering Nie to the print question finishes the document screen at once. The document
        // is saved as not printed and the printer receives nothing.
        TestHost.wyslijBezWydruku(dok, TestHost.nastepna(dok));

        assertTrue(dok.isFinishing());
        assertEquals(1, TestHost.liczba("Dokument where IdDefDok = 10400 and IsWydrukowano = 0"));
        assertTrue(TestHost.drukarka.getWydruk().isEmpty());
    }

    @Test
    public void packagingReturnPrintsThePackagingForm() throws Exception {
        DokumentMagazynActivity dok = dokument("OPK PZ");
        TestHost.klik(dok, R.id.btnZmienKontrahDokumentMagazyn);
        // Customer 101 is picked, and five is the item id given to dodaj. The printout must carry
        // that customer's name and tax number line.
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvKontrahZmienKontrah, o -> ((Kontrahent) o).getIdKontrah() == 101);
        dodaj(dok, 5, "3");
        wyslijIDrukujZKopia(dok);

        List<String> wydruk = TestHost.drukarka.getWydruk();
        assertTrue(wydruk.toString(), wydruk.contains("ZWROT OPAK.") && wydruk.contains("K L I E N T"));
        assertTrue(wydruk.toString(), wydruk.contains("Sklep Spożywczy Pod Lipą Anna Kowalska") && wydruk.contains("NIP: 7791234501"));
        assertTrue(wydruk.toString(), wydruk.contains("Lp. 1 Skrzynka plastikowa") && wydruk.contains("Ilość: 3.0 szt."));
        assertTrue(TestHost.drukarka.getBledy().isEmpty());
        assertEquals(1, TestHost.liczba("Dokument where IdDefDok = 10401 and IdKontrah = 101 and IsWydrukowano = 1"));
    }

    // ---- the steps a user takes

    private DokumentMagazynActivity dokument(String typ) throws Exception {
        // The type list's rows are the type names themselves, so the row equal to typ is tapped.
        TestHost.klik(main, R.id.btnDokumentMagazynMain);
        DokumentMagazynActivity dok = TestHost.nastepna(main);
        TestHost.klik(dok, R.id.btnZmienTypDokumentMagazyn);
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvTypDokumentuTypDokumentu, o -> o.equals(typ));
        return dok;
    }

    /** An MM to warehouse 2 with six bottles of water (item 1). */
    private DokumentMagazynActivity mmSzesciuWodNaMagazyn2() throws Exception {
        // dokument("MM") sets the type first; the target warehouse with id 2 is picked before item
        // 1 is added with quantity 6.
        DokumentMagazynActivity dok = dokument("MM");
        TestHost.klik(dok, R.id.btnNaMagazynDokumentMagazyn);
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvMagazynZmienMagazyn, o -> ((Magazyn) o).getIdMagazyn() == 2);
        dodaj(dok, 1, "6");
        return dok;
    }

    /** Dodaj, the item picked, its quantity typed into the new row. */
    private static void dodaj(DokumentMagazynActivity dok, int idKartoteka, String ilosc) throws Exception {
        TestHost.klik(dok, R.id.btnDodajDokumentMagazyn);
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvKartotekaZmienKartoteka, o -> ((Kartoteka) o).getIdKartoteka() == idKartoteka);
        // The new position is the list's last child. populateItems lays out the rows so that
        // getChildAt finds it before the quantity is typed.
        ListView lv = dok.findViewById(android.R.id.list);
        shadowOf(lv).populateItems();
        ((EditText) lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.etIloscDokumentDodaj)).setText(ilosc);
    }

    /** Wyślij, the summary's Wyślij, "print?" Tak; when the original is out, "Drukować kopię?" Tak. */
    private static void wyslijIDrukujZKopia(DokumentMagazynActivity dok) throws Exception {
        TestHost.klik(dok, R.id.btnWyslijDokumentMagazyn);
        DokumentWyslijActivity wyslij = TestHost.nastepna(dok);
        TestHost.klik(wyslij, R.id.btnWyslijDokumentWyslij);
        // The positive button answers the print question with Tak. oddaj then hands the summary's
        // result back to the document screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.oddaj(dok, wyslij);
        // Printing runs on the app's own threads, so czekaj polls for up to 20 seconds until the
        // copy question is showing.
        TestHost.czekaj(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "Drukować kopię?".equals(String.valueOf(shadowOf(d).getTitle()));
        }, 20000);
        // The neutral button answers the copy question. Waiting for the document screen to finish
        // ensures the copy has been printed before the test reads the printout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestHost.czekaj(dok::isFinishing, 20000);
    }

}
