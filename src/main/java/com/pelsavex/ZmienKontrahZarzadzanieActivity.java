/*
 * Lists every customer returned by DB.getKontrahents(0) for browsing and opens KontrahentActivity
 * for the tapped one. Setup shifts visit dates by each customer's cycle, a text watcher filters by
 * the field named on the spinner and installs a new adapter, and the spinner sorts the shown list
 * in place. Rows come from ZmienKontrahArrayAdapter with the orders flag false, so their orders
 * button stays hidden. Nothing is returned to the caller; cancel just closes the screen.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZmienKontrahZarzadzanieActivity extends Activity {
	private ListView lvKontrahent;
	private Spinner spnTypWyszukiwania;
	private EditText txtSzukanaFraza;
	private Button btnAnuluj;

	/**
	 * Full customer list; szukaj always filters from this one.
	 */
	private List<Kontrahent> _kontrahentList;
	/**
	 * The list behind the current adapter and the one row taps index into; either _kontrahentList
	 * itself or a filtered copy.
	 */
	private List<Kontrahent> _kontrahentWyswietlList;
	private ArrayAdapter<Kontrahent> _aaKontrahent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmien_kontrah_zarzadzanie);

		// Log uncaught exceptions
		Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

		init();
	}

	private void init() {
		DB db = DB.getInstance(this);
		lvKontrahent = (ListView) findViewById(R.id.lvKontrahZmienKontrahZarzadzanie);
		spnTypWyszukiwania = (Spinner) findViewById(R.id.spnTypWyszukiwaniaZmienKontrahZarzadzanie);
		txtSzukanaFraza = (EditText) findViewById(R.id.txtSzukanaFrazaZmienKontrahZarzadzanie);
        btnAnuluj = (Button) findViewById(R.id.btnAnulujZmienKontrahZarzadzanie);

		_kontrahentList = db.getKontrahents(0);
		// With a positive cycle a non-empty DataOdwiedzin is shifted by CyklOdwiedzin through
		// CDate.getDateAddToDate; a cycle of zero or less clears the date so the row shows none.
		for (Kontrahent kontrahent : _kontrahentList) {
			if (kontrahent.CyklOdwiedzin > 0) {
				if (kontrahent.DataOdwiedzin != null && !kontrahent.DataOdwiedzin.equals(""))
					kontrahent.DataOdwiedzin = CDate.getDateAddToDate(kontrahent.DataOdwiedzin, kontrahent.CyklOdwiedzin);
			} else
				kontrahent.DataOdwiedzin = "";
		}

		if (_kontrahentList != null) {
			// Shares the object rather than copying it, so an early sort also reorders
			// _kontrahentList.
			_kontrahentWyswietlList = _kontrahentList;
			// false keeps every row's orders button invisible.
			_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentWyswietlList, false);
			lvKontrahent.setAdapter(_aaKontrahent);
		}

        //region EventHandlers

        txtSzukanaFraza.addTextChangedListener(txtSzukanaFrazaOnTextChanged);
		spnTypWyszukiwania.setOnItemSelectedListener(spnTypWyszukiwaniaOnItemSelected);
		lvKontrahent.setOnItemClickListener(lvKontrahentOnItemClick);
		btnAnuluj.setOnClickListener(btnAnulujOnClick);

		//endregion
	}

    //region EventHandlers

    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No result is set, so a caller waiting for one receives RESULT_CANCELED.
            finish();
        }
    };

	private AdapterView.OnItemClickListener lvKontrahentOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			DB.getInstance(ZmienKontrahZarzadzanieActivity.this);

			// position must be read from the display list, since after a search it differs from
			// _kontrahentList.
			Kontrahent kontrahent = _kontrahentWyswietlList.get(position);

            // Only the customer id is passed, and startActivity brings no result back here.
            Intent intent = new Intent(ZmienKontrahZarzadzanieActivity.this, KontrahentActivity.class);
            intent.putExtra("IdKontrah", kontrahent.getIdKontrah());
            ZmienKontrahZarzadzanieActivity.this.startActivity(intent);
		}
	};

	private AdapterView.OnItemSelectedListener spnTypWyszukiwaniaOnItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View spinner, int position, long twoo) {
            // Clearing the phrase runs the text watcher, which resets the display list to the full
            // list before the sort below.
            txtSzukanaFraza.setText("");
            // Positions 0 to 4 sort by long name, NIP, address, customer number and visit date;
            // other positions change nothing.
            switch(position) {
                case 1:
                    Collections.sort(_kontrahentWyswietlList, new KontrahentNIPComparator());
                    break;
                case 2:
                    Collections.sort(_kontrahentWyswietlList, new KontrahentAdresComparator());
                    break;
                case 3:
                    Collections.sort(_kontrahentWyswietlList, new KontrahentNrKontrahComparator());
                    break;
                case 4:
                    Collections.sort(_kontrahentWyswietlList, new KontrahentDataOdwiedzinComparator());
                    break;

                case 0:
					Collections.sort(_kontrahentWyswietlList, new KontrahentNazwaDlComparator());
                    break;
            }
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
		}
	};

	private TextWatcher txtSzukanaFrazaOnTextChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty phrase is lower-cased and filtered; emptying the box restores the full
			// list.
			if(!txtSzukanaFraza.getText().toString().equals("")){
				szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
			} else {
				zresetujDane();
			}
		}
	};

    //endregion

	private void szukaj(String szukanaFraza){
		// Matching keys off the spinner's label text; a label other than these four yields an
		// empty list.
		String typWyszukiwania = spnTypWyszukiwania.getSelectedItem().toString().trim();
		_kontrahentWyswietlList = new ArrayList<Kontrahent>();

		for (Kontrahent kontrahent : _kontrahentList) {
			if (typWyszukiwania.equals("Nazwa")){
				if(kontrahent.getNazwaDl().toLowerCase().contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("NIP")){
				// Hyphens are removed on both sides, so 123-45 matches a stored 123-456-78-90.
				if(kontrahent.getNIP().toLowerCase().replace("-","").contains(szukanaFraza.replace("-","")))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("Adres")){
				if(kontrahent.getAdres().toLowerCase().contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("Nr klienta")){
				// Substring match on the number's digits, so 05 finds customer 1052.
				if(String.valueOf(kontrahent.getNrKontrah()).contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			}
		}

		// The display list is a new object, so a new adapter must be installed for the view to
		// show it.
		_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentWyswietlList, false);
		lvKontrahent.setAdapter(_aaKontrahent);
	}

	private void zresetujDane(){
		// Re-points the display list at the master list so tapped positions resolve against the
		// list shown.
		_kontrahentWyswietlList = _kontrahentList;
		_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentList, false);
		lvKontrahent.setAdapter(_aaKontrahent);
	}
}
