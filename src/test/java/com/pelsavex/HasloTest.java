/*
 * Walks the password change as a user would: from the main menu into Ustawienia, then onto the
 * change screen. Along the way TestHost types into fields, taps buttons and starts each activity
 * the previous one asked for. The first test runs five refused inputs through one change screen
 * and compares each toast. The second test makes a valid change, hands the results back up to the
 * main menu, checks the stored password, resets the token and launches again.
 */
package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavex.stubs.engine.EngineSerwer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the password change from Ustawienia, its rules, and the next login with the new one. */
public class HasloTest extends NaUrzadzeniu {
    /**
     * The fields are filled in the order the screen shows them, then save is tapped. klik runs the
     * main looper and the background tasks until they are quiet, so the toast or dialog exists
     * when this returns.
     */
    private static void zmien(ZmienHasloActivity ekran, String aktualne, String nowe, String powtorz) throws Exception {
        TestHost.wpisz(ekran, R.id.etAktualneHasloZmienHaslo, aktualne);
        TestHost.wpisz(ekran, R.id.etNoweHasloZmienHaslo, nowe);
        TestHost.wpisz(ekran, R.id.etPowtorzNoweHasloZmienHaslo, powtorz);
        TestHost.klik(ekran, R.id.btnZapiszZmienHaslo);
    }

    /**
     * nastepna starts the activity that the settings screen last asked Android to start, which
     * here is the change screen.
     */
    private static ZmienHasloActivity ekranZmiany(UstawieniaActivity ustawienia) throws Exception {
        TestHost.klik(ustawienia, R.id.btnZmienHasloUstawienia);
        return TestHost.nastepna(ustawienia);
    }

    private static UstawieniaActivity ustawienia(MainActivity main) throws Exception {
        TestHost.klik(main, R.id.btnUstawieniaMain);
        return TestHost.nastepna(main);
    }

    @Test
    public void rulesRefuseWeakOrMistypedPasswords() throws Exception {
        // One change screen serves every case, so each refused attempt leaves it open with its
        // fields ready to be overwritten by the next case.
        ZmienHasloActivity ekran = ekranZmiany(ustawienia(TestHost.skonfiguruj()));
        // Each row is the current password, the new one, its repetition and the expected toast.
        // The five cases are a wrong current password, a new password equal to the current one, a
        // repetition that differs, a three-character password and a password without a digit.
        String[][] przypadki = {
                {"zle", "Nowe12345", "Nowe12345", "Aktualne hasło nie jest poprawne!"},
                {"PASSWORD_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "PASSWORD_PLACEHOLDER", "Nowe hasło nie może być takie samo jak aktualne!"},
                {"PASSWORD_PLACEHOLDER", "Nowe12345", "Nowe54321", "Powtórzone hasło nie jest zgodne z nowym!"},
                {"PASSWORD_PLACEHOLDER", "Ab1", "Ab1", "Nowe hasło jest za krótkie!"},
                {"PASSWORD_PLACEHOLDER", "BezCyfry", "BezCyfry", "Nowe hasło musi zawierać przynajmniej jedną cyfrę!"},
        };
        for (String[] p : przypadki) {
            zmien(ekran, p[0], p[1], p[2]);
            // getTextOfLatestToast reads only the newest toast, so each case is compared with the
            // message its own save produced.
            assertEquals(p[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void changedPasswordIsUsedForTheNextLogin() throws Exception {
        MainActivity main = TestHost.skonfiguruj();
        UstawieniaActivity ustawienia = ustawienia(main);
        ZmienHasloActivity ekran = ekranZmiany(ustawienia);
        zmien(ekran, "PASSWORD_PLACEHOLDER", "Nowe12345", "Nowe12345");
        assertEquals("Hasło zostało zmienione!", TestHost.ostatniDialog());
        // The neutral button confirms the success dialog, which finishes the change screen so that
        // oddaj can hand its result back.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        // oddaj asserts the child is finishing, passes its result through a Parcel and resumes the
        // parent. The settings screen then closes too, and its result in turn ends the main menu.
        TestHost.oddaj(ustawienia, ekran);
        TestHost.oddaj(main, ustawienia);
        assertTrue(main.isFinishing());
        // The new password has reached the stored user with id 1, the one the setup logged in.
        assertEquals("Nowe12345", DB.getInstance(RuntimeEnvironment.getApplication()).getUzytkownik(1).getHaslo());

        // Once the token has expired, the next launch in the same process logs in with the new
        // password for its version check.
        Token.Reset();
        TestHost.start();
        // Had the saved password not been used, the start would show this login error toast.
        assertFalse(ShadowToast.showedToast("Wystąpił błąd o treści: Niepoprawne dane logowania!"));
    }
}
