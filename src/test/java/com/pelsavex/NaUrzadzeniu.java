package com.pelsavex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A job test: the device with its stand-ins before each test, the app's process ended after. */
@RunWith(RobolectricTestRunner.class)
public abstract class NaUrzadzeniu {
    @Before
    public void urzadzenie() throws Exception {
        // A new server and printer for every test, so no test sees another's requests or
        // printouts.
        TestHost.urzadzenie();
    }

    @After
    public void koniec() throws Exception {
        // The statics live on in the same JVM, so the process state is reset after each test.
        TestHost.koniecProcesu();
    }
}
