package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 20: start, set-up from Ustawienia, version check. */
@RunWith(RobolectricTestRunner.class)
public class KonfiguracjaTest {
    @Before
    public void urzadzenie() throws Exception {
        TestHost.urzadzenie();
    }

    @After
    public void koniec() throws Exception {
        TestHost.koniecProcesu();
    }

    @Test
    public void setupFromUstawieniaFillsTheDatabase() throws Exception {
        TestHost.skonfiguruj();
        DB db = DB.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(TestHost.serwer, db.getConfig().getEngineHost());
        assertEquals("user@company.example", db.getConfig().getUserName());
        assertEquals(1, App.IdUzytkownik);
        assertEquals("PASSWORD_PLACEHOLDER", db.getUzytkownik(1).getHaslo());
        assertTrue(TestHost.liczba("Kontrahent") > 0);
        assertTrue(TestHost.liczba("Kartoteka") > 0);
        assertTrue(TestHost.liczba("DefDok") > 0);
        assertTrue(TestHost.liczba("PromTow") > 0);
        assertTrue(TestHost.liczba("Samochod") > 0);
        assertEquals("Pobieranie zakończone!", TestHost.ostatniDialog());
    }
}
