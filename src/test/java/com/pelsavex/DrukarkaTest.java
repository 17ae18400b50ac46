/*
 * Checks the printer part of the settings screen through Robolectric: picking a paired Bluetooth
 * printer, claiming and releasing it on the server, a test print, reading its settings and CRK
 * data, showing and clearing its logs, the Bluetooth permission request and the services started
 * with the app. wybierz drives the whole picker round trip and returns the settings screen, so a
 * test can keep tapping there. sparujWylaczona adds a paired device that nothing answers, and
 * wartosc reads a single SQL value. Results are checked in the MyPrefs preferences, the database,
 * App.Drukarka, toasts and the requests EngineSerwer recorded.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavex.stubs.engine.EngineSerwer;
import com.pelsavex.stubs.printer.DrukarkaBluetooth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Jobs 3 and 18 (printer parts): printer choice, test print, settings, logs; CRK and settings services. */
public class DrukarkaTest extends NaUrzadzeniu {
    /** Main menu -> Ustawienia -> "Wybór drukarki", the row named nazwa tapped, the result handed back. */
    private static UstawieniaActivity wybierz(MainActivity main, String nazwa) throws Exception {
        TestHost.klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = TestHost.nastepna(main);
        TestHost.klik(ustawienia, R.id.btnWyborDrukarkiUstawienia);
        Intent wybor = shadowOf(ustawienia).peekNextStartedActivityForResult().intent;
        // peek reads the intent but leaves it queued, and get then removes it, so request code 0
        // is checked and the queue is left empty.
        assertEquals(0, shadowOf(ustawienia).getNextStartedActivityForResult().requestCode);
        // The picker is started from that very intent.
        DrukarkaActivity lista = TestHost.uruchom(wybor);
        ListView lv = lista.findViewById(R.id.lvDrukarkaDrukarka);
        // Every row whose text equals nazwa is clicked. With no match nothing is clicked, and the
        // result is whatever the picker has set.
        for (int i = 0; i < lv.getCount(); i++)
            if (nazwa.equals(lv.getItemAtPosition(i)))
                shadowOf(lv).performItemClick(i);
        // Robolectric does not carry results between activities by itself, so the picker's result
        // code and intent are passed to the settings screen by hand.
        shadowOf(ustawienia).receiveResult(wybor, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        TestHost.ustal();
        return ustawienia;
    }

    /** A paired DEON printer that is switched off: nothing answers its address. */
    private static void sparujWylaczona(String nazwa, String adres) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice urzadzenie = adapter.getRemoteDevice(adres);
        ShadowBluetoothDevice cien = Shadow.extract(urzadzenie);
        cien.setName(nazwa);
        cien.setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded set is copied and extended, not replaced, so printers already paired stay
        // listed next to the new one.
        Set<BluetoothDevice> sparowane = new HashSet<>(adapter.getBondedDevices());
        sparowane.add(urzadzenie);
        shadowOf(adapter).setBondedDevices(sparowane);
    }

    private static String wartosc(String sql) {
        try (Cursor c = DB.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query returns no row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void printerTakenTestedAndReturned() throws Exception {
        UstawieniaActivity ustawienia = wybierz(TestHost.skonfiguruj(), DrukarkaBluetooth.NAZWA);

        assertEquals("Drukarka została pomyślnie zmieniona!", ShadowToast.getTextOfLatestToast());
        assertEquals(DrukarkaBluetooth.ADRES, App.Drukarka.getDrukarka());
        // Once the printer is taken, its address must be in App.Drukarka and in the DrukarkaAdres
        // preference.
        assertEquals(DrukarkaBluetooth.ADRES, ustawienia.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("DrukarkaAdres", null));
        // Its name must be stored on user 1's row and found by the address lookup.
        assertEquals(DrukarkaBluetooth.NAZWA, wartosc("select Drukarka from Uzytkownik where IdUzytkownik = 1"));
        assertEquals(DrukarkaBluetooth.NAZWA, DB.getInstance(ustawienia).getPrinterNameByMac(DrukarkaBluetooth.ADRES));
        // The server's claim request names the same address and user 1.
        JSONObject zajmij = new JSONObject(EngineSerwer.received("Drukarka", "Zajmij").get(0));
        assertEquals(DrukarkaBluetooth.ADRES, zajmij.getString("Drukarka"));
        assertEquals(1, zajmij.getInt("IdUzytkownik"));
        // The test button's label carries the chosen printer's name.
        assertEquals("Test drukarki: " + DrukarkaBluetooth.NAZWA, TestHost.tekst(ustawienia, R.id.btnTestDrukarkiUstawienia));

        // test print: form feed, then the beep
        TestHost.klik(ustawienia, R.id.btnTestDrukarkiUstawienia);
        // The printer counts a single beep, and no errors.
        assertEquals(1, TestHost.drukarka.getSygnaly());
        assertTrue(TestHost.drukarka.getBledy().isEmpty());

        // a new printer only after the old one is returned
        TestHost.klik(ustawienia, R.id.btnWyborDrukarkiUstawienia);
        // Choosing another printer while one is held is refused by toast.
        assertEquals("Aby zmienić drukarkę proszę najpierw oddać poprzednią!", ShadowToast.getTextOfLatestToast());
        TestHost.klik(ustawienia, R.id.btnOddajDrukarkeUstawienia);
        // Returning the printer sends a release for its address.
        assertEquals(DrukarkaBluetooth.ADRES, new JSONObject(EngineSerwer.received("Drukarka", "Zwolnij").get(0)).getString("Drukarka"));
        assertEquals("Drukarka została pomyślnie oddana!", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.Drukarka.getDrukarka());
        assertEquals("", wartosc("select Drukarka from Uzytkownik where IdUzytkownik = 1"));
        assertFalse(ustawienia.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("DrukarkaAdres"));
        // Each place the claim filled is emptied, and the test button is disabled.
        assertFalse(ustawienia.findViewById(R.id.btnTestDrukarkiUstawienia).isEnabled());
    }

    @Test
    public void printerHeldByTheSecondUserIsRefused() throws Exception {
        // the second user holds 00:11:22:AA:BB:02 (dane/Drukarka.json)
        DrukarkaBluetooth.podlacz("DEON-2", "00:11:22:AA:BB:02");
        UstawieniaActivity ustawienia = wybierz(TestHost.skonfiguruj(), "DEON-2");

        // The claim request is still sent once, but the server refuses it.
        assertEquals(1, EngineSerwer.received("Drukarka", "Zajmij").size());
        assertEquals("Wybrana drukarka nie została oddana przez innego użytkownika!", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.Drukarka.getDrukarka());
        // After the refusal, nothing is stored: App.Drukarka is empty and the preference is
        // absent.
        assertFalse(ustawienia.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).contains("DrukarkaAdres"));
        TestHost.klik(ustawienia, R.id.btnTestDrukarkiUstawienia);
        // With no printer stored, the test print asks for one.
        assertEquals("Proszę wybrać drukarkę!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsReadFromThePrinterAreShownStoredAndSent() throws Exception {
        UstawieniaActivity ustawienia = wybierz(TestHost.skonfiguruj(), DrukarkaBluetooth.NAZWA);
        TestHost.klik(ustawienia, R.id.btnOdczytajUstawieniaZKasy);
        assertTrue(TestHost.drukarka.getBledy().isEmpty());
        // Reading the settings stores the CRK data, here lastJpk 57, in Crk.
        assertEquals("57", wartosc("select lastJpk from Crk"));

        ReadPrinterSettingsActivity ekran = TestHost.nastepna(ustawienia);
        String pokazane = TestHost.tekst(ekran, R.id.tvConfigReadPrinterSetting);
        // On the screen each label and value are split by a newline, while the stored Params text
        // uses label colon value semicolon.
        assertTrue(pokazane.contains("SSID WLAN: \nDEON_WIFI"));
        assertTrue(pokazane.contains("Numer seryjny: \nABB12345678"));
        assertTrue(pokazane.contains("Ostatnie JPK: \n57"));
        assertTrue(pokazane.contains("Ilość JPK do wysłania: \n0"));
        assertTrue(wartosc("select Params from DrukarkaParams").contains("SSID WLAN: DEON_WIFI;"));

        TestHost.klik(ekran, R.id.btnWyslijRaportReadPrinterSetting);
        boolean wyslano = false;
        for (String tresc : EngineSerwer.received("Drukarka", "DodajParams")) {
            JSONObject p = new JSONObject(tresc);
            // Every DodajParams request is checked and the results are ORed, so one request
            // carrying the printer name, the COM3 line in Params and the JPK line in CRK is
            // enough.
            wyslano |= p.getString("IdentyfikatorDrukarki").equals(DrukarkaBluetooth.NAZWA)
                    && p.getString("Params").contains("Połączenie portu COM3: 3 - PP1 (port pomocniczy 1);")
                    && p.getString("CRK").contains("Ostatnie JPK: 57;");
        }
        assertTrue(wyslano);
    }

    @Test
    public void aPrinterThatDoesNotAnswerGivesTheErrorMessage() throws Exception {
        sparujWylaczona("DEON-W", "00:1B:35:DE:0F:09");
        UstawieniaActivity ustawienia = wybierz(TestHost.skonfiguruj(), "DEON-W");
        // The address is taken locally even though the device never answers.
        assertEquals("00:1B:35:DE:0F:09", App.Drukarka.getDrukarka());

        TestHost.klik(ustawienia, R.id.btnOdczytajUstawieniaZKasy);
        assertEquals("Błąd połączenia z drukarką fiskalną. [4]", ShadowToast.getTextOfLatestToast());
        // The failed read leaves no Crk row.
        assertEquals(0, TestHost.liczba("Crk"));
    }

    @Test
    public void printerOutOfPaperIsReported() throws Exception {
        UstawieniaActivity ustawienia = wybierz(TestHost.skonfiguruj(), DrukarkaBluetooth.NAZWA);
        // ustawStan(6) is set before the read, and the read then ends in the paper toast.
        TestHost.drukarka.ustawStan(6);
        TestHost.klik(ustawienia, R.id.btnOdczytajUstawieniaZKasy);
        assertEquals("Proszę założyć papier w drukarce!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printerLogsShownCopiedAndCleared() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        wybierz(main, DrukarkaBluetooth.NAZWA);
        // two receipts printed one after the other from the archive
        TestHost.zapiszDokument(1, 10165, 1, 101, CDate.getDateTime(), false, 0, 1, 2, 3.5);
        // Two receipts are written straight into the database, then printed from the archive.
        TestHost.zapiszDokument(2, 10165, 2, 102, CDate.getDateTime(), false, 0, 2, 4, 5);
        TestHost.klik(main, R.id.btnArchiwumMain);
        ArchiwumActivity archiwum = TestHost.nastepna(main);
        TestHost.drukujWszystkie(archiwum);
        // The printer counts two receipts.
        assertEquals(2, TestHost.drukarka.getParagony());

        TestHost.klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = TestHost.nastepna(main);
        TestHost.klik(ustawienia, R.id.btnOdczytajLogiOstWyd);
        ReadPrinterLogsActivity logi = TestHost.nastepna(ustawienia);
        String pokazane = TestHost.tekst(logi, R.id.etLatestPrinterLogs);
        // each print's log once
        assertEquals(2, pokazane.split("Wydruk zakończony powodzeniem", -1).length - 1);
        TestHost.klik(logi, R.id.btn_copy_printer_logs);
        ClipboardManager schowek = (ClipboardManager) logi.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the text shown.
        assertEquals(pokazane, schowek.getPrimaryClip().getItemAt(0).getText().toString());
        TestHost.klik(logi, R.id.btn_clear_printer_logs);
        assertTrue(logi.isFinishing());
        // Clearing closes the screen and leaves the stored log empty.
        assertEquals("", DB.getInstance(ustawienia).getPrinterLogs());
    }

    @Test
    public void printerListShownOnceBluetoothIsAllowed() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowBluetoothDevice drukarka = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DrukarkaBluetooth.ADRES));
        // With the permission denied and the device throwing SecurityException, any access to it
        // without the permission fails.
        drukarka.setShouldThrowSecurityExceptions(true);
        TestHost.klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = TestHost.nastepna(main);
        TestHost.klik(ustawienia, R.id.btnWyborDrukarkiUstawienia);
        DrukarkaActivity lista = TestHost.nastepna(ustawienia);
        ListView lv = lista.findViewById(R.id.lvDrukarkaDrukarka);
        assertEquals(0, lv.getCount());
        // The list stays empty and the picker requests BLUETOOTH_CONNECT.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(lista).getLastRequestedPermission().requestedPermissions[0]);

        // The user allows it in the system's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Robolectric does not answer the request, so the grant is passed straight to the callback
        // with request code 1.
        lista.onRequestPermissionsResult(1, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The same list view now shows the printer, so the callback refills it in place.
        assertEquals(DrukarkaBluetooth.NAZWA, lv.getItemAtPosition(0));
    }

    @Test
    public void servicesStartedByMainActivityReadTheCrkAndSendThePrinterSettings() throws Exception {
        wybierz(TestHost.skonfiguruj(), DrukarkaBluetooth.NAZWA);
        // the app started again, now with a printer
        TestHost.start();
        // Waits until a Crk row is written. Its jpkAmountToSync of 0 means nothing is pending.
        TestHost.czekaj(() -> TestHost.liczba("Crk") > 0, 20000);
        assertEquals("0", wartosc("select jpkAmountToSync from Crk"));

        // the settings service reads a minute after the start
        TestHost.czekaj(() -> DB.getInstance(RuntimeEnvironment.getApplication()).getConfig().getIsReadPrinterSettingsSync() == 1, 90000);
        TestHost.czekaj(() -> !EngineSerwer.received("Drukarka", "DodajParams").isEmpty(), 5000);
        // The Params sent carry the same WLAN line that is read from the printer.
        assertTrue(new JSONObject(EngineSerwer.received("Drukarka", "DodajParams").get(0)).getString("Params").contains("SSID WLAN: DEON_WIFI;"));
    }
}
