/*
 * Lists orders within a date range and lets the user narrow the list with a typed phrase. init
 * loads orders, clients and document definitions from DB, sets both date bounds to today and calls
 * zastosujFiltr. zastosujFiltr reads the bounds back from the two date buttons' text and rebuilds
 * the shown list. Typing calls szukaj, which searches the whole order list rather than the
 * date-filtered one. Clearing the phrase, changing the search type or picking a date returns to
 * the date filter. Each run renumbers Lp and installs a new adapter, and returning from
 * DokumentActivity reloads the data.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZamowieniaDoRealizacjiActivity extends Activity {
    /**
     * Every order loaded from DB; the filters read from this list and never remove anything from
     * it.
     */
    private List<Zamowienie> _dokumentList;
    /**
     * Orders currently shown; a tapped row's position indexes into it, so it must be the list the
     * current adapter was built from.
     */
    private List<Zamowienie> _dokumentWyswietlList;
    private List<Kontrahent> _kontrahentList;
    private List<DefDok> _defDokList;
    private List<Kierowca> _kierowcaList;
    /**
     * Date bounds are kept with 1-based months, as in the button text. DatePickerDialog uses
     * 0-based months, hence the -1 when a picker opens and the +1 when a date is set (March is
     * held as 3 and passed as 2).
     */
    private int _odRok;
    private int _odMiesiac;
    private int _odDzien;
    private int _doRok;
    private int _doMiesiac;
    private int _doDzien;
    private Button btnDataOd;
    private Button btnDataDo;
    private Button btnPowrot;
    private ListView lvDokument;
    private ArrayAdapter<Zamowienie> _aaDokument;
    private EditText txtSzukanaFraza;
    private Spinner spnTypWyszukiwania;

    private AdapterView.OnItemSelectedListener spnTypWyszukiwaniaOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Spinner position 2 switches to digit input. Clearing the text below fires the text
            // watcher, which finds the text empty and restores the date-filtered list.
            if (arg2 == 2){
                txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            else{
                txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            txtSzukanaFraza.setText("");
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private TextWatcher txtSzukanaFrazaOnTextChanged = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            // Any non-empty phrase triggers a search on every change; the phrase is lowercased
            // here and the searched fields are lowercased in szukaj, so case is ignored.
            if (!txtSzukanaFraza.getText().toString().equals("")){
                szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
            }
            else{
                zresetujDane();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private AdapterView.OnItemClickListener lvDokumentOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            Intent intent = new Intent(ZamowieniaDoRealizacjiActivity.this, DokumentActivity.class);
            // The position indexes the displayed (filtered) list.
            intent.putExtra("IdZamowienie", _dokumentWyswietlList.get(position).IdNagl);
            // Request code 0 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 0);
        }
    };

    View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener btnDataOdOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(ZamowieniaDoRealizacjiActivity.this, onDateOdSetListener, _odRok, _odMiesiac-1, _odDzien);
            datePickerDialog.show();
        }
    };

    View.OnClickListener btnDataDoOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(ZamowieniaDoRealizacjiActivity.this, onDateDoSetListener, _doRok, _doMiesiac-1, _doDzien);
            datePickerDialog.show();
        }
    };

    private DatePickerDialog.OnDateSetListener onDateOdSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (view.isShown()) {
                // Clearing the phrase fires the watcher, which already filters with the old bound.
                // The new bound is then stored, written to the button and filtered again, because
                // zastosujFiltr reads the bounds from the button text, not from these fields.
                txtSzukanaFraza.setText("");
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                _odRok = year;
                _odMiesiac = monthOfYear+1;
                _odDzien = dayOfMonth;
                odswiezDataOd();
                zastosujFiltr();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener onDateDoSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (view.isShown()) {
                txtSzukanaFraza.setText("");
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                _doRok = year;
                _doMiesiac = monthOfYear+1;
                _doDzien = dayOfMonth;
                odswiezDataDo();
                zastosujFiltr();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zamowienia_do_realizacji);
        // Sets the process-wide default handler for uncaught exceptions on every thread, not just
        // for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        init();
    }

    private void init(){
        btnDataOd = findViewById(R.id.btnDataOdZamowieniaDoRealizacji);
        btnDataDo = findViewById(R.id.btnDataDoZamowieniaDoRealizacji);
        btnPowrot = findViewById(R.id.btnPowrotZamowieniaDoRealizacji);
        lvDokument = findViewById(R.id.lvDokumentZamowieniaDoRealizacji);
        txtSzukanaFraza = findViewById(R.id.txtSzukanaFrazaZamowieniaDoRealizacji);
        spnTypWyszukiwania = findViewById(R.id.spnTypWyszukiwaniaZamowieniaDoRealizacji);

        // Both bounds start at today, so the first list holds only orders dated today.
        Calendar c = Calendar.getInstance();
        _odRok = c.get(Calendar.YEAR);
        _odMiesiac = c.get(Calendar.MONTH)+1;
        _odDzien = c.get(Calendar.DAY_OF_MONTH);
        _doRok = _odRok;
        _doMiesiac = _odMiesiac;
        _doDzien = _odDzien;
        // The button text must be set before zastosujFiltr runs at the end of init, because the
        // filter parses that text.
        odswiezDataOd();
        odswiezDataDo();

        btnDataOd.setOnClickListener(btnDataOdOnClick);
        btnDataDo.setOnClickListener(btnDataDoOnClick);
        btnPowrot.setOnClickListener(btnPowrotOnClick);
        lvDokument.setOnItemClickListener(lvDokumentOnItemClick);
        txtSzukanaFraza.addTextChangedListener(txtSzukanaFrazaOnTextChanged);
        spnTypWyszukiwania.setOnItemSelectedListener(spnTypWyszukiwaniaOnItemSelected);

        // zastosujFiltr needs the orders, clients and document definitions loaded, so it is called
        // last.
        DB db = DB.getInstance(this);
        _defDokList = db.getDefDoks(-1, 0);
        _dokumentList = db.getZamowienies();
        _kontrahentList = db.getKontrahents(0);
        _kierowcaList = db.getKierowcaList();
        zastosujFiltr();
    }

    private void zresetujDane(){
        // The reset runs only when the phrase is empty, and restores the date-filtered list.
        if (txtSzukanaFraza.getText().toString().equals("")) {
            zastosujFiltr();
        }
    }

    private void szukaj(String szukanaFraza){
        // The search type is chosen by the spinner item's text; a text matching none of the three
        // branches leaves the shown list empty.
        String sTypWyszukiwania = spnTypWyszukiwania.getSelectedItem().toString().trim();
        // Lp is renumbered from 1 over the matches only and is written into the shared Zamowienie
        // objects, so it changes with every filter run.
        int iLp = 1;
        _dokumentWyswietlList = new ArrayList<>();
        // Iterates the full order list, so the search ignores the chosen date range.
        for (Zamowienie zam : _dokumentList) {
            if (sTypWyszukiwania.equals("Nr dokumentu")) {
                if (zam.NrDokWew.toLowerCase().contains(szukanaFraza)) {
                    zam.Lp = iLp++;
                    _dokumentWyswietlList.add(zam);
                }
            }
            else if (sTypWyszukiwania.equals("Klient")) {
                // getKontrahent returns null for an order whose client is not in _kontrahentList;
                // such an order does not match.
                Kontrahent kontr = getKontrahent(zam.IdKontrah);
                if (kontr != null && kontr.getNazwaDl().toLowerCase().contains(szukanaFraza)) {
                    zam.Lp = iLp++;
                    _dokumentWyswietlList.add(zam);
                }
            }
            else if (sTypWyszukiwania.equals("Nr klienta")) {
                Kontrahent kontr = getKontrahent(zam.IdKontrah);
                // The client number is matched as a substring of its digits: phrase 12 matches
                // numbers 12, 312 and 1205.
                if (kontr != null && String.valueOf(kontr.getNrKontrah()).contains(szukanaFraza)) {
                    zam.Lp = iLp++;
                    _dokumentWyswietlList.add(zam);
                }
            }
        }
        _aaDokument = new ZamowieniaDoRealizacjiArrayAdapter(this, R.layout.zamowienia_do_realizacji_list_items, _dokumentWyswietlList, _kontrahentList, _defDokList);
        lvDokument.setAdapter(_aaDokument);
    }

    private Kontrahent getKontrahent(int idKontrah){
        // Linear scan that returns the first client with this id, or null if there is none.
        for (Kontrahent kontr : _kontrahentList) {
            if (kontr.getIdKontrah() == idKontrah) {
                return kontr;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // to sie uruchamia po powrocie z DokumentActivity
        if (requestCode == 0) {
            // Only orders and clients are reloaded, and the list is rebuilt from the date range
            // alone, whatever phrase is still typed.
            DB db = DB.getInstance(this);
            _dokumentList = db.getZamowienies();
            _kontrahentList = db.getKontrahents(0);
            zastosujFiltr();
        }
    }

    private void zastosujFiltr(){
        // The bounds are parsed from the button text, so the filter uses exactly the dates the
        // user sees.
        Date dataOd = CDate.getDateFromString(btnDataOd.getText().toString().trim());
        Date dataDo = CDate.getDateFromString(btnDataDo.getText().toString().trim());
        Date dataDokument;
        int iLp = 1;
        _dokumentWyswietlList = new ArrayList<>();
        for (Zamowienie zam : _dokumentList) {
            dataDokument = CDate.getDateFromDateString(zam.DataDok);
            // The range is inclusive: a date strictly between the bounds passes, and so does a
            // date equal to either bound. If the start is after the end, no date is both after the
            // start and before the end, so only dates equal to a bound pass.
            if ((dataDokument.after(dataOd) && dataDokument.before(dataDo)) || dataDokument.equals(dataOd) || dataDokument.equals(dataDo)) {
                zam.Lp = iLp++;
                _dokumentWyswietlList.add(zam);
            }
        }
        // Each run builds a new adapter over the new list rather than updating the old one.
        _aaDokument = new ZamowieniaDoRealizacjiArrayAdapter(this, R.layout.zamowienia_do_realizacji_list_items, _dokumentWyswietlList, _kontrahentList, _defDokList);
        lvDokument.setAdapter(_aaDokument);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog){
        super.onPrepareDialog(id, dialog);
        ((DatePickerDialog)dialog).updateDate(_odRok, _odMiesiac, _odDzien);
    }

    private void odswiezDataOd() {
        // Writes the start bound as year-month-day, with month and day passed through
        // CFunkcje.padLeft; zastosujFiltr parses this exact text back.
        btnDataOd.setText(_odRok + "-" + CFunkcje.padLeft(Integer.toString(_odMiesiac)) + "-" + CFunkcje.padLeft(Integer.toString(_odDzien)));
    }

    private void odswiezDataDo() {
        // Same format for the end bound, which zastosujFiltr reads as the upper limit.
        btnDataDo.setText(_doRok + "-" + CFunkcje.padLeft(Integer.toString(_doMiesiac)) + "-" + CFunkcje.padLeft(Integer.toString(_doDzien)));
    }
}
