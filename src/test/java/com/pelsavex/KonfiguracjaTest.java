package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 20: start, set-up from Ustawienia, version check. */
public class KonfiguracjaTest extends NaUrzadzeniu {
    @Test
    public void setupFromUstawieniaFillsTheDatabase() throws Exception {
        // getNextStartedActivity takes intents off a queue. The first call yields the shift
        // screen; the second returns null, proving nothing else was started.
        MainActivity main = TestHost.skonfiguruj();
        // The main menu stayed on top for the setup; the shift screen opened after the download.
        assertEquals(EwidencjaPracyStartActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        DB db = DB.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The setup stored the server address that skonfiguruj typed, and the user name the
        // download brought.
        assertEquals(TestHost.serwer, db.getConfig().getEngineHost());
        assertEquals("user@company.example", db.getConfig().getUserName());
        // The logged-in user id is 1; zakonczProces sets it to 0 and logout sets it to -1.
        assertEquals(1, App.IdUzytkownik);
        assertEquals("PASSWORD_PLACEHOLDER", db.getUzytkownik(1).getHaslo());
        // liczba runs "select count(*) from" with the given text, so these checks only need each
        // downloaded table to be non-empty.
        assertTrue(TestHost.liczba("Kontrahent") > 0);
        assertTrue(TestHost.liczba("Kartoteka") > 0);
        assertTrue(TestHost.liczba("DefDok") > 0);
        assertTrue(TestHost.liczba("PromTow") > 0);
        assertTrue(TestHost.liczba("Samochod") > 0);
        assertEquals("Pobieranie zakończone!", TestHost.ostatniDialog());
    }

    @Test
    public void passwordTheServerRefusesShowsTheAppsMessage() throws Exception {
        EngineSerwer.ustaw("Uzytkownik", "[{\"IdUzytkownik\": 1, \"UserName\": \"user@company.example\", \"Haslo\": \"Inne9876\", \"IsPH\": 1}]");
        TestHost.skonfiguruj();
        assertTrue(ShadowToast.showedToast("Wystąpił błąd o treści: Niepoprawne dane logowania!"));
        assertEquals(0, TestHost.liczba("Kontrahent"));
    }

    @Test
    public void nextStartFetchesVersionAndAsksForTheShift() throws Exception {
        TestHost.skonfiguruj();
        // Only a new process over the same files fetches the version on start; restart simulates
        // that before start launches the launcher activity.
        TestHost.restart();
        MainActivity main = TestHost.start();
        // The version from the server is saved to the database, shown on the status label, and
        // followed by the shift screen.
        assertEquals(1.0, DB.getInstance(main).getWersja().getWersja(), 0.001);
        assertEquals("Wersja aplikacji 1.0", ((android.widget.TextView) main.findViewById(R.id.tvAktualizacjaStatusMain)).getText().toString());
        assertEquals(EwidencjaPracyStartActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsRefusedWhileDocumentsAreUnsent() throws Exception {
        TestHost.skonfiguruj();
        // A document with id 1 is stored before the restart, so the update offer finds it waiting
        // to be sent.
        Dokument niewyslany = new Dokument();
        niewyslany.setIdDokument(1);
        DB.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).addDokument(niewyslany);
        EngineSerwer.ustaw("Wersja", "{\"Wersja\": 2.0, \"LokalizacjaAkt\": \"http://127.0.0.1/app.apk\", \"OstAkt\": \"2026-01-01\", \"DataWymuszenia\": \"2099-12-31\", \"IsWymusZmianeHasla\": 0}");
        TestHost.restart();
        MainActivity main = TestHost.start();
        assertEquals("Dostępna jest nowa wersja programu. Czy chcesz przeprowadzić aktualizację?", TestHost.ostatniDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering Tak and letting the app settle brings the refusal toast, since the document is
        // still stored.
        TestHost.ustal();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Nie można zaktualizować systemu"));

        // With nothing waiting, the package is downloaded from where the server says.
        DB.getInstance(main).delDokument(1);
        org.robolectric.Shadows.shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        TestHost.restart();
        main = TestHost.start();
        assertTrue(TestHost.ostatniDialog().startsWith("Dostępna jest nowa wersja"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
        android.app.DownloadManager pobieranie = (android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request was made, and its URI is the LokalizacjaAkt value
        // from the server's reply.
        assertEquals(1, org.robolectric.Shadows.shadowOf(pobieranie).getRequestCount());
        try (android.database.Cursor c = pobieranie.query(new android.app.DownloadManager.Query())) {
            c.moveToFirst();
            assertEquals("http://127.0.0.1/app.apk", c.getString(c.getColumnIndex(android.app.DownloadManager.COLUMN_URI)));
        }
    }

    @Test
    public void logoutEndsTheSessionAndExitGoesHome() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        // Exit starts an intent with the HOME category while the main menu stays open. Logout then
        // finishes the menu and sets the user id to -1.
        TestHost.klik(main, R.id.btnWyjdzMain);
        assertTrue(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().hasCategory(android.content.Intent.CATEGORY_HOME));
        TestHost.klik(main, R.id.btnWylogujMain);
        assertTrue(main.isFinishing());
        assertEquals(-1, App.IdUzytkownik);

        // A launch in the same process logs the saved user in: the shift screen has their car.
        EwidencjaPracyStartActivity zmiana = TestHost.nastepna(TestHost.start());
        assertEquals("PO 12345", TestHost.tekst(zmiana, R.id.etNrRejEwidencjaPracyStart));
    }

    @Test
    public void refreshingSalesConditionsTakesTheServersCredit() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        EngineSerwer.ustaw("KontrahentKredyt", "[{\"IdKontrah\": 101, \"IdUzytkownik\": 1, \"Kredyt\": 2500, \"Ostrzezenia\": \"\", \"BlokadaSprzedazy\": 0, \"DataBlokSprzedazy\": \"\", \"IsPrzetermBlokada\": false}]");
        TestHost.klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = TestHost.nastepna(main);
        TestHost.klik(ustawienia, R.id.btnOdswiezWarunkiSprzedazyUstawienia);
        assertEquals("Pobieranie zakończone!", TestHost.ostatniDialog());
        assertEquals(2500, DB.getInstance(main).getKontrahentKredyt(101).getKredyt(), 0.001);
    }
}
