/*
 * Shows a searchable list of Kartoteka records, loaded with the IsOpk, IsUsluga and IsReszta
 * intent flags, each with its stan for App.IdMagazyn. Typing filters by Indeks or Nazwa, depending
 * on the spinner, into _kartotekaWyswietlList and sets a new adapter on it. The click handler
 * indexes that display list, so it must always be the list the current adapter shows. When
 * IsPilnujStanu is 1, records whose stan is zero or below are refused. A pick returns the id,
 * short name, clicked position and stan with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class ZmienKartotekaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmien_kartoteka);
	    Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        // Makes sure the caller's saved list position is applied only once, on the first spinner
        // selection.
        _isUstawionoPoprzedniaPozycje = false;

        inicjalizujFormatke();
    }

    private void inicjalizujFormatke()
    {
        lvKartoteka = (ListView)findViewById(R.id.lvKartotekaZmienKartoteka);
        spnTypWyszukiwania = (Spinner)findViewById(R.id.spnTypWyszukiwaniaZmienKartoteka);
        txtSzukanaFraza = (EditText)findViewById(R.id.txtSzukanaFrazaZmienKartoteka);
        btnAnuluj = (Button)findViewById(R.id.btnAnulujZmienKartoteka);

        DB dbData = DB.getInstance(this);

        // Each flag defaults to 0 when its extra is absent.
        _kartotekaList = dbData.getKartotekas(getIntent().getIntExtra("IsOpk", 0), getIntent().getIntExtra("IsUsluga", 0),  getIntent().getIntExtra("IsReszta", 0));
        _kartotekaStanList = dbData.getKartotekaStans();

        // If no list is returned, no adapter is set, and search and reset do nothing because both
        // check for null.
        if(_kartotekaList != null)
        {
            // The display list starts as the full list, so clicks before any search index the full
            // list.
            _kartotekaWyswietlList = _kartotekaList;

            _aaKartoteka = new ZmienKartotekaArrayAdapter(
                    this,
                    R.layout.zmien_kartoteka_list_items,
                    _kartotekaList,
                    _kartotekaStanList);

            lvKartoteka.setAdapter(_aaKartoteka);
        }

        txtSzukanaFraza.addTextChangedListener(txtSzukanaFrazaOnTextChanged);
        spnTypWyszukiwania.setOnItemSelectedListener(spnTypWyszukiwaniaOnItemSelected);

        lvKartoteka.setOnItemClickListener(lvKartotekaOnItemClick);

        btnAnuluj.setOnClickListener(btnAnulujOnClick);

        // Bundle.getInt gives 0 for a missing key, so with no saved position the first selection
        // scrolls to item 0.
        _ostatniaPozycja = getIntent().getExtras().getInt("OstatniaPozycja");

        // Only the value 1 turns on the stock check in the click handler.
        _isPilnujStanu = getIntent().getExtras().getInt("IsPilnujStanu");
    }

    /**
     * Returns the stan of the first KartotekaStan that matches both the id and App.IdMagazyn, or 0
     * if none does; a record with no row for this warehouse therefore counts as having no stock
     * when IsPilnujStanu is 1.
     */
    private double getStanDlaKartoteki(int idKartoteka)
    {
        double stan = 0;

        for(KartotekaStan kartotekaStan : _kartotekaStanList)
        {
            if(kartotekaStan.getIdKartoteka() == idKartoteka && kartotekaStan.getIdMagazyn() == App.IdMagazyn)
            {
                stan = kartotekaStan.getStan();
                break;
            }
        }

        return stan;
    }

    /**
     * The phrase arrives already lower-cased from the text watcher. Indeks mode looks for it in
     * the lower-cased index. Nazwa mode first removes every "-" from the phrase, so "ab-c" matches
     * a name containing "abc". A spinner text other than these two gives an empty list.
     */
    private void szukaj(String szukanaFraza)
    {
        if(_kartotekaList != null && _kartotekaList.size() > 0)
        {
            // Matched against the spinner item's trimmed text, so the labels must read exactly
            // "Indeks" or "Nazwa" for any record to match.
            String typWyszukiwania = spnTypWyszukiwania.getSelectedItem().toString().trim();

            _kartotekaWyswietlList = new ArrayList<>();

            for(Kartoteka kartoteka : _kartotekaList)
            {
                if(typWyszukiwania.equals("Indeks"))
                {
                    if(kartoteka.getIndeks().toLowerCase().contains(szukanaFraza))
                    {
                        _kartotekaWyswietlList.add(kartoteka);
                    }
                }
                else if(typWyszukiwania.equals("Nazwa"))
                {
                    if(kartoteka.getNazwaSkr().toLowerCase().contains(szukanaFraza.replace("-", "")))
                    {
                        _kartotekaWyswietlList.add(kartoteka);
                    }
                }
            }

            _aaKartoteka = new ZmienKartotekaArrayAdapter(
                    this,
                    R.layout.zmien_kartoteka_list_items,
                    _kartotekaWyswietlList,
                    _kartotekaStanList);

            lvKartoteka.setAdapter(_aaKartoteka);
        }
    }

    /**
     * Called when the phrase is cleared; it points the display list and the adapter back at the
     * full list, keeping click positions in step.
     */
    private void zresetujDane()
    {
        if(_kartotekaList != null && _kartotekaList.size() > 0)
        {
            _kartotekaWyswietlList = _kartotekaList;

            _aaKartoteka = new ZmienKartotekaArrayAdapter(
                    this,
                    R.layout.zmien_kartoteka_list_items,
                    _kartotekaList,
                    _kartotekaStanList);

            lvKartoteka.setAdapter(_aaKartoteka);
        }
    }

    //region Zmienne globalne

    private ListView lvKartoteka;
    private Spinner spnTypWyszukiwania;
    private EditText txtSzukanaFraza;
    private Button btnAnuluj;

    private List<Kartoteka> _kartotekaList;
    private List<KartotekaStan> _kartotekaStanList;
    private List<Kartoteka> _kartotekaWyswietlList;

    private Boolean _isUstawionoPoprzedniaPozycje;

    private ArrayAdapter<Kartoteka> _aaKartoteka;

    private int _ostatniaPozycja;

    private int _isPilnujStanu;

    //endregion

    //region Eventy

    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent result = new Intent();
            setResult(Activity.RESULT_CANCELED, result);
            finish();
        }
    };

    private AdapterView.OnItemClickListener lvKartotekaOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes the display list, the same list the current adapter was built
            // on.
            Kartoteka kartoteka = _kartotekaWyswietlList.get(position);
            double stan = getStanDlaKartoteki(kartoteka.getIdKartoteka());

            boolean isPodanoIlosc = true;

            // With stock checking on, a stan of 0 or below blocks the pick; e.g. stan 0.0 shows a
            // message and keeps the screen open.
            if(_isPilnujStanu == 1)
            {
                if(stan <= 0)
                {
                    isPodanoIlosc = false;
                    SnackbarHelper.showMessage(ZmienKartotekaActivity.this, "Nie można dodać kartoteki z powodu braku stanu!");
                }
            }

            if(isPodanoIlosc)
            {
                Intent result = new Intent();
                result.putExtra("IdKartoteka", kartoteka.getIdKartoteka());
                result.putExtra("NazwaSkr", kartoteka.getNazwaSkr());
                // This is the index within the current display list, so after a search it is the
                // filtered index, not the index in the full list.
                result.putExtra("OstatniaPozycja", position);
                result.putExtra("Stan", stan);

                setResult(Activity.RESULT_OK, result);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        }
    };

    private AdapterView.OnItemSelectedListener spnTypWyszukiwaniaOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 switches the search field to numeric input and any other position to
            // text. Clearing the field fires the text watcher, which restores the full list.
            if(position == 0)
                txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_NUMBER);
            else
                txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_TEXT);

            txtSzukanaFraza.setText("");

            // The first selection callback scrolls to the caller's saved position; the flag then
            // stops later selections from moving the list.
            if(_isUstawionoPoprzedniaPozycje == false && _ostatniaPozycja > -1)
            {
                //ustawienie ostatniej pozycji
                lvKartoteka.setSelection(_ostatniaPozycja);
                _isUstawionoPoprzedniaPozycje = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private TextWatcher txtSzukanaFrazaOnTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Compares the raw text with ""; a phrase made only of spaces still runs a search.
            if(!txtSzukanaFraza.getText().toString().equals(""))
                szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
            else
                zresetujDane();
        }
    };

    //endregion
}
