/*
 * Builds one warehouse document on screen and saves it: a list of positions, each a stock card
 * with a quantity and a price, tied to a contractor or to a source and a target warehouse. The
 * document starts empty or is loaded from the local database by the "IdDokument" extra. Each
 * choice (type, contractor, card, warehouse, send form) is made in a child screen whose answer
 * returns through onActivityResult, keyed by request code. The 0/1 flags _isMM, _isOpk, _isOfeOdb
 * and _isWZ, set from the chosen type, steer validation, pricing and which buttons show. Once the
 * send screen returns OK, the document and its positions are written and, if asked, printed on a
 * background thread before the screen finishes.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements AsyncResponse for the IMSystem started in onCreate and ProgressBarInterface for the
 * overlay shown while printing; of the callbacks, only ZakonczonoPobieranie(Boolean, String) and
 * ZakonczonoZapisywanie do any work.
 */
public class DokumentMagazynActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {
    /**
     * Credit limit read from KontrahentKredyt, of the contractor itself or of its parent when
     * getPIdKontrah() is not -1. -1 skips the limit checks in both btnDodaj and zatwierdzDokument,
     * and exactly 0 stops adding positions on IsPrzelew types.
     */
    private double _kredyt;
    private long _idDokument;
    /**
     * _wysokosc is the measured height of llOpcje and stays -1 until the first layout pass; the
     * four flags hold 0 or 1 and are copied from the chosen DefDok, with _isOpk also forced to 1
     * when _isOfeOdb is 1 after a type is picked.
     */
    private int _wysokosc, _isMM, _isOpk, _isOfeOdb, _isWZ;
    /**
     * Warning text from KontrahentKredyt; the empty string means there is nothing to show, and
     * btnInfo and the contractor snackbars test for exactly that.
     */
    private String _ostrzezenia;
    /**
     * _isEdycja comes from the "IsEdycja" extra; when it is true, saving keeps the document's
     * existing id and number instead of drawing new ones. _isBlokadaSprzedazy is the contractor's
     * sales block flag, which the block checks combine with the dates below.
     */
    private Boolean _isEdycja, _isBlokadaSprzedazy;
    /**
     * Today's date and the end date of the sales block, both taken from CDate when a contractor's
     * credit data is read; a null _dataBlokada with the block flag set counts as blocked.
     */
    private Date _dataDzisiaj, _dataBlokada;
    private Dokument _dokument;
    /**
     * Source and target warehouses; either may be null, and it is then stored as -1 when the
     * document is saved.
     */
    private Magazyn _zMagazyn, _naMagazyn;
    private DefDok _defDok;
    private Kontrahent _kontrah;
    private ListView lvPozycje;
    /**
     * Cards handed to the adapter together with the positions; each card picked under request 1 is
     * appended here at the same time as its new position.
     */
    private List<Kartoteka> _kartotekaList;
    private DokumentPozArrayAdapter _aaDokumentPoz;
    private List<DokumentPoz> _dokumentPozList;
    private LinearLayout llOpcje;
    private ConstraintLayout clMagazyn;
    private Button btnDodaj, btnUsun, btnZmienKontrah, btnZmienTypDok, btnWyslij, btnPowrot, btnTyp,
            btnZMagazyn, btnNaMagazyn, btnPusty, btnMagazyn, btnInfo, btnZdjecie;
    private DB _db;
    private IMSystem _system;
    /**
     * Value passed to the card picker as "OstatniaPozycja" and replaced by the value it returns,
     * so the picker can carry state between picks.
     */
    private int _ostatniaPozycja;
    /**
     * Price helper bound to the current contractor; it is rebuilt whenever a contractor is chosen,
     * because every price lookup passes that contractor's id.
     */
    private CCena _cCena;

    /**
     * ButterKnife fields, valid only after ButterKnife.bind in onCreate; the progress methods at
     * the end of the class write to them.
     */
    @BindView(R.id.tvProgressInfo)
    TextView tvProgressInfo;
    @BindView(R.id.vProgress)
    View vProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokument_magazyn);
        // Binding must come before anything that touches tvProgressInfo or vProgress.
        ButterKnife.bind(this);

        // The default handler is process-wide, so it also covers the print threads this screen
        // starts later, not just the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // Views and listeners are wired before any document data exists; each listener checks for
        // a missing type or contractor itself.
        inicjalizujFormatke();
        _wysokosc = -1;
        _isMM = 0;
        _isOpk = 0;
        _isOfeOdb = 0;
        _isWZ = 0;
        _ostrzezenia = "";
        _isBlokadaSprzedazy = false;

        //listener żeby pobrać wysokość llOpcje
        ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
        // The listener fires on every global layout but records only once: the first call finds
        // _wysokosc at -1 and stores llOpcje's measured height, which lvZmienRozmiar later
        // subtracts from the screen height.
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            if (_wysokosc != -1) {
                return;
            }
            _wysokosc = llOpcje.getMeasuredHeight();
        });

        //pobierz przeslane dane
        Intent intent = getIntent();
        // -1 is the marker for a document that does not exist yet and picks nowyDokument below.
        _idDokument = intent.getLongExtra("IdDokument", -1);
        _isEdycja = intent.getBooleanExtra("IsEdycja", false);

        // Stock levels are fetched only when the connection is judged sufficient; IMSystem reports
        // back through the AsyncResponse methods of this class.
        if(CPolaczenie.isWystarczajacePolaczenie(this))
        {
            _system = new IMSystem(this, null, true, false);
            _system.Wykonaj(IMSystem.Operacja.PobierzStany);
        }

        //jeżeli dokument jeszcze nie istnieje
        if(_idDokument == -1)
        {
            // A new document gets no type, so btnDodaj and btnWyslij refuse to act until one is
            // picked under request 2.
            nowyDokument();
        }
        else
        {
            // An existing document restores its type, contractor, warehouses and positions from
            // the database.
            zaladujDokument();
        }
    }

    /**
     * Adds nothing to the saved state; after recreation, onCreate rebuilds the screen from the
     * launching intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the views once and attaches the click listeners; the list uses the platform id
     * android.R.id.list. btnTyp, btnPusty and btnMagazyn get no listener here and only have their
     * text, visibility or enabled state changed elsewhere.
     */
    private void inicjalizujFormatke()
    {
        lvPozycje = findViewById(android.R.id.list);
        llOpcje = findViewById(R.id.llOpcjeDokumentMagazyn);
        clMagazyn = findViewById(R.id.cl_dokument_magazyn);

        btnDodaj = findViewById(R.id.btnDodajDokumentMagazyn);
        btnUsun = findViewById(R.id.btnUsunDokumentMagazyn);
        btnZmienKontrah = findViewById(R.id.btnZmienKontrahDokumentMagazyn);
        btnZmienTypDok = findViewById(R.id.btnZmienTypDokumentMagazyn);
        btnWyslij = findViewById(R.id.btnWyslijDokumentMagazyn);
        btnPowrot = findViewById(R.id.btnPowrotDokumentMagazyn);
        btnTyp = findViewById(R.id.btnTypDokumentMagazyn);
        btnZMagazyn = findViewById(R.id.btnZMagazynDokumentMagazyn);
        btnNaMagazyn = findViewById(R.id.btnNaMagazynDokumentMagazyn);
        btnPusty = findViewById(R.id.btnPustyDokumentMagazyn);
        btnMagazyn = findViewById(R.id.btnMagazynDokumentMagazyn);
        btnInfo = findViewById(R.id.btnInfoDokumentMagazyn);
        btnZdjecie = findViewById(R.id.btnZdjecieDokumentMagazyn);

        btnDodaj.setOnClickListener(btnDodajOnClick);
        btnZmienKontrah.setOnClickListener(btnZmienKontrahOnClick);
        btnZmienTypDok.setOnClickListener(btnZmienTypDokOnClick);
        btnWyslij.setOnClickListener(btnWyslijOnClick);
        btnUsun.setOnClickListener(btnUsunOnClick);
        btnPowrot.setOnClickListener(btnPowrotOnClick);
        btnZMagazyn.setOnClickListener(btnZMagazynOnClick);
        btnNaMagazyn.setOnClickListener(btnNaMagazynOnClick);
        btnInfo.setOnClickListener(btnInfoOnClick);
        btnZdjecie.setOnClickListener(btnZdjecieOnClick);
    }

    //onclick

    View.OnClickListener btnZdjecieOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A photo is tied to a contractor, so without one the screen only shows a message.
            if (_kontrah == null) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać kontrahenta!");
            } else {

                Intent intent = new Intent(DokumentMagazynActivity.this, ZdjecieActivity.class);
                intent.putExtra("IdKontrah", _kontrah.getIdKontrah());
                startActivity(intent);
            }
        }
    };

    View.OnClickListener btnInfoOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the contractor warnings again on demand; an empty string means no contractor
            // warnings were loaded.
            if (!_ostrzezenia.equals("")) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, _ostrzezenia);
            }
        }
    };

    View.OnClickListener btnZMagazynOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The source warehouse can be changed only for types whose short name contains "+".
            // For those types the target is fixed to the home warehouse when the type is picked,
            // and the answer arrives as request 7.
            if (_defDok.getSkrotDefDok().contains("+")) {
                Intent intent = new Intent(DokumentMagazynActivity.this, ZmienMagazynActivity.class);
                startActivityForResult(intent, 7);
            }
        }
    };

    View.OnClickListener btnNaMagazynOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target warehouse can be picked only for types without "+" in the short name; the
            // answer arrives as request 4.
            if (!_defDok.getSkrotDefDok().contains("+")) {
                Intent intent = new Intent(DokumentMagazynActivity.this, ZmienMagazynActivity.class);
                startActivityForResult(intent, 4);
            }
        }
    };

    /**
     * Leaving asks for confirmation first and reports RESULT_CANCELED, so the caller can tell that
     * nothing was saved.
     */
    View.OnClickListener btnPowrotOnClick = view -> new AlertDialog.Builder(this)
            .setTitle("InfinityMobile")
            .setMessage("Czy na pewno chcesz powrócić do poprzedniego okna?")
            .setPositiveButton("Tak", (dialogInterface, i) -> {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }).setNegativeButton("Nie", (dialogInterface, i) -> {

            }).show();

    /**
     * Confirming runs the checks in zatwierdzDokument before the send screen opens.
     */
    View.OnClickListener btnWyslijOnClick = view -> zatwierdzDokument();

    View.OnClickListener btnDodajOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order and only the first failing one shows its message: type,
            // contractor, target warehouse, source warehouse, WZ-only contractor, then the last
            // position.
            if (_defDok == null) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać typ dokumentu!");
            } else if (_isMM == 0 && _kontrah == null) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać kontrahenta!");
            } else if (_isMM == 1 && _isOfeOdb == 0 && _naMagazyn == null) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać magazyn, na który ma zostać przeniesiony towar!");
            } else if (_isOfeOdb == 1 && _zMagazyn == null) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać magazyn!");
            } else if (_kontrah != null && _kontrah.IsTylkoWZ == 1 && _defDok.getIsWZ() == 0) {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Dla wybranego kontrahenta możliwe wystawienie tylko WZ");
            } else if(_isWZ == 1 && _dokumentPozList != null && _dokumentPozList.size() > 0 && _dokumentPozList.get(_dokumentPozList.size() - 1).CenaNastepna <= 0)
            {
                // Only the last position is checked, so each new card can be added only after the
                // previous row has a next-delivery price above zero on WZ types and a quantity
                // above zero.
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę uzupełnić cenę dla następnej dost. na ostatniej pozycji!");
            } else if (_dokumentPozList != null && _dokumentPozList.size() > 0 && _dokumentPozList.get(_dokumentPozList.size() - 1).getIlosc() <= 0) {
                // Same last-row rule for quantity; earlier rows are checked again at confirm time
                // in zatwierdzDokument.
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę uzupełnić ilość w ostatniej pozycji o wartość większą od zera!");
            } else {
                // The credit check applies only to IsPrzelew types and only to plain sales, where
                // all three of _isMM, _isOpk and _isOfeOdb are 0.
                if (_defDok.getIsPrzelew() == 1) {
                    // Worked example: _kredyt 100 with rows 2 × 30.00 and 1 × 50.00 gives 100 − 60
                    // − 50 = −10, so adding stops with "przekroczony o 10.0 zł". With -1 or 0 this
                    // branch is skipped.
                    if (_isMM == 0 && _isOpk == 0 && _isOfeOdb == 0 && _defDok.getIsPrzelew() == 1 && _kredyt != -1 && _kredyt != 0)       //niemm czyli nie zmiana magazynu i nie opk
                    {
                        double pozostaloKredytu = _kredyt;

                        for (DokumentPoz dp : _dokumentPozList) {
                            pozostaloKredytu = pozostaloKredytu - (dp.getIlosc() * dp.getCenaBrutto());
                        }

                        if (pozostaloKredytu < 0) {
                            SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Nie można kontynuować ponieważ limit kredytowy został przekroczony o " + String.valueOf(pozostaloKredytu * -1) + " zł!");
                            return;
                        }
                    } else if (_isMM == 0 && _isOpk == 0 && _isOfeOdb == 0 && _kredyt == 0) {
                        // A limit of exactly 0 blocks adding, while -1 passes both branches and
                        // means no limit.
                        SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Niewystarczający limit kredytowy!");
                        return;
                    }
                }

                //po poprawnych sprawdzeniach przejdź do okna kartotek
                Intent intent = new Intent(DokumentMagazynActivity.this, ZmienKartotekaActivity.class);

                // The picker is told the last position, whether the document is Opk, that services
                // are excluded (IsUsluga 0), and whether the type guards stock levels.
                intent.putExtra("OstatniaPozycja", _ostatniaPozycja);
                intent.putExtra("IsOpk", _isOpk);
                intent.putExtra("IsUsluga", 0);
                intent.putExtra("IsPilnujStanu", _defDok.getIsPilnujStanu());

                // The chosen card comes back as request 1 and becomes a new position with quantity
                // 0.
                startActivityForResult(intent, 1);
            }
        }
    };

    View.OnClickListener btnZmienTypDokOnClick = view -> {
        // IsMagazyn 1 is sent to the type picker; the chosen type returns as request 2.
        Intent intent = new Intent(DokumentMagazynActivity.this, TypDokumentuActivity.class);
        intent.putExtra("IsMagazyn", 1);
        startActivityForResult(intent, 2);
    };

    View.OnClickListener btnZmienKontrahOnClick = view -> zmienKontrahenta();

    View.OnClickListener btnUsunOnClick = view -> {
        // Walks backwards so removing an item never shifts an unvisited one. Example: with [a*,
        // b*, c], index 2 keeps c, index 1 removes b, and index 0 removes a, leaving [c].
        for (int i = _dokumentPozList.size() - 1; i >= 0; i--) {
            if (_dokumentPozList.get(i).getIsZaznaczono()) {
                _dokumentPozList.remove(i);
            }
        }

        // A fresh adapter is built, so the list redraws from _dokumentPozList as it now stands.
        odswiezListView();
    };

    private void wyslijDokument() {
        // Gathers totals over all positions and opens the send screen; an empty list only shows a
        // message.
        if (_dokumentPozList.size() > 0) {
            //pobieranie sumy ilosc i wartosc
            double iloscSuma = 0, wartoscSuma = 0;

            // Worked example: rows 2 × 5.00 and 3 × 1.50 give iloscSuma 5 and wartoscSuma 10.00 +
            // 4.50 = 14.50.
            for (DokumentPoz dokumentPoz : _dokumentPozList) {
                iloscSuma = iloscSuma + dokumentPoz.getIlosc();
                wartoscSuma = wartoscSuma + (dokumentPoz.getIlosc() * dokumentPoz.getCenaBrutto());
            }

            Intent intent = new Intent(DokumentMagazynActivity.this, DokumentWyslijActivity.class);
            intent.putExtra("PodsumowanieIlosci", iloscSuma);
            intent.putExtra("PodsumowanieWartosci", wartoscSuma);
            if (_kontrah != null) {
                // Without a contractor, as on MM documents, the payment term is sent as 0 days.
                intent.putExtra("IloscDniTerminPlatnosci", _kontrah.getIloscDniTerminPlatnosci());
            } else {
                intent.putExtra("IloscDniTerminPlatnosci", 0);
            }
            intent.putExtra("IsMM", _isMM);
            intent.putExtra("IsOpk", _isOpk);
            intent.putExtra("IsOfeOdb", _isOfeOdb);
            // One summary per distinct card, built by przygotujPodsumowanieKarotek.
            intent.putParcelableArrayListExtra("DokumentPozList", przygotujPodsumowanieKarotek());
            intent.putExtra("IsPrzelew", _defDok.getIsPrzelew());
            // IsKarta is 1 only for the three listed DefDok ids and 0 for every other type.
            intent.putExtra("IsKarta", _defDok.getIdDefDok() == 10387 || _defDok.getIdDefDok() == 10388 || _defDok.getIdDefDok() == 10392 ? 1 : 0);
            // The send screen's answer arrives as request 3, where the document is saved and
            // optionally printed.
            startActivityForResult(intent, 3);
        } else {
            SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Aby kontynuować proszę wpisać przynajmniej jedną pozycję.");
        }
    }

    private void nowyDokument()
    {
        // Fresh, empty containers; the adapter in odswiez binds to these same list objects, so
        // later add and remove calls change what it shows.
        _dokument = new Dokument();
        _kartotekaList = new ArrayList<>();
        _dokumentPozList = new ArrayList<>();

        _db = DB.getInstance(this);

        // The source warehouse defaults to the app-wide App.IdMagazyn, and both warehouse buttons
        // show it.
        _zMagazyn = _db.getMagazyn(App.IdMagazyn);
        btnMagazyn.setText("Mag. " + _zMagazyn.getNazwaMag());
        btnZMagazyn.setText("Z mag. " + _zMagazyn.getNazwaMag());
        // No target warehouse is chosen yet, so only the bare label is shown.
        btnNaMagazyn.setText("Na mag.");

        odswiez();
    }

    private void zaladujDokument()
    {
        _db = DB.getInstance(this);

        // The document, its positions, type, contractor and source warehouse are all read by the
        // stored ids; _defDok and _kontrah come straight from the document's fields.
        _dokument = _db.getDokument(_idDokument);
        _dokumentPozList = _db.getDokumentPozs(_idDokument);
        _defDok = _db.getDefDok(_dokument.getIdDefDok());
        _kontrah = _db.getKontrahent(_dokument.getIdKontrah());
        _zMagazyn = _db.getMagazyn(_dokument.getIdMagazyn());
        _isWZ = _defDok.getIsWZ();

        // Only the first matching type flag is copied. For example, a type with both IsMM and
        // IsOfeOdb set yields _isMM 1 and leaves _isOfeOdb at 0.
        if(_defDok.getIsMM() == 1)//mm
        {
            _isMM = 1;
        }
        else if(_defDok.getIsOpkPZ() == 1 || _defDok.getIsOpkWZ() == 1)//opk
        {
            _isOpk = 1;
        }
        else if(_defDok.getIsOfeOdb() == 1)//inwentaryzacja
        {
            _isOfeOdb = 1;
        }
        else
        {
            _isMM = 0;
            _isOpk = 0;
            _isOfeOdb = 0;
        }

        // Cards are read with the document's Opk and OfeOdb flags, so the adapter gets the same
        // card set the picker would offer.
        _kartotekaList = _db.getKartotekas(_isOpk, 0, _isOfeOdb);

        String btnZMagazynText, btnNaMagazynText;

        if(_isMM==1)
        {
            // Only MM documents have a target warehouse; either label falls back to its bare text
            // when its warehouse is missing.
            _naMagazyn = _db.getMagazyn(_dokument.getIdMagazynNa());

            btnZMagazynText = _zMagazyn != null ? "Z mag. " + _zMagazyn.getNazwaMag(): "Z mag.";
            btnNaMagazynText = _naMagazyn != null ? "Na mag. " + _naMagazyn.getNazwaMag(): "Na mag.";

            //schowaj
            btnPusty.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
            btnZmienKontrah.setVisibility(View.GONE);

            //pokaz
            btnZMagazyn.setVisibility(View.VISIBLE);
            btnNaMagazyn.setVisibility(View.VISIBLE);

            //wypełnij
            btnZMagazyn.setText(btnZMagazynText);
            btnNaMagazyn.setText(btnNaMagazynText);
        }
        else
        {
            btnPusty.setVisibility(View.GONE);
            btnInfo.setVisibility(View.VISIBLE);
            btnZmienKontrah.setVisibility(View.VISIBLE);

            btnZMagazyn.setVisibility(View.GONE);
            btnNaMagazyn.setVisibility(View.GONE);

            // The price helper is created only outside Opk, which matches the repricing loop below
            // running only when all three flags are 0.
            if(_isOpk == 0)
            {
                _cCena = new CCena(this, _kontrah);
            }

            btnZmienKontrah.setText(_kontrah.getNazwaSkr());

            if(_defDok.getIsPrzelew() == 1)
            {
                // The credit limit is read for the parent contractor when one is set
                // (getPIdKontrah() not -1), otherwise for the contractor itself.
                KontrahentKredyt kk = _db.getKontrahentKredyt(_kontrah.getPIdKontrah() == -1 ? _kontrah.getIdKontrah() : _kontrah.getPIdKontrah());
                _kredyt = kk.getKredyt();
            }
        }

        btnZmienTypDok.setText(_defDok.getSkrotDefDok());
        // Clears the sync flag on the in-memory document, which is written back with the rest of
        // the document when it is saved.
        _dokument.setIsSync(false);

        //uzupełnij dane kartotek aktualnymi cenami
        if(_isMM == 0 && _isOpk == 0 && _isOfeOdb == 0)
        {
            // Loaded sale positions are repriced from the contractor's agreement, so stored prices
            // are replaced by current ones.
            for(DokumentPoz dp : _dokumentPozList)
            {
                Kartoteka k = _db.getKartoteka(dp.getIdKartoteka());

                double cenaBrutto = _cCena.PobierzCeneZUmowy(String.valueOf(_kontrah.getIdKontrah()), String.valueOf(k.getIdKartoteka()));
                // Net price is rounded to cents by working in hundredths. Example: gross 10.00 at
                // VAT 0.08 gives 10 / 1.08 = 9.259…, then 925.93, which rounds to 926, and 926 /
                // 100 = 9.26.
                double cenaNetto = Math.round((cenaBrutto / ((k.getVat()) + 1)) * 100);

                dp.setCenaNetto(cenaNetto / 100);
                dp.setCenaBrutto(cenaBrutto);
                // CenaAktualna keeps the freshly looked-up gross price next to the editable
                // CenaBrutto.
                dp.CenaAktualna = cenaBrutto;
            }
        }
        else if(_isMM == 1)
        {
            for(DokumentPoz dp : _dokumentPozList)
            {
                // Positions of an MM or Opk document are flagged so the adapter sees the same kind
                // as the document.
                dp.setIsMM(true);
            }
        }
        else if(_isOpk == 1)
        {
            for(DokumentPoz dp : _dokumentPozList)
            {
                dp.setIsOpk(true);
            }
        }

        odswiez();
    }

    private void odswiez()
    {
        // Builds a new adapter over the current position and card lists; odswiezListView does the
        // same.
        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);
        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    private ArrayList<KartotekaPodsumowanie> przygotujPodsumowanieKarotek()
    {
        // One summary per distinct card id, in order of first appearance among the positions.
        ArrayList<KartotekaPodsumowanie> res = new ArrayList<>();

        for(DokumentPoz dp : _dokumentPozList)
        {
            // Skips ids already summarised; a card's summary is built from its first row, and the
            // name comes from that row.
            if(!getKartotekaPodsumowanie(res, dp.getIdKartoteka()))
            {
                res.add(getKartotekaPodsumowanie(dp.getIdKartoteka(), dp.getNazwaSkr()));
            }
        }
        return res;
    }

    /**
     * Sums every position with the given card id and rounds each total to 2 decimals. Example:
     * rows 2 × 3.50 and 1 × 4.00 of card 5 give ilosc 3 and wartosc 11.00.
     */
    private KartotekaPodsumowanie getKartotekaPodsumowanie(int idKartoteka, String nazwa)
    {
        double ilosc = 0;
        double iloscZwrot = 0;
        double wartosc = 0;

        for(DokumentPoz dp : _dokumentPozList)
        {
            if(dp.getIdKartoteka() == idKartoteka)
            {
                ilosc = ilosc + dp.getIlosc();
                iloscZwrot = iloscZwrot + dp.getIloscZwrot();
                wartosc = wartosc + (dp.getIlosc() * dp.getCenaBrutto());
            }
        }

        KartotekaPodsumowanie kp = new KartotekaPodsumowanie();
        kp.setIdKartoteka(idKartoteka);
        kp.setNazwa(nazwa);
        kp.setIlosc(CFunkcje.round(ilosc, 2));
        kp.setIloscZwrot(CFunkcje.round(iloscZwrot, 2));
        kp.setWartosc(CFunkcje.round(wartosc, 2));

        return kp;
    }

    /**
     * Linear search of the summaries built so far, used only to skip duplicate card ids.
     */
    private Boolean getKartotekaPodsumowanie(ArrayList<KartotekaPodsumowanie> klista, int idKartoteka)
    {
        for(KartotekaPodsumowanie kp : klista)
        {
            if(kp.getIdKartoteka() == idKartoteka)
            {
                return true;
            }
        }
        return false;
    }

    //region OnBackPressed
    @Override
    public void onBackPressed()
    {
        // Back never leaves the screen: it toggles the four bottom buttons. Hiding them lets the
        // list fill the screen, and a second press restores them and shrinks the list again.
        if(btnPowrot.getVisibility() == View.VISIBLE)
        {
            btnDodaj.setVisibility(View.GONE);
            btnUsun.setVisibility(View.GONE);
            btnWyslij.setVisibility(View.GONE);
            btnPowrot.setVisibility(View.GONE);
            lvZmienRozmiar(true);
        }
        else
        {
            btnDodaj.setVisibility(View.VISIBLE);
            btnUsun.setVisibility(View.VISIBLE);
            btnWyslij.setVisibility(View.VISIBLE);
            btnPowrot.setVisibility(View.VISIBLE);
            lvZmienRozmiar(false);
        }
    }
    //endregion

    //region Zmień rozmiar ListView
    private void lvZmienRozmiar(Boolean duzy)
    {
        //pobierz wielkość ekranu
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        // The cast requires the list's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams)lvPozycje.getLayoutParams();

        if(duzy)
        {
            mParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mParam.topMargin = 0;
            lvPozycje.setLayoutParams(mParam);
            lvPozycje.requestLayout();
        }
        else
        {
            // Example: a screen 1920 px tall with llOpcje measured at 300 px gives the list 1620
            // px.
            mParam.height = height - _wysokosc;
            mParam.topMargin = 0;
            lvPozycje.setLayoutParams(mParam);
            lvPozycje.requestLayout();
        }
    }
    //endregion

    private void zmienKontrahenta()
    {
        // The current type's id goes to the contractor picker, and the answer comes back as
        // request 0.
        Intent intent = new Intent(DokumentMagazynActivity.this, ZmienKontrahActivity.class);
        intent.putExtra("IdDefDok", _defDok.getIdDefDok());
        startActivityForResult(intent, 0);
    }

    private void zatwierdzDokument()
    {
        // Checks, in order: a type must be chosen, the contractor must not be blocked, every row
        // must be filled in, and on IsPrzelew types the credit limit must hold.
        if(_defDok == null)
        {
            SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę wybrać typ dokumentu!");
        }
        else if(_isBlokadaSprzedazy && _dataBlokada == null || ( _isBlokadaSprzedazy && _dataBlokada != null && _dataDzisiaj.compareTo(_dataBlokada) >= 0))
        {
            // Blocked means the block flag is set and either no end date is known or today is on
            // or after it. Example: today equal to the block date gives compareTo 0, so it is
            // blocked; a day earlier gives a negative result, so it is not.
            new AlertDialog.Builder(DokumentMagazynActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!")
                    .setNeutralButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i)
                        {

                        }
                    }).show();
        }
        else
        {
            // Unlike btnDodaj, which looks only at the last row, every position is checked here,
            // and the first bad one stops confirmation.
            for(DokumentPoz dp : _dokumentPozList)
            {
                if(dp.getIlosc() == 0)
                {
                    SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę uzupełnić ilość na pozycjach!");
                    return;
                }

                // On WZ types every row also needs a next-delivery price.
                if(_isWZ == 1 && dp.CenaNastepna == 0)
                {
                    SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Proszę uzupełnić cenę dla następnej dost. na pozycjach!");
                    return;
                }
            }

            //CZY PRZELEW
            if(_defDok.getIsPrzelew() == 1)
            {
                // -1 means no limit; any other value, 0 included, is reduced by each row's
                // quantity × gross price and must not go negative.
                if(_kredyt != -1)
                {
                    double pozostaloKredytu = _kredyt;

                    for (DokumentPoz dp : _dokumentPozList)
                    {
                        pozostaloKredytu = pozostaloKredytu - (dp.getIlosc() * dp.getCenaBrutto());
                    }

                    if (pozostaloKredytu < 0) {
                        SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Limit kredytowy został przekroczony o " + String.valueOf(pozostaloKredytu * -1) + " zł!");
                        return;
                    }
                }

                // Both branches end in wyslijDokument; the IsPrzelew branch only adds the limit
                // check.
                wyslijDokument();
            }
            else
            {
                wyslijDokument();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning child rebuilds the adapter with its text fields enabled before the
        // request code is handled.
        blokadaListView(true);

        //był zwrot z wyboru Kontrahenta
        if (requestCode == 0)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // The sales block is reset here and set again below only for IsPrzelew types, so
                // the block check reads it only after a credit lookup.
                _isBlokadaSprzedazy = false;
                //pobierz id klienta
                int idKontrah = data.getIntExtra("IdKontrahent", -1);

                _db = DB.getInstance(this);
                // The contractor is reloaded by the id the picker returned, and a new price helper
                // is bound to it.
                _kontrah = _db.getKontrahent(idKontrah);

                boolean isOfeOdbWystawione = _db.isOfeOdbWystawione(_kontrah.getIdKontrah());

                _cCena = new CCena(this, _kontrah);

                btnZmienKontrah.setText(_kontrah.getNazwaSkr());

                //sprawdzenie czy inwentaryzacja byla dodawana jesli nie a jestesmy po maju to uruchom okno z przypomnieniem
                if(_kontrah != null && _isOfeOdb == 0 && !isOfeOdbWystawione && Calendar.getInstance().get(Calendar.MONTH) >= 5)
                {
                    new AlertDialog.Builder(DokumentMagazynActivity.this)
                            .setTitle("InfinityMobile")
                            .setMessage("Na przestrzeni roku nie została wystawiona inwentaryzacja u wybranego kontrahenta! Proszę dodać dokument INW!")
                            .setNeutralButton("OK", (dialogInterface, i) -> {

                            }).show();
                }

                // Picking a WZ-only contractor on a type without IsWZ only warns here; btnDodaj
                // then refuses to add positions.
                if(_kontrah.IsTylkoWZ == 1 && _defDok.getIsWZ() == 0)
                {
                    SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Dla wybranego kontrahenta możliwe wystawienie tylko WZ");
                }
                else if(_defDok.getIsPrzelew() == 1)
                {
                    KontrahentKredyt kk = null;

                    // Credit data belongs to the parent contractor when one is set, the same rule
                    // zaladujDokument uses.
                    if(_kontrah.getPIdKontrah() == -1)
                    {
                        kk = _db.getKontrahentKredyt(_kontrah.getIdKontrah());
                    }
                    else
                    {
                        kk = _db.getKontrahentKredyt(_kontrah.getPIdKontrah());
                    }

                    _kredyt = kk.getKredyt();
                    // Warnings, the block flag and the block date are taken from the same
                    // KontrahentKredyt row as the limit.
                    _ostrzezenia = kk.Ostrzezenia;

                    _dataDzisiaj = CDate.getDateDzisiaj();
                    _dataBlokada = CDate.getDateFromString(kk.DataBlokSprzedazy);
                    _isBlokadaSprzedazy = (kk.BlokadaSprzedazy == 1 ? true : false);

                    if(!_ostrzezenia.equals(""))
                    {
                        SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Informacja o kontrahencie: " + _ostrzezenia);
                    }

                    // The same block rule as in zatwierdzDokument, shown as soon as the contractor
                    // is chosen.
                    if(_isBlokadaSprzedazy && _dataBlokada == null || ( _isBlokadaSprzedazy && _dataBlokada != null && _dataDzisiaj.compareTo(_dataBlokada) >= 0))
                    {
                        new AlertDialog.Builder(DokumentMagazynActivity.this)
                                .setTitle("InfinityMobile")
                                .setMessage("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!")
                                .setNeutralButton("OK", (dialogInterface, i) -> {

                                }).show();
                    }

                    // A positive or other non-special limit is reported, 0 is reported as
                    // insufficient, and -1 shows nothing.
                    if(_kredyt != 0 && _kredyt != -1)
                    {
                        SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Informacja. Limit kredytowy wynosi: " + String.valueOf(_kredyt));
                    }
                    else if(_kredyt == 0)
                    {
                        SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Niewystarczający limit kredytowy!");
                    }
                }
            }
        }
        //był zwrot z wyboru rodzaju kartoteki
        else if(requestCode == 1)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                int idKartoteka = data.getIntExtra("IdKartoteka", -1);

                // The card is read by the id the picker returned; -1 is the picker's default when
                // no id came back.
                Kartoteka k = DB.getInstance(this).getKartoteka(idKartoteka);

                double cenaBrutto = 0;
                double cenaAktualna = 0;
                double cenaNetto = 0;
                double vat = 0;

                // Only plain sales are priced from the contractor's agreement; MM, Opk and OfeOdb
                // rows keep gross, net and VAT at 0.
                if(_isMM == 0 && _isOpk == 0 && _isOfeOdb == 0)
                {
                    cenaBrutto = _cCena.PobierzCeneZUmowy(String.valueOf(_kontrah.getIdKontrah()), String.valueOf(k.getIdKartoteka()));
                    vat = k.getVat();
                    // Example: gross 12.30 at VAT 0.23 gives 12.30 / 1.23 = 10.00, which becomes
                    // 1000, rounds to 1000 and divides back to 10.00.
                    cenaNetto = Math.round((cenaBrutto / (vat + 1)) * 100);
                    cenaNetto = cenaNetto / 100;
                    cenaAktualna = cenaBrutto;
                }

                _ostatniaPozycja = data.getIntExtra("OstatniaPozycja", -1);

                // Keeps the card list in step with the new position so the adapter can find the
                // card.
                _kartotekaList.add(k);
                DokumentPoz dp = new DokumentPoz();
                dp.setIdKartoteka(k.getIdKartoteka());
                // New rows start at quantity 0, which btnDodaj and zatwierdzDokument reject until
                // the user fills it in.
                dp.setIlosc(0);
                dp.setCenaBrutto(cenaBrutto);
                dp.setCenaNetto(cenaNetto);
                dp.setIndeks(k.getIndeks());
                dp.setIsZaznaczono(false);
                dp.setNazwaSkr(k.getNazwaSkr());
                dp.setUwagi("");
                dp.setVat(vat);
                dp.CenaAktualna = cenaAktualna;
                // Stock level as reported by the picker, 0 when it sent none.
                dp.setStan(data.getDoubleExtra("Stan", 0));
                dp.setIsPilnujStanu(_defDok.getIsPilnujStanu());

                // The document's kind flags and the stock guard are copied onto each new row.
                if(_isMM == 1)
                {
                    dp.setIsMM(true);
                }
                else
                {
                    dp.setIsMM(false);
                }

                if(_isOpk == 1)
                {
                    dp.setIsOpk(true);
                }
                else
                {
                    dp.setIsOpk(false);
                }

                if(_isOfeOdb == 1)
                {
                    dp.setIsOfeOdb(true);
                }
                else
                {
                    dp.setIsOfeOdb(false);
                }

                if(_isWZ == 1)
                {
                    dp.setIsWZ(true);
                }
                else
                {
                    dp.setIsWZ(false);
                }

                _dokumentPozList.add(dp);

                odswiezListView();

                // Scrolls to the new row, which is last because positions are only appended.
                lvPozycje.setSelection(lvPozycje.getAdapter().getCount()-1);
            }
        }
        //był zwrot z wyboru rodzaju dokumentu
        else if(requestCode == 2)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // Picking a different type clears all positions; picking the same type, or the
                // first type on a new document, keeps them.
                if(_defDok != null && _defDok.getIdDefDok() != data.getIntExtra("IdDefDok", -1))
                {
                    _dokumentPozList.clear();
                    odswiez();
                }

                // The type is reloaded from the database, while the kind flags come from the
                // picker's extras and the WZ flag from the reloaded type.
                _defDok = DB.getInstance(this).getDefDok(data.getIntExtra("IdDefDok", -1));

                _isMM = data.getIntExtra("IsMM", 0);
                _isOpk = data.getIntExtra("IsOpk", 0);
                _isOfeOdb = data.getIntExtra("IsOfeOdb", 0);
                _isWZ = _defDok.getIsWZ();

                //w przypadku inwentaryzacji i opk --> ustaw tzw. flagę _isOpk
                if(_isOfeOdb == 1)
                {
                    // OfeOdb also turns on _isOpk, which then goes to the card picker as "IsOpk"
                    // and onto each new position.
                    _isOpk = 1;
                }

                btnPusty.setVisibility(View.GONE);
                btnZmienTypDok.setText(data.getStringExtra("SkrotDefDok"));

                // For "+" types the target is the current source warehouse, and the source label
                // is cleared so a source can be picked under request 7.
                if(_defDok.getSkrotDefDok().contains("+"))
                {
                    _naMagazyn = _zMagazyn;

                    btnZMagazyn.setText("Z mag.");
                    btnNaMagazyn.setText("Na mag. " + _naMagazyn.getNazwaMag());
                }

                //sprawdzanie typu dokumentu

                if (_isMM == 1)//zmiana magazynu
                {
                    btnZMagazyn.setVisibility(View.VISIBLE);
                    btnNaMagazyn.setVisibility(View.VISIBLE);
                    btnInfo.setVisibility(View.GONE);
                    btnZmienKontrah.setVisibility(View.GONE);
                    btnMagazyn.setVisibility(View.GONE);
                    btnPusty.setVisibility(View.GONE);
                    // MM documents have no contractor, so any earlier choice is dropped and later
                    // saved as -1.
                    _kontrah = null;
                }
                else //pozostale
                {
                    // Every other kind shows the contractor and info buttons and hides both
                    // warehouse buttons.
                    btnInfo.setVisibility(View.VISIBLE);
                    btnZmienKontrah.setVisibility(View.VISIBLE);
                    btnMagazyn.setVisibility(View.GONE);
                    btnPusty.setVisibility(View.GONE);
                    btnZMagazyn.setVisibility(View.GONE);
                    btnNaMagazyn.setVisibility(View.GONE);
                }
            }
        }
        //był zwrot z okna wysyłania dokumentu
        else if(requestCode == 3)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // The AtomicReference lets a lambda write the printer version; it starts at 0.0
                // and is read into DrukarkaSys below.
                AtomicReference<Double> drukarkaSys = new AtomicReference<>(0.0);

                PackageInfo pInfo = null;
                try {
                    // The version name is used below as the document's version number.
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                Thread t = new Thread(() -> {
                    CKasaFiskalna kf = new CKasaFiskalna();
                    Double wersja = kf.Wersja(this);
                    drukarkaSys.set(wersja);
                });

                // Saving happens on the UI thread before any printing starts, so the document is
                // stored even when printing fails.
                DB db = DB.getInstance(this);
                //nie edycja nadajemy idDokumentu itp
                if(!_isEdycja)
                {
                    // Draws the next number for this type: the stored counter plus one, then
                    // bumped until no document with that internal number exists. Example: a
                    // counter of 41 tries 42, and if 42's number is taken, 43.
                    Id id = db.getId(_defDok);
                    id.setId(id.getId() + 1);
                    //sprawdzam czy dokument juz istnieje, jesli tak id +1
                    while(db.existsNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId())))
                    {
                        id.setId(id.getId() + 1);
                    }

                    // A new document id comes from CFunkcje.getIdDokument, and the internal number
                    // is built from the type and the counter.
                    _dokument.setIdDokument(CFunkcje.getIdDokument());
                    _dokument.setNrDokWew(CFunkcje.getNrDokWew(_defDok, id.getId()));

                    // The counter is stored only after a free number is found, so the next
                    // document continues from it.
                    db.setId(id, _defDok);
                }
                //przypisz kontrahenta
                if(_kontrah != null)
                {
                    // MM documents, which have no contractor, are saved with -1.
                    _dokument.setIdKontrah(_kontrah.getIdKontrah());
                }
                else
                {
                    _dokument.setIdKontrah(-1);
                }

                // Remarks and due date come from the send screen; the save time, type, user,
                // printer name and version are filled in here.
                _dokument.setUwagi(data.getStringExtra("Uwagi"));
                _dokument.setTermin(data.getStringExtra("Termin"));
                _dokument.setDataZapisu(CDate.getDateTime());
                _dokument.setIdDefDok(_defDok.getIdDefDok());
                _dokument.setIdUzytkownik(App.IdUzytkownik);
                _dokument.setIsWydrukowano(0);
                // versionName must parse as a double: "2.5" gives 2.5, while a name such as
                // "2.5.1" throws NumberFormatException.
                _dokument.setWersja(Double.parseDouble(pInfo.versionName));
                _dokument.DrukarkaSys = drukarkaSys.get();
                // Both daily-report fields are set to -1 on warehouse documents.
                _dokument.RaportDobowyMax = -1;
                _dokument.RaportDobowyCurrent = -1;
                _dokument.Drukarka = App.Drukarka.getNazwa();

                // A missing warehouse is stored as -1 on either side.
                if(_zMagazyn != null)
                {
                    _dokument.setIdMagazyn(_zMagazyn.getIdMagazyn());
                }
                else
                {
                    _dokument.setIdMagazyn(-1);
                }

                if (_naMagazyn != null)
                {
                    _dokument.setIdMagazynNa(_naMagazyn.getIdMagazyn());
                }
                else
                {
                    _dokument.setIdMagazynNa(-1);
                }

                // Coordinates are written and the GPS flag set only when an app location is known.
                if(App.Lokalizacja != null)
                {
                    _dokument.setDlugosc(com.pelsavex.App.Lokalizacja.getLongitude());
                    _dokument.setSzerokosc(com.pelsavex.App.Lokalizacja.getLatitude());
                    _dokument.setIsUstawionoGPS(1);
                }

                // Each position is linked to the document id before it is written.
                for(DokumentPoz d : _dokumentPozList)
                {
                    d.setIdDokument(_dokument.getIdDokument());
                }

                // The document is written before its positions, which carry its id.
                db.addDokument(_dokument);
                db.addDokumentPoz(_dokumentPozList, App.IdUzytkownik);

                // Printing is optional; without it the screen finishes at once with RESULT_OK.
                if(data.getBooleanExtra("IsDrukuj", false))
                {
                    startProgressBar();
                    showProgressInfo("Drukuję...");
                    // The first matching type flag picks the print routine, in this order: MM,
                    // OpkPZ, OpkWZ, WZ, OfeOdb.
                    if (_isMM == 1)//jesli wydruk zmiany mag
                    {
                        // Buttons are disabled so nothing else can be started while the print
                        // thread runs.
                        blockBtnsInteraction();
                        // Printing runs off the UI thread; each UI step is posted back with
                        // runOnUiThread.
                        Thread t1 = new Thread(() -> {
                            CKasaFiskalna kf = new CKasaFiskalna();

                            // The last argument is false for the first print and true for the copy
                            // offered in the dialog.
                            if(kf.MM(this, _dokument, _dokumentPozList, false))
                            {
                                runOnUiThread(this::endProgressBar);

                                // The dialog has a single "Tak" button and cannot be cancelled, so
                                // it is the only way out; it finishes with RESULT_OK whether or
                                // not the copy printed.
                                AlertDialog.Builder alert = new AlertDialog.Builder(DokumentMagazynActivity.this)
                                        .setTitle("Drukować kopię?")
                                        .setNeutralButton("Tak", (dialog, which) -> {
                                            if(kf.MM(this, _dokument, _dokumentPozList, true))
                                            {
                                                // The document is marked printed, and the
                                                // contractor's visit recorded, only after the copy
                                                // prints.
                                                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);

                                                if(_kontrah != null)
                                                {
                                                    // The visit is recorded on today's route and on the
                                                    // contractor.
                                                    long idTrasowka = _db.getTrasowkaNaDzisiaj();
                                                    _db.setTrasaKontrahOdwiedzono(idTrasowka, _kontrah.getIdKontrah());
                                                    _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());
                                                }
                                            }

                                            setResult(RESULT_OK);
                                            finish();
                                        });

                                runOnUiThread(() -> {
                                    // Cancelable false plus setCanceledOnTouchOutside(false) stop
                                    // back and outside taps from dismissing the dialog.
                                    AlertDialog dialog = alert.setCancelable(false).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                });
                            }
                            else
                            {
                                runOnUiThread(() -> {
                                    Toast.makeText(this, "Wystąpił problem podczas próby wydrukowania dokumentu... Dokument nie został wydrukowany! [1]", Toast.LENGTH_SHORT).show();
                                });

                                // A failed first print still finishes with RESULT_OK, because the
                                // document is already saved.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        t1.start();
                    }
                    else if(_defDok.getIsOpkPZ() == 1)
                    {
                        blockBtnsInteraction();
                        Thread t2 = new Thread(() -> {
                            CKasaFiskalna kf = new CKasaFiskalna();

                            // Opk PZ prints with the third argument false; the OpkWZ branch below
                            // passes true when the type name contains "Powierzenie".
                            if(kf.Opk(this, _dokument, _dokumentPozList, false, false))
                            {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DokumentMagazynActivity.this)
                                        .setTitle("Drukować kopię?")
                                        .setNeutralButton("Tak", (dialog, which) -> {
                                            if(kf.Opk(this, _dokument, _dokumentPozList, false, true))
                                            {
                                                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);

                                                if(_kontrah != null)
                                                {
                                                    long idTrasowka = _db.getTrasowkaNaDzisiaj();
                                                    _db.setTrasaKontrahOdwiedzono(idTrasowka, _kontrah.getIdKontrah());
                                                    _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());
                                                }
                                            }

                                            setResult(RESULT_OK);
                                            finish();
                                        });

                                runOnUiThread(() -> {
                                    AlertDialog dialog = alert.setCancelable(false).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                });
                            }
                            else
                            {
                                runOnUiThread(() -> {
                                    Toast.makeText(this, "Wystąpił problem podczas próby wydrukowania dokumentu... Dokument nie został wydrukowany! [2]", Toast.LENGTH_SHORT).show();
                                });

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        t2.start();
                    }
                    else if(_defDok.getIsOpkWZ() == 1)
                    {
                        blockBtnsInteraction();
                        Thread t3 = new Thread(() -> {
                            CKasaFiskalna kf = new CKasaFiskalna();

                            // The "Powierzenie" test is repeated for the copy so both prints use
                            // the same variant.
                            if(kf.Opk(this, _dokument, _dokumentPozList, _defDok.getSkrotDefDok().contains("Powierzenie"), false))
                            {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DokumentMagazynActivity.this)
                                        .setTitle("Drukować kopię?")
                                        .setNeutralButton("Tak", (dialog, which) -> {
                                            if(kf.Opk(this, _dokument, _dokumentPozList, _defDok.getSkrotDefDok().contains("Powierzenie"), true))
                                            {
                                                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);

                                                if(_kontrah != null)
                                                {
                                                    long idTrasowka = _db.getTrasowkaNaDzisiaj();
                                                    _db.setTrasaKontrahOdwiedzono(idTrasowka, _kontrah.getIdKontrah());
                                                    _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());
                                                }
                                            }

                                            setResult(RESULT_OK);
                                            finish();
                                        });

                                runOnUiThread(() -> {
                                    AlertDialog dialog = alert.setCancelable(false).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                });
                            }
                            else
                            {
                                runOnUiThread(() -> {
                                    Toast.makeText(this, "Wystąpił problem podczas próby wydrukowania dokumentu... Dokument nie został wydrukowany! [3]", Toast.LENGTH_SHORT).show();
                                });

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        t3.start();
                    }
                    else if(_defDok.getIsWZ() == 1)
                    {
                        blockBtnsInteraction();
                        Thread t4 = new Thread(() -> {
                            CKasaFiskalna kf = new CKasaFiskalna();

                            // WZ documents follow the same original, then optional copy, then
                            // mark-printed flow.
                            if(kf.WZ(this, _dokument, _dokumentPozList, false))
                            {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DokumentMagazynActivity.this)
                                        .setTitle("Drukować kopię?")
                                        .setNeutralButton("Tak", (dialog, which) -> {
                                            if(kf.WZ(this, _dokument, _dokumentPozList, true))
                                            {
                                                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);

                                                if(_kontrah != null)
                                                {
                                                    long idTrasowka = _db.getTrasowkaNaDzisiaj();
                                                    _db.setTrasaKontrahOdwiedzono(idTrasowka, _kontrah.getIdKontrah());
                                                    _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());
                                                }
                                            }

                                            setResult(RESULT_OK);
                                            finish();
                                        });

                                runOnUiThread(() -> {
                                    AlertDialog dialog = alert.setCancelable(false).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                });
                            }
                            else
                            {
                                runOnUiThread(() -> {
                                    Toast.makeText(this, "Wystąpił problem podczas próby wydrukowania dokumentu... Dokument nie został wydrukowany! [4]", Toast.LENGTH_SHORT).show();
                                });

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        t4.start();
                    }
                    else if(_defDok.getIsOfeOdb() == 1)
                    {
                        blockBtnsInteraction();
                        Thread t5 = new Thread(() -> {
                            CKasaFiskalna kf = new CKasaFiskalna();

                            // OfeOdb documents print through the Inwentaryzacja routine with the
                            // same two-step flow.
                            if(kf.Inwentaryzacja(this, _dokument, _dokumentPozList, false))
                            {
                                AlertDialog.Builder alert = new AlertDialog.Builder(DokumentMagazynActivity.this)
                                        .setTitle("Drukować kopię?")
                                        .setNeutralButton("Tak", (dialog, which) -> {
                                            if(kf.Inwentaryzacja(this, _dokument, _dokumentPozList, true))
                                            {
                                                _db.setIsWydrukowano(_dokument.getIdDokument(), 1);

                                                if(_kontrah != null)
                                                {
                                                    long idTrasowka = _db.getTrasowkaNaDzisiaj();
                                                    _db.setTrasaKontrahOdwiedzono(idTrasowka, _kontrah.getIdKontrah());
                                                    _db.setKontrahentWizytaDzisiaj(_kontrah.getIdKontrah());
                                                }
                                            }

                                            setResult(RESULT_OK);
                                            finish();
                                        });

                                runOnUiThread(() -> {
                                    AlertDialog dialog = alert.setCancelable(false).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                });
                            }
                            else
                            {
                                runOnUiThread(() -> {
                                    Toast.makeText(this, "Wystąpił problem podczas próby wydrukowania dokumentu... Dokument nie został wydrukowany! [5]", Toast.LENGTH_SHORT).show();
                                });

                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        t5.start();
                        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
                else
                {
                    // Without printing, the saved document is returned at once with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        //wybór magazynu docelowego
        else if(requestCode == 4)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // A missing warehouse leaves _naMagazyn null and the button shows its bare label.
                int idMagazyn = data.getIntExtra("IdMagazyn", -1);
                _naMagazyn = DB.getInstance(this).getMagazyn(idMagazyn);

                if(_naMagazyn != null)
                {
                    btnNaMagazyn.setText("Na mag. " + _naMagazyn.getNazwaMag());
                }
                else
                {
                    btnNaMagazyn.setText("Na mag.");
                }
            }
        }
        //zwrot z edycji pozycji
        else if(requestCode == 5)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // Position edits are handed to the adapter rebuilt at the top of this method.
                _aaDokumentPoz.onActivityResult(requestCode, resultCode, data);
            }
        }
        //podmiana pozycji na zwróconą
        else if(requestCode == 6)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                // The returned list's first item replaces the position at the given index, which
                // is 0 when no index came back.
                int position = data.getIntExtra("Position", 0);
                ArrayList<DokumentPoz> dokumentPozArrayList = data.getParcelableArrayListExtra("DokumentPozArrayList");

                _dokumentPozList.set(position, dokumentPozArrayList.get(0));
                _aaDokumentPoz.notifyDataSetChanged();
            }
        }
        //wybór magazynu z którego dokonujemy zmiany
        else if(requestCode == 7)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                int idMagazyn = data.getIntExtra("IdMagazyn", -1);
                // Mirrors request 4, but for the source warehouse.
                _zMagazyn = DB.getInstance(this).getMagazyn(idMagazyn);

                if(_zMagazyn != null)
                {
                    btnZMagazyn.setText("Z mag. " + _zMagazyn.getNazwaMag());
                }
                else
                {
                    btnZMagazyn.setText("Z mag.");
                }
            }
        }
    }

    /**
     * Disables all thirteen buttons for the rest of the print flow, which ends with the screen
     * finishing.
     */
    private void blockBtnsInteraction()
    {
        btnUsun.setEnabled(false);
        btnDodaj.setEnabled(false);
        btnPusty.setEnabled(false);
        btnMagazyn.setEnabled(false);
        btnInfo.setEnabled(false);
        btnZdjecie.setEnabled(false);
        btnZMagazyn.setEnabled(false);
        btnNaMagazyn.setEnabled(false);
        btnZmienKontrah.setEnabled(false);
        btnZmienTypDok.setEnabled(false);
        btnTyp.setEnabled(false);
        btnWyslij.setEnabled(false);
        btnPowrot.setEnabled(false);
    }

    private void odswiezListView()
    {
        // A new adapter rather than notifyDataSetChanged, so the list also picks up cards added to
        // _kartotekaList.
        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);
        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    private void blokadaListView(boolean stan)
    {
        _aaDokumentPoz = new DokumentPozArrayAdapter(this, R.layout.dokument_dodaj_list_items, _dokumentPozList, _kartotekaList);
        // Rebuilds the adapter and sets whether its text fields can be edited; onActivityResult
        // calls it with true.
        _aaDokumentPoz.setEditTextsEnabled(stan);
        lvPozycje.setAdapter(_aaDokumentPoz);
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String ostrzezenia)
    {

    }

    @Override
    public void inicjalizacjaZakonczona()
    {

    }

    @Override
    public void ZakonczonoPobieranie(Boolean status, String ostrzezenia)
    {
        // A successful download hides the progress overlay; a failed one leaves it as it was.
        if(status)
        {
            endProgressBar();
        }
    }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja)
    {
        // Only the credit save is handled: it rereads the contractor's own credit row and repeats
        // the warning, block and limit messages.
        if(operacja == SystemZapisz.Operacja.Kredyty)
        {
            KontrahentKredyt kk = DB.getInstance(this).getKontrahentKredyt(_kontrah.getIdKontrah());

            _dataDzisiaj = CDate.getDateDzisiaj();
            _dataBlokada = CDate.getDateFromString(kk.DataBlokSprzedazy);

            _kredyt = kk.getKredyt();
            _ostrzezenia = kk.Ostrzezenia;

            if(!_ostrzezenia.equals(""))
            {
                SnackbarHelper.showMessage(DokumentMagazynActivity.this, _ostrzezenia);
            }

            // The block check uses _isBlokadaSprzedazy as last set, since this path updates the
            // dates and limit but not the flag.
            if(_isBlokadaSprzedazy && _dataBlokada == null || ( _isBlokadaSprzedazy && _dataBlokada != null && _dataDzisiaj.compareTo(_dataBlokada) >= 0))
            {
                new AlertDialog.Builder(DokumentMagazynActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Informacja. Wybrany kontrahent ma zablokowaną sprzedaż!")
                        .setNeutralButton("OK", (dialogInterface, i) -> {

                        }).show();
            }
            else
            {
                // The same limit messages as after choosing a contractor: a real limit is shown, 0
                // is insufficient, and -1 shows nothing.
                if(_kredyt != 0 && _kredyt != -1)
                {
                    SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Informacja. Limit kredytowy wynosi: " + String.valueOf(_kredyt));
                }
                else if(_kredyt == 0)
                {
                    SnackbarHelper.showMessage(DokumentMagazynActivity.this, "Niewystarczający limit kredytowy!");
                }
            }
        }
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja)
    {

    }

    @Override
    public void startProgressBar() {
        // Shows the progress overlay; endProgressBar hides it again.
        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressInfo(String text)
    {
        // Text shown on the overlay, for example "Drukuję..." while printing.
        tvProgressInfo.setText(text);
    }

    @Override
    public void endProgressBar() {
        vProgress.setVisibility(View.GONE);
    }
}
