/*
 * Drives the sales document screen through Robolectric as a user would, starting at the main
 * menu's sales button and going through the type and customer pickers, item rows, returns, a photo
 * and the send screen. Each test then checks what the printer received, what the database holds
 * and what synchronizing posted to the server. The private helpers at the end chain these steps:
 * dokument calls typ and then kontrahent, dodaj adds a row and fills it, and pozycje and uloz
 * advance the main looper so list rows exist before they are read. Every test starts from the
 * state przygotuj builds: a configured app, a chosen printer, an empty intent queue and external
 * storage pointed at the public folder.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** Job 6: the sales document, from the main menu's sales button, on the start runner's screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
public class DokumentSprzedazyTest extends NaUrzadzeniu {
    /**
     * The main menu screen from TestHost.skonfiguruj. Every document here is opened from its sales
     * button, and the first test also taps its synchronize button.
     */
    private MainActivity main;

    @Before
    public void przygotuj() throws Exception {
        main = TestHost.skonfiguruj();
        // The printer is chosen as a user does: Ustawienia, Wybór drukarki, the paired DEON printer.
        TestHost.wybierzDrukarke(main);
        // Empties Robolectric's queue of intents that main started during setup. The next intent a
        // test reads from main is then the one its own click starts.
        shadowOf(main).clearNextStartedActivities();
        // As on a phone, the public Pictures folder lies on the external storage FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    @Test
    public void paragonZCenamiZPromocjiZapisanyWydrukowanyIWyslany() throws Exception {
        // A receipt-type document for customer 101. The customer is chosen after the type, as
        // dokument always does.
        DokumentActivity dok = dokument("PAR", 101);

        // Settlements downloaded for the customer.
        TestHost.klik(dok, R.id.btnRozrachunekDokument);
        RozrachunekActivity rozrachunek = TestHost.nastepna(dok);
        List<String> rozrachunki = TestHost.teksty(rozrachunek.findViewById(R.id.lvRozrachunekRozrachunek));
        // Only membership is checked on the row texts, so the order of the settlements on the
        // screen is not tested.
        assertTrue(rozrachunki.toString(), rozrachunki.contains("FV 12/2025") && rozrachunki.contains("FV 20/2025"));

        // Prices: promotion 1 for the juice, the customer's contract (promotion 3) for the bar.
        View sok = dodaj(dok, 2, "2");
        // The app fills the price field when the row is added. The field's text is compared, so
        // formatting is pinned as well as the value.
        assertEquals("3.99", ((EditText) sok.findViewById(R.id.etCenaDokumentDodaj)).getText().toString());
        View baton = dodaj(dok, 4, "3");
        // Compared as 2.1, not 2.10, so a change in number formatting fails here.
        assertEquals("2.1", ((EditText) baton.findViewById(R.id.etCenaDokumentDodaj)).getText().toString());
        // Each row's fields and its Zwrot button lie whole within the list on the screen.
        ListView lv = pozycje(dok);
        Rect lista = new Rect();
        lv.getGlobalVisibleRect(lista);
        // Exactly the two added rows must be laid out, or the loop below would check too few.
        assertEquals(2, lv.getChildCount());
        for (int i = 0; i < lv.getChildCount(); i++)
            for (int id : new int[]{R.id.etIloscDokumentDodaj, R.id.etCenaDokumentDodaj, R.id.etCenaNastepnaDokumentDodaj, R.id.btnZwrotDokumentDodaj}) {
                View widok = lv.getChildAt(i).findViewById(id);
                Rect pole = new Rect();
                // getGlobalVisibleRect returns false when the view is fully hidden. The width
                // check catches a field clipped at the side, and contains requires the whole field
                // inside the list's visible area.
                assertTrue(lista + " " + pole, widok.getGlobalVisibleRect(pole) && pole.width() == widok.getWidth() && lista.contains(pole));
            }

        // Returns on the bar edited in DokumentPozActivity come back into the document.
        baton.findViewById(R.id.btnZwrotDokumentDodaj).performClick();
        // The return screen opened from the bar's row.
        DokumentPozActivity zwrot = TestHost.nastepna(dok);
        // A cleared quantity is refused with a message and the screen stays for it to be typed.
        ((EditText) zwrot.findViewById(R.id.etIloscZwrotDokumentPoz)).setText("");
        zwrot.findViewById(R.id.btnZapiszDokumentPoz).performClick();
        assertEquals("Proszę wpisać ilości!", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the same activity open, so the same instance is edited and saved again
        // below.
        assertFalse(zwrot.isFinishing());
        ((EditText) zwrot.findViewById(R.id.etIloscZwrotDokumentPoz)).setText("1");
        ((EditText) zwrot.findViewById(R.id.etReklamacjeDokumentPoz)).setText("1");
        zwrot.findViewById(R.id.btnZapiszDokumentPoz).performClick();
        // The return screen's result is handed back to the document before the document is used
        // again.
        TestHost.oddaj(dok, zwrot);

        // A photo of the customer's shop, as the camera app would give it.
        TestHost.klik(dok, R.id.btnZdjecieDokument);
        ZdjecieActivity zdjecie = TestHost.nastepna(dok);
        zdjecie.findViewById(R.id.ivZdjecieZdjecie).performClick();
        Intent aparat = shadowOf(zdjecie).getNextStartedActivity();
        Uri cel = aparat.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent carries its target URI in EXTRA_OUTPUT, and the path starts with the
        // provider root /external/. Stripping that root finds the same file under the external
        // storage directory set in przygotuj: a path /external/x.jpg becomes x.jpg there.
        try (OutputStream os = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), cel.getPath().replaceFirst("^/external/", "")))) {
            // A blank 40 by 30 bitmap, written as JPEG at quality 90, is enough for the screen to
            // accept a picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // RESULT_OK arrives with null data, so the picture can only come from the file written at
        // the EXTRA_OUTPUT location.
        shadowOf(zdjecie).receiveResult(aparat, Activity.RESULT_OK, null);
        ((EditText) zdjecie.findViewById(R.id.etOpisZdjecie)).setText("Półka");
        TestHost.klik(zdjecie, R.id.btnZapiszZdjecie);
        // The photo row is stored locally now. It reaches the server only through the
        // synchronization further down.
        assertEquals(1, TestHost.liczba("KontrahentZdjecie"));

        TestHost.klik(dok, R.id.btnWyslijDokument);
        DokumentWyslijActivity wyslij = TestHost.nastepna(dok);
        // The summary is 2 x 3.99 = 7.98 plus 3 x 2.1 = 6.3, giving 14.28. The return entered
        // earlier does not lower it.
        assertEquals("14.28", TestHost.tekst(wyslij, R.id.txtPodsumowanieWartosciDokumentWyslij));
        TestHost.klik(wyslij, R.id.btnWyslijDokumentWyslij);
        // Sending asks for confirmation in an AlertDialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.oddaj(dok, wyslij);
        // After a confirmed send, the document screen finishes itself.
        assertTrue(dok.isFinishing());

        List<String> wydruk = wydruk();
        // Lines are compared whole, including the two leading spaces and the trailing letter, so
        // layout changes in the printout fail these checks.
        assertTrue(wydruk.toString(), wydruk.contains("SOK1 Sok jabłkowy 1 l") && wydruk.contains("  2.0 x 3.99 = 7.98 C"));
        assertTrue(wydruk.toString(), wydruk.contains("BATON Baton czekoladowy 50 g") && wydruk.contains("  3.0 x 2.1 = 6.3 B"));
        assertTrue(wydruk.toString(), wydruk.contains("SUMA PLN 14.28") && wydruk.contains("Zwrot 3.0 but. (P1)"));
        assertTrue(wydruk.contains("PARAGON FISKALNY nr 1"));
        // No error may be recorded by the printer during the whole print.
        assertTrue(TestHost.drukarka.getBledy().isEmpty());

        // Saved, printed, then sent with the photo by Synchronizuj on the main menu.
        try (android.database.Cursor c = DB.getInstance(dok).getReadableDatabase().rawQuery(
                "select IdDokument, IsWydrukowano from Dokument where IdDefDok = 10165", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(1));
            // The saved row must be flagged as printed (1) and own exactly two positions, so the
            // return did not add a third.
            assertEquals(2, DB.getInstance(dok).getDokumentPozs(c.getLong(0)).size());
        }
        TestHost.klik(main, R.id.btnSynchronizujMain);
        List<String> dokumenty = EngineSerwer.received("Dokument", "Zapisz");
        // Exactly one Dokument/Zapisz body is expected, so the document is not posted twice.
        assertEquals(1, dokumenty.size());
        JSONObject wyslany = new JSONObject(dokumenty.get(0));
        assertEquals(101, wyslany.getInt("IdKontrah"));
        assertEquals("P1/DEON-F", wyslany.getString("NrDokWew"));
        String pozycje = wyslany.getJSONArray("DokumentPozList").toString();
        // The bar's position, item 4, carries the 1 typed into the Reklamacje field on the return
        // screen.
        assertTrue(pozycje, pozycje.contains("\"IdKartoteka\":4") && pozycje.contains("\"Reklamacje\":1"));
        assertEquals(1, EngineSerwer.received("KontrahentZdjecie", "Zapisz").size());
        // The photo request carries the description typed on the photo screen.
        assertTrue(EngineSerwer.received("KontrahentZdjecie", "Zapisz").get(0).contains("Półka"));
    }

    @Test
    public void fakturaTylkoDlaKontrahentaZNipIDrukowanaJakoFaktura() throws Exception {
        TestHost.klik(main, R.id.btnDokumentSprzedazMain);
        DokumentActivity dok = TestHost.nastepna(main);
        typ(dok, "FV");
        // An invoice sent before a customer is chosen asks for one.
        TestHost.klik(dok, R.id.btnWyslijDokument);
        assertEquals("Proszę wybrać kontrahenta!", ShadowToast.getTextOfLatestToast());
        // assertNull depends on the intent queue being empty here, which przygotuj and the earlier
        // nastepna call ensure.
        assertNull(shadowOf(dok).getNextStartedActivity());

        kontrahent(dok, 101);
        // The customers offered for an invoice are those with a NIP.
        TestHost.klik(dok, R.id.btnZmienKontrahDokument);
        ZmienKontrahActivity kontrahenci = TestHost.nastepna(dok);
        // teksty reads the visible row texts. The retail customer row must be missing from the
        // list an invoice offers.
        assertFalse(TestHost.teksty(kontrahenci.findViewById(R.id.lvKontrahZmienKontrah)).toString().contains("Klient detaliczny"));
        kontrahenci.findViewById(R.id.btnAnulujZmienKontrah).performClick();
        TestHost.oddaj(dok, kontrahenci);

        // A receipt customer without NIP kept when the type changes to an invoice is refused.
        typ(dok, "PAR");
        kontrahent(dok, 105);
        dodaj(dok, 3, "1");
        typ(dok, "FV");
        TestHost.klik(dok, R.id.btnWyslijDokument);
        // Customer 105 is accepted while the document is a receipt. The NIP check runs at send
        // time, after the type has become an invoice, so the toast names the missing NIP and no
        // send screen is queued.
        assertEquals("Proszę wybrać kontrahenta posiadającego nr NIP!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dok).getNextStartedActivity());

        kontrahent(dok, 101);
        // Item 3 is added again with quantity 2, and the printout below shows a row of 2.0 x 5.0 =
        // 10.0.
        dodaj(dok, 3, "2");
        TestHost.klik(dok, R.id.btnWyslijDokument);
        DokumentWyslijActivity wyslij = TestHost.nastepna(dok);
        TestHost.klik(wyslij, R.id.btnWyslijDokumentWyslij);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.oddaj(dok, wyslij);

        List<String> wydruk = wydruk();
        // The customer's NIP and the invoice header must both appear in the printed text.
        assertTrue(wydruk.toString(), wydruk.contains("7791234501") && wydruk.contains("FAKTURA VAT nr 1"));
        assertTrue(wydruk.toString(), wydruk.contains("Chleb żytni 500 g") && wydruk.contains("  2.0 x 5.0 = 10.0 C"));
        // No error may be recorded by the printer during this print.
        assertTrue(TestHost.drukarka.getBledy().isEmpty());
    }

    @Test
    public void limitKredytuIBlokadySprzedazyZatrzymujaDokument() throws Exception {
        DokumentActivity dok = dokument("FV PRZELEW", 101);
        // Choosing the customer already shows its credit limit as a toast.
        assertEquals("Informacja. Limit kredytowy wynosi: 1000.0", ShadowToast.getTextOfLatestToast());
        dodaj(dok, 2, "300");
        TestHost.klik(dok, R.id.btnWyslijDokument);
        // Only the leading digits of the excess are checked, so its exact amount and decimals are
        // not pinned.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("Nie można kontynuować ponieważ limit kredytowy został przekroczony o 19"));
        // The refused send queues no next screen.
        assertNull(shadowOf(dok).getNextStartedActivity());

        // Overdue transfer invoices block a transfer document; a sales block any other.
        kontrahent(dok, 104);
        // For customer 104 on a transfer invoice, the block is shown as a dialog, and again as a
        // toast when adding an item is tried.
        assertEquals("Informacja. Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana!", TestHost.ostatniDialog());
        TestHost.klik(dok, R.id.btnDodajDokument);
        assertEquals("Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana!", ShadowToast.getTextOfLatestToast());
        typ(dok, "PAR");
        kontrahent(dok, 104);
        // On a receipt, the other block message is shown for the same customer.
        assertEquals("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!", TestHost.ostatniDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestHost.ustal();
        // After the neutral button and ustal, the add button stays disabled.
        assertFalse(dok.findViewById(R.id.btnDodajDokument).isEnabled());
        // Nothing was saved for any customer other than 101 or any definition other than 10174, so
        // neither block stored a document.
        assertEquals(0, TestHost.liczba("Dokument where IdKontrah <> 101 or IdDefDok <> 10174"));
    }

    @Test
    public void fakturaPrzelewowaZapisanaZWybranymTerminem() throws Exception {
        DokumentActivity dok = dokument("FV PRZELEW", 101);
        dodaj(dok, 2, "10");
        TestHost.klik(dok, R.id.btnWyslijDokument);
        DokumentWyslijActivity wyslij = TestHost.nastepna(dok);
        // Picks the due date 45 days ahead through the date picker.
        TestHost.wybierzDate(wyslij, R.id.btnZamTerminDokumentWyslij, 45);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 45);
        // The expected text is built the same way: today plus 45 days, formatted yyyy-MM-dd with
        // Locale.US so the digits do not follow the device locale.
        String termin = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        assertEquals(termin, TestHost.tekst(wyslij, R.id.txtTerminDokumentWyslij));

        TestHost.wyslijBezWydruku(dok, wyslij);
        // Exactly one saved document of that definition carries that date, compared as a string in
        // SQL.
        assertEquals(1, TestHost.liczba("Dokument where IdDefDok = 10174 and Termin = '" + termin + "'"));
    }

    @Test
    public void kontrahentBezPromocjiDostajeCeneZUmowy() throws Exception {
        // The customer becomes excluded from promotions, not from its contract (promotion 3).
        EngineSerwer.ustaw("KontrahBezProm", "[{\"IdKontrah\": 101, \"BezPromocji\": 1, \"BezUmow\": 0, \"BezWarDlaKontrah\": 0}]");
        TestHost.klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = TestHost.nastepna(main);
        // Downloads the sales conditions again, so the exclusion set on the server takes effect.
        TestHost.klik(ustawienia, R.id.btnOdswiezWarunkiSprzedazyUstawienia);
        // The dialog confirms that the download finished before the settings screen is closed.
        assertEquals("Pobieranie zakończone!", TestHost.ostatniDialog());
        TestHost.klik(ustawienia, R.id.btnAnulujUstawienia);
        TestHost.oddaj(main, ustawienia);

        DokumentActivity dok = dokument("PAR", 101);
        View baton = dodaj(dok, 4, "1");
        // The price is the same 2.1 as in the first test: excluding promotions still leaves the
        // contract price.
        assertEquals("2.1", ((EditText) baton.findViewById(R.id.etCenaDokumentDodaj)).getText().toString());
    }

    @Test
    public void paragonPonadDziesiecSztukDzielonyZeZwrotamiTowarow() throws Exception {
        DokumentActivity dok = dokument("PAR", 101);
        // 5 of item 2 with 1 returned.
        zwrot(dok, dodaj(dok, 2, "5"), "1");
        // 25 of item 4 with 3 returned, making 30 units and 4 returns in all.
        zwrot(dok, dodaj(dok, 4, "25"), "3");
        TestHost.klik(dok, R.id.btnWyslijDokument);
        TestHost.wyslijBezWydruku(dok, TestHost.nastepna(dok));

        // 30 units go on three receipts of 10; the 4 returns are not spread beyond what each product has.
        assertEquals(3, TestHost.liczba("Dokument where IdDefDok = 10165"));
        // No position of any split document may hold a negative return.
        assertEquals(0, TestHost.liczba("DokumentPoz where IloscZwrot < 0"));
        // The subquery yields one row only when item 4's returns across every split document add
        // up to the 3 typed.
        assertEquals(1, TestHost.liczba("(select sum(IloscZwrot) s from DokumentPoz where IdKartoteka = 4) where s = 3"));
    }

    /** Zwrot on the row, the return quantity typed and saved. */
    private static void zwrot(DokumentActivity dok, View wiersz, String ilosc) throws Exception {
        wiersz.findViewById(R.id.btnZwrotDokumentDodaj).performClick();
        DokumentPozActivity zwrot = TestHost.nastepna(dok);
        ((EditText) zwrot.findViewById(R.id.etIloscZwrotDokumentPoz)).setText(ilosc);
        zwrot.findViewById(R.id.btnZapiszDokumentPoz).performClick();
        // The result is handed back before the caller goes on with the document.
        TestHost.oddaj(dok, zwrot);
    }

    @Test
    public void zmianaMiedzyUslugaATowaremCzysciPozycje() throws Exception {
        DokumentActivity dok = dokument("PAR", 101);
        dodaj(dok, 2, "1");
        typ(dok, "PAR KARTA");
        // Switching to the card receipt keeps the goods row.
        assertEquals(1, pozycje(dok).getAdapter().getCount());
        typ(dok, "PAR USŁUGA");
        // Switching to the service receipt empties the list.
        assertEquals(0, pozycje(dok).getAdapter().getCount());
        // The item picker then offers the services only.
        TestHost.klik(dok, R.id.btnDodajDokument);
        ZmienKartotekaActivity kartoteki = TestHost.nastepna(dok);
        ListView lv = kartoteki.findViewById(R.id.lvKartotekaZmienKartoteka);
        assertEquals(1, lv.getAdapter().getCount());
        // The picker then lists a single item, whose index is TRANSP.
        assertEquals("TRANSP", ((Kartoteka) lv.getAdapter().getItem(0)).getIndeks());
    }

    @Test
    public void zamowienieKontrahentaWczytaneNaDokumentTypuFaktury() throws Exception {
        DokumentActivity dok = dokument("FV", 101);
        TestHost.klik(dok, R.id.btnZmienKontrahDokument);
        ZmienKontrahActivity kontrahenci = TestHost.nastepna(dok);
        // uloz lets the customer picker lay out its rows, so getChildAt returns views.
        ListView lv = uloz(kontrahenci.findViewById(R.id.lvKontrahZmienKontrah));
        // Child i is matched with adapter position i, and only customer 102's orders button is
        // tapped.
        for (int i = 0; i < lv.getChildCount(); i++)
            if (((Kontrahent) lv.getAdapter().getItem(i)).getIdKontrah() == 102)
                lv.getChildAt(i).findViewById(R.id.btnZamowieniaZmienKontrah).performClick();
        // The predicate accepts any order, so wybierz takes whichever row it matches.
        TestHost.wybierz(kontrahenci, TestHost.nastepna(kontrahenci), R.id.lvZamowieniaZamowienia, o -> true);
        TestHost.oddaj(dok, kontrahenci);

        assertEquals(2, pozycje(dok).getAdapter().getCount());
        // The order's two positions fill the document, and adding more items is disabled.
        assertFalse(dok.findViewById(R.id.btnDodajDokument).isEnabled());
        assertEquals("Zaczytano zamówienie nr: ZAM/1", ShadowToast.getTextOfLatestToast());
        // The order is issued on the invoice types only.
        TestHost.klik(dok, R.id.btnZmienTypDokument);
        TypDokumentuActivity typy = TestHost.nastepna(dok);
        // Only the two invoice types are offered, in this order.
        assertEquals(java.util.Arrays.asList("FV", "FV PRZELEW"), TestHost.teksty(typy.findViewById(R.id.lvTypDokumentuTypDokumentu)));
    }

    // ---- the steps a user takes

    private DokumentActivity dokument(String typ, int idKontrah) throws Exception {
        TestHost.klik(main, R.id.btnDokumentSprzedazMain);
        DokumentActivity dok = TestHost.nastepna(main);
        // The type comes first: the credit-limit toast and the block dialogs are expected right
        // after kontrahent, on a type already chosen.
        typ(dok, typ);
        kontrahent(dok, idKontrah);
        return dok;
    }

    private static void typ(DokumentActivity dok, String typ) throws Exception {
        TestHost.klik(dok, R.id.btnZmienTypDokument);
        // Picks the type row whose item equals typ.
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvTypDokumentuTypDokumentu, o -> o.equals(typ));
    }

    private static void kontrahent(DokumentActivity dok, int idKontrah) throws Exception {
        TestHost.klik(dok, R.id.btnZmienKontrahDokument);
        // Picks the customer row by its id, not by its name.
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvKontrahZmienKontrah, o -> ((Kontrahent) o).getIdKontrah() == idKontrah);
    }

    /** Picks the item, types the quantity and the next-delivery price into its new row. */
    private static View dodaj(DokumentActivity dok, int idKartoteka, String ilosc) throws Exception {
        TestHost.klik(dok, R.id.btnDodajDokument);
        TestHost.wybierz(dok, TestHost.nastepna(dok), R.id.lvKartotekaZmienKartoteka, o -> ((Kartoteka) o).getIdKartoteka() == idKartoteka);
        ListView lv = pozycje(dok);
        // Takes the last laid-out row as the new one. This holds while all rows fit in the list,
        // which pozycje has laid out.
        View wiersz = lv.getChildAt(lv.getChildCount() - 1);
        ((EditText) wiersz.findViewById(R.id.etIloscDokumentDodaj)).setText(ilosc);
        ((EditText) wiersz.findViewById(R.id.etCenaNastepnaDokumentDodaj)).setText("1");
        return wiersz;
    }

    private static ListView pozycje(DokumentActivity dok) {
        // The document's rows live in the list with the platform's android.R.id.list id.
        return uloz(dok.findViewById(android.R.id.list));
    }

    /** Lets the screen draw its next frame, so the list's rows stand as on the screen. */
    private static ListView uloz(ListView lv) {
        // Advances Robolectric's main looper clock by 50 ms, running the layout and drawing posted
        // within that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return lv;
    }

    /** Printing runs on the printer's own threads: waits until the printed text has settled. */
    private static List<String> wydruk() throws Exception {
        int n = -1;
        // Loops while the printout is empty or its size changed since the last pass, for at most
        // 50 passes of 100 ms, about 5 s. n starts at -1, so a first non-empty read still loops
        // once more. For example, sizes 0, 12, 30 and 30 stop at the fourth check.
        for (int i = 0; i < 50 && (TestHost.drukarka.getWydruk().isEmpty() || n != TestHost.drukarka.getWydruk().size()); i++) {
            n = TestHost.drukarka.getWydruk().size();
            Thread.sleep(100);
            TestHost.ustal();
        }
        // If the 50 passes run out first, the list returned may still be partial or empty.
        return TestHost.drukarka.getWydruk();
    }
}
