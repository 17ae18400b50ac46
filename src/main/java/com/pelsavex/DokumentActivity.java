/*
 * Builds, checks and saves a sales document. The user picks a document type, then a contractor,
 * then adds lines, and each pick comes back through onActivityResult under its own request code.
 * _dokumentPozList, _defDok, _kontrah, _kredyt and the blocking flags are shared state: the click
 * handlers check them, the result branches rewrite them, and the list adapter is rebuilt over the
 * same list after each change. A type must be chosen before a contractor, and a contractor before
 * any line. Submitting validates quantities, prices, sales blocks and the credit limit, then opens
 * a summary screen. When that screen returns OK, the document is numbered and stored (receipt
 * types may be split into several receipts), printed if asked, and the visit is recorded.
 */
package com.pelsavex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives the completion callbacks of the background download runs started here, and shows or
 * hides the progress overlay for that code through ProgressBarInterface.
 */
public class DokumentActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {

    private ListView lvPozycje;
    private LinearLayout llOpcje;
    private Button btnDodaj;
    private Button btnUsun;
    private Button btnZmienKontrah;
    private Button btnZmienTypDok;
    private Button btnWyslij;
    private Button btnPowrot;
    private Button btnRozrachunek;
    private Button btnInfo;
    private Button btnZdjecie;

    /**
     * Id of a saved document to open, taken from the "IdDokument" extra; -1 means no saved
     * document is loaded.
     */
    private long _idDokument;
    /**
     * When false, loading re-prices every line from the contract price, and saving assigns a fresh
     * document id and internal number. When true, stored prices and the existing id are kept.
     */
    private Boolean _isEdycja;
    private DB _db;
    private Dokument _dokument;
    private List<Kartoteka> _kartotekaList;
    private List<DokumentPoz> _dokumentPozList;
    private DokumentPozArrayAdapter _aaDokumentPoz;
    private DefDok _defDok;
    private Kontrahent _kontrah;
    private Zamowienie _zamowienie;
    /**
     * Height in pixels of the options bar, recorded once by the global layout listener; stays -1
     * until that happens and is used by lvZmienRozmiar.
     */
    private int _wysokosc;
    private String _typDok;
    private String _nazwaSkr;
    /**
     * Contractor credit limit: 0 refuses transfer-paid documents, -1 skips the limit check, and
     * any other value is compared with the gross total of the lines.
     */
    private double _kredyt;
    /**
     * Round-tripped with the item picker: sent in its intent and read back from its result.
     */
    private int _ostatniaPozycja;
    /**
     * Contractor warning text; an empty string makes the Info button do nothing.
     */
    private String _ostrzezenia;
    private Boolean _isBlokadaSprzedazy;
    /**
     * Date from which sales to the contractor are blocked; null together with the block flag means
     * the block applies at once.
     */
    private Date _dataBlokada;
    private Date _dataDzisiaj;
    /**
     * Set when the contractor has overdue transfer invoices; it stops transfer-paid documents in
     * the add, submit and contractor-choice paths.
     */
    private Boolean _isPrzetermBlokada;
    /**
     * Price lookup bound to the current contractor; created on load and after a contractor is
     * chosen, and the item-result branch relies on it being set.
     */
    private CCena _cCena;
    private int _idNagl;
    private int _isUsluga;
    /**
     * Download run started in onCreate only when the connection check passes.
     */
    private IMSystem _system;

    /**
     * Overlay shown while printing; bound by ButterKnife in onCreate, so it is null before bind
     * runs.
     */
    @BindView(R.id.vProgress) View vProgress;
    @BindView(R.id.tvProgressInfo) TextView tvProgressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokument);
        ButterKnife.bind(this);

        // Replaces the handler for the whole process, not just this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // Must run before any of the load paths below, because they write button texts and set the
        // adapter on views found here.
        inicjalizujFormatke();
        _kontrah = null;
        _defDok = null;
        // Reset to -1 so the layout listener takes a fresh measurement for this instance.
        _wysokosc = -1;
        _typDok = null;
        _ostrzezenia = "";
        _isBlokadaSprzedazy = false;
        _isPrzetermBlokada = false;
        _zamowienie = null;

        // Fires on every layout pass; the guard keeps the height from the first pass that runs and
        // ignores later ones.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            if (_wysokosc != -1)
                return;

            _wysokosc = llOpcje.getMeasuredHeight();

        });

        Intent intent = getIntent();
        _idDokument = intent.getLongExtra("IdDokument", -1);
        _isEdycja = intent.getBooleanExtra("IsEdycja", false);

        if (CPolaczenie.isWystarczajacePolaczenie(this)) {
            _system = new IMSystem(this, null, true, false);
            // Stock levels are downloaded in the background; the outcome arrives through the
            // ZakonczonoPobieranie and ZakonczonoZapisywanie callbacks.
            _system.Wykonaj(IMSystem.Operacja.PobierzStany);
        }

        // There are three start modes. An order id above -1 takes priority even if "IdDokument" is
        // also set; otherwise -1 starts an empty document, and any other id loads a saved one.
        int idZamowienie = intent.getIntExtra("IdZamowienie", -1);

        if (idZamowienie > -1) {
            _dokument = new Dokument();
            _dokumentPozList = new ArrayList<>();

            // Assigned before zaczytajZamowienie because that method reads the contractor and
            // credit through this field.
            _db = DB.getInstance(this);
            _zamowienie = _db.getZamowienie(idZamowienie);
            zaczytajZamowienie();
        } else if (_idDokument == -1) {
            nowyDokument();
        } else
            zaladujDokument();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Opens the photo screen for the current contractor; without one it only shows a message.
     */
    View.OnClickListener btnZdjecieOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_kontrah == null) {
                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać kontrahenta!");
                return;
            }

            Intent intent = new Intent(DokumentActivity.this, ZdjecieActivity.class);
            intent.putExtra("IdKontrah",_kontrah.getIdKontrah());
            startActivity(intent);
        }
    };

    View.OnClickListener btnInfoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no warnings there is nothing to show, so the tap is ignored.
            if (_ostrzezenia.equals(""))
                return;

            SnackbarHelper.showMessage(DokumentActivity.this, _ostrzezenia);
        }
    };

    /**
     * Started under request code 4, which has no branch of its own in onActivityResult, so only
     * the shared code at the top of that method runs when it returns.
     */
    View.OnClickListener btnRozrachunekOnClick = v -> {
        Intent intent = new Intent(this, RozrachunekActivity.class);
        startActivityForResult(intent, 4);
    };

    /**
     * Leaving goes through a confirmation; RESULT_CANCELED tells the caller nothing was saved.
     */
    View.OnClickListener btnPowrotOnClick = v -> {
        new AlertDialog.Builder(DokumentActivity.this)
                .setTitle("InfinityMobile")
                .setMessage("Czy na pewno chcesz powrócić do poprzedniego okna?")
                .setPositiveButton("Tak", (dialog, which) -> {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                })
                .setNegativeButton("Nie", (dialog, which) -> {
                })
                .show();
    };

    View.OnClickListener btnWyslijOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checked first because uzupelnijZwrot reads _defDok for every line.
            if (_defDok == null) {
                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać typ dokumentu!");
                return;
            }

            // uzupelnijZwrot returns false, and the submit stops, when a limited receipt line
            // holds more than 25 units.
            if (!uzupelnijZwrot())
                return;

            zatwierdzDokument();
        }
    };

    View.OnClickListener btnDodajOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (_kontrah == null) {
                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać kontrahenta!");
                return;
            }

            if (_defDok == null) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać typ dokumentu!");
                return;
            }

            // Definition 10328 accepts one line only, so once any line exists no further item can
            // be added.
            if (_defDok.getIdDefDok() == 10328) {

                if (_dokumentPozList.size() > 0) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Paragon koszowy może przyjąć tylko jedną pozycję!");
                    return;
                }
            }

            // A contractor flagged IsTylkoWZ may only receive documents whose definition has IsWZ
            // set.
            if (_kontrah.IsTylkoWZ == 1 && _defDok.getIsWZ() == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Dla wybranego kontrahenta możliwe wystawienie tylko WZ");
                return;
            }

            // A new line is refused until the last line has a quantity above zero; item results
            // always add lines with quantity 0, so this forces each one to be filled in first.
            if (_dokumentPozList != null && _dokumentPozList.size() > 0) {

                if (_dokumentPozList.get(_dokumentPozList.size() - 1).getIlosc() <= 0) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Proszę uzupełnić ilość w ostatniej pozycji o wartość większą od zera!");
                    return;
                }
            }

            if (_dokumentPozList != null && _dokumentPozList.size() > 0) {

                // The same gate applies to the next-delivery price of the last line.
                if (_dokumentPozList.get(_dokumentPozList.size() - 1).CenaNastepna <= 0) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Proszę uzupełnić cenę dla następnej dost. na ostatniej pozycji!");
                    return;
                }
            }

            if (_defDok.getIsPrzelew() == 1) {

                if (_isPrzetermBlokada) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana!");
                    return;
                }
            }

            if (_defDok.getIsPrzelew() == 1 && _kredyt != -1 && _kredyt != 0) {

                double kredytTemp = _kredyt;
                for (DokumentPoz poz : _dokumentPozList) {

                    kredytTemp -= poz.getIlosc() * poz.getCenaBrutto();
                }
                if (kredytTemp < 0) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Nie można kontynuować ponieważ limit kredytowy został przekroczony o "  + String.valueOf(kredytTemp * -1) + " zł!");
                    return;
                }
            } else if (_defDok.getIsPrzelew() == 1 && _kredyt == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Niewystarczający limit kredytowy!");
                return;
            }

            // Fills empty return quantities before the picker opens; the boolean result is not
            // used on this path.
            uzupelnijZwrot();

            // Request code 1: the picked item comes back in the matching onActivityResult branch,
            // which adds it as a new line.
            Intent intent = new Intent(DokumentActivity.this, ZmienKartotekaActivity.class);
            intent.putExtra("IsUsluga", _defDok.getIsUsluga());
            intent.putExtra("OstatniaPozycja", _ostatniaPozycja);
            intent.putExtra("IsPilnujStanu", _defDok.getIsPilnujStanu());
            startActivityForResult(intent, 1);
        }
    };

    View.OnClickListener btnZmienTypDokOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(DokumentActivity.this, TypDokumentuActivity.class);
            intent.putExtra("IsMagazyn", 0);
            // Tells the type picker whether an order is loaded, through IsZamowienie 1 or 0;
            // IsMagazyn is always 0 from this screen.
            if (_zamowienie != null)
                intent.putExtra("IsZamowienie", 1);
            else
                intent.putExtra("IsZamowienie", 0);

            startActivityForResult(intent, 2);
        }
    };

    View.OnClickListener btnZmienKontrahOnClick = v -> {
        zmienKontrahenta();
    };

    View.OnClickListener btnUsunOnClick = v -> {
        // Walks backwards so that removing an index does not shift positions still to be checked.
        for (int i = _dokumentPozList.size() - 1; i >= 0; i--) {
            if (_dokumentPozList.get(i).getIsZaznaczono())
                _dokumentPozList.remove(i);
        }

        odswiezListView();
    };

    private void inicjalizujFormatke() {

        // The positions list uses the framework id android.R.id.list rather than an app id.
        lvPozycje = (ListView) findViewById(android.R.id.list);
        llOpcje = (LinearLayout) findViewById(R.id.llOpcjeDokumentDodaj);
        btnDodaj = (Button) findViewById(R.id.btnDodajDokument);
        btnUsun = (Button) findViewById(R.id.btnUsunDokument);
        btnZmienKontrah = (Button) findViewById(R.id.btnZmienKontrahDokument);
        btnZmienTypDok = (Button) findViewById(R.id.btnZmienTypDokument);
        btnWyslij = (Button) findViewById(R.id.btnWyslijDokument);
        btnPowrot = (Button) findViewById(R.id.btnPowrotDokument);
        btnRozrachunek = (Button) findViewById(R.id.btnRozrachunekDokument);
        btnInfo = (Button) findViewById(R.id.btnInfoDokument);
        btnZdjecie = (Button) findViewById(R.id.btnZdjecieDokument);

        btnDodaj.setOnClickListener(btnDodajOnClick);
        btnZmienKontrah.setOnClickListener(btnZmienKontrahOnClick);
        btnZmienTypDok.setOnClickListener(btnZmienTypDokOnClick);
        btnWyslij.setOnClickListener(btnWyslijOnClick);
        btnUsun.setOnClickListener(btnUsunOnClick);
        btnPowrot.setOnClickListener(btnPowrotOnClick);
        btnRozrachunek.setOnClickListener(btnRozrachunekOnClick);
        btnInfo.setOnClickListener(btnInfoOnClick);
        btnZdjecie.setOnClickListener(btnZdjecieOnClick);
    }

    /**
     * Checks quantities and fills return quantities. For definition 10328, any line above 25 units
     * stops the method with false, leaving later lines unfilled. A line whose return quantity is 0
     * gets its full quantity copied, so a line of 4 with return 0 ends with return 4, while a
     * return already set (say 2) is kept. The list is redrawn so the filled values show.
     */
    private boolean uzupelnijZwrot() {

        for (DokumentPoz poz : _dokumentPozList) {

            if (_defDok.getIdDefDok() == 10328) {

                if (poz.getIlosc() > 25) {

                    SnackbarHelper.showMessage(DokumentActivity.this, "Ilość butli na pojedynczym paragonie koszowym nie może przekraczać 25!");
                    return false;
                }
            }

            if (poz.getIloscZwrot() == 0) {
                poz.setIloscZwrot(poz.getIlosc());
            }
        }

        odswiezListView();

        return true;
    }

    /**
     * Sums the quantity and the gross value (quantity x gross price) of all lines, for example 2 x
     * 10.00 + 3 x 5.00 gives quantity 5 and value 35.00. It then opens the summary screen under
     * request code 3 with those totals, the payment flags and the per-item summary. An empty list
     * only shows a message.
     */
    private void wyslijZamowienie() {

        if (_dokumentPozList.size() > 0) {

            double podsIlosc = 0.0;
            double podsWartosc = 0.0;

            for (DokumentPoz poz : _dokumentPozList) {

                podsIlosc += poz.getIlosc();
                podsWartosc += poz.getIlosc() * poz.getCenaBrutto();
            }

            Intent intent = new Intent(DokumentActivity.this, DokumentWyslijActivity.class);
            intent.putExtra("PodsumowanieIlosci", podsIlosc);
            intent.putExtra("PodsumowanieWartosci", podsWartosc);
            intent.putExtra("IloscDniTerminPlatnosci", _kontrah.getIloscDniTerminPlatnosci());
            intent.putExtra("IsPrzelew", _defDok.getIsPrzelew());
            // IsKarta is 1 only for the three listed definition ids and 0 for every other type.
            intent.putExtra("IsKarta", _defDok.getIdDefDok() == 10387 ||
                                       _defDok.getIdDefDok() == 10388 ||
                                       _defDok.getIdDefDok() == 10392 ? 1 : 0);
            intent.putExtra("IsZamOdb", _defDok.getIsZamOdb());
            intent.putParcelableArrayListExtra("DokumentPozList", przygotujPodsumowanieKarotek());
            intent.putExtra("IdKontrah", _kontrah.getIdKontrah());
            intent.putExtra("IsParagon", _defDok.getIsPar());
            startActivityForResult(intent, 3);
        } else
            SnackbarHelper.showMessage(DokumentActivity.this, "Aby kontynuować proszę wpisać przynajmniej jedną pozycję.");
    }

    /**
     * One summary per distinct item id, in the order each item first appears; later lines of the
     * same item are already counted in that first summary.
     */
    private ArrayList<KartotekaPodsumowanie> przygotujPodsumowanieKarotek() {

        ArrayList<KartotekaPodsumowanie> kartotekaPodsumowaniesList = new ArrayList<>();

        for (DokumentPoz poz : _dokumentPozList) {

            if (!getKartotekaPodsumowanie(kartotekaPodsumowaniesList, poz.getIdKartoteka())) {

                kartotekaPodsumowaniesList.add(getKartotekaPodsumowanie(poz.getIdKartoteka(), poz.getNazwaSkr()));
            }
        }

        return kartotekaPodsumowaniesList;
    }

    /**
     * Totals every line of the given item across the whole document, not just one line. For
     * example, two lines of the same item with 2 x 4.50 and 1 x 4.50 give quantity 3 and value
     * 13.50. Each total is rounded to two decimals.
     */
    private KartotekaPodsumowanie getKartotekaPodsumowanie(int idKartoteka, String nazwaSkr) {

        double ilosc = 0;
        double iloscZwrotu = 0;
        double wartosc = 0;

        for (DokumentPoz poz : _dokumentPozList) {

            if (poz.getIdKartoteka() == idKartoteka) {

                ilosc += poz.getIlosc();
                iloscZwrotu += poz.getIloscZwrot();
                wartosc += poz.getIlosc() * poz.getCenaBrutto();
            }
        }

        KartotekaPodsumowanie podsumowanie = new KartotekaPodsumowanie();
        podsumowanie.setIdKartoteka(idKartoteka);
        podsumowanie.setNazwa(nazwaSkr);
        podsumowanie.setIlosc(CFunkcje.round(ilosc, 2));
        podsumowanie.setIloscZwrot(CFunkcje.round(iloscZwrotu, 2));
        podsumowanie.setWartosc(CFunkcje.round(wartosc, 2));

        return podsumowanie;
    }

    /**
     * Linear search that reports whether the summary list already holds an entry for this item.
     */
    private Boolean getKartotekaPodsumowanie(ArrayList<KartotekaPodsumowanie> arrayPodsumowanie, int idKartoteka) {

        for (KartotekaPodsumowanie podsumowanie : arrayPodsumowanie) {

            if (podsumowanie.getIdKartoteka() == idKartoteka) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a blank document with empty line and item lists and no contractor or type. The
     * settlement table is emptied first so nothing from an earlier contractor remains.
     */
    private void nowyDokument() {

        _db = DB.getInstance(this);
        _db.getWritableDatabase().execSQL("delete from Rozrachunek");

        _dokument = new Dokument();
        _kartotekaList = new ArrayList<>();
        _dokumentPozList = new ArrayList<>();

        odswiez();
    }

    /**
     * Loads a saved document with its lines, items, contractor and type, and labels the two picker
     * buttons with their names. It then sets each line's contractor id and reads the credit limit.
     * The blocking flags are reset to false here rather than read from the credit record.
     */
    private void zaladujDokument() {

        _db = DB.getInstance(this);
        _db.getWritableDatabase().execSQL("delete from Rozrachunek");
        _dokument = _db.getDokument(_idDokument);
        _dokumentPozList = _db.getDokumentPozs(_idDokument);
        _kartotekaList = _db.getKartotekas(0, 0, 1);

        _kontrah = _db.getKontrahent(_dokument.getIdKontrah());
        _defDok = _db.getDefDok(_dokument.getIdDefDok());
        _cCena = new CCena(this, _kontrah);

        btnZmienKontrah.setText(_kontrah.getNazwaSkr());
        btnZmienTypDok.setText(_defDok.getSkrotDefDok());

        Double cenaBrutto, cenaNetto;
        // The loaded document is marked unsynced, so it counts as changed from here on.
        _dokument.setIsSync(false);
        for (DokumentPoz poz : _dokumentPozList) {

            // Outside edit mode each line is re-priced from the contractor's contract price
            // instead of keeping its stored price.
            if (!_isEdycja) {

                Kartoteka kartoteka = _db.getKartoteka(poz.getIdKartoteka());
                double cena = _cCena.PobierzCeneZUmowy(String.valueOf(_kontrah.getIdKontrah()), String.valueOf(kartoteka.getIdKartoteka()));
                double vat = kartoteka.getVat();

                // Net is gross divided by (1 + VAT), rounded to whole grosze; for example, gross
                // 10.00 with VAT 0.23 gives 8.1301, which rounds to 813 and then becomes 8.13.
                double cenaTemp = cena / (1 + vat);
                double cenaNettoGr = Math.round(cenaTemp * 100);
                cenaNetto = cenaNettoGr / 100;
                cenaBrutto = cena;
                _db.getCenaMinimalnaDlaKartoteki(kartoteka.getIdKartoteka());

                poz.setCenaNetto(cenaNetto);
                poz.setCenaBrutto(cenaBrutto);
                // CenaAktualna keeps the contract price the line started from, next to the
                // editable gross price.
                poz.CenaAktualna = cenaBrutto;
            } else {

                poz.setCenaNetto(poz.getCenaNetto());
                poz.setCenaBrutto(poz.getCenaBrutto());
            }

            poz.IdKontrah = _kontrah.getIdKontrah();
        }

        _isBlokadaSprzedazy = false;
        _isPrzetermBlokada = false;

        _db.getWritableDatabase().execSQL("delete from Rozrachunek");

        // Only the credit amount is taken from this record on this path; warnings and block dates
        // are not read.
        KontrahentKredyt kontrahentKredyt = _db.getKontrahentKredyt(_kontrah.getIdKontrah());

        _kredyt = kontrahentKredyt.getKredyt();

        odswiez();
    }

    /**
     * Builds a new adapter over the current lists rather than notifying the old one, so any
     * per-adapter state is rebuilt.
     */
    private void odswiez() {

        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);

        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    /**
     * Back does not leave the screen; it toggles the action buttons. Hiding them gives the list
     * the full height, and showing them shrinks it again. Leaving goes through the return button.
     */
    @Override
    public void onBackPressed() {
        if (btnPowrot.getVisibility() == View.VISIBLE) {
            btnDodaj.setVisibility(View.GONE);
            btnUsun.setVisibility(View.GONE);
            btnWyslij.setVisibility(View.GONE);
            btnPowrot.setVisibility(View.GONE);
            lvZmienRozmiar(true);
        } else {
            btnDodaj.setVisibility(View.VISIBLE);
            btnUsun.setVisibility(View.VISIBLE);
            btnWyslij.setVisibility(View.VISIBLE);
            btnPowrot.setVisibility(View.VISIBLE);
            lvZmienRozmiar(false);
        }
    }

    /**
     * Sizes the list by hand. With visible true it takes the full parent height; otherwise it
     * takes the screen height minus the measured options bar, for example 1920 - 300 = 1620
     * pixels. Before the bar is measured, _wysokosc is -1 and the subtraction adds one pixel.
     */
    private void lvZmienRozmiar(Boolean visible) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lvPozycje.getLayoutParams();

        if (visible) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            lvPozycje.setLayoutParams(params);
            lvPozycje.requestLayout();
        } else {
            params.height = height - _wysokosc;
            params.topMargin = 0;
            lvPozycje.setLayoutParams(params);
            lvPozycje.requestLayout();
        }
    }

    private void zmienKontrahenta() {

        // Clearing both dates means the sales-block check treats the contractor as
        // unblocked-by-date until a new contractor result sets them again.
        _dataDzisiaj = null;
        _dataBlokada = null;

        if (_defDok == null) {
            SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać typ dokumentu!");
            return;
        }

        Intent intent = new Intent(DokumentActivity.this, ZmienKontrahActivity.class);

        // Sales and customer-order types ask the contractor picker for invoice-capable
        // contractors, with IsFaktura 1.
        if (_defDok.getIsFVat() == 1 || _defDok.getIsZamOdb() == 1)
            intent.putExtra("IsFaktura", 1);
        else
            intent.putExtra("IsFaktura", 0);

        intent.putExtra("IdDefDok", _defDok.getIdDefDok());

        startActivityForResult(intent, 0);
    }

    /**
     * Runs the final checks in a fixed order: contractor, tax number for VAT invoices, overdue
     * transfer block, sales block, per-line quantity and prices, then the credit limit. The first
     * check that fails shows a message or dialog and returns. Only when every check passes does it
     * open the summary through wyslijZamowienie.
     */
    private void zatwierdzDokument() {

        if (_kontrah == null) {
            SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać kontrahenta!");
            return;
        }

        // A VAT invoice needs a contractor whose tax number is non-blank after trimming.
        if (_defDok.getIsFVat() == 1 && _kontrah.getNIP().trim().equals("")) {
            SnackbarHelper.showMessage(DokumentActivity.this, "Proszę wybrać kontrahenta posiadającego nr NIP!");
            return;
        }

        if (_defDok.getIsPrzelew() == 1 && _isPrzetermBlokada) {

            new AlertDialog.Builder(DokumentActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Informacja. Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana!")
                    .setNeutralButton("OK", (dialog, which) -> {
                    })
                    .show();
            return;
        }

        // The sales block applies when no block date is set, or when today is on or after it; for
        // example, a block from the 10th with today the 12th stops the document.
        if ((_isBlokadaSprzedazy && _dataBlokada == null) ||
                (_isBlokadaSprzedazy && _dataDzisiaj.compareTo(_dataBlokada) >= 0)) {

            new AlertDialog.Builder(DokumentActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!")
                    .setNeutralButton("OK", (dialog, which) -> {
                    })
                    .show();
            return;
        }

        for (DokumentPoz poz : _dokumentPozList) {

            // Each line needs a non-zero quantity, non-zero net and gross prices and a non-zero
            // next-delivery price; the first line that fails stops the whole submit.
            if (poz.getIlosc() == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę uzupełnić ilość na pozycjach!");
                return;
            }

            if (poz.getCenaNetto() == 0 || poz.getCenaBrutto() == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę uzupełnić ceny na pozycjach!");
                return;
            }

            if (poz.CenaNastepna == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Proszę uzupełnić cenę dla następnej dost. na pozycjach!");
                return;
            }
        }

        if (_defDok.getIsPrzelew() == 1 && _kredyt == 0) {

            SnackbarHelper.showMessage(DokumentActivity.this, "Niewystarczający limit kredytowy!");
            return;
        }

        // Same running subtraction as in the add handler; for example, a limit of 200 against
        // lines worth 150 leaves 50 and passes.
        if (_defDok.getIsPrzelew() == 1 && (_kredyt != 0 && _kredyt != -1)) {

            double kredytTemp = _kredyt;
            for (DokumentPoz poz : _dokumentPozList) {

                kredytTemp -= poz.getIlosc() * poz.getCenaBrutto();
            }
            if (kredytTemp < 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Nie można kontynuować ponieważ limit kredytowy został przekroczony o "  + String.valueOf(kredytTemp * -1) + " zł!");
                return;
            }
        }

        wyslijZamowienie();
    }

    /**
     * Fills the document from a stored order: it reads the contractor and its credit, warnings and
     * block dates, then turns each order line into a document line. The lines are then locked.
     */
    private void zaczytajZamowienie() {

        DB db = DB.getInstance(this);

        _kontrah = _db.getKontrahent(_zamowienie.IdKontrah);
        KontrahentKredyt kontrahentKredyt = _db.getKontrahentKredyt(_kontrah.getIdKontrah());
        _db.close();

        _kredyt = kontrahentKredyt.getKredyt();
        _ostrzezenia = kontrahentKredyt.Ostrzezenia;

        _dataDzisiaj = CDate.getDateDzisiaj();
        _dataBlokada = CDate.getDateFromString(kontrahentKredyt.DataBlokSprzedazy);

        _isBlokadaSprzedazy = kontrahentKredyt.BlokadaSprzedazy == 1;
        _isPrzetermBlokada = kontrahentKredyt.IsPrzetermBlokada == 1;

        btnZmienKontrah.setText(_kontrah.getNazwaSkr());

        // Each order line is copied with its quantity and prices, its stock is set to 0, it is
        // flagged as WZ, and IdPozZam links it back to its order position.
        List<ZamowieniePoz> zamowieniePozList = db.getZamowieniePozs(_zamowienie.IdNagl);
        DokumentPoz poz;

        for (ZamowieniePoz zamPoz : zamowieniePozList) {

            poz = new DokumentPoz();
            poz.setIdKartoteka(zamPoz.IdKartoteka);
            poz.setIlosc(zamPoz.Ilosc);
            poz.setCenaBrutto(zamPoz.CenaBrutto);
            poz.setCenaNetto(zamPoz.CenaNetto);
            poz.setIndeks(zamPoz.Indeks);
            poz.setIsZaznaczono(false);
            poz.setNazwaSkr(zamPoz.NazwaSkr);
            poz.setUwagi("");
            poz.setVat(zamPoz.Vat);
            poz.setStan(0.0);
            poz.CenaAktualna = 0.0;
            // With no type chosen yet, stock checking is off for the copied lines.
            if (_defDok == null)
                poz.setIsPilnujStanu(0);
            else
                poz.setIsPilnujStanu(_defDok.getIsPilnujStanu());
            poz.IdPozZam = zamPoz.IdPoz;
            poz.setIsMM(false);
            poz.setIsOpk(false);
            poz.setIsOfeOdb(false);
            poz.setIsWZ(true);
            _dokumentPozList.add(poz);
        }

        odswiezListView();

        // The add, remove and contractor buttons stay disabled, so the order's contractor and
        // lines can't be changed here; only the type can still be picked.
        btnDodaj.setEnabled(false);
        btnUsun.setEnabled(false);
        btnZmienKontrah.setEnabled(false);

        SnackbarHelper.showMessage(DokumentActivity.this, "Zaczytano zamówienie nr: " + _zamowienie.NrDokZew);
    }

    /**
     * Dispatches picker results by request code: 0 contractor, 1 item, 2 document type, 3
     * confirmed summary, and 5 forwarded to the line adapter. Before any branch, the progress
     * overlay shows when the result asks to print, and the adapter is rebuilt with its edit fields
     * enabled, for every request code and result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        Boolean isDrukuj = false;

        if (intent != null)
            isDrukuj = intent.getBooleanExtra("IsDrukuj", false);

        if (intent != null && isDrukuj) {

            startProgressBar();
            showProgressInfo("Drukuję...");
        }

        blokadaListView(true);

        // Contractor chosen: existing lines are dropped, the contractor, price lookup, credit and
        // block state are reloaded, and warnings are shown. If an order came back with it, that
        // order's lines are read in.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            _zamowienie = null;

            _dokumentPozList.clear();
            odswiezListView();

            int idNagl = intent.getIntExtra("IdNagl", -1);
            _zamowienie = _db.getZamowienie(idNagl);

            _nazwaSkr = intent.getStringExtra("NazwaSkr");
            _db = DB.getInstance(this);
            _db.getWritableDatabase().execSQL("delete from Rozrachunek");

            _kontrah = _db.getKontrahent(intent.getIntExtra("IdKontrahent", -1));
            _cCena = new CCena(this, _kontrah);
            btnZmienKontrah.setText(_nazwaSkr);

            KontrahentKredyt kontrahentKredyt;
            // A contractor with a parent id other than -1 takes credit data from the parent
            // record.
            if (_kontrah.getPIdKontrah() == -1)
                kontrahentKredyt = _db.getKontrahentKredyt(_kontrah.getIdKontrah());
            else
                kontrahentKredyt = _db.getKontrahentKredyt(_kontrah.getPIdKontrah());

            Boolean existInwentaryzacjaKontrah = _db.isOfeOdbWystawione(_kontrah.getIdKontrah());

            _kredyt = kontrahentKredyt.getKredyt();
            _ostrzezenia = kontrahentKredyt.Ostrzezenia;

            _dataDzisiaj = CDate.getDateDzisiaj();
            _dataBlokada = CDate.getDateFromString(kontrahentKredyt.DataBlokSprzedazy);

            _isBlokadaSprzedazy = kontrahentKredyt.BlokadaSprzedazy == 1;
            _isPrzetermBlokada = kontrahentKredyt.IsPrzetermBlokada == 1;

            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 5 is June; from June on, a missing inventory
            // document for this contractor raises a notice, without stopping the flow.
            if (!existInwentaryzacjaKontrah && cal.get(Calendar.MONTH) >= 5) {

                new AlertDialog.Builder(DokumentActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Na przestrzeni roku nie została wystawiona inwentaryzacja u wybranego kontrahenta! Aby kontynuować proszę przejść do sekcji Magazyn i dodać dokument INW!")
                        .setNeutralButton("OK", (dialog, which) -> {
                        })
                        .show();
            }

            if (!_ostrzezenia.equals(""))
                SnackbarHelper.showMessage(DokumentActivity.this, "Informacja o kontrahencie: " + _ostrzezenia);

            // Only the first matching case is reported: overdue transfers, then the sales block,
            // then the WZ-only rule, and otherwise settlements are downloaded and the credit state
            // is shown.
            if (_defDok.getIsPrzelew() == 1 && _isPrzetermBlokada) {

                new AlertDialog.Builder(DokumentActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Informacja. Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana!")
                        .setNeutralButton("OK", (dialog, which) -> {
                        })
                        .show();
            } else if ((_isBlokadaSprzedazy && _dataBlokada == null) ||
                    (_isBlokadaSprzedazy && _dataDzisiaj.compareTo(_dataBlokada) >= 0)) {

                new AlertDialog.Builder(DokumentActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!")
                        .setNeutralButton("OK", (dialog, which) -> {
                            // The add button is disabled only when the user taps OK on this
                            // dialog.
                            btnDodaj.setEnabled(false);
                        })
                        .show();
            } else if (_kontrah.IsTylkoWZ == 1 && _defDok.getIsWZ() == 0) {

                SnackbarHelper.showMessage(DokumentActivity.this, "Dla wybranego kontrahenta możliwe wystawienie tylko WZ");
            } else {

                if (CPolaczenie.isWystarczajacePolaczenie(this)) {

                    IMSystem system = new IMSystem(this, null, true, false);

                    // Settlements are fetched for the parent contractor when there is one,
                    // matching the credit lookup above.
                    if (_kontrah.getPIdKontrah() > -1)
                        system.IdKontrah = _kontrah.getPIdKontrah();
                    else
                        system.IdKontrah = _kontrah.getIdKontrah();
                    system.Wykonaj(IMSystem.Operacja.PobierzRozrachunek);
                }

                if (_defDok.getIsPrzelew() == 1) {

                    if (kontrahentKredyt.IsPrzetermBlokada == 1) {

                        SnackbarHelper.showMessage(DokumentActivity.this, "Klient posiada niezapłacone faktury przelewowe. Sprzedaż zablokowana.");
                    } else if (_kredyt != 0 && _kredyt != -1) {

                        SnackbarHelper.showMessage(DokumentActivity.this, "Informacja. Limit kredytowy wynosi: " + String.valueOf(_kredyt));
                    } else if (_kredyt == 0) {

                        SnackbarHelper.showMessage(DokumentActivity.this, "Niewystarczający limit kredytowy!");
                    }
                }
            }

            // An order returned with the contractor is copied into the freshly cleared line list.
            if (_zamowienie != null)
                zaczytajZamowienie();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {

            _db = DB.getInstance(this);

            Kartoteka kartoteka = _db.getKartoteka(intent.getIntExtra("IdKartoteka", -1));

            double cena = _cCena.PobierzCeneZUmowy(String.valueOf(_kontrah.getIdKontrah()), String.valueOf(kartoteka.getIdKartoteka()));
            double vat = kartoteka.getVat();

            double cenaTemp = cena / (1 + vat);
            double cenaNettoGr = Math.round(cenaTemp * 100);

            _ostatniaPozycja = intent.getIntExtra("OstatniaPozycja", -1);


            _kartotekaList.add(kartoteka);
            DokumentPoz poz = new DokumentPoz();
            poz.setIdKartoteka(kartoteka.getIdKartoteka());
            poz.setIlosc(0.0);
            poz.setIloscZwrot(0.0);
            poz.setCenaBrutto(cena);
            poz.setCenaNetto(cenaNettoGr / 100);
            poz.setIndeks(kartoteka.getIndeks());
            poz.setIsZaznaczono(false);
            poz.setNazwaSkr(kartoteka.getNazwaSkr());
            poz.setUwagi("");
            poz.setVat(vat);
            poz.setIsMM(false);
            poz.setIsOfeOdb(false);
            poz.setIsOpk(false);
            // Stock comes from the picker's result ("Stan", 0 when absent), not from the database.
            poz.setStan(intent.getDoubleExtra("Stan", 0.0));
            poz.setIsPilnujStanu(_defDok.getIsPilnujStanu());
            poz.IdKontrah = _kontrah.getIdKontrah();
            poz.CenaAktualna = cena;
            _dokumentPozList.add(poz);

            // Scrolls to the newly added last row.
            lvPozycje.setSelection(lvPozycje.getAdapter().getCount() - 1);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {

            // Stays -1 when no type was chosen before, so the first choice never clears lines.
            int isUsluga = -1;

            if (_defDok != null)
                isUsluga = _defDok.getIsUsluga();

            _db = DB.getInstance(this);

            _defDok = _db.getDefDok(intent.getIntExtra("IdDefDok", -1));
            _typDok = intent.getStringExtra("SkrotDefDok");
            btnZmienTypDok.setText(_typDok);

            if (isUsluga > -1) {

                // Lines are cleared only when the service flag flips between 0 and 1, because
                // service and goods lines are not kept together on one document.
                if (isUsluga == 0 && _defDok.getIsUsluga() == 1 ||
                    isUsluga == 1 && _defDok.getIsUsluga() == 0) {

                    _dokumentPozList.clear();
                    odswiezListView();
                }
            }

        } else if (requestCode == 5 && resultCode == RESULT_OK) {

            // No request 5 is started in this activity; the result is forwarded to the line
            // adapter for its own handling.
            _aaDokumentPoz.onActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {

            PackageInfo pInfo = null;

            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            double wersjaEM = (new CKasaFiskalna().Wersja(this));

            _db = DB.getInstance(this);

            List<Dokument> dokumentList = new ArrayList<>();

            // Only a new document gets a fresh id, and only a non-receipt type gets an internal
            // number here; receipt numbers are given by the split methods.
            if (!_isEdycja) {

                _dokument.setIdDokument(CFunkcje.getIdDokument());

                if (_defDok.getIsPar() == 0) {

                    Id id = _db.getId(_defDok);

                    // The stored counter is advanced past any number already in use; for example,
                    // a counter of 41 tries 42, and if 42 exists it moves to 43. The counter is
                    // then saved so the next document starts after it.
                    id.setId(id.getId() + 1);
                    while (_db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()))) {

                        id.setId(id.getId() + 1);
                    }

                    String nrDokWew = CFunkcje.getNrDokWew(_defDok, id.getId());
                    _dokument.setNrDokWew(nrDokWew);
                    _db.setId(id, _defDok);
                }
            }

            _dokument.setIdKontrah(_kontrah.getIdKontrah());
            _dokument.setUwagi(intent.getStringExtra("Uwagi"));
            _dokument.setTermin(intent.getStringExtra("Termin"));
            _dokument.setDataZapisu(CDate.getDateTime());
            _dokument.setIdDefDok(_defDok.getIdDefDok());
            _dokument.setIdUzytkownik(App.IdUzytkownik);

            // Customer orders are stored as printed, and the print call below is skipped for them.
            if (_defDok.getIsZamOdb() == 1)
                _dokument.setIsWydrukowano(1);
            else
                _dokument.setIsWydrukowano(0);

            _dokument.setIdMagazyn(App.IdMagazyn);
            // The app's versionName must parse as a double, or this line throws.
            _dokument.setWersja(Double.parseDouble(pInfo.versionName));
            _dokument.setIsAnulowano(0);
            _dokument.IdAkwizytor = intent.getIntExtra("IdAkwizytor", -1);
            _dokument.DrukarkaSys = wersjaEM;
            _dokument.Nip = intent.getStringExtra("Nip");
            _dokument.RaportDobowyMax = -1;
            _dokument.RaportDobowyCurrent = -1;
            _dokument.Drukarka = App.Drukarka.getNazwa();

            if (_zamowienie != null) {

                _dokument.IdNaglZam = _zamowienie.IdNagl;
                _dokument.NrDokZewZam = _zamowienie.NrDokZew;
                _dokument.DataDokZam = _zamowienie.DataDok;
            } else {

                _dokument.IdNaglZam = -1;
                _dokument.NrDokZewZam = "";
                _dokument.DataDokZam = "";
            }

            // Coordinates are stored only when a location is known; otherwise the GPS fields keep
            // the document's defaults.
            if (App.Lokalizacja != null) {
                _dokument.setDlugosc(App.Lokalizacja.getLongitude());
                _dokument.setSzerokosc(App.Lokalizacja.getLatitude());
                _dokument.setIsUstawionoGPS(1);
            }

            // Every line gets the header id before storing, so the split copies inherit it and
            // then overwrite it with their own.
            for (DokumentPoz poz : _dokumentPozList) {

                poz.setIdDokument(_dokument.getIdDokument());
            }

            // Non-receipt types and customer orders are stored as one document; receipt types go
            // through a split first, and each resulting receipt is stored with its own lines.
            if (_defDok.getIsPar() == 0 || _defDok.getIsZamOdb() == 1) {

                _db.addDokument(_dokument);
                _db.addDokumentPoz(_dokumentPozList, App.IdUzytkownik);
                _dokument.setDokumentPozList(_dokumentPozList);
                dokumentList.add(_dokument);
            } else {

                if (_defDok.getIdDefDok() == 10328)
                    dokumentList = podzielParagonKoszowy();
                else
                    dokumentList = podzielParagon();

                for (Dokument dokument : dokumentList) {
                    _db.addDokument(dokument);
                    _db.addDokumentPoz(dokument.getDokumentPozList(), App.IdUzytkownik);
                }
            }

            KartotekaCenaSprz kartotekaCenaSprz;
            KartotekaCenaNastepna kartotekaCenaNastepna;
            // Records the gross price per contractor and item for each line; the split methods
            // above lower the quantities on these lines, but the prices they record here are
            // unchanged.
            for (DokumentPoz poz : _dokumentPozList) {

                kartotekaCenaSprz = new KartotekaCenaSprz();
                kartotekaCenaSprz.IdKontrah = _kontrah.getIdKontrah();
                kartotekaCenaSprz.IdKartoteka = poz.getIdKartoteka();
                kartotekaCenaSprz.IdUzytkownik = App.IdUzytkownik;
                kartotekaCenaSprz.Cena = poz.getCenaBrutto();
                _db.addKartotekaCenaSprz(kartotekaCenaSprz);

                // A next-delivery price is stored only when it is above zero.
                if (poz.CenaNastepna > 0) {
                    kartotekaCenaNastepna = new KartotekaCenaNastepna();
                    kartotekaCenaNastepna.IdKontrah = _kontrah.getIdKontrah();
                    kartotekaCenaNastepna.IdKartoteka = poz.getIdKartoteka();
                    kartotekaCenaNastepna.IdUzytkownik = App.IdUzytkownik;
                    kartotekaCenaNastepna.Cena = poz.CenaNastepna;
                    _db.addKartotekaCenaNastepna(kartotekaCenaNastepna);
                }
            }

            Boolean isTelefonZapisany = intent.getBooleanExtra("IsPoprosOTelefon", false);

            if (isTelefonZapisany) {

                KontrahTelefonSync kontrahTelefon = new KontrahTelefonSync();
                kontrahTelefon.IdKontrah = _kontrah.getIdKontrah();
                kontrahTelefon.Telefon = intent.getStringExtra("Telefon");
                kontrahTelefon.IsSync = 0;
                _db.addKontrahTelefonSync(kontrahTelefon);
            }

            // Printing runs only when the summary asked for it and the type is not a customer
            // order.
            if (_defDok.getIsZamOdb() == 0 && intent.getBooleanExtra("IsDrukuj", false))
                drukuj(dokumentList);

            // Marks today's route stop and the contractor's visit before the screen closes.
            long idTrasa = _db.getTrasowkaNaDzisiaj();
            _db.setTrasaKontrahOdwiedzono(idTrasa, _kontrah.getIdKontrah());
            _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Rebuilds the adapter with the edit fields switched on or off; from this screen it is only
     * called with true.
     */
    private void blokadaListView(boolean value) {

        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);
        _aaDokumentPoz.setEditTextsEnabled(value);
        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    /**
     * Sends the document to the fiscal printer and stores the outcome. A non-receipt type prints
     * once as an invoice, and a receipt type prints each split receipt. The printer returns a
     * three-state Boolean: true is saved as printed (1), while false or null is saved as 0. Each
     * outcome adds a log entry ending with the part of the internal number before its first "/".
     */
    private void drukuj(List<Dokument> dokumentList) {

        CKasaFiskalna kasaFiskalna = new CKasaFiskalna();

        if (_defDok.getIsPar() == 0) {

            kasaFiskalna.DrukujWiadomosc(_defDok.getIdDefDok(), this);
            Boolean drukowanie = kasaFiskalna.Faktura(this,
                    _dokument,
                    _dokumentPozList,
                    _defDok.getIsPrzelew() == 1);

            if (drukowanie == null) {
                _db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                App.printerLogs
                        .append(new Date())
                        .append("\n")
                        .append("Status Wydruku: ")
                        .append("\n")
                        .append("0 - ")
                        .append(drukowanie)
                        .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                        .append("\n");
            } else if (drukowanie) {
                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                App.printerLogs
                        .append(new Date())
                        .append("\n")
                        .append("Status Wydruku: ")
                        .append("\n")
                        .append("1 - true")
                        .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                        .append("\n");
            } else {
                _db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                App.printerLogs
                        .append(new Date())
                        .append("\n")
                        .append("Status Wydruku: ")
                        .append("\n")
                        .append("0 - false")
                        .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                        .append("\n");
            }
        } else {

            for (Dokument dokument : dokumentList) {

                // In the receipt loop the printed flag is stored before the log line is built. So
                // if the number has no "/" and substring throws, the catch skips only the log
                // entry and the loop goes on with the next receipt.
                kasaFiskalna.DrukujWiadomosc(_defDok.getIdDefDok(), this);
                Boolean drukowanie = kasaFiskalna.Paragon(this,
                        dokument,
                        dokument.getDokumentPozList());

                try {
                    if (drukowanie == null) {
                        _db.setIsWydrukowano(dokument.getIdDokument(), 0);
                        App.printerLogs
                                .append(new Date())
                                .append("\n")
                                .append("Status Wydruku: ")
                                .append("\n")
                                .append("0 - ")
                                .append(drukowanie)
                                .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                                .append("\n");
                    } else if (drukowanie) {
                        _db.setIsWydrukowano(dokument.getIdDokument(), 1);
                        App.printerLogs
                                .append(new Date())
                                .append("\n")
                                .append("Status Wydruku: ")
                                .append("\n")
                                .append("1 - true")
                                .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                                .append("\n");
                    } else {
                        _db.setIsWydrukowano(dokument.getIdDokument(), 0);
                        App.printerLogs
                                .append(new Date())
                                .append("\n")
                                .append("Status Wydruku: ")
                                .append("\n")
                                .append("0 - false")
                                .append(_dokument.getNrDokWew().substring(0, _dokument.getNrDokWew().indexOf("/")))
                                .append("\n");
                    }
                } catch (StringIndexOutOfBoundsException ex) {}
            }
        }

        // Hides the overlay shown when the result asked to print.
        endProgressBar();
    }

    /**
     * Splits a limited receipt into one receipt per unit when the total quantity exceeds 1; the
     * receipt count is the total truncated to an int. Each pass copies the header with a new id,
     * number and timestamp, and takes one unit from each line that still has some, lowering the
     * original lines' quantities. Return quantities go one per receipt, and the last receipt gets
     * whatever is left. For example, one line of 3 with return 2 gives three receipts with returns
     * 1, 1 and 0.
     */
    private List<Dokument> podzielParagonKoszowy() {

        List<Dokument> dokumentList = new ArrayList<>();
        double iloscTemp = 0.0;
        int licznikDokument;

        List<Double> iloscZwrotList = new ArrayList<>();
        for (DokumentPoz poz : _dokumentPozList) {
            iloscTemp += poz.getIlosc();
            iloscZwrotList.add(poz.getIloscZwrot());
        }

        if (iloscTemp > 1) {

            licznikDokument = (int) iloscTemp;

            do {

                Dokument dokumentKopia = new Dokument(_dokument);
                long idDokument = CFunkcje.getIdDokument();
                dokumentKopia.setIdDokument(idDokument);

                Id id = _db.getId(_defDok);
                id.setId(id.getId() + 1);
                while (_db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()))) {

                    id.setId(id.getId() + 1);
                }

                String nrDokWew = CFunkcje.getNrDokWew(_defDok, id.getId());
                dokumentKopia.setNrDokWew(nrDokWew);
                dokumentKopia.setDataZapisu(CDate.getDateTime());
                _db.setId(id, _defDok);

                List<DokumentPoz> dokumentPozList = new ArrayList<>();
                for (DokumentPoz poz : _dokumentPozList) {

                    DokumentPoz dokumentPozKopia = new DokumentPoz(poz);
                    dokumentPozKopia.setIdDokument(idDokument);
                    if (poz.getIlosc() > 0) {

                        dokumentPozKopia.setIlosc(1);
                        poz.setIlosc(poz.getIlosc() - 1);
                    }

                    // Return quantities are read from a snapshot taken before the loop, so they
                    // are independent of the quantity changes made above.
                    double iloscZwrocona = iloscZwrotList.get(_dokumentPozList.indexOf(poz));
                    if (dokumentPozKopia.getIlosc() > 0) {

                        if (licznikDokument > 1) {

                            dokumentPozKopia.setIloscZwrot(1);
                            iloscZwrocona--;
                        } else {

                            dokumentPozKopia.setIloscZwrot(iloscZwrocona);
                            iloscZwrocona = 0;
                        }
                    }

                    iloscZwrotList.set(0, iloscZwrocona);

                    if (dokumentPozKopia.getIlosc() > 0)
                        dokumentPozList.add(dokumentPozKopia);
                }

                dokumentKopia.setDokumentPozList(dokumentPozList);
                dokumentList.add(dokumentKopia);
                licznikDokument--;
            } while (licznikDokument > 0);
        } else {

            // With a total of 1 or less, the original header is numbered and returned with all
            // lines, keeping the id assigned before the split.
            Dokument dokumentNaglowekKopia = _dokument;
            Id id = _db.getId(_defDok);
            id.setId(id.getId() + 1);
            while (_db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()))) {

                id.setId(id.getId() + 1);
            }

            String nrDokWew = CFunkcje.getNrDokWew(_defDok, id.getId());
            dokumentNaglowekKopia.setNrDokWew(nrDokWew);
            _db.setId(id, _defDok);

            dokumentNaglowekKopia.setDokumentPozList(_dokumentPozList);
            dokumentList.add(dokumentNaglowekKopia);
        }

        return dokumentList;
    }

    /**
     * Packs a receipt into receipts of at most 10 units each; the count is the total divided by
     * 10, rounded up, so 15 units give 2 receipts and 20 give 2. Each pass copies the header with
     * a new id and number, then fills up to 10 units from the lines in order, lowering the
     * original quantities. Return quantities are then spread over the receipts.
     */
    private List<Dokument> podzielParagon() {

        try {
            List<Dokument> dokumentList = new ArrayList<>();
            double iloscTemp = 0;
            int licznikDokument;

            List<Double> iloscZwrotList = new ArrayList<>();
            for (DokumentPoz poz : _dokumentPozList) {
                iloscTemp += poz.getIlosc();
                iloscZwrotList.add(poz.getIloscZwrot());
            }

            if (iloscTemp > 10) {

                if (iloscTemp % 10 > 0)
                    licznikDokument = (int) (iloscTemp / 10) + 1;
                else
                    licznikDokument = (int) (iloscTemp / 10);

                List<List<Integer>> indeksyList = new ArrayList<>();
                do {

                    Dokument dokumentKopia = new Dokument(_dokument);
                    long idDokument = CFunkcje.getIdDokument();
                    dokumentKopia.setIdDokument(idDokument);

                    Id id = _db.getId(_defDok);
                    id.setId(id.getId() + 1);
                    while (_db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()))) {
                        id.setId(id.getId() + 1);
                    }

                    String nrDokWew = CFunkcje.getNrDokWew(_defDok, id.getId());
                    dokumentKopia.setNrDokWew(nrDokWew);
                    dokumentKopia.setDataZapisu(CDate.getDateTime());
                    _db.setId(id, _defDok);

                    List<DokumentPoz> dokumentPozList = new ArrayList<>();
                    List<Integer> indeksy = new ArrayList<>();
                    double iloscPaczka = 0;
                    for (DokumentPoz poz : _dokumentPozList) {

                        DokumentPoz dokumentPozKopia = new DokumentPoz(poz);
                        dokumentPozKopia.setIdDokument(idDokument);
                        // A line with 10 or more units fills whatever room remains; for example,
                        // with 7 units already packed it gives 3 and keeps the rest for the next
                        // receipt.
                        if (poz.getIlosc() >= 10) {

                            dokumentPozKopia.setIlosc(10 - iloscPaczka);
                            poz.setIlosc(poz.getIlosc() - (10 - iloscPaczka));
                            iloscPaczka += 10 - iloscPaczka;
                        } else if (poz.getIlosc() > 0) {

                            // A smaller line goes in whole when it fits with room to spare;
                            // otherwise it fills the remaining room. For example, lines of 7 and 8
                            // give a first receipt of 7 + 3 and a second of 5.
                            if (10 - iloscPaczka - poz.getIlosc() > 0) {
                                dokumentPozKopia.setIlosc(poz.getIlosc());
                                iloscPaczka += poz.getIlosc();
                                poz.setIlosc(0);
                            } else {
                                dokumentPozKopia.setIlosc(10 - iloscPaczka);
                                poz.setIlosc(poz.getIlosc() - (10 - iloscPaczka));
                                iloscPaczka += 10 - iloscPaczka;
                            }
                        }

                        if (dokumentPozKopia.getIlosc() > 0) {
                            dokumentPozList.add(dokumentPozKopia);
                            // Records which original line each copied line came from, so returns
                            // can be matched to it below.
                            indeksy.add(_dokumentPozList.indexOf(poz));
                        }
                    }

                    dokumentKopia.setDokumentPozList(dokumentPozList);
                    dokumentList.add(dokumentKopia);
                    indeksyList.add(indeksy);
                    licznikDokument--;
                } while (licznikDokument > 0);

                for (int i = 0; i < dokumentList.size(); i++) {


                    // The last receipt gets the leftovers. Entries already used up (0) are
                    // removed, and the rest are handed out in order to its lines, with 0 for any
                    // line beyond them. In the 7 and 8 example, returns of 7 and 8 leave [0, 5],
                    // which becomes [5], and the last receipt's only line gets 5.
                    if (i == dokumentList.size() - 1) {

                        for (int j = iloscZwrotList.size() - 1; j >= 0; j--) {

                            double value = iloscZwrotList.get(j);

                            if (value == 0)
                                iloscZwrotList.remove(j);
                        }

                        int iterator = 0;
                        for (DokumentPoz poz : dokumentList.get(i).getDokumentPozList()) {

                            if (iterator < iloscZwrotList.size()) {
                                poz.setIloscZwrot(iloscZwrotList.get(iterator));
                                iloscZwrotList.set(iterator, 0.0);
                                iterator++;
                            } else
                                poz.setIloscZwrot(0.0);
                        }
                    } else {

                        // Earlier receipts take returns from each line's original entry and cap
                        // the receipt's running return total at 10; in the example, the first
                        // receipt takes 7 for the first line and min(3, 8) = 3 for the second,
                        // leaving 5.
                        int iterator = 0;
                        double ilosc = 0;
                        for (DokumentPoz poz : dokumentList.get(i).getDokumentPozList()) {

                            // The index maps this receipt's line to the return entry of its
                            // original position.
                            int indeks = indeksyList.get(i).get(iterator);
                            double iloscZwrotTemp = iloscZwrotList.get(indeks);

                            if (ilosc == 0 && iloscZwrotTemp <=10) {
                                poz.setIloscZwrot(iloscZwrotTemp);
                                ilosc = iloscZwrotTemp;
                                iloscZwrotTemp = 0.0;
                            } else if (ilosc == 0 && iloscZwrotTemp > 10) {
                                poz.setIloscZwrot(10.0);
                                iloscZwrotTemp -= 10;
                                ilosc = 10.0;
                            } else if (ilosc > 0) {

                                double value = Math.min(10.0 - ilosc, iloscZwrotTemp);
                                poz.setIloscZwrot(value);
                                ilosc += value;
                                iloscZwrotTemp -= value;
                            }

                            // Writes the unused remainder back so later receipts take from what is
                            // left.
                            iloscZwrotList.set(indeks, iloscZwrotTemp);
                            iterator++;
                        }
                    }
                }

                return dokumentList;
            } else {

                // With 10 units or fewer, the original header is numbered and returned with all
                // lines, unsplit.
                Dokument dokumentNaglowekKopia = _dokument;
                Id id = _db.getId(_defDok);
                id.setId(id.getId() + 1);
                while (_db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()))) {

                    id.setId(id.getId() + 1);
                }

                String nrDokWew = CFunkcje.getNrDokWew(_defDok, id.getId());
                dokumentNaglowekKopia.setNrDokWew(nrDokWew);
                _db.setId(id, _defDok);

                dokumentNaglowekKopia.setDokumentPozList(_dokumentPozList);
                dokumentList.add(dokumentNaglowekKopia);
                return dokumentList;
            }
        } catch (Exception e) {

            throw e;
        }
    }

    /**
     * Same rebuild as odswiez; any edit-field state set by blokadaListView is not applied here.
     */
    private void odswiezListView() {

        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);
        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {

    }

    /**
     * Only a successful download hides the overlay; a failure leaves it as it is.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean sukces, String komunikat) {

        if (sukces)
            endProgressBar();
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String rezultat) {

    }

    @Override
    public void inicjalizacjaZakonczona() {

    }

    /**
     * Hides the overlay once the stock levels are saved; other save operations leave it unchanged.
     */
    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {

        if (operacja == SystemZapisz.Operacja.Stany) {

            endProgressBar();
        }
    }

    /**
     * Shows the overlay, which covers the screen while a print runs.
     */
    @Override
    public void startProgressBar() {

        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressInfo(String info) {

        tvProgressInfo.setText(info);
    }

    @Override
    public void endProgressBar() {

        vProgress.setVisibility(View.GONE);
    }
}
