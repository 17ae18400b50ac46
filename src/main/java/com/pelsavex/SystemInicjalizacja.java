package com.pelsavex;

import android.app.Activity;

import com.pelsavex.IMSystem.Operacja;

/**
 * Full download from the server into the local database, one step at a time in the manner of
 * IMSystemSprzedaz: each step starts only after the previous one reports back through
 * ZakonczonoPobieranie(Boolean, String). The delegate activity gets InicjalizacjaZakonczona at the
 * end, or at the step that failed.
 */
public class SystemInicjalizacja implements AsyncResponse {
    /**
     * The steps run strictly in this order. PobierzDaneUzytkownika sets App.IsPH, which decides
     * whether PobierzId runs. PobierzId must stay last: if it were skipped anywhere else, the else
     * branch would end the whole download early.
     */
    private static final Operacja[] KROKI = {
            Operacja.GetToken, Operacja.PobierzDaneUzytkownika, Operacja.PobierzKontrahentow,
            Operacja.PobierzKartoteki, Operacja.PobierzStany, Operacja.PobierzDefDok,
            Operacja.Cena1, Operacja.Cena2, Operacja.Cena3, Operacja.Cena4, Operacja.Cena5,
            Operacja.Cena6, Operacja.Cena7, Operacja.Cena8, Operacja.Cena9, Operacja.Cena10,
            Operacja.Cena11, Operacja.Cena12, Operacja.Cena13, Operacja.Cena14, Operacja.Cena15,
            Operacja.Cena16, Operacja.PobierzKredyty, Operacja.PobierzGrupaKart,
            Operacja.PobierzRejestr, Operacja.PobierzSamochod, Operacja.PobierzMagazyn,
            Operacja.PobierzEwidencje, Operacja.PobierzUzytkownikSamochod,
            Operacja.PobierzUzytkownikKartoteka, Operacja.PobierzWersjaOpis, Operacja.AlertKonf,
            Operacja.DefAnGrupaPar, Operacja.DefAnkiety, Operacja.ParanTyp, Operacja.DefAnParametr,
            Operacja.ParanListWart, Operacja.KontrahDefAnkiety, Operacja.Wiadomosc,
            Operacja.WiadomoscDefDok, Operacja.Kierowca, Operacja.PobierzZamowienie,
            Operacja.PobierzKartotekaCenaSprz, Operacja.PobierzOstatnieOfeOdb, Operacja.PobierzTrasa,
            Operacja.PobierzKontrahentWizyta, Operacja.PobierzKartotekaCenaNastepna, Operacja.PobierzId
    };

    private AsyncResponse _delegate;
    private Activity _activity;
    private IMSystem _system;
    private int _krok;

    public SystemInicjalizacja(Activity activity, boolean isPokazProgressBar, Boolean isMoznaUsunacBaze) {
        _activity = activity;
        // The activity must implement AsyncResponse, otherwise the constructor throws
        // ClassCastException.
        _delegate = (AsyncResponse) activity;
        _system = new IMSystem(activity, this, isPokazProgressBar, isMoznaUsunacBaze);
    }

    public void inicjalizuj() {
        // _krok is reset here, so calling inicjalizuj again starts over from GetToken.
        _krok = 0;
        _system.Wykonaj(KROKI[_krok]);
    }

    @Override
    public void ZakonczonoPobieranie(Boolean blad, String komunikat) {
        // A failure at any step stops the chain. The delegate receives the same
        // InicjalizacjaZakonczona as on success, and komunikat is not passed on.
        if (blad) {
            _delegate.ZakonczonoPobieranie(Operacja.InicjalizacjaZakonczona);
            return;
        }
        // The user is saved right after its data arrives, before the next step checks App.IsPH.
        if (KROKI[_krok] == Operacja.PobierzDaneUzytkownika)
            zapiszZalogowanego();
        _krok++;
        // PobierzId, the last step, is fetched only when App.IsPH equals 1.
        if (_krok < KROKI.length && (KROKI[_krok] != Operacja.PobierzId || App.IsPH == 1))
            _system.Wykonaj(KROKI[_krok]);
        else
            _delegate.ZakonczonoPobieranie(Operacja.InicjalizacjaZakonczona);
    }

    /**
     * The user just downloaded is the one logged in: its id, the password it logged in with and
     * its user name in Config are what the next start reads.
     */
    private void zapiszZalogowanego() {
        DB db = DB.getInstance(_activity);
        // Any exception here is only printed and the download carries on. App.IdUzytkownik and
        // App.IsPH may then keep their earlier values.
        try {
            Uzytkownik uzytkownik = db.getUzytkownik(App.UserName);
            App.IdUzytkownik = uzytkownik.getIdUzytkownik();
            App.IsPH = uzytkownik.IsPH;
            uzytkownik.setHaslo(App.Password);
            db.addUzytkownik(uzytkownik);
            Config config = db.getConfig();
            // An existing Config is updated, but none is created.
            if (config != null) {
                config.setUserName(App.UserName);
                db.setConfig(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ZakonczonoPobieranie(Boolean, String) drives the steps. These callbacks do nothing.
     */
    @Override
    public void ZakonczonoPobieranie(Operacja operacja, String rezultat) { }

    @Override
    public void ZakonczonoPobieranie(Operacja operacja) { }

    @Override
    public void inicjalizacjaZakonczona() { }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) { }
}
