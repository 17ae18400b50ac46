/*
 * Runs a fixed chain of downloads through one IMSystem instance and tells the hosting activity
 * when the chain ends. inicjalizuj starts with GetToken. Each successful
 * ZakonczonoPobieranie(Boolean, String) callback reads _operacjaPrzetwarzana, records the next
 * Operacja there and asks IMSystem to run it, so a step starts only after the previous one has
 * answered. The order is GetToken, PobierzKontrahentow, Cena1 to Cena16, the configuration and
 * message steps, PobierzZamowienie, an optional PobierzId, then PobierzKontrahentWizyta. When the
 * last step succeeds, or any step reports an error, the activity gets
 * ZakonczonoPobieranie(InicjalizacjaZakonczona).
 */
package com.pelsavex;

import android.app.Activity;

import com.pelsavex.IMSystem.Operacja;

/**
 * Acts as IMSystem's listener in place of the activity, so every result passes through the step
 * logic here and the activity hears only the final outcome.
 */
public class IMSystemSprzedaz implements AsyncResponse {
    /**
     * The activity given to the constructor, seen as AsyncResponse; it receives only the
     * InicjalizacjaZakonczona notification.
     */
    private AsyncResponse _delegate;
    private Activity _activity;
    /**
     * The step now running in IMSystem and the only state the chain keeps; the callback reads it
     * to choose the next step. It is null before inicjalizuj and after the chain completes.
     */
    private Operacja _operacjaPrzetwarzana;

    private IMSystem _system;

    public IMSystemSprzedaz(Activity activity) {
        this._activity = activity;
        // The cast throws ClassCastException unless the activity implements AsyncResponse, so any
        // activity that creates this object must implement it.
        this._delegate = (AsyncResponse) activity;

        // Passing this rather than the activity routes IMSystem's callbacks to the methods below.
        this._system = new IMSystem(this._activity, this);
    }

    public void inicjalizuj() {
        // The field is set before Wykonaj so that the completion callback, whenever it arrives,
        // finds GetToken recorded and moves on to PobierzKontrahentow.
        this._operacjaPrzetwarzana = Operacja.GetToken;
        this._system.Wykonaj(Operacja.GetToken);
    }

    /**
     * The no-argument and Operacja-based callbacks are empty; only the Boolean overload advances
     * the chain.
     */
    @Override
    public void inicjalizacjaZakonczona() {}

    @Override
    public void ZakonczonoPobieranie(Operacja operacja) { }

    @Override
    public void ZakonczonoPobieranie(Operacja operacja, final String message) { }

    /**
     * Each success moves exactly one step forward. Counting the branches, a full run issues 31
     * requests, or 32 when App.IsPH is 1. The message argument is not used on either path.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean blad, final String message) {

        // blad false means the step succeeded and true takes the error path. A null Boolean would
        // throw NullPointerException when it is unboxed for this comparison.
        if (blad == false) {
            if (this._operacjaPrzetwarzana == Operacja.GetToken) {
                this._operacjaPrzetwarzana = Operacja.PobierzKontrahentow;
                this._system.Wykonaj(Operacja.PobierzKontrahentow);
            } else if (this._operacjaPrzetwarzana == Operacja.PobierzKontrahentow) {
                // Cena1 through Cena16 run strictly in sequence, one per callback. Adding a price
                // step means adding a branch and relinking the branch that follows it.
                this._operacjaPrzetwarzana = Operacja.Cena1;
                this._system.Wykonaj(Operacja.Cena1);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena1) {
                this._operacjaPrzetwarzana = Operacja.Cena2;
                this._system.Wykonaj(Operacja.Cena2);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena2) {
                this._operacjaPrzetwarzana = Operacja.Cena3;
                this._system.Wykonaj(Operacja.Cena3);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena3) {
                this._operacjaPrzetwarzana = Operacja.Cena4;
                this._system.Wykonaj(Operacja.Cena4);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena4) {
                this._operacjaPrzetwarzana = Operacja.Cena5;
                this._system.Wykonaj(Operacja.Cena5);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena5) {
                this._operacjaPrzetwarzana = Operacja.Cena6;
                this._system.Wykonaj(Operacja.Cena6);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena6) {
                this._operacjaPrzetwarzana = Operacja.Cena7;
                this._system.Wykonaj(Operacja.Cena7);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena7) {
                this._operacjaPrzetwarzana = Operacja.Cena8;
                this._system.Wykonaj(Operacja.Cena8);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena8) {
                this._operacjaPrzetwarzana = Operacja.Cena9;
                this._system.Wykonaj(Operacja.Cena9);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena9) {
                this._operacjaPrzetwarzana = Operacja.Cena10;
                this._system.Wykonaj(Operacja.Cena10);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena10) {
                this._operacjaPrzetwarzana = Operacja.Cena11;
                this._system.Wykonaj(Operacja.Cena11);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena11) {
                this._operacjaPrzetwarzana = Operacja.Cena12;
                this._system.Wykonaj(Operacja.Cena12);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena12) {
                this._operacjaPrzetwarzana = Operacja.Cena13;
                this._system.Wykonaj(Operacja.Cena13);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena13) {
                this._operacjaPrzetwarzana = Operacja.Cena14;
                this._system.Wykonaj(Operacja.Cena14);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena14) {
                this._operacjaPrzetwarzana = Operacja.Cena15;
                this._system.Wykonaj(Operacja.Cena15);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena15) {
                this._operacjaPrzetwarzana = Operacja.Cena16;
                this._system.Wykonaj(Operacja.Cena16);
            } else if (this._operacjaPrzetwarzana == Operacja.Cena16) {
                this._operacjaPrzetwarzana = Operacja.PobierzKredyty;
                this._system.Wykonaj(Operacja.PobierzKredyty);
            } else if (this._operacjaPrzetwarzana == Operacja.PobierzKredyty) {
                this._operacjaPrzetwarzana = Operacja.AlertKonf;
                this._system.Wykonaj(Operacja.AlertKonf);
            } else if (this._operacjaPrzetwarzana == Operacja.AlertKonf) {
                this._operacjaPrzetwarzana = Operacja.DefAnGrupaPar;
                this._system.Wykonaj(Operacja.DefAnGrupaPar);
            } else if (this._operacjaPrzetwarzana == Operacja.DefAnGrupaPar) {
                this._operacjaPrzetwarzana = Operacja.DefAnkiety;
                this._system.Wykonaj(Operacja.DefAnkiety);
            } else if (this._operacjaPrzetwarzana == Operacja.DefAnkiety) {
                this._operacjaPrzetwarzana = Operacja.ParanTyp;
                this._system.Wykonaj(Operacja.ParanTyp);
            } else if (this._operacjaPrzetwarzana == Operacja.ParanTyp) {
                this._operacjaPrzetwarzana = Operacja.DefAnParametr;
                this._system.Wykonaj(Operacja.DefAnParametr);
            } else if (this._operacjaPrzetwarzana == Operacja.DefAnParametr) {
                this._operacjaPrzetwarzana = Operacja.ParanListWart;
                this._system.Wykonaj(Operacja.ParanListWart);
            } else if (this._operacjaPrzetwarzana == Operacja.ParanListWart) {
                this._operacjaPrzetwarzana = Operacja.Wiadomosc;
                this._system.Wykonaj(Operacja.Wiadomosc);
            } else if (this._operacjaPrzetwarzana == Operacja.Wiadomosc) {
                this._operacjaPrzetwarzana = Operacja.WiadomoscDefDok;
                this._system.Wykonaj(Operacja.WiadomoscDefDok);
            } else if (this._operacjaPrzetwarzana == Operacja.WiadomoscDefDok) {
                this._operacjaPrzetwarzana = Operacja.Kierowca;
                this._system.Wykonaj(Operacja.Kierowca);
            } else if (this._operacjaPrzetwarzana == Operacja.Kierowca) {
                this._operacjaPrzetwarzana = Operacja.PobierzOstatnieOfeOdb;
                this._system.Wykonaj(Operacja.PobierzOstatnieOfeOdb);
            } else if (this._operacjaPrzetwarzana == Operacja.PobierzOstatnieOfeOdb) {
                this._operacjaPrzetwarzana = Operacja.PobierzZamowienie;
                this._system.Wykonaj(Operacja.PobierzZamowienie);
            } else if (this._operacjaPrzetwarzana == Operacja.PobierzZamowienie) {

                // This is the only branch point. With App.IsPH equal to 1, PobierzZamowienie is
                // followed by PobierzId and then PobierzKontrahentWizyta; with any other value,
                // PobierzKontrahentWizyta follows directly.
                if (App.IsPH == 1) {
                    this._operacjaPrzetwarzana = Operacja.PobierzId;
                    this._system.Wykonaj(Operacja.PobierzId);
                } else {
                    this._operacjaPrzetwarzana = Operacja.PobierzKontrahentWizyta;
                    this._system.Wykonaj(Operacja.PobierzKontrahentWizyta);
                }

            } else if (this._operacjaPrzetwarzana == Operacja.PobierzId) {
                this._operacjaPrzetwarzana = Operacja.PobierzKontrahentWizyta;
                this._system.Wykonaj(Operacja.PobierzKontrahentWizyta);
            } else if (this._operacjaPrzetwarzana == Operacja.PobierzKontrahentWizyta) {
                // Clearing the field before notifying means that a further success callback
                // matches no branch and starts nothing.
                this._operacjaPrzetwarzana = null;
                _delegate.ZakonczonoPobieranie(IMSystem.Operacja.InicjalizacjaZakonczona);
            }
        } else {
            // On failure the remaining steps are skipped and the activity gets the same
            // InicjalizacjaZakonczona as on success, so the Operacja alone does not tell it
            // whether the chain finished. _operacjaPrzetwarzana keeps the step that failed.
            _delegate.ZakonczonoPobieranie(IMSystem.Operacja.InicjalizacjaZakonczona);
        }

    }

    /**
     * Save results play no part in this chain and are ignored.
     */
    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {
    }
}
