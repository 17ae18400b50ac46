/*
 * Closes the current work shift. On opening, it reads the most recent shift record from the local
 * database and shows a dialog that finishes the screen if that record already closes a shift or if
 * none exists. Otherwise it shows the car's registration and make, and the starting odometer when
 * mileage is recorded. Saving stays disabled while documents are waiting to be synced. On save it
 * checks the end odometer, writes a new closing record with date, time and the last known
 * location, resets one config flag and returns RESULT_OK.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class EwidencjaPracyStopActivity extends Activity {

    private Button btnZapisz, btnAnuluj;
    private EditText etNrRej, etMarka, etPrzebiegStart, etPrzebiegStop;
    private TextView tvInfo;
    private DB _db;
    private Samochod _samochod;
    private Ewidencja _ewidencjaStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewidencja_pracy_stop);

        // Sets the process-wide default handler, so it covers uncaught exceptions on any thread
        // that has no handler of its own. Each creation of this activity replaces the previous
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // inicjalizuj must run first because zaladujDane disables btnZapisz and fills the EditText
        // fields that inicjalizuj looks up.
        inicjalizuj();
        zaladujDane();
    }

    private void inicjalizuj() {
        btnZapisz = (Button) findViewById(R.id.btnZapiszEwidencjaPracyStop);
        btnAnuluj = (Button) findViewById(R.id.btnAnulujEwidencjaPracyStop);
        etNrRej = (EditText) findViewById(R.id.etNrRejEwidencjaPracyStop);
        etMarka = (EditText) findViewById(R.id.etMarkaEwidencjaPracyStop);
        etPrzebiegStart = (EditText) findViewById(R.id.etPrzebiegStartEwidencjaPracyStop);
        etPrzebiegStop = (EditText) findViewById(R.id.etPrzebiegStopEwidencjaPracyStop);
        tvInfo = (TextView) findViewById(R.id.tvInfoEwidencjaPracyStop);

        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }

    private void zaladujDane() {
        _db = DB.getInstance(this);

        // Only saving is blocked; the cancel button still works, so the user can leave and come
        // back after syncing.
        if (_db.getDokumentsDoSync().size() > 0) {
            SnackbarHelper.showMessage(this, "Nie można zakończyć zmiany dopóki wszystkie dokumenty nie zostaną wysłane do centrali!");
            btnZapisz.setEnabled(false);
        }

        Ewidencja ewidencjaOstatni = _db.getOstatniaEwidencja();

        // Only the newest record is checked. If it already closes a shift, the dialog's OK
        // finishes the activity without saving anything.
        if (ewidencjaOstatni != null && ewidencjaOstatni.getIsStop() == 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("InfinityMobile");
            alert.setMessage("Zmiana została już zakończona!");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            alert.show();
        } else {
            // This is the only place _ewidencjaStart is set, and the save handler copies the car
            // id from it. It stays null when no shift was started, but in that case the dialog
            // finishes the screen.
            _ewidencjaStart = _db.getOstatniaEwidencja();
            if (_ewidencjaStart != null) {
                _samochod = _db.getSamochod(_ewidencjaStart.getIdSamochod());
                UzytkownikSamochod uzytkownikSamochod = _db.getUzytkownikSamochod(_samochod.getIdSamochod());

                etNrRej.setText(_samochod.getNrRej());
                etMarka.setText(_samochod.getMarka());

                // When mileage is not recorded for this car, the end field is disabled. The save
                // handler reads that disabled state as the signal to skip validation and store 0.
                if (uzytkownikSamochod.getIsRejestrujPrzebieg() == 1) {
                    etPrzebiegStart.setText(String.valueOf(_ewidencjaStart.getPrzebieg()));
                } else {
                    etPrzebiegStop.setEnabled(false);
                    tvInfo.setVisibility(View.VISIBLE);
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("InfinityMobile");
                alert.setMessage("Zmiana nie została rozpoczęta!");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                alert.show();
            }
        }
    }

    View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Field initialisers run when the activity object is constructed, before onCreate. Both
     * listeners therefore already exist when inicjalizuj attaches them.
     */
    View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both checks run only while the end field is enabled. With start 12000, an end of
            // 11950 is rejected and an end of 12000 is accepted, since equal is not less. Text
            // that is not a number makes Double.valueOf throw NumberFormatException.
            if (etPrzebiegStop.isEnabled() && etPrzebiegStop.getText().toString().trim().equals("")) {
                SnackbarHelper.showMessage(EwidencjaPracyStopActivity.this, "Proszę uzupełnić przebieg końcowy!");
                return;
            } else if (etPrzebiegStop.isEnabled() && Double.valueOf(etPrzebiegStop.getText().toString()) < Double.valueOf(etPrzebiegStart.getText().toString())) {
                SnackbarHelper.showMessage(EwidencjaPracyStopActivity.this, "Przebieg końcowy nie może być mniejszy od początkowego!");
                return;
            }

            _db = DB.getInstance(EwidencjaPracyStopActivity.this);

            // The new record is a closing entry: IsStart 0 and IsStop 1. It uses the same car as
            // the opening record and the current user, and stores the date plus a full save
            // timestamp.
            Ewidencja ewidencjaStop = new Ewidencja();
            ewidencjaStop.setIdSamochod(_ewidencjaStart.getIdSamochod());
            ewidencjaStop.setIdUzytkownik(App.IdUzytkownik);
            ewidencjaStop.setData(CDate.getDate());
            ewidencjaStop.setDataZapisu(CDate.getDateTime());
            ewidencjaStop.setIsStart(0);
            ewidencjaStop.setIsStop(1);

            if (etPrzebiegStop.isEnabled()) {
                ewidencjaStop.setPrzebieg(Double.parseDouble(etPrzebiegStop.getText().toString()));
            } else {
                // A zero mileage is stored when the car does not record odometer readings.
                ewidencjaStop.setPrzebieg(0);
            }

            // App.Lokalizacja holds the last fix from the location service. Without one, the
            // coordinates on the record are left unset.
            if (App.Lokalizacja != null) {
                ewidencjaStop.setDlugosc(App.Lokalizacja.getLongitude());
                ewidencjaStop.setSzerokosc(App.Lokalizacja.getLatitude());
            }

            _db.addEwidencja(ewidencjaStop);

            // Read-modify-write of the stored config: only IsReadPrinterSettingsSync changes, to
            // 0, and the whole object is written back.
            Config config = _db.getConfig();
            config.setIsReadPrinterSettingsSync(0);
            _db.setConfig(config);

            // The cancel path finishes without calling setResult, so the caller then receives
            // RESULT_CANCELED. Only this path reports RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
    };
}
