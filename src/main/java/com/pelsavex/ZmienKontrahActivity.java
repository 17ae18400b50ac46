/*
 * Lets the user pick a customer (Kontrahent) from a list loaded through DB and returns the choice
 * to the calling activity as a result. Setup shifts each visit date by its cycle and wires the
 * search box, the sort spinner, the list and the cancel button. The text watcher builds a filtered
 * display list and installs a fresh ZmienKontrahArrayAdapter, while the spinner sorts the display
 * list in place. A row tap returns the customer directly; the adapter's orders button starts
 * ZamowieniaActivity with request code 0, and onActivityResult passes the order picked there on to
 * this activity's caller.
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

public class ZmienKontrahActivity extends Activity {
	private ListView lvKontrahent;
	private Spinner spnTypWyszukiwania;
	private EditText txtSzukanaFraza;
	private Button btnAnuluj;

	/**
	 * Every customer loaded at start; szukaj always filters from this list, never from the display
	 * list.
	 */
	private List<Kontrahent> _kontrahentList;
	/**
	 * The list the current adapter shows and the one row positions index into; it is either the
	 * same object as _kontrahentList or a filtered copy built by szukaj.
	 */
	private List<Kontrahent> _kontrahentWyswietlList;
	private ArrayAdapter<Kontrahent> _aaKontrahent;
	private Boolean _isWyswietlZamowienia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmien_kontrah);

		// Log uncaught exceptions
		Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

		inicjalizujFormatke();
	}

	private void inicjalizujFormatke() {
		DB db = DB.getInstance(this);
		lvKontrahent = (ListView) findViewById(R.id.lvKontrahZmienKontrah);
		spnTypWyszukiwania = (Spinner) findViewById(R.id.spnTypWyszukiwaniaZmienKontrah);
		txtSzukanaFraza = (EditText) findViewById(R.id.txtSzukanaFrazaZmienKontrah);
        btnAnuluj = (Button) findViewById(R.id.btnAnulujZmienKontrah);

		// The IsFaktura extra, 0 when absent, is passed straight to DB.getKontrahents.
		_kontrahentList = db.getKontrahents(getIntent().getIntExtra("IsFaktura", 0));
		// Rewrites DataOdwiedzin on the loaded objects in memory: with a positive cycle a
		// non-empty date is shifted by CyklOdwiedzin through CDate.getDateAddToDate, and a cycle
		// of zero or less clears the date so the row shows nothing.
		for (Kontrahent kontrahent : _kontrahentList) {
			if (kontrahent.CyklOdwiedzin > 0) {
				if (kontrahent.DataOdwiedzin != null && !kontrahent.DataOdwiedzin.equals(""))
					kontrahent.DataOdwiedzin = CDate.getDateAddToDate(kontrahent.DataOdwiedzin, kontrahent.CyklOdwiedzin);
			} else
				kontrahent.DataOdwiedzin = "";
		}

        int idDefDok = getIntent().getIntExtra("IdDefDok", -1);
		// Only these two IdDefDok values turn the orders button on; a missing extra gives -1 and
		// leaves it off.
		if (idDefDok == 10164 || idDefDok == 10174)
            _isWyswietlZamowienia = true;
		else
            _isWyswietlZamowienia = false;

		if (_kontrahentList != null) {
			// No copy is made, so sorting before any search also reorders _kontrahentList.
			_kontrahentWyswietlList = _kontrahentList;
			_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentWyswietlList, _isWyswietlZamowienia);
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
            Intent intent = new Intent();
            // Cancel still returns an Intent carrying IsDrukuj false, so the caller can read that
            // extra on either result code.
            intent.putExtra("IsDrukuj", false);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    };

	private AdapterView.OnItemClickListener lvKontrahentOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			DB.getInstance(ZmienKontrahActivity.this);

			// position is only valid against _kontrahentWyswietlList, which szukaj and
			// zresetujDane keep matched to the adapter they install.
			Kontrahent kontrahent = _kontrahentWyswietlList.get(position);

			Intent intent = new Intent();
			intent.putExtra("IdKontrahent", kontrahent.getIdKontrah());
			// Tabs, carriage returns and newlines in the long name become spaces; the value goes
			// out under the NazwaSkr key with the customer id.
			intent.putExtra("NazwaSkr", kontrahent.getNazwaDl().replaceAll("[\\t\\n\\r]", " "));
			intent.putExtra("IsDrukuj", false);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private AdapterView.OnItemSelectedListener spnTypWyszukiwaniaOnItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View spinner, int position, long twoo) {
            // Clearing the phrase fires the text watcher, which points the display list back at
            // the full list, so the sort below runs over every customer.
            txtSzukanaFraza.setText("");
            // Positions 0 to 4 sort by long name, NIP, address, customer number and visit date;
            // any other position leaves the order as it is.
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

            // The sort reorders the list the adapter already holds, so a data-change notice is
            // enough to redraw it.
            _aaKontrahent.notifyDataSetChanged();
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
			if(!txtSzukanaFraza.getText().toString().equals("")){
				szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
			} else {
				zresetujDane();
			}
		}
	};

    //endregion

	private void szukaj(String szukanaFraza){
		// The field is chosen by the spinner's visible label, not its position; a label other than
		// the four tested here matches nothing and leaves an empty list.
		String typWyszukiwania = spnTypWyszukiwania.getSelectedItem().toString().trim();
		_kontrahentWyswietlList = new ArrayList<Kontrahent>();

		for (Kontrahent kontrahent : _kontrahentList) {
			if (typWyszukiwania.equals("Nazwa")){
				if(kontrahent.getNazwaDl().toLowerCase().contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("NIP")){
				// Hyphens are dropped on both sides, so the phrase 123-45 matches a stored NIP
				// 123-456-78-90.
				if(kontrahent.getNIP().toLowerCase().replace("-","").contains(szukanaFraza.replace("-","")))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("Adres")){
				if(kontrahent.getAdres().toLowerCase().contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			} else if (typWyszukiwania.equals("Nr klienta")){
				// Matches digits anywhere in the number, so the phrase 05 finds customer 1052.
				if(String.valueOf(kontrahent.getNrKontrah()).contains(szukanaFraza))
					_kontrahentWyswietlList.add(kontrahent);
			}
		}

		// A new adapter is needed because the display list was just replaced by a new object.
		_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentWyswietlList, _isWyswietlZamowienia);
		lvKontrahent.setAdapter(_aaKontrahent);
	}

	private void zresetujDane(){
		_kontrahentWyswietlList = _kontrahentList;
		_aaKontrahent = new ZmienKontrahArrayAdapter(this, R.layout.zmien_kontrah_list_items, _kontrahentList, _isWyswietlZamowienia);
		lvKontrahent.setAdapter(_aaKontrahent);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the one ZmienKontrahArrayAdapter uses when its orders button starts
		// ZamowieniaActivity on this activity.
		if (requestCode == 0) // Zamowienia
		{
			if (resultCode == Activity.RESULT_OK) {
				// On success the order's IdNagl and its customer go up to this activity's caller
				// and the picker closes; any other result code keeps the list open.
				int idNagl = intent.getIntExtra("IdNagl", -1);
				int idKontrah = intent.getIntExtra("IdKontrah", -1);
				String nazwaSkr = intent.getStringExtra("NazwaSkr");

				Intent data = new Intent();
				data.putExtra("IdKontrahent", idKontrah);
				data.putExtra("NazwaSkr", nazwaSkr);
				data.putExtra("IdNagl", idNagl);
				data.putExtra("IsDrukuj", false);
				setResult(Activity.RESULT_OK, data);
				finish();

			}
		}
	}
}
