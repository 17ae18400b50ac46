/*
 * Collects the last details of a document before it is issued: remarks, customer phone, NIP, due
 * or order date and the driver, while showing the item list and totals passed in the starting
 * intent. The intent flags select one of four screen modes, and the same flags later decide which
 * extras the result carries. A chosen date is held in three fields that the date picker changes
 * and odswiezTermin shows. Sending may first ask about a blank phone, then about printing, and
 * ends with setResult and finish; cancelling returns RESULT_CANCELED.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DokumentWyslijActivity extends Activity {
    private int _idKontrah;
    /**
     * Document-type flags read from the intent, 0 when the extra is absent; the mode checks
     * compare them with 1 or 0.
     */
    private int _isMM, _isOpk, _isOfeOdb, _isPrzelew, _isZamOdb, _isKarta;
    private DB _db;
    /**
     * Current date, with _miesiac counted from 1 (Calendar and DatePicker count from 0), so each
     * hand-off to or from them adds or subtracts one.
     */
    private int _rok, _miesiac, _dzien;
    private ArrayList<KartotekaPodsumowanie> _kartotekaPodsumowanies;
    private KartotekaPodsumowanieArrayAdapter _aaKartotekaPodsumowanie;
    private ArrayAdapter<String> aaAkwizytor;
    private List<Kierowca> mAkwizytorList;
    /**
     * Driver id picked in the spinner; -1 means none is chosen yet, and an order document is
     * refused while it stays -1.
     */
    private int _idAkwizytor = -1;
    /**
     * True when the customer record has no phone, so the phone field is shown and its text goes
     * into the result.
     */
    private boolean _isPoprosOTelefon = false;

    private EditText txtUwagi;
    private TextView txtTermin;
    private TextView txtPodsumowanieIlosci;
    private TextView txtPodsumowanieWartosci;
    private Button btnWyslij, btnAnuluj, btnZamTermin;
    private TextView lblTermin;
    private TextView lblPodsumowanieWartosci;
    private ListView lvDokumentWyslij;
    private TextView txtIloscDniNaTerminOpis;
    private TextView txtIloscDniNaTermin;
    private TextView txtZamTerminOpis;
    private TextView txtZamTermin;
    private TextView txtAkwizytorOpis;
    private Spinner spnAkwizytor;
    private TextView txtTelefonOpis;
    private TextView txtTelefon;
    private TextView txtNip;
    /**
     * Receipt flag from the intent, -1 when absent; the NIP field is editable only when it is 1.
     */
    private int mIsParagon;

    @BindView(R.id.vProgress)
    View vProgress;

    @BindView(R.id.tvProgressInfo)
    TextView tvProgressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokument_wyslij);
        ButterKnife.bind(this);

        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        inicjalizujFormatke();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        ((DatePickerDialog) dialog).updateDate(_rok, _miesiac, _dzien);
    }

    private void inicjalizujFormatke() {
        Intent intent = getIntent();

        txtUwagi = (EditText)findViewById(R.id.txtUwagiDokumentWyslij);
        txtTermin = (TextView)findViewById(R.id.txtTerminDokumentWyslij);
        txtPodsumowanieIlosci = (TextView)findViewById(R.id.txtPodsumowanieIlosciDokumentWyslij);
        txtPodsumowanieWartosci = (TextView)findViewById(R.id.txtPodsumowanieWartosciDokumentWyslij);
        btnWyslij = (Button)findViewById(R.id.btnWyslijDokumentWyslij);
        btnAnuluj = (Button)findViewById(R.id.btnAnulujDokumentWyslij);
        lblTermin = (TextView)findViewById(R.id.txtTerminOpisDokumentWyslij);
        lblPodsumowanieWartosci = (TextView)findViewById(R.id.txtPodsumowanieWartosciOpisDokumentWyslij);
        lvDokumentWyslij = (ListView) findViewById(R.id.lvDokumentWyslij);
        txtIloscDniNaTerminOpis = (TextView)findViewById(R.id.txtIloscDniNaTerminOpisDokumentWyslij);
        txtIloscDniNaTermin = (TextView)findViewById(R.id.txtIloscDniNaTerminDokumentWyslij);
        txtZamTerminOpis = (TextView)findViewById(R.id.txtTerminZamOpisDokumentWyslij);
        txtZamTermin = (TextView)findViewById(R.id.txtTerminZamDokumentWyslij);
        btnZamTermin = (Button)findViewById(R.id.btnZamTerminDokumentWyslij);
        txtAkwizytorOpis = (TextView)findViewById(R.id.txtAkwizytorOpisDokumentWyslij);
        spnAkwizytor = (Spinner)findViewById(R.id.spnAkwizytorDokumentWyslij);
        txtTelefonOpis = (TextView)findViewById(R.id.txtTelefonOpisDokumentWyslij);
        txtTelefon = (EditText)findViewById(R.id.txtTelefonDokumentWyslij);
        txtNip = (EditText)findViewById(R.id.txtNipDokumentWyslij);

        btnWyslij.setOnClickListener(btnWyslijOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        btnZamTermin.setOnClickListener(btnZamTerminOnClick);

        // Rounds to two decimals: 12.345 becomes 1234.5, rounds to 1235 and divides back to 12.35.
        txtPodsumowanieIlosci.setText(String.valueOf((double)Math.round(intent.getDoubleExtra("PodsumowanieIlosci",0) * 100) / 100));
        txtPodsumowanieWartosci.setText(String.valueOf((double)Math.round(intent.getDoubleExtra("PodsumowanieWartosci",0) * 100) / 100));
        _isMM = intent.getIntExtra("IsMM",0);
        _isOpk = intent.getIntExtra("IsOpk",0);
        _isOfeOdb = intent.getIntExtra("IsOfeOdb",0);
        _isPrzelew = intent.getIntExtra("IsPrzelew",0);
        _isKarta = intent.getIntExtra("IsKarta",0);
        _isZamOdb = intent.getIntExtra("IsZamOdb",0);
        _kartotekaPodsumowanies = intent.getParcelableArrayListExtra("DokumentPozList");
        _idKontrah = intent.getIntExtra("IdKontrah",-1);
        mIsParagon = intent.getIntExtra("IsParagon",-1);
        if(mIsParagon == 1){
            txtNip.setEnabled(true);
        }else{
            txtNip.setEnabled(false);
        }

        // The customer lookup only runs when a customer id was passed; otherwise the phone prompt
        // stays off.
        if(_idKontrah != -1){
            _db = DB.getInstance(this);
            Kontrahent kontrahent = _db.getKontrahent(_idKontrah);
            if(kontrahent.getTelefon().equals("")){
                txtTelefonOpis.setVisibility(View.VISIBLE);
                txtTelefon.setVisibility(View.VISIBLE);

                // A phone kept in the sync table pre-fills the field; without one the user is told
                // to enter it, and either way the phone is requested.
                KontrahTelefonSync kontrahTelefonSync = _db.getKontrahTelefonSync(_idKontrah);
                if(kontrahTelefonSync != null){
                    txtTelefon.setText(kontrahTelefonSync.Telefon);
                    _isPoprosOTelefon = true;
                }else{
                    SnackbarHelper.showMessage(DokumentWyslijActivity.this, "Proszę uzupełnić nr telefonu klienta!");
                    _isPoprosOTelefon = true;
                }
            }else{
                txtTelefonOpis.setVisibility(View.GONE);
                txtTelefon.setVisibility(View.GONE);
            }
        }

        int iloscDniTerminPlatnosci = intent.getIntExtra("IloscDniTerminPlatnosci",-1);
        Calendar calendarDokument = Calendar.getInstance();
        // For order documents the date stays at today; otherwise the payment-term days from the
        // intent are added, unless the extra is missing (-1).
        if(_isZamOdb <= 0){
            if(iloscDniTerminPlatnosci != -1){
                calendarDokument.add(Calendar.DAY_OF_MONTH, iloscDniTerminPlatnosci);
            }
        }

        _rok = calendarDokument.get(Calendar.YEAR);
        _miesiac = calendarDokument.get(Calendar.MONTH) + 1;
        _dzien = calendarDokument.get(Calendar.DAY_OF_MONTH);
        // Must run after the views are found, since it writes both date labels.
        odswiezTermin();
        txtIloscDniNaTermin.setText(String.valueOf(iloscDniTerminPlatnosci));

        _aaKartotekaPodsumowanie = new KartotekaPodsumowanieArrayAdapter(this,R.layout.kartoteka_podsumowanie_list_items,_kartotekaPodsumowanies);
        lvDokumentWyslij.setAdapter(_aaKartotekaPodsumowanie);

        // Chooses the screen mode: MM, Opk and OfeOdb hide dates, value and driver; an order shows
        // order date and driver; with _isPrzelew at 0 all date controls go; a transfer shows the
        // due date, its day count and the date button.
        if( (_isMM == 1) || (_isOpk == 1) || (_isOfeOdb == 1) ){
            txtTermin.setVisibility(View.GONE);
            txtIloscDniNaTerminOpis.setVisibility(View.GONE);
            lblTermin.setVisibility(View.GONE);
            lblPodsumowanieWartosci.setVisibility(View.GONE);
            txtPodsumowanieWartosci.setVisibility(View.GONE);
            txtZamTerminOpis.setVisibility(View.GONE);
            txtZamTermin.setVisibility(View.GONE);
            txtAkwizytorOpis.setVisibility(View.GONE);
            spnAkwizytor.setVisibility(View.GONE);
        }else if (_isZamOdb == 1){
            txtTermin.setVisibility(View.GONE);
            txtIloscDniNaTerminOpis.setVisibility(View.GONE);
            txtIloscDniNaTermin.setVisibility(View.GONE);
            lblTermin.setVisibility(View.GONE);
            txtZamTerminOpis.setVisibility(View.VISIBLE);
            txtZamTermin.setVisibility(View.VISIBLE);
            txtAkwizytorOpis.setVisibility(View.VISIBLE);
            spnAkwizytor.setVisibility(View.VISIBLE);
        }else if(_isPrzelew == 0){
            txtTermin.setVisibility(View.GONE);
            txtIloscDniNaTerminOpis.setVisibility(View.GONE);
            txtIloscDniNaTermin.setVisibility(View.GONE);
            lblTermin.setVisibility(View.GONE);
            txtZamTerminOpis.setVisibility(View.GONE);
            txtZamTermin.setVisibility(View.GONE);
            btnZamTermin.setVisibility(View.GONE);
            txtAkwizytorOpis.setVisibility(View.GONE);
            spnAkwizytor.setVisibility(View.GONE);
        }else{
            btnZamTermin.setVisibility(View.VISIBLE);
            txtTermin.setVisibility(View.VISIBLE);
            txtIloscDniNaTerminOpis.setVisibility(View.VISIBLE);
            txtIloscDniNaTermin.setVisibility(View.VISIBLE);
            lblTermin.setVisibility(View.VISIBLE);
            txtZamTerminOpis.setVisibility(View.GONE);
            txtZamTermin.setVisibility(View.GONE);
            txtAkwizytorOpis.setVisibility(View.GONE);
            spnAkwizytor.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // List height is set in pixels: 475 when the display is exactly 1024 pixels tall, else
        // 300.
        if(metrics.heightPixels == 1024){
            ViewGroup.LayoutParams layoutParams = lvDokumentWyslij.getLayoutParams();
            layoutParams.height = 475;
        }else{
            ViewGroup.LayoutParams layoutParams = lvDokumentWyslij.getLayoutParams();
            layoutParams.height = 300;
        }

        // The driver list is loaded only for orders, so mAkwizytorList stays null in other modes,
        // where the spinner is hidden and unused.
        if(_isZamOdb == 1){
            _db = DB.getInstance(this);
            mAkwizytorList = _db.getKierowcaList();
            // Labels are added in list order, so a spinner position indexes mAkwizytorList
            // directly.
            List<String> lables = new ArrayList<String>();

            for(Kierowca kierowca : mAkwizytorList){
                lables.add(kierowca.NazwiskoImie);
            }
            aaAkwizytor = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,lables){
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Drop-down rows reuse the closed-spinner layout, then gain a minimum height
                    // and padding.
                    View view = super.getView(position, convertView, parent);
                    view.setMinimumHeight(70);
                    view.setPadding(15, 15, 15, 15);
                    return view;
                }
            };
            spnAkwizytor.setAdapter(aaAkwizytor);
            spnAkwizytor.setOnItemSelectedListener(spnAkwizytorOnItemClick);
        }
    }
    /**
     * **************************************************************************************
     *
     * Events
     *
     * **************************************************************************************
     */
    View.OnClickListener btnWyslijOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0) {
            // A blank requested phone needs confirmation: "Tak" goes on with zatwierdzDokument,
            // "Nie" only closes the dialog.
            if(_isPoprosOTelefon && txtTelefon.getText().toString().trim().equals("")){
                AlertDialog alertDialog = new AlertDialog.Builder(DokumentWyslijActivity.this)
                        .setTitle("InfinityMobile")
                        .setMessage("Czy na pewno chcesz zostawić nr telefonu klienta pusty?")
                        .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                zatwierdzDokument();
                            }
                        })
                        .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }
            zatwierdzDokument();
        }
    };

    /**
     * Builds the result intent and finishes the screen. The value cap applies only when neither
     * the transfer nor the card flag is set: a rounded total of 15000.01 is refused, 15000 passes.
     * The intent is final so the dialog callbacks can add IsDrukuj to it before setResult, and
     * finish happens only inside those callbacks or the order branch.
     */
    private void zatwierdzDokument(){
        if( (_isPrzelew == 0) && (_isKarta == 0) ){
            Intent intent = getIntent();
            double wartosc = (double)Math.round(intent.getDoubleExtra("PodsumowanieWartosci",0) * 100) / 100;
            if(wartosc > 15000){
                CKomunikat.komunikatOKold(this,"Przekroczono maksymalną wartość zamówienia gotówkowego wynoszącą 15000 brutto! Nie można wystawić dokumentu...");
                return;
            }
        }
        final Intent result = new Intent();
        result.putExtra("Uwagi",txtUwagi.getText().toString().trim());
        if(_isPoprosOTelefon){
            result.putExtra("IsPoprosOTelefon",true);
            result.putExtra("Telefon",txtTelefon.getText().toString().trim());
        }else{
            result.putExtra("IsPoprosOTelefon",false);
        }

        // Offer-receipt documents carry an empty Termin and let the user choose printing.
        if(_isOfeOdb == 1){
            result.putExtra("Termin", "");
            //zapytać czy drukować
            AlertDialog alertDialog = new AlertDialog.Builder(DokumentWyslijActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Czy chcesz wydrukować dokument? (W sytuacji braku papieru proszę wymienić rolkę - aplikacja będzie kontynuować działanie)")
                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Buttons are disabled and the progress overlay shown before
                            // finishing, so a second tap cannot start another send.
                            blockBtnsInteraction();
                            startProgressBar();
                            showProgressInfo("Drukuję...");
                            result.putExtra("IsDrukuj", true);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.putExtra("IsDrukuj", false);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
                    .show();
        }else if (_isZamOdb == 1 ){
            // An order cannot be sent without a driver; the early return keeps the screen open.
            if (_idAkwizytor == -1) {
                Toast.makeText(this, "Proszę wybrać kierowcę obsługującego zamówienie!", Toast.LENGTH_LONG).show();
                return;
            }
            result.putExtra("Termin", txtZamTermin.getText().toString().trim());
            result.putExtra("IsDrukuj",false);
            result.putExtra("IdAkwizytor", _idAkwizytor);
            setResult(RESULT_OK, result);
            finish();
        }else{
            // NIP is sent only in this branch, whether or not the field was editable.
            result.putExtra("Nip", txtNip.getText().toString());

            // Without transfer the date is the value of CDate.getDate(); with transfer it is the
            // date shown in txtTermin.
            if(_isPrzelew == 0)
                result.putExtra("Termin",CDate.getDate());
            else
                result.putExtra("Termin",txtTermin.getText().toString().trim());

            AlertDialog alertDialog = new AlertDialog.Builder(DokumentWyslijActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Czy chcesz wydrukować dokument? (W sytuacji braku papieru proszę wymienić rolkę - aplikacja będzie kontynuować działanie)")
                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            blockBtnsInteraction();
                            result.putExtra("IsDrukuj",true);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.putExtra("IsDrukuj",false);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
                    .show();
        }
    }

    View.OnClickListener btnAnulujOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0) {
            // Cancelling needs confirmation; the result still carries IsDrukuj=false so the caller
            // can read it in either outcome.
            AlertDialog alertDialog = new AlertDialog.Builder(DokumentWyslijActivity.this)
                    .setTitle("InfinityMobile")
                    .setMessage("Czy na pewno chcesz powrócić do poprzedniego okna?")
                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("IsDrukuj",false);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    })
                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    };

    private DatePickerDialog.OnDateSetListener onTerminDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Handles only a picker that is on screen; a date before CDate.getDateDzisiaj() is
            // rejected and the stored date is kept.
            if(view.isShown()){
                // Date(int, int, int) expects the year counted from 1900
                Date dateTermin = new Date(year - 1900, monthOfYear, dayOfMonth);
                if(dateTermin.before(CDate.getDateDzisiaj())){
                    Toast.makeText(DokumentWyslijActivity.this, "Termin nie może być mniejszy od dnia dzisiejszego!", Toast.LENGTH_LONG).show();
                    return;
                }
                _rok = year;
                // DatePicker months start at 0, so one is added to keep _miesiac counted from 1.
                _miesiac = monthOfYear + 1;
                _dzien = dayOfMonth;
                // Updates both txtTermin and txtZamTermin.
                odswiezTermin();
            }
        }
    };

    View.OnClickListener btnZamTerminOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // The picker opens on the stored date, turning _miesiac back to a 0-based month.
            new DatePickerDialog(
                    DokumentWyslijActivity.this,
                    onTerminDateSetListener,
                    _rok,
                    _miesiac - 1,
                    _dzien).show();
        }
    };

    AdapterView.OnItemSelectedListener spnAkwizytorOnItemClick = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position matches mAkwizytorList because the labels were built from it in order.
            Kierowca kierowca = mAkwizytorList.get(position);
            _idAkwizytor = kierowca.IdAkwizytor;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * **************************************************************************************
     *
     * Utils
     *
     * **************************************************************************************
     */
    private void blockBtnsInteraction() {
        btnWyslij.setEnabled(false);
        btnAnuluj.setEnabled(false);
        btnZamTermin.setEnabled(false);
    }

    /**
     * Writes the stored date as year-month-day into both the due-date and order-date labels, with
     * month and day passed through CFunkcje.padLeft, so one date serves every mode.
     */
    private void odswiezTermin() {
        txtTermin.setText(_rok + "-" + CFunkcje.padLeft(Integer.toString(_miesiac)) + "-" + CFunkcje.padLeft(Integer.toString(_dzien)));
        txtZamTermin.setText(_rok + "-" + CFunkcje.padLeft(Integer.toString(_miesiac)) + "-" + CFunkcje.padLeft(Integer.toString(_dzien)));
    }

    /**
     * Shows the overlay bound by ButterKnife; tvProgressInfo gives its text.
     */
    public void startProgressBar() {
        vProgress.setVisibility(View.VISIBLE);
    }

    public void showProgressInfo(String info){
        tvProgressInfo.setText(info);
    }

    /**
     * Hides the overlay that startProgressBar shows.
     */
    public void endProgressBar() {
        vProgress.setVisibility(View.GONE);
    }
}
