/*
 * Covers the customer list and details, phone and photo changes, surveys, orders to fulfil and the
 * visit cycle. Each test starts from przygotuj's ready state: a configured app, a chosen printer
 * and a saved work record start screen. The helpers walk the screens a user does: kontrahent
 * searches the list and opens the first hit's details, szukajWg sets the search type before the
 * phrase, and synchronizuj taps the main menu's synchronize button and expects its completion
 * toast. Changes made on the screens are checked both locally and in the request bodies
 * EngineSerwer recorded after synchronizing.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 10, 11 and 12: customers, orders to fulfil, visit cycle. */
public class KontrahenciTest extends NaUrzadzeniu {
    /** First setup, the stand-in printer chosen in Ustawienia, the shift started: ready for work. */
    private static MainActivity przygotuj() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        // skonfiguruj leaves the work record start screen queued. It is read off the queue before
        // the printer is chosen, since getNextStartedActivity returns the oldest intent first.
        Intent ewidencja = shadowOf(main).getNextStartedActivity();
        assertEquals(EwidencjaPracyStartActivity.class.getName(), ewidencja.getComponent().getClassName());
        // The settings screen is finished once the printer is chosen.
        TestHost.wybierzDrukarke(main).finish();
        // The start screen is run from the saved intent and saved.
        TestHost.klik(TestHost.uruchom(ewidencja), R.id.btnZapiszEwidencjaPracyStart);
        return main;
    }

    private static List<String> nazwy(ListView lv) {
        // Reads the adapter items by position, not the laid-out rows, so every customer counts
        // even when the list is taller than the screen.
        List<String> res = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++)
            res.add(((Kontrahent) lv.getItemAtPosition(i)).getNazwaDl());
        return res;
    }

    private static void szukajWg(ZmienKontrahZarzadzanieActivity lista, int typ, String fraza) throws InterruptedException {
        ((Spinner) lista.findViewById(R.id.spnTypWyszukiwaniaZmienKontrahZarzadzanie)).setSelection(typ);
        // Lets the spinner's selection take effect before the phrase is typed.
        TestHost.ustal();
        ((EditText) lista.findViewById(R.id.txtSzukanaFrazaZmienKontrahZarzadzanie)).setText(fraza);
        // Lets the filtered list settle before it is read.
        TestHost.ustal();
    }

    /** Main menu, Kontrahenci, the customer found by its name, its details opened. */
    private static KontrahentActivity kontrahent(MainActivity main, String nazwa) throws Exception {
        TestHost.klik(main, R.id.btnKontrahenciMain);
        ZmienKontrahZarzadzanieActivity lista = TestHost.nastepna(main);
        szukajWg(lista, 0, nazwa);
        // Opens row 0, so when several names match, the first one listed is taken.
        TestHost.wybierz(lista, R.id.lvKontrahZmienKontrahZarzadzanie, 0);
        return TestHost.nastepna(lista);
    }

    private static String szczegoly(KontrahentActivity kontrahent) {
        return ((TextView) kontrahent.findViewById(R.id.tvKontrahKontrahent)).getText().toString();
    }

    private static void synchronizuj(MainActivity main) throws InterruptedException {
        TestHost.klik(main, R.id.btnSynchronizujMain);
        // A missing completion toast fails the test here, before any request is read.
        assertEquals("Synchronizacja zakończona!", ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void customersSortedAndSearchedOpenDetailsSettlementsAndRoute() throws Exception {
        MainActivity main = przygotuj();
        TestHost.klik(main, R.id.btnKontrahenciMain);
        ZmienKontrahZarzadzanieActivity lista = TestHost.nastepna(main);
        ListView lv = lista.findViewById(R.id.lvKontrahZmienKontrahZarzadzanie);
        // The default listing is in alphabetical order of full name.
        assertEquals(Arrays.asList("Delikatesy Winogrady s.c.", "Kiosk Rataje Piotr Zieliński", "Klient detaliczny Jan Wiśniewski",
                "Market Jeżyce Sp. z o.o.", "Sklep Spożywczy Pod Lipą Anna Kowalska"), nazwy(lv));

        szukajWg(lista, 1, "");
        // Search type 1 with an empty phrase still lists all five customers, in a different order.
        assertEquals(Arrays.asList("Klient detaliczny Jan Wiśniewski", "Sklep Spożywczy Pod Lipą Anna Kowalska",
                "Market Jeżyce Sp. z o.o.", "Kiosk Rataje Piotr Zieliński", "Delikatesy Winogrady s.c."), nazwy(lv));

        szukajWg(lista, 1, "779-123-45-01");
        // The dashed number matches a single customer.
        assertEquals(Arrays.asList("Sklep Spożywczy Pod Lipą Anna Kowalska"), nazwy(lv));
        TestHost.wybierz(lista, R.id.lvKontrahZmienKontrahZarzadzanie, 0);
        KontrahentActivity kontrahent = TestHost.nastepna(lista);
        String tekst = szczegoly(kontrahent);
        assertTrue(tekst, tekst.startsWith("Sklep Spożywczy Pod Lipą Anna Kowalska\n"));
        // Details show the next visit date, and the phone on the line after it.
        assertTrue(tekst, tekst.contains("Data kolejnych odwiedzin: 2025-01-22\nTelefon: 618501001"));

        TestHost.klik(kontrahent, R.id.btnRozrachunkiKontrahent);
        RozrachunekActivity rozrachunki = TestHost.nastepna(kontrahent);
        List<String> widok = TestHost.teksty(rozrachunki.getWindow().getDecorView());
        assertTrue(widok.toString(), widok.contains("FV 12/2025") && widok.contains("FV 20/2025"));
        // The whole window's texts are read: two invoices appear for this customer, and FV 21/2025
        // must not.
        assertFalse(widok.toString(), widok.contains("FV 21/2025"));

        TestHost.klik(kontrahent, R.id.btnWyznaczTraseKontrahent);
        Intent trasa = shadowOf(kontrahent).getNextStartedActivity();
        assertEquals(NawigacjaActivity.class.getName(), trasa.getComponent().getClassName());
        assertEquals(101, trasa.getIntExtra("IdKontrah", -1));
        // The route intent names customer 101, with IsNawiguj set to 1.
        assertEquals(1, trasa.getIntExtra("IsNawiguj", 0));
        // Run from that intent, the map's first marker bears the shop's short name.
        assertEquals("Sklep Pod Lipą", TestHost.mapa(TestHost.uruchom(trasa)).getMarkers().get(0).getTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneChangeAndPhotoReachTheServerEmptyPhoneRefused() throws Exception {
        MainActivity main = przygotuj();
        KontrahentActivity kontrahent = kontrahent(main, "Market");

        TestHost.klik(kontrahent, R.id.btnZmienTelefonKontrahent);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
        assertEquals("Proszę wpisać nr telefonu!", ShadowToast.getTextOfLatestToast());
        // Confirming with an empty phone field is refused, and no row is queued in
        // KontrahTelefonSync.
        assertEquals(0, TestHost.liczba("KontrahTelefonSync"));

        TestHost.klik(kontrahent, R.id.btnZmienTelefonKontrahent);
        ((EditText) dialog().findViewById(R.id.etNowyTelefonDialogTelefon)).setText("600700800");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
        // The new number shows at once in the details text.
        assertTrue(szczegoly(kontrahent), szczegoly(kontrahent).contains("Telefon: 600700800"));

        // As on a phone, the public Pictures folder lies in the external storage the FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        TestHost.klik(kontrahent, R.id.btnZdjeciaKontrahent);
        ZdjecieActivity zdjecie = TestHost.nastepna(kontrahent);
        TestHost.klik(zdjecie, R.id.ivZdjecieZdjecie);
        Intent aparat = shadowOf(zdjecie).getNextStartedActivity();
        // The photo screen starts the camera with ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, aparat.getAction());
        // The camera app writes the picture where the FileProvider's "external" root points.
        Uri cel = aparat.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream plik = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                cel.getPath().substring("/external".length())))) {
            // The URI path minus /external gives the file under external storage. ImageIO on the
            // JVM writes an 8 by 8 JPEG there.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", plik);
        }
        shadowOf(zdjecie).receiveResult(aparat, Activity.RESULT_OK, null);
        ((EditText) zdjecie.findViewById(R.id.etOpisZdjecie)).setText("Witryna");
        TestHost.klik(zdjecie, R.id.btnZapiszZdjecie);
        // Saving with a picture and a description closes the photo screen.
        assertTrue(zdjecie.isFinishing());

        synchronizuj(main);
        JSONObject telefon = new JSONObject(EngineSerwer.received("KontrahTelefonSync", "Zapisz").get(0));
        assertEquals(102, telefon.getInt("IdKontrah"));
        assertEquals("600700800", telefon.getString("Telefon"));
        JSONObject foto = new JSONObject(EngineSerwer.received("KontrahentZdjecie", "Zapisz").get(0));
        // After synchronizing, both the phone and the photo requests name customer 102.
        assertEquals(102, foto.getInt("IdKontrah"));
        assertEquals("Witryna", foto.getString("Opis"));
        // The photo body must not be empty.
        assertFalse(foto.getString("Zdjecie").isEmpty());
        // The local customer row now carries the new phone.
        assertEquals("600700800", DB.getInstance(main).getKontrahent(102).getTelefon());
    }

    @Test
    public void filledSurveyIsSentWithItsAnswersAndNotOfferedAgain() throws Exception {
        MainActivity main = przygotuj();
        KontrahentActivity kontrahent = kontrahent(main, "Market");
        TestHost.klik(kontrahent, R.id.btnUtworzAnkieteKontrahent);
        ZmienAnkietaActivity ankiety = TestHost.nastepna(kontrahent);
        assertTrue(TestHost.teksty(ankiety.getWindow().getDecorView()).contains("Ekspozycja towaru"));
        TestHost.wybierz(ankiety, R.id.lvAnkietaZmienAnkieta, 0);
        AnkietaActivity ankieta = TestHost.nastepna(ankiety);

        // The first question takes a typed answer, the second a spinner choice at position 1.
        ListView pytania = ankieta.findViewById(R.id.lvAnkieta);
        ((EditText) pytania.getChildAt(0).findViewById(R.id.etOdpowiedzAnkieta)).setText("6");
        ((Spinner) pytania.getChildAt(1).findViewById(R.id.spnOdpowiedzAnkieta)).setSelection(1);
        // ustal lets the spinner's listener record the choice before saving.
        TestHost.ustal();
        TestHost.klik(ankieta, R.id.btnZapiszAnkieta);
        // Saving asks for confirmation, and the positive button confirms.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
        TestHost.oddaj(ankiety, ankieta);
        // Handing the survey's result back closes the survey picker too.
        assertTrue(ankiety.isFinishing());

        TestHost.klik(kontrahent, R.id.btnUtworzAnkieteKontrahent);
        ZmienAnkietaActivity ponownie = TestHost.nastepna(kontrahent);
        // A filled survey is no longer offered to this customer.
        assertEquals(0, ((ListView) ponownie.findViewById(R.id.lvAnkietaZmienAnkieta)).getCount());

        synchronizuj(main);
        JSONObject wyslana = new JSONObject(EngineSerwer.received("Ankieta", "Zapisz").get(0));
        assertEquals(102, wyslana.getInt("IdKontrah"));
        JSONArray odpowiedzi = wyslana.getJSONArray("AnkietaParamList");
        assertEquals("6", odpowiedzi.getJSONObject(0).getString("Wartosc"));
        assertEquals("Dolna półka", odpowiedzi.getJSONObject(1).getString("Wartosc"));
        // The spinner choice is sent as its text and as its list value id 2.
        assertEquals(2, odpowiedzi.getJSONObject(1).getInt("IdParanListWart"));
        JSONObject powiazanie = new JSONObject(EngineSerwer.received("KontrahDefAnkiety", "Zapisz").get(0));
        assertEquals(102, powiazanie.getInt("IdKontrah"));
        // A separate request links customer 102 to survey definition 1.
        assertEquals(1, powiazanie.getInt("IdDefAnkiety"));
    }

    @Test
    public void orderToFulfilOpensSalesDocumentWithItsPositions() throws Exception {
        MainActivity main = przygotuj();
        TestHost.klik(main, R.id.btnZamowieniaMain);
        ZamowieniaDoRealizacjiActivity zamowienia = TestHost.nastepna(main);
        ListView lv = zamowienia.findViewById(R.id.lvDokumentZamowieniaDoRealizacji);
        assertEquals(1, lv.getCount());
        assertEquals("ZAM/1", ((Zamowienie) lv.getItemAtPosition(0)).NrDokZew);
        // populateItems creates the row views, so the due date text can be read from child 0.
        shadowOf(lv).populateItems();
        // The due date must equal today's date from CDate.getDate.
        assertEquals(CDate.getDate(), ((TextView) lv.getChildAt(0).findViewById(R.id.txtTerminZamowieniaDoRealizacji)).getText().toString());

        TestHost.wybierz(zamowienia, R.id.lvDokumentZamowieniaDoRealizacji, 0);
        DokumentActivity dokument = TestHost.nastepna(zamowienia);
        // Tapping the order opens a sales document filled from it.
        assertEquals("Zaczytano zamówienie nr: ZAM/1", ShadowToast.getTextOfLatestToast());
        List<String> widok = TestHost.teksty(dokument.getWindow().getDecorView());
        // The document shows the customer and both numbered positions with their quantities.
        assertTrue(widok.toString(), widok.containsAll(Arrays.asList("Market Jeżyce", "1. Woda mineralna 0,5 l", "24.0",
                "2. Baton czekoladowy 50 g", "10.0")));
    }

    @Test
    public void visitCycleListsVisitedCustomersWithCycleAndLastVisit() throws Exception {
        MainActivity main = przygotuj();
        TestHost.klik(main, R.id.btnCyklOdwiedzinMain);
        CyklOdwiedzinActivity cykl = TestHost.nastepna(main);
        List<String> widok = TestHost.teksty(cykl.findViewById(R.id.lvCyklOdwiedzin));
        // Row texts come in the order name, cycle, last visit, and only these two customers
        // appear.
        assertEquals(Arrays.asList("Sklep Spożywczy Pod Lipą Anna Kowalska", "7", "2025-01-15",
                "Market Jeżyce Sp. z o.o.", "14", "2025-01-08"), widok);
    }
}
