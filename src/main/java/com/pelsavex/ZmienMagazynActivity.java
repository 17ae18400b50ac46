/*
 * Lets the user pick one warehouse from the list read from DB and returns it to the calling
 * activity. The full list is loaded once, and each edit of the search box either filters it into
 * _magazynWyswietlList or restores the full list, with a new adapter each time. A tap reads the
 * item by position from _magazynWyswietlList, so that field must always hold the list the current
 * adapter shows.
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
 * Aktywnosc prezentujaca liste magazynow przeznaczona do wyboru.
 */
public class ZmienMagazynActivity extends Activity {
	
	// Kontrolki
	private Button btnAnuluj;
	private ListView lvMagazyn;
	private EditText txtSzukanaFraza;
	
	// Obiekt przechowujacy dane SQLite
	private DB _db;

	/**
	 * Full list from the database, never filtered, so clearing the search needs no new query;
	 * stays null if the database returns null.
	 */
	private List<Magazyn> _magazynList;
	/**
	 * Either _magazynList itself or a filtered copy; its indexes must match the rows on screen.
	 */
	private List<Magazyn> _magazynWyswietlList;
	private ArrayAdapter<Magazyn> _aaMagazyn;
	
	// Zdarzenia kontrolek

	private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	};
	
	private AdapterView.OnItemClickListener lvMagazynOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// position indexes the visible, possibly filtered list, not _magazynList.
			Magazyn magazyn = _magazynWyswietlList.get(position);
			
			Intent returnData = new Intent();
						
			// The chosen id and name go back as extras with RESULT_OK.
			returnData.putExtra("IdMagazyn",
					magazyn.getIdMagazyn());
			
			returnData.putExtra("NazwaMag",
					magazyn.getNazwaMag());
						
			setResult(Activity.RESULT_OK, returnData);
			finish();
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
			// An empty box restores the full list; otherwise the phrase is lowercased, so typing
			// "Ma" searches for "ma".
			if (!txtSzukanaFraza.getText().toString().equals("")) {
				szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
			} else {
				zresetujDane();
			}
		}
	};
				
	// Metody cyklu zycia
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zmien_magazyn);
		// Sets the handler for every thread in the process, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
		inicjalizujFormatke();
	}

    private void inicjalizujFormatke() {
    	lvMagazyn = (ListView)findViewById(R.id.lvMagazynZmienMagazyn);
    	btnAnuluj = (Button)findViewById(R.id.btnAnulujZmienMagazyn);
        txtSzukanaFraza = (EditText)findViewById(R.id.etSzukanaFrazaZmienMagazyn);
    	
    	_db = DB.getInstance(this);

    	_magazynList = _db.getMagazyns();
    	
    	// With a null list no adapter is set, and szukaj and zresetujDane then do nothing.
    	if (_magazynList != null) {        		
    		_magazynWyswietlList = _magazynList;
    		_aaMagazyn = new ZmienMagazynArrayAdapter(
    				this, R.layout.zmien_magazyn_list_items, _magazynWyswietlList);
    		lvMagazyn.setAdapter(_aaMagazyn);
    	}
    	
    	txtSzukanaFraza.addTextChangedListener(txtSzukanaFrazaOnTextChanged);
    	lvMagazyn.setOnItemClickListener(lvMagazynOnItemClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }
    
    /**
     * Keeps each warehouse whose lowercased name contains the phrase, e.g. "Magazyn Glowny"
     * matches "glow". An empty full list leaves the view unchanged.
     */
    private void szukaj(String szukanaFraza) {
    	if (_magazynList != null && _magazynList.size() > 0) {
    		_magazynWyswietlList = new ArrayList<Magazyn>();
    		
    		for (Magazyn m : _magazynList) {
    			
    			if (m.getNazwaMag().toLowerCase().contains(szukanaFraza)) {    				
    				_magazynWyswietlList.add(m);
    			}
    		}

    		_aaMagazyn = new ZmienMagazynArrayAdapter(
    				this, R.layout.zmien_magazyn_list_items, _magazynWyswietlList);
    		lvMagazyn.setAdapter(_aaMagazyn);
    	}
    }
    
    private void zresetujDane() {
    	if (_magazynList != null && _magazynList.size() > 0) {
    		_magazynWyswietlList = _magazynList;
    		
    		_aaMagazyn = new ZmienMagazynArrayAdapter(
    				this, R.layout.zmien_magazyn_list_items, _magazynWyswietlList);
    		lvMagazyn.setAdapter(_aaMagazyn);
    	}
    }
}
