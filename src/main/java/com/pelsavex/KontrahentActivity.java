/*
 * Shows one contractor's details. Its buttons open ZmienAnkietaActivity, ZdjecieActivity,
 * RozrachunekActivity or NawigacjaActivity, or change the stored phone number. onCreate reads the
 * IdKontrah extra, binds the progress views and calls init. init wires the buttons, loads the
 * contractor through odswiezDane, empties the Rozrachunek table and, when the connection is good
 * enough, starts an IMSystem PobierzRozrachunek download. A phone change is saved as a
 * KontrahTelefonSync row and shown at once by calling odswiezDane again. The AsyncResponse and
 * ProgressBarInterface methods only show, label or hide the progress view, or do nothing.
 */
package com.pelsavex;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Klasa, która obsługuje kontrolkę KontrahentActivity.
 */
public class KontrahentActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {
    private DB _db;
    private Button btnUtworzAnkiete;
    private Button btnPowrot;
    private TextView tvKontrah;
    private Button btnZdjecia;
    private Button btnRozrachunki;
    private Button btnZmienTelefon;
    private Button btnWyznaczTrase;
    private int _idKontrah;
    private Kontrahent _kontrahent;
    private String _telefon;
    private static int REQUEST_TAKE_PHOTO = 1;
    private Uri _file;

    /**
     * ButterKnife.bind in onCreate fills this and tvProgressInfo through
     * KontrahentActivity_ViewBinding; both are null until then.
     */
    @BindView(R.id.vProgress)
    View vProgress;
    @BindView(R.id.tvProgressInfo)
    TextView tvProgressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontrahent);
        // Must come after setContentView, because the binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Replaces the process-wide default handler, so any uncaught exception on a thread without
        // its own handler goes to LoggingExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // Set to -1 when the extra is absent; the survey, photo and route buttons pass this value
        // on.
        _idKontrah = getIntent().getIntExtra("IdKontrah", -1);

        init();
    }

    private void init() {
        btnUtworzAnkiete = (Button)findViewById(R.id.btnUtworzAnkieteKontrahent);
        btnPowrot = (Button)findViewById(R.id.btnPowrotKontrahent);
        tvKontrah = (TextView)findViewById(R.id.tvKontrahKontrahent);
        btnZdjecia = (Button)findViewById(R.id.btnZdjeciaKontrahent);
        btnRozrachunki = (Button)findViewById(R.id.btnRozrachunkiKontrahent);
        btnZmienTelefon = (Button)findViewById(R.id.btnZmienTelefonKontrahent);
        btnWyznaczTrase = (Button)findViewById(R.id.btnWyznaczTraseKontrahent);

        btnUtworzAnkiete.setOnClickListener(btnUtworzAnkieteOnClick);
        btnPowrot.setOnClickListener(btnPowrotOnClick);
        btnZdjecia.setOnClickListener(btnZdjeciaOnClick);
        btnRozrachunki.setOnClickListener(btnRozrachunkiOnClick);
        btnZmienTelefon.setOnClickListener(btnZmienTelefonOnClick);
        btnWyznaczTrase.setOnClickListener(btnWyznaczTraseOnClick);

        // Must come before the download below, which reads the ids from _kontrahent.
        odswiezDane();

        _db = DB.getInstance(this);

        SQLiteDatabase srodSql = _db.getWritableDatabase();
        // Empties the Rozrachunek table each time the screen opens, so rows from another
        // contractor are gone. Without a connection the table stays empty.
        srodSql.execSQL("delete from Rozrachunek");

        if (CPolaczenie.isWystarczajacePolaczenie(this)) {
            IMSystem imSystem = new IMSystem(this, null, true, false);

            // A set payer id takes precedence: with getPIdKontrah 57 the download is for 57, and
            // with -1 it uses the contractor's own id.
            if (_kontrahent.getPIdKontrah() > -1)
                imSystem.IdKontrah = _kontrahent.getPIdKontrah();
            else
                imSystem.IdKontrah = _kontrahent.getIdKontrah();

            imSystem.Wykonaj(IMSystem.Operacja.PobierzRozrachunek);
        }
    }

    /**
     * Reloads the contractor from DB, adjusts the visit date, picks the phone and rewrites the
     * header text. Called from init and again after a phone change.
     */
    private void odswiezDane() {
        _db = DB.getInstance(this);
        _kontrahent = _db.getKontrahent(_idKontrah);

        // Changes only the in-memory DataOdwiedzin. With a positive cycle and a non-empty date, it
        // becomes that date shifted by CyklOdwiedzin through CDate.getDateAddToDate; with a cycle
        // of 0 or less, the line shows blank.
        if (_kontrahent.CyklOdwiedzin > 0) {
            if (_kontrahent.DataOdwiedzin != null && !_kontrahent.DataOdwiedzin.equals(""))
                _kontrahent.DataOdwiedzin = CDate.getDateAddToDate(_kontrahent.DataOdwiedzin, _kontrahent.CyklOdwiedzin);
        } else _kontrahent.DataOdwiedzin = "";


        // Both branches give the same result: the KontrahTelefonSync number when a row exists,
        // otherwise the contractor's own phone, which is empty in this first branch.
        if (_kontrahent.getTelefon().equals("")) {
            KontrahTelefonSync kontrahTelefonSync = _db.getKontrahTelefonSync(_idKontrah);

            if (kontrahTelefonSync != null) {
                _telefon = kontrahTelefonSync.Telefon;
            }
            else
                _telefon = "";
        } else {
            KontrahTelefonSync kontrahTelefonSync = _db.getKontrahTelefonSync(_idKontrah);

            if (kontrahTelefonSync != null)
                _telefon = kontrahTelefonSync.Telefon;
            else
                _telefon = _kontrahent.getTelefon();
        }

        String pKontrah = "";

        // The payer block is added only when a payer id is set.
        if (_kontrahent.getPIdKontrah() != -1) {
            pKontrah = "\n\n" + "PŁATNIK DLA KONTRAHENTA:" + "\n\n" + _kontrahent.getPNazwaDl() + "\n"
                    + _kontrahent.getPAdres().trim() + "\n" + _kontrahent.getPNip() + "" +
                    "\nID Kontrahenta: " + _kontrahent.getPIdKontrah() + "\n";
        }

        // Both addresses are trimmed because they can end with a space when some parts are empty.
        tvKontrah.setText(_kontrahent.getNazwaDl() + "\n" + _kontrahent.getAdres().trim() + "\n" + _kontrahent.getNIP()
                + "\nNr kontrahenta: " + _kontrahent.getNrKontrah()
                + "\nIlość dni na termin płatności: " + _kontrahent.getIloscDniTerminPlatnosci()
                + "\nData kolejnych odwiedzin: " + _kontrahent.DataOdwiedzin
                + "\nTelefon: " + _telefon
                + pKontrah);
    }

    private View.OnClickListener btnWyznaczTraseOnClick
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(KontrahentActivity.this, NawigacjaActivity.class);
            intent.putExtra("IdKontrah", _idKontrah);
            intent.putExtra("IsNawiguj", 1);
            startActivity(intent);
        }
    };

    private View.OnClickListener btnZmienTelefonOnClick
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = LayoutInflater.from(KontrahentActivity.this);
            // Inflated with a null parent because the dialog supplies the container through
            // setView.
            View editView = inflater.inflate(R.layout.dialog_telefon, null);

            TextView tvAktualnyTelefon = (TextView) editView.findViewById(R.id.tvAktualnyTelefonDialogTelefon);
            // Declared final so the positive-button lambda can read it.
            final EditText etNowyTelefon = (EditText) editView.findViewById(R.id.etNowyTelefonDialogTelefon);

            tvAktualnyTelefon.setText(_telefon);

            AlertDialog.Builder editDialog = new AlertDialog.Builder(KontrahentActivity.this);
            editDialog.setTitle("Zmiana nr telefonu kontrahenta");
            editDialog.setView(editView);
            editDialog.setPositiveButton("Zapisz", (dialog, which) -> {
                // An empty entry only shows a message and saves nothing, and the dialog still
                // closes because AlertDialog buttons dismiss it.
                if (etNowyTelefon.getText().toString().equals("")) {
                    SnackbarHelper.showMessage(KontrahentActivity.this, "Proszę wpisać nr telefonu!");
                }
                else {
                    KontrahTelefonSync kontrahTelefonSync = new KontrahTelefonSync();
                    kontrahTelefonSync.IdKontrah = _idKontrah;
                    kontrahTelefonSync.Telefon = etNowyTelefon.getText().toString();
                    kontrahTelefonSync.IsSync = 0;

                    _db.addKontrahTelefonSync(kontrahTelefonSync);
                    // odswiezDane reads the row back through getKontrahTelefonSync, so the header
                    // shows the new number straight away.
                    odswiezDane();
                }
            });
            // Takes no action; the button only closes the dialog.
            editDialog.setNegativeButton("Anuluj", (dialog, which) -> {
            });

            editDialog.create().show();
        }
    };

    private View.OnClickListener btnRozrachunkiOnClick
            = view -> {
        // Unlike the other buttons, this one passes no IdKontrah extra.
        Intent intent = new Intent(KontrahentActivity.this, RozrachunekActivity.class);
        startActivity(intent);
    };

    private View.OnClickListener btnZdjeciaOnClick
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(KontrahentActivity.this, ZdjecieActivity.class);
            intent.putExtra("IdKontrah", _idKontrah);
            startActivity(intent);
        }
    };

    private View.OnClickListener btnPowrotOnClick
            = view -> finish();

    private View.OnClickListener btnUtworzAnkieteOnClick
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(KontrahentActivity.this, ZmienAnkietaActivity.class);
            intent.putExtra("IdKontrah", _idKontrah);
            startActivity(intent);
        }
    };

    @Override
    public void startProgressBar() {
        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressInfo(String value) {
        tvProgressInfo.setText(value);
    }

    @Override
    public void endProgressBar() {
        vProgress.setVisibility(View.GONE);
    }

    /**
     * Left empty, as are the callbacks below, since this screen reacts to no save or download step
     * apart from hiding the progress view.
     */
    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja typOperacji) {
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja typOperacji) { }


    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja typOperacji, String komunikat) {
    }

    /**
     * IMSystem passes its isError flag here, so the progress view is hidden after a failure; a
     * successful download is saved by SystemZapisz, which hides it.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean pobrano, String komunikat) {
        // Only true hides the progress view; false leaves it as it is.
        if (pobrano) {
            endProgressBar();
        }
    }

    @Override
    public void inicjalizacjaZakonczona() {
    }
}
