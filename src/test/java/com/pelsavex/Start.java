package com.pelsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone would (README: the start command): the stand-ins plugged in, the
 * launcher activity from the manifest launched, each activity it starts brought up in turn; then
 * the texts on the screen are printed and its picture saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {
    @After
    public void koniec() throws Exception {
        TestHost.koniecProcesu();
    }

    @Test
    public void start() throws Exception {
        // This class does not extend NaUrzadzeniu, so the device is set up here and cleared in
        // koniec.
        TestHost.urzadzenie();
        System.out.println("Serwer (stand-in): " + TestHost.serwer);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity ekran = TestHost.uruchom(intent);
        Intent nastepny;
        // Follows each started activity until none is left or the intent names no component; such
        // an implicit intent cannot be launched by class.
        while ((nastepny = shadowOf(ekran).getNextStartedActivity()) != null && nastepny.getComponent() != null)
            ekran = TestHost.uruchom(nastepny);

        View widok = ekran.getWindow().getDecorView();
        System.out.println("Ekran: " + ekran.getClass().getSimpleName());
        for (String tekst : TestHost.teksty(widok))
            System.out.println("  " + tekst);
        // The value is null when no toast was shown.
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Komunikat: " + ShadowToast.getTextOfLatestToast());

        // The window's size comes from the qualifiers (411 × 731 dp); native graphics mode makes
        // the drawing real.
        Bitmap obraz = Bitmap.createBitmap(widok.getWidth(), widok.getHeight(), Bitmap.Config.ARGB_8888);
        widok.draw(new android.graphics.Canvas(obraz));
        // The path is relative to the working directory, and the target folder must already exist.
        File plik = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(plik)) {
            obraz.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Obraz: " + plik.getAbsolutePath());
    }
}
