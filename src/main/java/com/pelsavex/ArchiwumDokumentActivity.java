/*
 * Shows one archived document from the local database: its header values, either a contractor
 * label or two warehouse labels, net and gross totals computed here, and its line items in a list.
 * It also lets the user step to the previous or next document, edit, cancel, print, show the
 * document on a map or issue a new document from it. onCreate looks up the views first, then
 * zaladujDane loads the document, its lines, its type definition and its contractor into fields
 * that every click listener reads. Stepping and a successful edit both reload through zaladujDane.
 * Printing picks one routine by the type's flags and stores the outcome in the database; for the
 * posted print branches the buttons stay locked until the optional copy step ends.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

/**
 * Expects the long extra "IdDokument". _dokument, _dokumentPozList and _defDok are replaced
 * together on each load, and the listeners act on whichever document was loaded last.
 */
public class ArchiwumDokumentActivity extends Activity {
    /**
     * Id of the document on screen. It starts as the intent extra, or -1 when the extra is absent,
     * and previous/next navigation replaces it before each reload.
     */
    private long _idDokument;
    private Dokument _dokument;
    /**
     * Line items of the current document; the list adapter, the totals and every print routine use
     * this same list.
     */
    private List<DokumentPoz> _dokumentPozList;
    /**
     * Type definition of the current document; its 0/1 flags choose the edit screen, which edit
     * and print checks apply, and the print routine.
     */
    private DefDok _defDok;
    private Button btnKontrah;
    private Button btnTyp;
    private Button btnPoprzedni;
    private Button btnNastepny;
    private Button btnUsun;
    private Button btnPowrot;
    private Button btnWystaw;
    private Button btnDrukuj;
    private Button btnPokazNaMapie;
    private Button btnZMagazynu;
    private Button btnNaMagazyn;
    private Button btnEdytuj;
    private Button btnNrDokWew;
    private Button btnDataZapisu;
    private Button btnDataSync;
    private Button btnTermin;
    private Button btnWartoscNetto;
    private Button btnWartoscBrutto;
    private Button btnNrDokZewZam;
    private ListView lvPozycje;
    /**
     * Rebuilt on every load, so the list view gets a new adapter for each document shown.
     */
    private ArrayAdapter<DokumentPoz> _aaDokumentPoz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archiwum_dokument);
        // Thread.setDefaultUncaughtExceptionHandler is static, so uncaught exceptions on any
        // thread without its own handler go to LoggingExceptionHandler, not only those raised by
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        Intent intent = getIntent();
        _idDokument = intent.getLongExtra("IdDokument", -1);

        // Must run before zaladujDane, which writes into the button and list fields this call
        // looks up; in the reverse order those fields would still be null.
        inicjalizujFormatke();

        zaladujDane();
    }

    /**
     * Reads everything for _idDokument and fills the screen. It runs on create, after stepping to
     * another document and after a successful edit, so it sets each label again instead of relying
     * on the fresh layout.
     */
    private void zaladujDane() {
        DB _db = new DB(this);

        // The document row is read first because the type definition and the contractor are
        // fetched by ids stored on it.
        _dokument = _db.getDokument(_idDokument);
        _dokumentPozList = _db.getDokumentPozs(_idDokument);
        _defDok = _db.getDefDok(_dokument.getIdDefDok());
        Kontrahent kontrahent = _db.getKontrahent(_dokument.getIdKontrah());

        // Prefixes for the warehouse labels. A name is appended only when IdMagazynNa > 0 and the
        // warehouse record exists, so a missing record leaves just the prefix, for example "Z mag.
        // ".
        String zMagazynu = "Z mag. ";
        String naMagazyn = "Na mag. ";
        if (_dokument.getIdMagazynNa() > 0) {
            // For such a document IdMagazyn gives the source label and IdMagazynNa the target
            // label.
            Magazyn magazyn = _db.getMagazyn(_dokument.getIdMagazyn());
            if (magazyn != null) {
                zMagazynu += magazyn.getNazwaMag();
            }
            magazyn = _db.getMagazyn(_dokument.getIdMagazynNa());
            if (magazyn != null) {
                naMagazyn += magazyn.getNazwaMag();
            }
        }

        // Totals are built from values passed through CFunkcje.round(…, 2). The quantity and both
        // unit prices are rounded first, and each line product is rounded again before it is
        // added, so each total is a sum of rounded line values.
        double wartNetto = 0;
        double wartBrutto = 0;
        for (DokumentPoz poz : _dokumentPozList) {
            double ilosc = CFunkcje.round(poz.getIlosc(), 2);
            double cenaNetto = CFunkcje.round(poz.getCenaNetto(), 2);
            double cenaBrutto = CFunkcje.round(poz.getCenaBrutto(), 2);
            // Net and gross use the same quantity and differ only in the unit price taken from the
            // line.
            wartNetto += CFunkcje.round(cenaNetto * ilosc, 2);
            wartBrutto += CFunkcje.round(ilosc * cenaBrutto, 2);
        }

        btnNrDokWew.setText(_dokument.getNrDokWew());
        btnDataZapisu.setText("Data zapisu: " + _dokument.getDataZapisu());
        btnDataSync.setText("Data synch.: " + _dokument.getDataSync());
        btnKontrah.setText(kontrahent.getNazwaDl());
        btnTyp.setText(_defDok.getSkrotDefDok());
        btnTermin.setText("Termin: " + _dokument.getTermin());
        // String.valueOf prints the double without fixed decimals, so a total of 25.5 shows as
        // "25.5", not "25.50".
        btnWartoscNetto.setText("Wart. NETTO: " + String.valueOf(wartNetto));
        btnWartoscBrutto.setText("Wart. BRUTTO: " + String.valueOf(wartBrutto));
        // NrDokZewZam is read as a public field of Dokument; a null value becomes the text "null"
        // through string concatenation.
        btnNrDokZewZam.setText("Dot. zamówienia nr: " + _dokument.NrDokZewZam);
        // The adapter gets the same list object held in _dokumentPozList and uses the row layout
        // archiwum_dokument_list_items.
        _aaDokumentPoz = new ArchiwumDokumentArrayAdapter(this, R.layout.archiwum_dokument_list_items, _dokumentPozList);
        lvPozycje.setAdapter(_aaDokumentPoz);
        // A document with no target warehouse shows the contractor button again and puts back the
        // layout's warehouse labels in place of an earlier document's.
        if (_dokument.getIdMagazynNa() > 0) {
            // When IdMagazynNa > 0 the contractor button is hidden, and the two warehouse buttons
            // carry the labels built above.
            btnKontrah.setVisibility(View.GONE);
            btnZMagazynu.setText(zMagazynu);
            btnNaMagazyn.setText(naMagazyn);
        } else {
            btnKontrah.setVisibility(View.VISIBLE);
            btnZMagazynu.setText("Z magazynu");
            btnNaMagazyn.setText("Na magazyn");
        }
    }

    /**
     * Looks up every view by id and attaches listeners to eight buttons; the other buttons get no
     * listener here and only display values. The listener fields are set by field initialisers
     * when the activity is constructed, so they are already non-null here.
     */
    private void inicjalizujFormatke() {
        lvPozycje = (ListView) findViewById(R.id.lvPozycjeArchiwumDokument);
        btnKontrah = (Button) findViewById(R.id.btnKontrahArchiwumDokument);
        btnTyp = (Button) findViewById(R.id.btnTypArchiwumDokument);
        btnUsun = (Button) findViewById(R.id.btnUsunArchiwumDokument);
        btnPowrot = (Button) findViewById(R.id.btnPowrotArchiwumDokument);
        btnWystaw = (Button) findViewById(R.id.btnWystawArchiwumDokument);
        btnDrukuj = (Button) findViewById(R.id.btnDrukujArchiwumDokument);
        btnPokazNaMapie = (Button) findViewById(R.id.btnPokazNaMapieArchiwumDokument);
        btnZMagazynu = (Button) findViewById(R.id.btnZMagazynArchiwumDokument);
        btnNaMagazyn = (Button) findViewById(R.id.btnNaMagazynArchiwumDokument);
        btnEdytuj = (Button) findViewById(R.id.btnEdytujArchiwumDokument);
        btnNrDokWew = (Button) findViewById(R.id.btnNrDokWewArchiwumDokument);
        btnDataZapisu = (Button) findViewById(R.id.btnDataZapisuArchiwumDokument);
        btnDataSync = (Button) findViewById(R.id.btnDataSyncArchiwumDokument);
        btnTermin = (Button) findViewById(R.id.btnTerminArchiwumDokument);
        btnPoprzedni = (Button) findViewById(R.id.btnPoprzedniArchiwumDokument);
        btnNastepny = (Button) findViewById(R.id.btnNastepnyArchiwumDokument);
        btnWartoscNetto = (Button) findViewById(R.id.btnWartoscNettoArchiwumDokument);
        btnWartoscBrutto = (Button) findViewById(R.id.btnWartoscBruttoArchiwumDokument);
        btnNrDokZewZam = (Button) findViewById(R.id.btnNrDokZewZamArchiwumDokument);

        btnPowrot.setOnClickListener(btnPowrotOnClick);
        btnWystaw.setOnClickListener(btnWystawOnClick);
        btnDrukuj.setOnClickListener(btnDrukujOnClick);
        btnPokazNaMapie.setOnClickListener(btnPokazNaMapieOnClick);
        btnUsun.setOnClickListener(btnUsunOnClick);
        btnEdytuj.setOnClickListener(btnEdytujOnClick);
        btnPoprzedni.setOnClickListener(btnPoprzedniOnClick);
        btnNastepny.setOnClickListener(btnNastepnyOnClick);
    }

    /**
     * Steps to the document returned by getDokumentPoprzedni for the current DataZapisu. When the
     * database returns -1 nothing changes and the current document stays on screen.
     */
    View.OnClickListener btnPoprzedniOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DB db = DB.getInstance(ArchiwumDokumentActivity.this);
            long id = db.getDokumentPoprzedni(_dokument.getDataZapisu());
            if (id != -1) {
                // The id must change before zaladujDane, because the reload reads _idDokument.
                _idDokument = id;
                zaladujDane();
            }
        }
    };

    /**
     * Same flow as the previous button, but through getDokumentNastepny for the current
     * DataZapisu.
     */
    View.OnClickListener btnNastepnyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DB db = DB.getInstance(ArchiwumDokumentActivity.this);
            long id = db.getDokumentNastepny(_dokument.getDataZapisu());
            if (id != -1) {
                _idDokument = id;
                zaladujDane();
            }
        }
    };

    /**
     * Edit is refused in three cases, checked in this order: a synchronised document of any type,
     * then a cancelled document, then a printed document, the last two only for types flagged
     * IsFVat, IsPar or IsZamOdb. Each refusal shows one message and skips the remaining checks.
     */
    View.OnClickListener btnEdytujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isMoznaEdytowac = true;
            if (_dokument.getIsSync()) {
                isMoznaEdytowac = false;
                SnackbarHelper.showMessage(ArchiwumDokumentActivity.this, "Nie można edytować dokumentu, który został już wysłany!");
            }

            if (isMoznaEdytowac) {
                // For other types the cancelled and printed states do not block editing.
                if ((_defDok.getIsFVat() == 1) || (_defDok.getIsPar() == 1) || (_defDok.getIsZamOdb() == 1)) {
                    if (_dokument.getIsAnulowano() == 1) {
                        Toast.makeText(ArchiwumDokumentActivity.this, "Nie można edytować anulowanego dokumentu!", Toast.LENGTH_LONG).show();
                        isMoznaEdytowac = false;
                    } else if (_dokument.getIsWydrukowano() == 1) {
                        Toast.makeText(ArchiwumDokumentActivity.this, "Nie można edytować zafiskalizowanego dokumentu!", Toast.LENGTH_LONG).show();
                        isMoznaEdytowac = false;
                    }
                }
            }

            if (isMoznaEdytowac) {
                // IsFVat, IsPar or IsZamOdb open DokumentActivity, and IsMM, IsOpkPZ or IsOpkWZ
                // open DokumentMagazynActivity; a type with none of these flags does nothing. Both
                // screens start with request code 0 and IsEdycja true, and onActivityResult
                // reloads this screen when the edit returns RESULT_OK.
                if ((_defDok.getIsFVat() == 1) || (_defDok.getIsPar() == 1) || (_defDok.getIsZamOdb() == 1)) {
                    Intent intent = new Intent(ArchiwumDokumentActivity.this, DokumentActivity.class);
                    intent.putExtra("IdDokument", _idDokument);
                    intent.putExtra("IsEdycja", true);
                    startActivityForResult(intent, 0);
                } else if ((_defDok.getIsMM() == 1) || (_defDok.getIsOpkPZ() == 1) || (_defDok.getIsOpkWZ() == 1)) {
                    Intent intent = new Intent(ArchiwumDokumentActivity.this, DokumentMagazynActivity.class);
                    intent.putExtra("IdDokument", _idDokument);
                    intent.putExtra("IsEdycja", true);
                    startActivityForResult(intent, 0);
                }
            }
        }
    };

    /**
     * Cancels the document after the user confirms. The checks run in the order printed,
     * cancelled, synchronised, so a document that is both printed and sent shows only the printed
     * message.
     */
    View.OnClickListener btnUsunOnClick = new View.OnClickListener() {
        // Assigned and used only by the positive dialog button, once the user confirms.
        private DB db;

        @Override
        public void onClick(View v) {
            boolean isMoznaAnulowac = true;
            if (_dokument.getIsWydrukowano() == 1) {
                Toast.makeText(ArchiwumDokumentActivity.this, "Dokumentu zafiskalizowanego nie można anulować!", Toast.LENGTH_LONG).show();
                isMoznaAnulowac = false;
            } else if (_dokument.getIsAnulowano() == 1) {
                Toast.makeText(ArchiwumDokumentActivity.this, "Dokument został już anulowany!", Toast.LENGTH_LONG).show();
                isMoznaAnulowac = false;
            } else if (_dokument.getIsSync()) {
                Toast.makeText(ArchiwumDokumentActivity.this, "Nie można anulować dokumentu, który już został wysłany!", Toast.LENGTH_LONG).show();
                isMoznaAnulowac = false;
            }

            if (isMoznaAnulowac) {
                new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Czy na pewno chcesz anulować dokument?")
                        .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                db = DB.getInstance(ArchiwumDokumentActivity.this);
                                // Marks the document as cancelled in the database, returns
                                // RESULT_OK to the caller and closes this screen, so the cancelled
                                // document is not reloaded here.
                                db.setIsAnulowano(_idDokument);
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                        .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                            // Choosing "Nie" only closes the dialog and changes nothing.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Printing passes four gates before the confirmation dialog: a stored printer address and
     * name, a selected App.Drukarka when App.IsPH is 0, not already printed, and not cancelled.
     * The first gate that fails shows its message and the later gates are skipped.
     */
    View.OnClickListener btnDrukujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Printer settings come from the private preferences file "MyPrefs"; a missing key
            // yields null, which the check below treats like an empty string.
            SharedPreferences sharedPref = ArchiwumDokumentActivity.this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String bluetoothAddress = sharedPref.getString("DrukarkaAdres", null);
            String bluetoothName = sharedPref.getString("DrukarkaNazwa", null);

            boolean actionSuccess = true;
            if ((bluetoothAddress == null) || (bluetoothAddress.equals("")) || (bluetoothName == null) || (bluetoothName.equals(""))) {
                actionSuccess = false;
                SnackbarHelper.showMessage(ArchiwumDokumentActivity.this, "Brak wybranej drukarki - proszę wybrać drukarkę fiskalną w ustawieniach!");
            }

            if (actionSuccess) {
                // The App.Drukarka check applies only when App.IsPH equals 0.
                if (App.IsPH == 0) {
                    if (App.Drukarka.equals("")) {
                        actionSuccess = false;
                        SnackbarHelper.showMessage(ArchiwumDokumentActivity.this, "Aby kontynuować proszę najpierw wybrać drukarkę fiskalną w ustawieniach!");
                    }
                }
            }

            if (actionSuccess) {
                if (_dokument.getIsWydrukowano() == 1) {
                    actionSuccess = false;
                    Toast.makeText(ArchiwumDokumentActivity.this, "Dokument został już wydrukowany!", Toast.LENGTH_LONG).show();
                } else if (_dokument.getIsAnulowano() == 1) {
                    actionSuccess = false;
                    Toast.makeText(ArchiwumDokumentActivity.this, "Nie można wydrukować anulowanego dokumentu!", Toast.LENGTH_LONG).show();
                }
            }

            if (actionSuccess) {
                new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Czy chcesz wydrukować dokument? (W sytuacji braku papieru proszę wymienić rolkę - aplikacja będzie kontynuować działanie)")
                        .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Obtained once here and captured by the posted runnables and the
                                // copy dialogs below.
                                final DB db = DB.getInstance(ArchiwumDokumentActivity.this);
                                CKasaFiskalna cKasaFiskalna = new CKasaFiskalna();
                                // The version is read before any print, but setDrukarkaSys stores
                                // it only when an IsFVat or IsPar print returns true.
                                double wersja = cKasaFiskalna.Wersja(ArchiwumDokumentActivity.this);
                                // The flags are tested in a fixed order and the first match wins:
                                // IsFVat, IsPar, IsOpkPZ or IsOpkWZ, IsMM, IsWZ, then IsOfeOdb. A
                                // type with none of them prints nothing but still runs the price
                                // loop below.
                                if (_defDok.getIsFVat() == 1) {
                                    cKasaFiskalna.DrukujWiadomosc(_defDok.getIdDefDok(), ArchiwumDokumentActivity.this);
                                    // Faktura returns a Boolean with three outcomes. true marks
                                    // the document printed both in the database and in _dokument;
                                    // null and false both write 0. The last argument is true when
                                    // the type's IsPrzelew is 1.
                                    Boolean result = cKasaFiskalna.Faktura(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, _defDok.getIsPrzelew() == 1);
                                    // null is tested first because the comparison with true
                                    // unboxes the Boolean, and unboxing null would throw.
                                    if (result == null) {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                                    } else if (result == true) {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                        _dokument.setIsWydrukowano(1);
                                        db.setDrukarkaSys(_dokument.getIdDokument(), wersja);
                                    } else {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                                    }
                                } else if (_defDok.getIsPar() == 1) {
                                    cKasaFiskalna.DrukujWiadomosc(_defDok.getIdDefDok(), ArchiwumDokumentActivity.this);
                                    // Same three-way handling as the IsFVat branch, using Paragon.
                                    Boolean result = cKasaFiskalna.Paragon(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList);
                                    if (result == null) {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                                    } else if (result == true) {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                        _dokument.setIsWydrukowano(1);
                                        db.setDrukarkaSys(_dokument.getIdDokument(), wersja);
                                    } else {
                                        db.setIsWydrukowano(_dokument.getIdDokument(), 0);
                                    }
                                } else if ((_defDok.getIsOpkPZ() == 1) || (_defDok.getIsOpkWZ() == 1)) {
                                    // The no-argument Handler uses the current thread's looper,
                                    // here the UI thread, so the runnable runs only after this
                                    // dialog callback returns.
                                    Handler myHandler = new Handler();
                                    myHandler.post(() -> {
                                        // Buttons stay disabled until the copy step ends or the
                                        // first print returns false.
                                        btnsEnabled(false);
                                        // The fourth argument is true when the type's short name
                                        // contains "Powierzenie". The last argument is false for
                                        // the first print and true for the copy requested below. A
                                        // first print that returns false ends the step and leaves
                                        // the printed flag unchanged.
                                        if (cKasaFiskalna.Opk(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, _defDok.getSkrotDefDok().contains("Powierzenie"), false)) {
                                            // The copy dialog has a single button and cannot be
                                            // dismissed with back or by touching outside, so the
                                            // buttons are enabled again only through that button.
                                            AlertDialog dialog2 = new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                                                    .setTitle("Drukować kopię?")
                                                    .setNeutralButton("Tak", (dialog1, which1) -> {
                                                        if (cKasaFiskalna.Opk(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, _defDok.getSkrotDefDok().contains("Powierzenie"), true)) {
                                                            // On this path the document counts as printed only
                                                            // when the copy print also returns true; a
                                                            // successful first print alone does not set the
                                                            // flag.
                                                            db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                                            _dokument.setIsWydrukowano(1);
                                                        }
                                                        btnsEnabled(true);
                                                    })
                                                    .setCancelable(false)
                                                    .show();
                                            dialog2.setCanceledOnTouchOutside(false);
                                        } else {
                                            btnsEnabled(true);
                                        }
                                    });
                                } else if (_defDok.getIsMM() == 1) {
                                    // Same first-print and copy flow as the IsOpkPZ/IsOpkWZ
                                    // branch, using MM, which takes no name-based argument.
                                    Handler myHandler = new Handler();
                                    myHandler.post(() -> {
                                        btnsEnabled(false);
                                        if (cKasaFiskalna.MM(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, false)) {
                                            AlertDialog dialog2 = new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                                                    .setTitle("Drukować kopię?")
                                                    .setNeutralButton("Tak", (dialog1, which1) -> {
                                                        if (cKasaFiskalna.MM(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, true)) {
                                                            db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                                            _dokument.setIsWydrukowano(1);
                                                        }
                                                        btnsEnabled(true);
                                                    })
                                                    .setCancelable(false)
                                                    .show();
                                            dialog2.setCanceledOnTouchOutside(false);
                                        } else {
                                            btnsEnabled(true);
                                        }
                                    });
                                } else if (_defDok.getIsWZ() == 1) {
                                    // Same flow again, using the WZ routine.
                                    Handler myHandler = new Handler();
                                    myHandler.post(() -> {
                                        btnsEnabled(false);
                                        if (cKasaFiskalna.WZ(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, false)) {
                                            AlertDialog dialog2 = new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                                                    .setTitle("Drukować kopię?")
                                                    .setNeutralButton("Tak", (dialog1, which1) -> {
                                                        if (cKasaFiskalna.WZ(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, true)) {
                                                            db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                                            _dokument.setIsWydrukowano(1);
                                                        }
                                                        btnsEnabled(true);
                                                    })
                                                    .setCancelable(false)
                                                    .show();
                                            dialog2.setCanceledOnTouchOutside(false);
                                        } else {
                                            btnsEnabled(true);
                                        }
                                    });
                                } else if (_defDok.getIsOfeOdb() == 1) {
                                    // IsOfeOdb sends the document to the Inwentaryzacja routine,
                                    // with the same first-print and copy flow.
                                    Handler myHandler = new Handler();
                                    myHandler.post(() -> {
                                        btnsEnabled(false);
                                        if (cKasaFiskalna.Inwentaryzacja(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, false)) {
                                            AlertDialog dialog2 = new AlertDialog.Builder(ArchiwumDokumentActivity.this)
                                                    .setTitle("Drukować kopię?")
                                                    .setNeutralButton("Tak", (dialog1, which1) -> {
                                                        if (cKasaFiskalna.Inwentaryzacja(ArchiwumDokumentActivity.this, _dokument, _dokumentPozList, true)) {
                                                            db.setIsWydrukowano(_dokument.getIdDokument(), 1);
                                                            _dokument.setIsWydrukowano(1);
                                                        }
                                                        btnsEnabled(true);
                                                    })
                                                    .setCancelable(false)
                                                    .show();
                                            dialog2.setCanceledOnTouchOutside(false);
                                        } else {
                                            btnsEnabled(true);
                                        }
                                    });
                                }
                                // Stores each line's gross price for this contractor, product and
                                // App.IdUzytkownik through addKartotekaCenaSprz. The loop runs as
                                // soon as the branch above returns, whatever the print result; for
                                // the posted branches that is before the print runnable has
                                // executed.
                                for (DokumentPoz pozycja : _dokumentPozList) {
                                    KartotekaCenaSprz kcs = new KartotekaCenaSprz();
                                    kcs.IdKontrah = _dokument.getIdKontrah();
                                    kcs.IdKartoteka = pozycja.getIdKartoteka();
                                    kcs.IdUzytkownik = App.IdUzytkownik;
                                    kcs.Cena = pozycja.getCenaBrutto();
                                    db.addKartotekaCenaSprz(kcs);
                                }
                            }
                        })
                        .setNegativeButton("Nie", (dialog, which) -> {
                        })
                        .show();
            }
        }
    };

    /**
     * Closes the screen without setting a result.
     */
    View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens MapaActivity only when IsUstawionoGPS is 1 and passes the document's Dlugosc and
     * Szerokosc as extras; otherwise it shows a message.
     */
    View.OnClickListener btnPokazNaMapieOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_dokument.getIsUstawionoGPS() == 1) {
                Intent intent = new Intent(ArchiwumDokumentActivity.this, MapaActivity.class);
                intent.putExtra("Dlugosc", _dokument.getDlugosc());
                intent.putExtra("Szerokosc", _dokument.getSzerokosc());
                ArchiwumDokumentActivity.this.startActivity(intent);
            } else {
                SnackbarHelper.showMessage(ArchiwumDokumentActivity.this, "Dokument nie posiada przypisanej lokalizacji geograficznej!");
            }
        }
    };

    /**
     * Opens a document screen for the current id once isMoznaKontynuowacPrace passes. IdMagazynNa
     * == 0 opens DokumentActivity, and any other value, negative included, opens
     * DokumentMagazynActivity. No IsEdycja extra is sent and no result is awaited, so this screen
     * is not reloaded on return.
     */
    View.OnClickListener btnWystawOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isMoznaKontynuowacPrace()) {
                if (_dokument.getIdMagazynNa() == 0) {
                    Intent intent = new Intent(ArchiwumDokumentActivity.this, DokumentActivity.class);
                    intent.putExtra("IdDokument", _idDokument);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ArchiwumDokumentActivity.this, DokumentMagazynActivity.class);
                    intent.putExtra("IdDokument", _idDokument);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Checks four gates in order, and on the first failure shows a toast and returns false:
     * App.IsWymusAktualizacje, App.IsWymusZakonczenieZmiany, an empty printer name when App.IsPH
     * is 0, and getIsBrakAkcjiNaOstatnimDokumencie from the database. It returns true only when
     * all four pass.
     */
    private Boolean isMoznaKontynuowacPrace() {
        if (App.IsWymusAktualizacje) {
            Toast.makeText(ArchiwumDokumentActivity.this, "Aby kontynuować pracę proszę zaktualizować aplikację!", Toast.LENGTH_LONG).show();
            return false;
        }

        if (App.IsWymusZakonczenieZmiany) {
            Toast.makeText(ArchiwumDokumentActivity.this, "Aby kontynuować pracę proszę zakończyć zmianę z poprzedniego dnia!", Toast.LENGTH_LONG).show();
            return false;
        }

        if (App.IsPH == 0 && App.Drukarka.getNazwa().equals("")) {
            Toast.makeText(ArchiwumDokumentActivity.this, "Aby kontynuować proszę najpierw wybrać drukarkę fiskalną w ustawieniach!", Toast.LENGTH_LONG).show();
            return false;
        }

        if(DB.getInstance(this).getIsBrakAkcjiNaOstatnimDokumencie())
        {
            Toast.makeText(ArchiwumDokumentActivity.this, "Aby kontynuować pracę proszę wydrukować albo anulować ostatnio wystawiony dokument!", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Toggles every button except btnZMagazynu and btnNaMagazyn, and leaves the list view as it
     * is. The posted print branches call it to lock the screen while printing and to unlock it
     * afterwards.
     */
    private void btnsEnabled(boolean enabled) {
        btnPoprzedni.setEnabled(enabled);
        btnNastepny.setEnabled(enabled);
        btnWartoscNetto.setEnabled(enabled);
        btnWartoscBrutto.setEnabled(enabled);
        btnNrDokWew.setEnabled(enabled);
        btnNrDokZewZam.setEnabled(enabled);
        btnDataZapisu.setEnabled(enabled);
        btnDataSync.setEnabled(enabled);
        btnTyp.setEnabled(enabled);
        btnTermin.setEnabled(enabled);
        btnKontrah.setEnabled(enabled);

        btnPokazNaMapie.setEnabled(enabled);
        btnDrukuj.setEnabled(enabled);
        btnEdytuj.setEnabled(enabled);
        btnWystaw.setEnabled(enabled);
        btnUsun.setEnabled(enabled);
        btnPowrot.setEnabled(enabled);
    }

    /**
     * Handles only request code 0, which the edit button sends; any other request, or an edit that
     * does not return RESULT_OK, leaves the screen as it was loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            zaladujDane();
        }
    }
}
