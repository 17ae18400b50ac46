/*
 * Lets the user pick one car from the list read from DB and returns it to the calling activity.
 * The full list is loaded once, and each edit of the search box either filters it by registration
 * number into _samochodWyswietlList or restores the full list, with a new adapter each time. A tap
 * reads the item by position from _samochodWyswietlList, so that field must always hold the list
 * the current adapter shows.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Aktywnosc prezentujaca liste z samochodami.
 */
public class ZmienSamochodActivity extends Activity {
	
	// Kontrolki
	private Button btnAnuluj;
	private EditText etSzukanaFraza;
	private ListView lvSamochod;
	
	/**
	 * Full list from the database, never filtered; stays null if the database returns null.
	 */
	private List<Samochod> _samochodList;
	/**
	 * Either _samochodList itself or a filtered copy; its indexes must match the rows on screen.
	 */
	private List<Samochod> _samochodWyswietlList;
	private ArrayAdapter<Samochod> _aaSamochod;
	
	// Zdarzenia kontrolek

	private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener lvSamochodOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// position indexes the visible, possibly filtered list.
			Samochod samochod = _samochodWyswietlList.get(position);
			
			Intent returnData = new Intent();
						
			// Id, registration number and make go back as extras with RESULT_OK.
			returnData.putExtra("IdSamochod",
					samochod.getIdSamochod());
			
			returnData.putExtra("NrRej",
					samochod.getNrRej());
			
			returnData.putExtra("Marka",
					samochod.getMarka()); 
						
			setResult(Activity.RESULT_OK, returnData);
			finish();
		}
	};
	
	private TextWatcher etSzukanaFrazaOnTextChanged = new TextWatcher() {	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
					
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// An empty box restores the full list; otherwise the phrase is lowercased, so typing
			// "KR" searches for "kr".
			if (!etSzukanaFraza.getText().toString().equals("")) {
				szukaj(etSzukanaFraza.getText().toString().toLowerCase());
			} else {
				zresetujDane();
			}
		}
	};
			
	// Metody cyklu zycia
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmien_samochod);
		// Sets the handler for every thread in the process, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
		inicjalizujFormatke();
	}

    private void inicjalizujFormatke() {
    	lvSamochod = (ListView)findViewById(R.id.lvSamochodZmienSamochod);
    	etSzukanaFraza = (EditText)findViewById(R.id.etSzukanaFrazaZmienSamochod);
    	btnAnuluj = (Button)findViewById(R.id.btnAnulujZmienSamochod);
    	
    	DB db = DB.getInstance(this);
    	
    	_samochodList = db.getSamochods();
    	
    	// With a null list no adapter is set, and szukaj and zresetujDane then do nothing.
    	if (_samochodList != null) {
    		_samochodWyswietlList = _samochodList;
    		_aaSamochod = new ZmienSamochodArrayAdapter(
    				this, R.layout.zmien_samochod_list_items, _samochodWyswietlList);
    		lvSamochod.setAdapter(_aaSamochod);
    	}
    	
    	etSzukanaFraza.addTextChangedListener(etSzukanaFrazaOnTextChanged);
    	lvSamochod.setOnItemClickListener(lvSamochodOnItemClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);

    }
    
    /**
     * Keeps each car whose lowercased registration number contains the phrase, e.g. "KR 12345"
     * matches "kr 1"; make is not searched. An empty full list leaves the view unchanged.
     */
    private void szukaj(String szukanaFraza) {
    	if (_samochodList != null && _samochodList.size() > 0) {
    		_samochodWyswietlList = new ArrayList<Samochod>();
    		
    		for (Samochod m : _samochodList) {
    			
    			if (m.getNrRej().toLowerCase().contains(szukanaFraza)) {    				
    				_samochodWyswietlList.add(m);
    			}
    		}

    		_aaSamochod = new ZmienSamochodArrayAdapter(
    				this, R.layout.zmien_samochod_list_items, _samochodWyswietlList);
    		lvSamochod.setAdapter(_aaSamochod);
    	}
    }
    
    private void zresetujDane() {
    	if (_samochodList != null && _samochodList.size() > 0) {
    		_samochodWyswietlList = _samochodList;
    		
    		// _samochodList here is the same object just assigned to _samochodWyswietlList, so
    		// click positions still match.
    		_aaSamochod = new ZmienSamochodArrayAdapter(
    				this, R.layout.zmien_samochod_list_items, _samochodList);
    		lvSamochod.setAdapter(_aaSamochod);
    	}
    }
}
