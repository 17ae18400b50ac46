/*
 * Writes one batch of downloaded records into the local database on a background thread, then
 * reports completion to a caller. The constructor stores an Operacja and an untyped list.
 * onPreExecute optionally starts a progress bar, and doInBackground picks the one private zapisz
 * method matching the Operacja. That method casts the list to its element type and passes it to
 * the DB singleton. onPostExecute stops the progress bar and calls exactly one completion
 * callback; an Operacja with no branch, such as Cena15 or WyslijLog, writes nothing but still
 * triggers that callback.
 */
package com.pelsavex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * As an AsyncTask, an instance can be executed only once, so each batch needs its own
 * SystemZapisz.
 */
public class SystemZapisz extends AsyncTask<Void, Void, Void> {
    /**
     * doInBackground compares these values by identity to pick a writer; DaneUzytkownika,
     * WyslijLog, Cena15 and Cena16 have no branch there, and the Cena numbers map to price and
     * promotion tables only through that dispatch.
     */
    public enum Operacja {DaneUzytkownika, Kontrahenci, Kartoteki, Stany, DefDok, Cena1, Cena2, Cena3, Cena4, Cena5, Cena6, Cena7, Cena8, Cena9,
        Cena10, Cena11, Cena12, Cena13, Cena14, Cena15, Cena16, Kredyty, GrupaKart, Rejestr, Id, Samochod, Magazyn, Ewidencja,
        UzytkownikSamochod, UzytkownikKartoteka, WyslijLog, Rozrachunek, WersjaOpis, AlertKonf, DefAnGrupaPar, DefAnkiety, ParanTyp, DefAnParametr,
        ParanListWart, KontrahDefAnkiety, Wiadomosc, WiadomoscDefDok, Kierowca,Zamowienie, KartotekaCenaSprz, OstatnieOfeOdb, Trasa, KontrahentWizyta, KartotekaCenaNastepna}

    /**
     * Reassigned from DB.getInstance at the start of each write method and not read anywhere else
     * in this class.
     */
    private DB _db;
    private Operacja _operacja;
    /**
     * The element type is implied by _operacja, for example Trasa for Operacja.Trasa and Dokument
     * for Operacja.Rejestr; nothing checks it at construction.
     */
    private List<?> _zrodloList;
    /**
     * Completion targets: onPostExecute calls _systemInicjalizacja if non-null, else
     * _systemSprzedaz if non-null, and only otherwise this one.
     */
    private IMSystem _system;
    private SystemInicjalizacja _systemInicjalizacja;
    private IMSystemSprzedaz _systemSprzedaz;
    /**
     * A Boolean that is unboxed in onPreExecute and onPostExecute, so it must be non-null; when it
     * is true, mDelegate must be non-null as well.
     */
    private Boolean _isPokazProgressBar;
    private ProgressDialog _progressDialog;
    private ProgressBarInterface mDelegate;
    /**
     * Held weakly, so get() returns null once the context has been collected, and that result goes
     * straight to DB.getInstance.
     */
    private WeakReference<Context> mContext;

    /**
     * Only stores references; the list is kept as given rather than copied, and nothing runs until
     * execute() is called.
     */
    public SystemZapisz(IMSystem system, SystemInicjalizacja systemInicjalizacja, IMSystemSprzedaz systemSprzedaz, Operacja operacja, List<?> zrodloList, Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        _system = system;
        _systemInicjalizacja = systemInicjalizacja;
        _systemSprzedaz = systemSprzedaz;
        _zrodloList = zrodloList;
        _isPokazProgressBar = isPokazProgressBar;
        _operacja = operacja;
        mDelegate = delegate;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the progress bar is visible before any
        // database work starts.
        if (_isPokazProgressBar)
            mDelegate.startProgressBar();
    }

    private void zapiszTrasa() {
        if (_zrodloList == null) return;
        // A null or empty list returns before DB.getInstance, so no database call is made for it.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        // The cast is unchecked, as in every writer here: elements of another type are not
        // detected at this line, only where an element is later used as a Trasa.
        List<Trasa> trasaList = (List<Trasa>) _zrodloList;
        // The instance is looked up on each call from the worker thread, using whatever
        // mContext.get() returns at that moment.
        _db = DB.getInstance(mContext.get());
        // No delete precedes this insert.
        _db.addTrasaList(trasaList);
    }

    /**
     * Same guard and flow as zapiszTrasa, for KontrahentWizyta records.
     */
    private void zapiszKontrahentWizyta() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<KontrahentWizyta> kontrahentWizytaList = (List<KontrahentWizyta>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addKontrahentWizytaList(kontrahentWizytaList);
    }

    /**
     * Same guard and flow as zapiszTrasa, for OstatnieOfeOdb records.
     */
    private void zapiszOstatnieOfeOdb() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<OstatnieOfeOdb> ostatnieOfeOdbList = (List<OstatnieOfeOdb>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addOstatnieOfeOdb(ostatnieOfeOdbList);
    }

    private void zapiszKartotekaCenaSprz() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<KartotekaCenaSprz> kartotekaCenaSprzList = (List<KartotekaCenaSprz>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        // The delete runs before the insert, so a non-empty batch replaces the whole table; a null
        // or empty list has already returned and leaves the old rows in place.
        _db.deleteKartotekaCenaSprz();
        _db.addKartotekaCenaSprzs(kartotekaCenaSprzList);
    }

    private void zapiszKartotekaCenaNastepna() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<KartotekaCenaNastepna> kartotekaCenaNastepnaList = (List<KartotekaCenaNastepna>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        // Clear-then-insert as in zapiszKartotekaCenaSprz, so only a non-empty batch wipes the old
        // rows.
        _db.deleteKartotekaCenaNastepna();
        _db.addKartotekaCenaNastepnas(kartotekaCenaNastepnaList);
    }

    /**
     * Plain insert with the same null and empty guard as zapiszTrasa.
     */
    private void zapiszKierowca() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Kierowca> kierowcaList = (List<Kierowca>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addKierowcaList(kierowcaList);
    }

    /**
     * Plain insert with the same null and empty guard as zapiszTrasa.
     */
    private void zapiszWiadomosc() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Wiadomosc> wiadomoscList = (List<Wiadomosc>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addWiadomoscList(wiadomoscList);
    }

    private void zapiszZamowienie() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Zamowienie> zamowienieList = (List<Zamowienie>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        // Clear-then-insert: an empty list returns first, so the table is emptied only when new
        // orders are present.
        _db.deleteZamowienie();
        _db.addZamowienies(zamowienieList);
    }

    private void zapiszWiadomoscDefDok() {
        if (_zrodloList == null) return;
        // The null case has already returned, so this || condition is always true and an empty
        // list still reaches addWiadomoscDefDokList.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<WiadomoscDefDok> wiadomoscDefDokList = (List<WiadomoscDefDok>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addWiadomoscDefDokList(wiadomoscDefDokList);
        }
    }

    private void zapiszKontrahDefAnkiety() {
        if (_zrodloList == null) return;
        // As in zapiszWiadomoscDefDok, the condition always holds here, so an empty list still
        // reaches addKontrahDefAnkiety.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<KontrahDefAnkiety> kontrahDefAnkietyList = (List<KontrahDefAnkiety>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addKontrahDefAnkiety(kontrahDefAnkietyList);
        }
    }

    private void zapiszRozrachunek() {
        if (_zrodloList == null) return;
        // An empty list passes this check and is handed to addRozrachunek.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<Rozrachunek> rozrachunekList = (List<Rozrachunek>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addRozrachunek(rozrachunekList);
        }

    }

    private void zapiszAlertKonf() {
        if (_zrodloList == null) return;
        if (_zrodloList != null && _zrodloList.size() > 0) {
            // This method uses &&, so an empty list is skipped; only element 0 is stored as a
            // single AlertKonf, and any further elements are ignored.
            AlertKonf alertKonf = (AlertKonf) _zrodloList.get(0);
            _db = DB.getInstance(mContext.get());
            _db.addAlertKonf(alertKonf);
        }
    }

    private void zapiszWersjaOpis() {
        if (_zrodloList == null) return;
        // An empty list passes this check and is handed to addWersjaOpis.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<WersjaOpis> wersjaOpisList = (List<WersjaOpis>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addWersjaOpis(wersjaOpisList);
        }


    }

    private void zapiszUzytkownikKartoteka() {
        if (_zrodloList == null) return;
        // The second check returns on an empty list, so addUzytkownikKartoteka only ever receives
        // at least one element.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<UzytkownikKartoteka> uzytkownikKartotekaList = (List<UzytkownikKartoteka>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addUzytkownikKartoteka(uzytkownikKartotekaList);
    }

    private void zapiszParanListWart() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<ParanListWart> paranListWartList = (List<ParanListWart>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addParanListWart(paranListWartList);
    }

    private void zapiszDefAnParametr() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<DefAnParametr> defAnParametrList = (List<DefAnParametr>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addDefAnParametr(defAnParametrList);
    }

    private void zapiszUzytkownikSamochod() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<UzytkownikSamochod> uzytkownikSamochodList = (List<UzytkownikSamochod>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addUzytkownikSamochod(uzytkownikSamochodList);
    }

    private void zapiszDefAnGrupaPar() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<DefAnGrupaPar> defAnGrupaParList = (List<DefAnGrupaPar>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addDefAnGrupaPar(defAnGrupaParList);
    }

    private void zapiszEwidencja() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Ewidencja> ewidencjaList = (List<Ewidencja>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addEwidencjas(ewidencjaList);
    }

    private void zapiszMagazyn() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Magazyn> magazynList = (List<Magazyn>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addMagazyns(magazynList);
    }

    private void zapiszSamochod() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Samochod> samochodList = (List<Samochod>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addSamochods(samochodList);
    }

    private void zapiszId() {
        if (_zrodloList == null) return;
        // Empty and null lists both return before any database call.
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        List<Id> idList = (List<Id>) _zrodloList;
        _db = DB.getInstance(mContext.get());
        _db.addIds(idList);
    }

    private void zapiszGrupaKart() {
        if (_zrodloList == null) return;
        // With null handled above, this condition is always true, so an empty list reaches
        // addGrupaKarts.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<GrupaKart> grupaKartList = (List<GrupaKart>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addGrupaKarts(grupaKartList);
        }
    }

    private void zapiszRejestr() {
        if (_zrodloList == null) return;
        if (_zrodloList == null || _zrodloList.size() <= 0) return;

        // Each Dokument carries its own position list, which is written in the loop below.
        List<Dokument> dokumentList = (List<Dokument>) _zrodloList;

        _db = DB.getInstance(mContext.get());
        // Element 0 exists because the empty case returned above; its user id decides which rows
        // are deleted, so a batch whose first document has IdUzytkownik 7 clears user 7's
        // documents before any insert.
        int idUzytkownik = dokumentList.get(0).getIdUzytkownik();
        _db.deleteDokument(idUzytkownik);

        // Each document is written before its positions, passing that document's own user id. A
        // batch of 3 documents makes 3 addDokument and 3 addDokumentPoz calls, and documents of
        // other users in the same batch are inserted without a delete of their earlier rows.
        for (Dokument dokument : dokumentList) {
            _db.addDokument(dokument);
            _db.addDokumentPoz(dokument.getDokumentPozList(), dokument.getIdUzytkownik());
        }
    }

    private void zapiszPromTowDlaMag() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaMagDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaMag> promTowDlaMagList = (List<PromTowDlaMag>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaMagDodaj(promTowDlaMagList);
        }
    }

    private void zapiszPromTowDlaDok() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaDokDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaDok> promTowDlaDokList = (List<PromTowDlaDok>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaDokDodaj(promTowDlaDokList);
        }
    }

    private void zapiszZestGrupaKontrahList() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches zestGrupaKontrahListDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<ZestGrupaKontrahList> zestGrupaKontrahListList = (List<ZestGrupaKontrahList>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.zestGrupaKontrahListDodaj(zestGrupaKontrahListList);
        }
    }

    private void zapiszParanTyp() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches addParanTyp.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<ParanTyp> paranTypList = (List<ParanTyp>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addParanTyp(paranTypList);
        }
    }

    private void zapiszDefAnkiety() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches addDefAnkiety.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<DefAnkiety> defAnkietyList = (List<DefAnkiety>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addDefAnkiety(defAnkietyList);
        }
    }

    private void zapiszZestGrupaKartList() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches zestGrupaKartListDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<ZestGrupaKartList> zestGrupaKartListList = (List<ZestGrupaKartList>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.zestGrupaKartListDodaj(zestGrupaKartListList);
        }
    }

    private void zapiszWystGrKtr() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches wystGrKtrDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<WystGrKtr> wystGrKtrList = (List<WystGrKtr>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.wystGrKtrDodaj(wystGrKtrList);
        }
    }

    private void zapiszWystGrKart() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches wystGrKartDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<WystGrKart> wystGrKartList = (List<WystGrKart>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.wystGrKartDodaj(wystGrKartList);
        }
    }

    private void zapiszWystCechPromTow() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches wystCechPromTowDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<WystCechPromTow> wystCechPromTowList = (List<WystCechPromTow>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.wystCechPromTowDodaj(wystCechPromTowList);
        }
    }

    private void zapiszPromTow() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTow> promTowList = (List<PromTow>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDodaj(promTowList);
        }
    }

    private void zapiszPromTowDlaKtr() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaKtrDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaKtr> promTowDlaKtrList = (List<PromTowDlaKtr>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaKtrDodaj(promTowDlaKtrList);
        }
    }

    private void zapiszPromTowDlaKart() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaKartDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaKart> promTowDlaKartList = (List<PromTowDlaKart>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaKartDodaj(promTowDlaKartList);
        }
    }

    private void zapiszPromTowDlaGrKtr() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaGrKtrDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaGrKtr> promTowDlaGrKtrList = (List<PromTowDlaGrKtr>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaGrKtrDodaj(promTowDlaGrKtrList);
        }
    }

    private void zapiszPromTowDlaGrKart() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches promTowDlaGrKartDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<PromTowDlaGrKart> promTowDlaGrKartList = (List<PromTowDlaGrKart>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.promTowDlaGrKartDodaj(promTowDlaGrKartList);
        }
    }

    private void zapiszKontrahBezProm() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches kontrahBezPromDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<KontrahBezProm> kontrahBezPromList = (List<KontrahBezProm>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.kontrahBezPromDodaj(kontrahBezPromList);
        }

    }

    private void zapiszKartBezProm() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches kartBezPromDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<KartBezProm> kartBezPromList = (List<KartBezProm>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.kartBezPromDodaj(kartBezPromList);
        }

    }

    private void zapiszDefCeny() {
        if (_zrodloList == null) return;
        // Reached for Operacja.Cena2; an empty list passes this check and reaches defCenyDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<DefCeny> defCenyList = (List<DefCeny>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.defCenyDodaj(defCenyList);
        }
    }

    private void zapiszCennik() {
        if (_zrodloList == null) return;
        // Reached for Operacja.Cena1; an empty list passes this check and reaches cennikDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<Cennik> cennikList = (List<Cennik>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.cennikDodaj(cennikList);
        }
    }

    private void zapiszKontrahentKredyt() {
        if (_zrodloList == null) return;
        // Reached for Operacja.Kredyty; an empty list passes this check and reaches
        // addKontrahentKredyt.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<KontrahentKredyt> kontrahentKredytList = (List<KontrahentKredyt>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addKontrahentKredyt(kontrahentKredytList);
        }
    }

    /**
     * DefDok is cleared before insert, so a non-empty list ends up as exactly the table contents.
     */
    private void zapiszDefDok() {
        if (_zrodloList == null) return;
        // Uses &&, so an empty list returns without clearing DefDok.
        if (_zrodloList != null && _zrodloList.size() > 0) {
            List<DefDok> defDokList = (List<DefDok>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.deleteDefDok();
            _db.addDefDoks(defDokList);
        }
    }

    private void zapiszKontrahentow() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches addKontrahents.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<Kontrahent> kontrahentList = (List<Kontrahent>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addKontrahents(kontrahentList);
        }
    }

    private void zapiszKartoteki() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches addKartotekas.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<Kartoteka> kartotekaList = (List<Kartoteka>) _zrodloList;
            _db = DB.getInstance(mContext.get());
            _db.addKartotekas(kartotekaList);
        }
    }

    private void zapiszStany() {
        if (_zrodloList == null) return;
        // An empty list passes this check and reaches kartotekaStanDodaj.
        if (_zrodloList != null || _zrodloList.size() > 0) {
            List<KartotekaStan> kartotekaStanList = (List<KartotekaStan>) _zrodloList;
            _db = DB.getInstance(mContext.get());

            _db.kartotekaStanDodaj(kartotekaStanList);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on a worker thread and calls at most one writer; for example, Operacja.Cena1 writes
        // Cennik rows and Cena9 writes PromTow rows. Nothing here catches an exception thrown by a
        // writer.
        if (_operacja == Operacja.Kontrahenci)
            zapiszKontrahentow();
        else if (_operacja == Operacja.Kartoteki)
            zapiszKartoteki();
        else if (_operacja == Operacja.Stany)
            zapiszStany();
        else if (_operacja == Operacja.DefDok)
            zapiszDefDok();
        else if (_operacja == Operacja.Cena1)
            zapiszCennik();
        else if (_operacja == Operacja.Cena2)
            zapiszDefCeny();
        else if (_operacja == Operacja.Cena3)
            zapiszKartBezProm();
        else if (_operacja == Operacja.Cena4)
            zapiszKontrahBezProm();
        else if (_operacja == Operacja.Cena5)
            zapiszPromTowDlaGrKart();
        else if (_operacja == Operacja.Cena6)
            zapiszPromTowDlaGrKtr();
        else if (_operacja == Operacja.Cena7)
            zapiszPromTowDlaKart();
        else if (_operacja == Operacja.Cena8)
            zapiszPromTowDlaKtr();
        else if (_operacja == Operacja.Cena9)
            zapiszPromTow();
        else if (_operacja == Operacja.Cena10)
            zapiszWystCechPromTow();
        else if (_operacja == Operacja.Cena11)
            zapiszWystGrKart();
        else if (_operacja == Operacja.Cena12)
            zapiszWystGrKtr();
        else if (_operacja == Operacja.Cena13)
            zapiszZestGrupaKartList();
        else if (_operacja == Operacja.Cena14)
            zapiszZestGrupaKontrahList();
        else if (_operacja == Operacja.Kredyty)
            zapiszKontrahentKredyt();
        else if (_operacja == Operacja.GrupaKart)
            zapiszGrupaKart();
        else if (_operacja == Operacja.Rejestr)
            zapiszRejestr();
        else if (_operacja == Operacja.Id)
            zapiszId();
        else if (_operacja == Operacja.Samochod)
            zapiszSamochod();
        else if (_operacja == Operacja.Magazyn)
            zapiszMagazyn();
        else if (_operacja == Operacja.Ewidencja)
            zapiszEwidencja();
        else if (_operacja == Operacja.UzytkownikSamochod)
            zapiszUzytkownikSamochod();
        else if (_operacja == Operacja.UzytkownikKartoteka)
            zapiszUzytkownikKartoteka();
        else if (_operacja == Operacja.Rozrachunek)
            zapiszRozrachunek();
        else if (_operacja == Operacja.WersjaOpis)
            zapiszWersjaOpis();
        else if (_operacja == Operacja.AlertKonf)
            zapiszAlertKonf();
        else if (_operacja == Operacja.DefAnGrupaPar)
            zapiszDefAnGrupaPar();
        else if (_operacja == Operacja.ParanTyp)
            zapiszParanTyp();
        else if (_operacja == Operacja.DefAnkiety)
            zapiszDefAnkiety();
        else if (_operacja == Operacja.DefAnParametr)
            zapiszDefAnParametr();
        else if (_operacja == Operacja.ParanListWart)
            zapiszParanListWart();
        else if (_operacja == Operacja.KontrahDefAnkiety)
            zapiszKontrahDefAnkiety();
        else if (_operacja == Operacja.Wiadomosc)
            zapiszWiadomosc();
        else if (_operacja == Operacja.WiadomoscDefDok)
            zapiszWiadomoscDefDok();
        else if (_operacja == Operacja.Kierowca)
            zapiszKierowca();
        else if (_operacja == Operacja.Zamowienie)
            zapiszZamowienie();
        else if (_operacja == Operacja.KartotekaCenaSprz)
            zapiszKartotekaCenaSprz();
        else if (_operacja == Operacja.OstatnieOfeOdb)
            zapiszOstatnieOfeOdb();
        else if (_operacja == Operacja.Trasa)
            zapiszTrasa();
        else if (_operacja == Operacja.KontrahentWizyta)
            zapiszKontrahentWizyta();
        else if (_operacja == Operacja.KartotekaCenaNastepna)
            zapiszKartotekaCenaNastepna();

        // The Void result type still requires a return, and this null is what onPostExecute
        // receives as unused.
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Runs on the UI thread after doInBackground returns, and the progress bar is closed
        // before any completion callback is made.
        if (_isPokazProgressBar)
            mDelegate.endProgressBar();

        // The two sales and initialization callbacks receive false and an empty string, while the
        // _system fallback receives the Operacja that was just processed.
        if (_systemInicjalizacja != null)
            _systemInicjalizacja.ZakonczonoPobieranie(false, "");
        else if (_systemSprzedaz != null)
            _systemSprzedaz.ZakonczonoPobieranie(false, "");
        else
            _system.ZakonczonoZapisywanie(_operacja);
    }
}
