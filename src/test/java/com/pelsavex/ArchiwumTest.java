/*
 * Robolectric UI tests of the archive screen, its document view and the sales report, run after
 * TestHost has set up the app and chosen a printer. Each test stores documents directly through
 * TestHost.zapiszDokument and opens the archive from MainActivity. It then drives clicks, dialogs
 * and date pickers, and checks list rows, database flags and the lines the test printer captured.
 * TestHost.ustal is called between an action and the checks on its result. In these calls the
 * sixth argument marks a sent document, the seventh a printed one, and the trailing numbers come
 * in threes that the assertions treat as item, quantity and unit price.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Job 8 (archive: filters, print selected, the document's view) and job 9 (sales report). */
public class ArchiwumTest extends NaUrzadzeniu {
    /**
     * Document definition ids passed to zapiszDokument as each document's type; the report test
     * totals PAR and FV separately.
     */
    private static final int PAR = 10165, FV = 10164, WZ = 10307;

    /** Setup and the full download, then the printer chosen in Ustawienia as a user does. */
    private MainActivity przygotuj() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        TestHost.wybierzDrukarke(main);
        return main;
    }

    private static DB db() {
        // The same singleton the screens write through, so assertions see what the UI stored.
        return DB.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The day dni days from today, at the given time, as the app stores DataZapisu. */
    private static String dzien(int dni, String godzina) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dni);
        // For example, dzien(-3, "14:40:00") gives the date three days back as yyyy-MM-dd, a
        // space, then the time. Locale.US keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " " + godzina;
    }

    private static ArchiwumActivity archiwum(MainActivity main) throws Exception {
        TestHost.klik(main, R.id.btnArchiwumMain);
        return TestHost.nastepna(main);
    }

    /** The rows the list shows, each as its texts joined. */
    private static List<String> wiersze(android.app.Activity a, int idListy) {
        ListView lista = a.findViewById(idListy);
        // Robolectric does not lay out list children on its own; populateItems creates the
        // adapter's rows as children so getChildAt can read them.
        shadowOf(lista).populateItems();
        List<String> res = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++)
            res.add(String.join(" | ", TestHost.teksty(lista.getChildAt(i))));
        return res;
    }

    private static void tak(int przycisk) throws InterruptedException {
        // Acts on the most recently shown alert dialog, so it must follow the action that opened
        // that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(przycisk).performClick();
        TestHost.ustal();
    }

    /** The printed lines, without the spaces that centre them. */
    private static List<String> wydruk() {
        List<String> res = new ArrayList<>();
        for (String linia : TestHost.drukarka.getWydruk())
            res.add(linia.trim());
        return res;
    }

    @Test
    public void archiveShowsTheChosenDaysAndFindsByPhrase() throws Exception {
        MainActivity main = przygotuj();
        Dokument dzis = TestHost.zapiszDokument(1, PAR, 1, 101, dzien(0, "09:15:00"), false, 1, 1, 2, 3.5);
        Dokument wczesniej = TestHost.zapiszDokument(2, FV, 1, 102, dzien(-3, "14:40:00"), true, 1, 2, 4, 5);

        ArchiwumActivity archiwum = archiwum(main);
        List<String> wiersze = wiersze(archiwum, R.id.lvDokumentArchiwum);
        // By default only today's documents are listed, so the one dated three days back is
        // missing.
        assertEquals(1, wiersze.size());
        assertTrue(wiersze.get(0), wiersze.get(0).contains(dzis.getNrDokWew()));
        assertTrue(wiersze.get(0), wiersze.get(0).contains("Sklep Pod Lipą"));

        // Moving the start date back three days takes in the earlier document. Rows are newest
        // first, so it appears at index 1.
        TestHost.wybierzDate(archiwum, R.id.btnDataOdArchiwum, -3);
        wiersze = wiersze(archiwum, R.id.lvDokumentArchiwum);
        assertEquals(2, wiersze.size());
        assertTrue(wiersze.get(1), wiersze.get(1).contains(wczesniej.getNrDokWew()));

        ((CheckBox) archiwum.findViewById(R.id.chkIsOczekujaceArchiwum)).performClick();
        TestHost.ustal();
        // With the pending filter on, only today's unsent document remains, and its row says it is
        // waiting to be sent.
        wiersze = wiersze(archiwum, R.id.lvDokumentArchiwum);
        assertEquals(1, wiersze.size());
        assertTrue(wiersze.get(0).contains("Oczekuje na wysłanie"));

        ((CheckBox) archiwum.findViewById(R.id.chkIsOczekujaceArchiwum)).performClick();
        ((android.widget.Spinner) archiwum.findViewById(R.id.spnTypWyszukiwaniaArchiwum)).setSelection(1);
        // The spinner's second search type is selected before typing; with it, "Jeżyce" finds only
        // the earlier document.
        TestHost.ustal();
        TestHost.wpisz(archiwum, R.id.txtSzukanaFrazaArchiwum, "Jeżyce");
        TestHost.ustal();
        wiersze = wiersze(archiwum, R.id.lvDokumentArchiwum);
        assertEquals(1, wiersze.size());
        assertTrue(wiersze.get(0), wiersze.get(0).contains(wczesniej.getNrDokWew()));

        // Deleting the phrase brings back the chosen days.
        TestHost.wpisz(archiwum, R.id.txtSzukanaFrazaArchiwum, "");
        TestHost.ustal();
        assertEquals(2, wiersze(archiwum, R.id.lvDokumentArchiwum).size());
    }

    @Test
    public void printSelectedPrintsTheUnprintedOneAndMarksIt() throws Exception {
        MainActivity main = przygotuj();
        // This document has printed flag 0 and two positions, item 1 × 2 at 3.5 and item 2 × 1 at
        // 6. The other document is already printed.
        Dokument niewydrukowany = TestHost.zapiszDokument(1, PAR, 1, 101, dzien(0, "09:15:00"), false, 0, 1, 2, 3.5, 2, 1, 6);
        TestHost.zapiszDokument(2, PAR, 2, 102, dzien(0, "10:30:00"), false, 1, 2, 4, 5);

        ArchiwumActivity archiwum = archiwum(main);
        TestHost.drukujWszystkie(archiwum);

        assertEquals(1, TestHost.drukarka.getParagony());
        assertEquals(new ArrayList<String>(), TestHost.drukarka.getBledy());
        List<String> wydruk = TestHost.drukarka.getWydruk();
        // 2 × 3.5 + 1 × 6 = 13.00. The single receipt shows the already printed document is
        // skipped.
        assertTrue(wydruk.toString(), wydruk.contains("SUMA PLN 13.00"));
        assertTrue(wydruk.toString(), wydruk.contains("WODA05 Woda mineralna 0,5 l"));
        // The printed flag is saved to the database, not only shown on screen.
        assertEquals(1, db().getDokument(niewydrukowany.getIdDokument()).getIsWydrukowano());
        assertTrue(wiersze(archiwum, R.id.lvDokumentArchiwum).get(1).contains("wydrukowany"));
    }

    @Test
    public void documentViewStepsPrintsWithCopyAndShowsTheMap() throws Exception {
        MainActivity main = przygotuj();
        TestHost.zapiszDokument(1, PAR, 1, 101, dzien(0, "09:15:00"), true, 1, 1, 2, 3.5);
        Dokument wz = TestHost.zapiszDokument(2, WZ, 1, 102, dzien(0, "11:00:00"), false, 0, 2, 4, 5);

        ArchiwumActivity archiwum = archiwum(main);
        // Rows are newest first, so row 1 is the 09:15 receipt; its gross 7.0 is 2 × 3.5.
        TestHost.wybierz(archiwum, R.id.lvDokumentArchiwum, 1);
        ArchiwumDokumentActivity widok = TestHost.nastepna(archiwum);
        assertEquals("Sklep Spożywczy Pod Lipą Anna Kowalska", ((android.widget.Button) widok.findViewById(R.id.btnKontrahArchiwumDokument)).getText().toString());
        assertEquals("Wart. BRUTTO: 7.0", ((android.widget.Button) widok.findViewById(R.id.btnWartoscBruttoArchiwumDokument)).getText().toString());
        assertTrue(wiersze(widok, R.id.lvPozycjeArchiwumDokument).get(0).contains("Wartość: 7.0"));

        // Następny moves to the WZ document saved at 11:00.
        TestHost.klik(widok, R.id.btnNastepnyArchiwumDokument);
        assertEquals(wz.getNrDokWew(), ((android.widget.Button) widok.findViewById(R.id.btnNrDokWewArchiwumDokument)).getText().toString());
        TestHost.klik(widok, R.id.btnDrukujArchiwumDokument);
        // Confirming printing opens a second dialog about a copy; answering it with the neutral
        // button produces both an ORYGINAŁ and a KOPIA section.
        tak(DialogInterface.BUTTON_POSITIVE);
        AlertDialog kopia = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Drukować kopię?", shadowOf(kopia).getTitle().toString());
        tak(DialogInterface.BUTTON_NEUTRAL);
        // The test polls the printed flag for up to 15000 ms instead of reading it right after the
        // click, since printing finishes after the dialog returns.
        TestHost.czekaj(() -> db().getDokument(2).getIsWydrukowano() == 1, 15000);
        assertEquals(new ArrayList<String>(), TestHost.drukarka.getBledy());
        List<String> wydruk = wydruk();
        assertTrue(wydruk.toString(), wydruk.contains("<<< ORYGINAŁ >>>") && wydruk.contains("<<< KOPIA >>>"));
        assertTrue(wydruk.toString(), wydruk.contains("Nr dok.: " + wz.getNrDokWew()));
        // printed now: a second Drukuj on the same screen does not print it again
        TestHost.klik(widok, R.id.btnDrukujArchiwumDokument);
        assertEquals("Dokument został już wydrukowany!", ShadowToast.getTextOfLatestToast());

        TestHost.klik(widok, R.id.btnPokazNaMapieArchiwumDokument);
        MapaActivity mapa = TestHost.nastepna(widok);
        // A one-element array lets the lambda hand the map back, because a lambda may only capture
        // effectively final locals.
        com.google.android.gms.maps.GoogleMap[] mapy = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> mapy[0] = m);
        // The getMapAsync callback has run by the time ustal returns, so mapy[0] is set.
        TestHost.ustal();
        assertEquals(1, mapy[0].getMarkers().size());
        assertEquals(52.41, mapy[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(16.895, mapy[0].getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void sentDocumentIsNotEditedNorCancelledAndAnUnsentOneIs() throws Exception {
        MainActivity main = przygotuj();
        // Invoice 1 is sent and invoice 2 is not; only the unsent one can be edited or cancelled.
        TestHost.zapiszDokument(1, FV, 1, 101, dzien(0, "09:15:00"), true, 1, 1, 2, 3.5);
        TestHost.zapiszDokument(2, FV, 2, 102, dzien(0, "10:15:00"), false, 0, 1, 2, 3.5);

        ArchiwumActivity archiwum = archiwum(main);
        TestHost.wybierz(archiwum, R.id.lvDokumentArchiwum, 1);
        ArchiwumDokumentActivity widok = TestHost.nastepna(archiwum);
        TestHost.klik(widok, R.id.btnEdytujArchiwumDokument);
        assertEquals("Nie można edytować dokumentu, który został już wysłany!", ShadowToast.getTextOfLatestToast());
        TestHost.klik(widok, R.id.btnUsunArchiwumDokument);
        assertEquals("Dokumentu zafiskalizowanego nie można anulować!", ShadowToast.getTextOfLatestToast());

        TestHost.klik(widok, R.id.btnNastepnyArchiwumDokument);
        TestHost.klik(widok, R.id.btnEdytujArchiwumDokument);
        // The edit intent is read from the shadow instead of being followed, then checked for the
        // document id and the edit flag.
        Intent edycja = shadowOf(widok).getNextStartedActivity();
        assertEquals(DokumentActivity.class.getName(), edycja.getComponent().getClassName());
        assertEquals(2, edycja.getLongExtra("IdDokument", -1));
        assertTrue(edycja.getBooleanExtra("IsEdycja", false));
        TestHost.klik(widok, R.id.btnUsunArchiwumDokument);
        tak(DialogInterface.BUTTON_POSITIVE);
        // Cancelling sets IsAnulowano instead of deleting, so the document stays in the archive
        // list marked as cancelled.
        assertEquals(1, db().getDokument(2).getIsAnulowano());
        TestHost.oddaj(archiwum, widok);
        assertTrue(wiersze(archiwum, R.id.lvDokumentArchiwum).get(0).contains("anulowany"));

        TestHost.wybierz(archiwum, R.id.lvDokumentArchiwum, 1);
        widok = TestHost.nastepna(archiwum);
        // Wystaw on the sent invoice starts DokumentActivity carrying that document's id 1.
        TestHost.klik(widok, R.id.btnWystawArchiwumDokument);
        Intent wystaw = shadowOf(widok).getNextStartedActivity();
        assertEquals(DokumentActivity.class.getName(), wystaw.getComponent().getClassName());
        assertEquals(1, wystaw.getLongExtra("IdDokument", -1));
    }

    @Test
    public void salesReportTotalsTheRangeAndPrintsIt() throws Exception {
        MainActivity main = przygotuj();
        // Item 1 is the mineral water; document 3, ten days back, falls outside the range chosen
        // below.
        TestHost.zapiszDokument(1, PAR, 1, 101, dzien(0, "09:15:00"), false, 1, 1, 2, 13.99);
        TestHost.zapiszDokument(2, FV, 1, 102, dzien(-1, "12:00:00"), true, 1, 1, 1, 3.5, 2, 4, 2);
        TestHost.zapiszDokument(3, PAR, 2, 103, dzien(-10, "12:00:00"), true, 1, 2, 100, 5);

        ArchiwumActivity archiwum = archiwum(main);
        TestHost.klik(archiwum, R.id.btnRaportSprzedazyArchiwum);
        RaportSprzedazyActivity raport = TestHost.nastepna(archiwum);
        // From yesterday on, receipts give 2 × 13.99 = 27.98 and the invoice 1 × 3.5 + 4 × 2 =
        // 11.5, which is 39.48 in all, over 2 + 1 + 4 = 7 units.
        TestHost.wybierzDate(raport, R.id.btnDataOdRaportSprzedazy, -1);
        androidx.recyclerview.widget.RecyclerView lista = raport.findViewById(R.id.lvRaportRaportSprzedazy);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("7.0", ((android.widget.TextView) raport.findViewById(R.id.txtPodsIlosciRaportSprzedazy)).getText().toString());
        assertEquals("39.48", ((android.widget.TextView) raport.findViewById(R.id.txtSumaRaportSprzedazy)).getText().toString());
        assertEquals("27.98", ((android.widget.TextView) raport.findViewById(R.id.txtPodsPGotowkaRaportSprzedazy)).getText().toString());
        assertEquals("11.5", ((android.widget.TextView) raport.findViewById(R.id.txtPodsFVGotowkaRaportSprzedazy)).getText().toString());
        assertEquals("39.48", ((android.widget.TextView) raport.findViewById(R.id.txtPodsGotowkaRaportSprzedazy)).getText().toString());

        TestHost.klik(raport, R.id.btnDrukujRaportSprzedazy);
        List<String> wydruk = wydruk();
        assertEquals(new ArrayList<String>(), TestHost.drukarka.getBledy());
        assertTrue(wydruk.toString(), wydruk.contains("<<< ORYGINAŁ >>>") && wydruk.contains("<<< KOPIA >>>"));
        int woda = wydruk.indexOf("Nazwa: Woda mineralna 0,5 l");
        // Water totals 2 + 1 = 3 units worth 27.98 + 3.5 = 31.48 zł. The offsets 2 and 16 fix
        // where those values sit in its printed block.
        assertEquals("3.0 szt.", wydruk.get(woda + 2));
        assertEquals("31.48 zł", wydruk.get(woda + 16));
        assertEquals("39.48 zł", wydruk.get(wydruk.indexOf("SUMA:") + 1));
    }
}
