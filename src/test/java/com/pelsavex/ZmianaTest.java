/*
 * Drives the app's shift screens through Robolectric against the stub engine server, then checks
 * the local database, what the server received and the latest toast. The helper rozpocznijZmiane
 * is the shared first step: it picks the first listed car, enters a start mileage and saves. Both
 * shift tests continue from the main activity it returns. The alarm test instead swaps the
 * server's Samochod table, fires the app's next scheduled alarm by hand and reads the downloaded
 * car back by its id.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5 (start and end of a shift) and job 17 (Synchronizuj sends what is pending). */
public class ZmianaTest extends NaUrzadzeniu {
    /** From the start: the shift screen, a car chosen, the start mileage; returns the main menu. */
    private MainActivity rozpocznijZmiane(String przebieg) throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        EwidencjaPracyStartActivity start = TestHost.nastepna(main);
        TestHost.klik(start, R.id.btnZmienSamochodEwidencjaPracyStart);
        ZmienSamochodActivity samochody = TestHost.nastepna(start);
        // Position 0 is the first car in the list, so the server's car data must hold at least one
        // row for this step to work.
        TestHost.wybierz(samochody, R.id.lvSamochodZmienSamochod, 0);
        TestHost.oddaj(start, samochody);
        TestHost.wpisz(start, R.id.etPrzebiegEwidencjaPracyStart, przebieg);
        TestHost.klik(start, R.id.btnZapiszEwidencjaPracyStart);
        // The start screen finishing is the sign that the save with this mileage was accepted.
        assertTrue(start.isFinishing());
        return main;
    }

    @Test
    public void shiftStartIsSavedAndSentBySynchronizuj() throws Exception {
        MainActivity main = rozpocznijZmiane("1200");
        Ewidencja ewidencja = DB.getInstance(RuntimeEnvironment.getApplication()).getOstatniaEwidencja();
        assertEquals(1, ewidencja.getIsStart());
        // The third argument is a tolerance because the mileage is compared as a floating-point
        // value.
        assertEquals(1200, ewidencja.getPrzebieg(), 0.001);

        TestHost.klik(main, R.id.btnSynchronizujMain);
        // Exactly one upload is expected, and the next line requires it to carry the 1200 entered
        // above.
        assertEquals(1, EngineSerwer.received("Ewidencja", "Zapisz").size());
        assertTrue(EngineSerwer.received("Ewidencja", "Zapisz").get(0).contains("1200"));
        assertEquals("Synchronizacja zakończona!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shiftEndRefusesMileageBelowStart() throws Exception {
        MainActivity main = rozpocznijZmiane("1200");
        TestHost.klik(main, R.id.btnEwidencjaPracyStopMain);
        EwidencjaPracyStopActivity stop = TestHost.nastepna(main);
        // 1100 is below the start mileage of 1200, so saving must be refused with the toast
        // checked next, and the same stop screen stays in use for the corrected value.
        TestHost.wpisz(stop, R.id.etPrzebiegStopEwidencjaPracyStop, "1100");
        TestHost.klik(stop, R.id.btnZapiszEwidencjaPracyStop);
        assertEquals("Przebieg końcowy nie może być mniejszy od początkowego!", ShadowToast.getTextOfLatestToast());

        TestHost.wpisz(stop, R.id.etPrzebiegStopEwidencjaPracyStop, "1350");
        TestHost.klik(stop, R.id.btnZapiszEwidencjaPracyStop);
        // With 1350 above the start of 1200, the save goes through and the newest record is the
        // stop record.
        Ewidencja koniec = DB.getInstance(RuntimeEnvironment.getApplication()).getOstatniaEwidencja();
        assertEquals(1, koniec.getIsStop());
        assertEquals(1350, koniec.getPrzebieg(), 0.001);
        TestHost.oddaj(main, stop);
        assertTrue(main.isFinishing());
    }

    @Test
    public void periodicAlarmDownloadsTheServersData() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        // The table is replaced before the alarm fires, so the download must bring car id 3 with
        // this plate, which is read back below.
        EngineSerwer.ustaw("Samochod", "[{\"IdSamochod\": 3, \"Marka\": \"Opel Combo\", \"NrRej\": \"PO 55555\"}]");
        android.app.AlarmManager alarmy = (android.app.AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        // Sending the pending intent of the next scheduled alarm stands in for the system firing
        // it.
        org.robolectric.Shadows.shadowOf(alarmy).getNextScheduledAlarm().operation.send();
        TestHost.ustal();
        assertEquals("PO 55555", DB.getInstance(main).getSamochod(3).getNrRej());
        // The in-progress flag must be back to false once the download has run.
        assertEquals(false, App.IsSynchronizacjaWToku);
    }
}
