/*
 * Starts a work shift for a chosen car. inicjalizuj preselects the user's default car and, when
 * that car logs mileage, prefills the start and last-stop mileage from the newest log entry. The
 * car can be changed through ZmienSamochodActivity, after which zaladujDane redoes the mileage
 * setup. Saving checks the mileage, closes a still-open previous entry with a stop entry and
 * writes the new start entry. It then records the car on the user and either finishes, or runs
 * IMSystemSprzedaz and finishes when ZakonczonoPobieranie reports InicjalizacjaZakonczona. The
 * back button does nothing.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class EwidencjaPracyStartActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {

    private DB _db;
    private Button btnZmienSamochod;
    private Button btnZapisz;
    private TextView tvInfo;
    private EditText etNrRej;
    private EditText etMarka;
    private EditText etPrzebiegStop;
    private EditText etPrzebieg;
    /**
     * -1 means no car has been chosen; btnZapiszOnClick refuses to save while it holds that value.
     */
    private int _idSamochod;
    /**
     * Loaded once in inicjalizuj; zaladujDane searches this same list without reloading it.
     */
    private List<UzytkownikSamochod> _uzytkownikSamochodList;
    /**
     * Filled by ButterKnife.bind in onCreate through EwidencjaPracyStartActivity_ViewBinding; both
     * fields stay null before that call.
     */
    @BindView(R.id.tvProgressInfo) TextView tvProgressInfo;
    @BindView(R.id.vProgress) View vProgress;

    @Override
    public void onBackPressed() {
        // nie chcemy by powrót do HomeScreena
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ewidencja_pracy_start);

        // Must run before anything touches vProgress or tvProgressInfo.
        ButterKnife.bind(this);

        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // Set before inicjalizuj, so it stays -1 when no default car is found.
        _idSamochod = -1;
        inicjalizuj();
    }

    private void inicjalizuj()
    {
        btnZmienSamochod = (Button) findViewById(R.id.btnZmienSamochodEwidencjaPracyStart);
        btnZapisz = (Button) findViewById(R.id.btnZapiszEwidencjaPracyStart);
        etNrRej = (EditText) findViewById(R.id.etNrRejEwidencjaPracyStart);
        etMarka = (EditText) findViewById(R.id.etMarkaEwidencjaPracyStart);
        etPrzebiegStop = (EditText) findViewById(R.id.etPrzebiegStopEwidencjaPracyStart);
        etPrzebieg = (EditText) findViewById(R.id.etPrzebiegEwidencjaPracyStart);
        tvInfo = (TextView) findViewById(R.id.tvInfoEwidencjaPracyStart);

        btnZmienSamochod.setOnClickListener(btnZmienSamochodOnClick);
        btnZapisz.setOnClickListener(btnZapiszOnClick);

        _db = DB.getInstance(this);
        _uzytkownikSamochodList = _db.getUzytkownikSamochod();
        // Only the first default entry whose car still exists is used; the break below ends the
        // search.
        for (UzytkownikSamochod uzytkownikSamochod : _uzytkownikSamochodList){
            if (uzytkownikSamochod.getIsDomyslny() == 1)
            {
                Samochod samochod = _db.getSamochod(uzytkownikSamochod.getIdSamochod());
                if (samochod != null)
                {
                    etNrRej.setText(samochod.getNrRej());
                    etMarka.setText(samochod.getMarka());
                    _idSamochod = samochod.getIdSamochod();

                    // In mileage mode both fields show the last logged mileage, for example
                    // 15230.0 from the newest entry, or "0" when the car has no entry.
                    if (uzytkownikSamochod.getIsRejestrujPrzebieg() == 1)
                    {
                        Ewidencja ewidencja = _db.getOstatniaEwidencja(_idSamochod);
                        if (ewidencja != null)
                        {
                            etPrzebiegStop.setText(String.valueOf(ewidencja.getPrzebieg()));
                            etPrzebieg.setText(String.valueOf(ewidencja.getPrzebieg()));
                        }
                        else
                        {
                            etPrzebiegStop.setText("0");
                            etPrzebieg.setText("0");
                        }

                        tvInfo.setVisibility(View.GONE);
                    }
                    else {
                        // Without mileage logging the start field is locked. btnZapiszOnClick uses
                        // that disabled state to skip the mileage checks and save 0.
                        etPrzebieg.setEnabled(false);
                        tvInfo.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // PobierzSamochod is run through IMSystem only when CPolaczenie reports a sufficient
        // connection; otherwise the form uses only the local data loaded above.
        if (CPolaczenie.isWystarczajacePolaczenie(EwidencjaPracyStartActivity.this)) {
            IMSystem _system = new IMSystem(EwidencjaPracyStartActivity.this, null, true, false);
            _system.Wykonaj(IMSystem.Operacja.PobierzSamochod);
        }
    }

    /**
     * Unlike inicjalizuj, this re-enables the start field for cars that log mileage and clears
     * both fields for cars that do not, because a previous car may have left the field disabled or
     * filled.
     */
    private void zaladujDane() {
        _db = DB.getInstance(this);

        // There is no break, so every list entry for the chosen car is applied and the last one
        // wins.
        for (UzytkownikSamochod uzytkownikSamochod : _uzytkownikSamochodList){
            if (uzytkownikSamochod.getIdSamochod() == _idSamochod)
            {
                if (uzytkownikSamochod.getIsRejestrujPrzebieg() == 1)
                {
                    tvInfo.setVisibility(View.GONE);
                    etPrzebieg.setEnabled(true);
                    Ewidencja ewidencja = _db.getOstatniaEwidencja(_idSamochod);
                    if (ewidencja != null)
                    {
                        etPrzebiegStop.setText(String.valueOf(ewidencja.getPrzebieg()));
                        etPrzebieg.setText(String.valueOf(ewidencja.getPrzebieg()));
                    }
                    else
                    {
                        // Only the stop field is reset here; the start field keeps whatever text
                        // it already had.
                        etPrzebiegStop.setText("0");
                    }
                }
                else
                {
                    tvInfo.setVisibility(View.VISIBLE);
                    etPrzebiegStop.setText("");
                    etPrzebieg.setText("");
                    etPrzebieg.setEnabled(false);
                }
            }
        }
    }

    View.OnClickListener btnZmienSamochodOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(EwidencjaPracyStartActivity.this, ZmienSamochodActivity.class);
            startActivityForResult(intent, 0);
        }
    };

    View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // For example, cancelling the car picker when there is no default car leaves -1, and
            // the save ends here.
            if (_idSamochod == -1)
            {
                SnackbarHelper.showMessage(EwidencjaPracyStartActivity.this, "Proszę wybrać samochód!");
                return;
            }

            // The mileage checks apply only when mileage is logged, which is when the field is
            // enabled.
            if (etPrzebieg.isEnabled()) {
                if (etPrzebieg.getText().toString().trim().equals("")) {
                    SnackbarHelper.showMessage(EwidencjaPracyStartActivity.this, "Proszę uzupełnić przebieg początkowy!");
                    return;
                }

                // Throws NumberFormatException if either field is not a number; an empty stop
                // field skips the comparison.
                String przebiegStop = etPrzebiegStop.getText().toString().trim();
                // Example: with stop 15230, a start of 15100 is refused, while a start of 15230 or
                // more passes.
                if (!przebiegStop.equals("") && Double.valueOf(etPrzebieg.getText().toString()) < Double.valueOf(przebiegStop)) {
                    SnackbarHelper.showMessage(EwidencjaPracyStartActivity.this, "Przebieg początkowy nie może być mniejszy od końcowego!");
                    return;
                }
            }

            DB db = DB.getInstance(EwidencjaPracyStartActivity.this);

            // poprzednia zmiana niezamknieta - najpierw zapisujemy jej stop
            Ewidencja ewidencjaPoprzednia = db.getOstatniaEwidencja(_idSamochod);
            // IsStop 0 on the newest entry marks a shift that was not closed. A stop entry is
            // written first, carrying the old shift's date and the new start mileage.
            if (ewidencjaPoprzednia != null && ewidencjaPoprzednia.getIsStop() == 0) {
                Ewidencja ewidencja = new Ewidencja();
                ewidencja.setIdSamochod(_idSamochod);
                ewidencja.setIdUzytkownik(App.IdUzytkownik);
                ewidencja.setData(ewidencjaPoprzednia.getData());
                ewidencja.setDataZapisu(CDate.getDateTime());
                ewidencja.setIsStart(0);
                ewidencja.setIsStop(1);
                if (etPrzebieg.isEnabled()) {
                    // The parse runs under the same enabled condition as the check above, where
                    // Double.valueOf already read this text.
                    ewidencja.setPrzebieg(Double.parseDouble(etPrzebieg.getText().toString()));
                }
                else {
                    ewidencja.setPrzebieg(0);
                }

                // The position fields stay at 0 when no location is known.
                if (App.Lokalizacja != null)
                {
                    ewidencja.setDlugosc(App.Lokalizacja.getLongitude());
                    ewidencja.setSzerokosc(App.Lokalizacja.getLatitude());
                }

                db.addEwidencja(ewidencja);
            }

            // The start entry gets today's date with IsStart 1 and IsStop 0, which the check above
            // treats as open on the next save.
            Ewidencja ewidencja = new Ewidencja();
            ewidencja.setIdSamochod(_idSamochod);
            ewidencja.setIdUzytkownik(App.IdUzytkownik);
            ewidencja.setData(CDate.getDate());
            ewidencja.setDataZapisu(CDate.getDateTime());
            ewidencja.setIsStart(1);
            ewidencja.setIsStop(0);
            if (etPrzebieg.isEnabled()) {
                ewidencja.setPrzebieg(Double.parseDouble(etPrzebieg.getText().toString()));
            }
            else {
                ewidencja.setPrzebieg(0);
            }
            if (App.Lokalizacja != null)
            {
                ewidencja.setDlugosc(App.Lokalizacja.getLongitude());
                ewidencja.setSzerokosc(App.Lokalizacja.getLatitude());
            }

            db.addEwidencja(ewidencja);

            // Any failure here, including a missing user record, is only printed, so the saved
            // entries stand.
            try {
                Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
                uzytkownik.setIdSamochod(_idSamochod);

                db.addUzytkownik(uzytkownik);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // Runs only after both log entries have been written.
            db.deletePrinterLogs();
            App.IsWymusZakonczenieZmiany = false;

            // With a connection the activity stays open until ZakonczonoPobieranie receives
            // InicjalizacjaZakonczona; without one it closes at once.
            if (CPolaczenie.isWystarczajacePolaczenie(EwidencjaPracyStartActivity.this)) {
                IMSystemSprzedaz _system = new IMSystemSprzedaz(EwidencjaPracyStartActivity.this);
                _system.inicjalizuj();
            }
            else
            {
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is the request code used by btnZmienSamochodOnClick.
        if (requestCode == 0) {
            if(resultCode == Activity.RESULT_OK){
                // A missing IdSamochod extra gives -1, which keeps saving blocked.
                _idSamochod = data.getIntExtra("IdSamochod",-1);
                etNrRej.setText(data.getStringExtra("NrRej"));
                etMarka.setText(data.getStringExtra("Marka"));

                zaladujDane();
            }
        }
    }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {
        // No saving result needs handling here, and even the Samochod case does nothing.
        if (operacja == SystemZapisz.Operacja.Samochod)
        {

        }
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String errorMessage) {

    }

    @Override
    public void ZakonczonoPobieranie(Boolean wynik, String message) {
        // Only a true result hides the progress view; false leaves it showing.
        if (wynik) {
            endProgressBar();
        }
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
        if (operacja == IMSystem.Operacja.InicjalizacjaZakonczona)
        {
            // Refreshes App's global values before the activity closes.
            App.OdswiezZmienneGlobalne(EwidencjaPracyStartActivity.this);
            EwidencjaPracyStartActivity.this.finish();
        }
    }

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

    @Override
    public void inicjalizacjaZakonczona() {
    }
}
