/*
 * Drives a crash report from start to finish after the usual setup. Calling the default
 * uncaught-exception handler directly, rather than throwing, lets the app's handler start the
 * report screen while the test thread keeps running. The test then checks that sending posts one
 * ImLog Zapisz request holding the message, shows a toast and hides the progress view, and that
 * restart launches MainActivity.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 19: an uncaught exception opens RaportBleduActivity, whose report reaches the server. */
public class RaportBleduTest extends NaUrzadzeniu {
    @Test
    public void crashReportIsSentAndTheAppRestarts() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Awaria testowa"));
        RaportBleduActivity raport = TestHost.nastepna(main);
        assertTrue(((TextView) raport.findViewById(R.id.txtBladRaportBledu)).getText().toString().contains("Awaria testowa"));

        TestHost.klik(raport, R.id.btnWyslijRaportRaportBledu);
        assertEquals(1, EngineSerwer.received("ImLog", "Zapisz").size());
        assertTrue(EngineSerwer.received("ImLog", "Zapisz").get(0).contains("Awaria testowa"));
        assertEquals("Raport został wysłany!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, raport.findViewById(R.id.vProgress).getVisibility());

        TestHost.klik(raport, R.id.btnUruchomPonownieRaportBledu);
        Intent ponownie = org.robolectric.Shadows.shadowOf(raport).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ponownie.getComponent().getClassName());
    }
}
