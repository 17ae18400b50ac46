/*
 * Lists stored documents, filtered either by a save-date range or, when the checkbox is ticked, by
 * not-yet-synced status, with a live text search by document number, client name or client number
 * chosen in a spinner. Lookup lists and all documents are read from DB into fields, and
 * zastosujFiltr or szukaj rebuilds _dokumentWyswietlList from _dokumentList and installs a fresh
 * adapter each time. The range ends live as 1-based year, month and day fields, but zastosujFiltr
 * parses the date buttons' text, so odswiezDataOd/odswiezDataDo must run before each filter.
 * Marked documents can be printed, routed by their definition's flags to CKasaFiskalna, with the
 * outcome stored in DB.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ArchiwumActivity extends Activity{

	private Button btnDataOd;
	private Button btnDataDo;
	private ListView lvDokument;
	private CheckBox chkIsOczekujace;
	private EditText txtSzukanaFraza;
	private Spinner spnTypWyszukiwania;
	private Button btnRaportSprzedazy;
	private Button btnDrukujZaznaczone;
	private Button btnPowrot;
	/**
	 * Range ends with months kept 1-based (January is 1), while Calendar and DatePicker use
	 * 0-based months, so every exchange with them adds or subtracts one.
	 */
	private int _odRok;
	private int _odMiesiac;
	private int _odDzien;
	private int _doRok;
	private int _doMiesiac;
	private int _doDzien;
	private ArrayAdapter<Dokument> _aaDokument;
	/**
	 * Every document read from DB and the source for both filtering and searching; replaced after
	 * printing and when the detail screen returns.
	 */
	private List<Dokument> _dokumentList;
	private List<DefDok> _defDokList;
	private List<Kontrahent> _kontrahentList;
	private List<Kierowca> _kierowcaList;
	/**
	 * The documents currently shown, in list order; the item click handler indexes it by position,
	 * so it must always be the list behind the current adapter.
	 */
	private List<Dokument> _dokumentWyswietlList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archiwum);
		// Replaces the default handler for uncaught exceptions on every thread in the process, not
		// only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new com.pelsavex.LoggingExceptionHandler(this));
		inicjalizujFormatke();
	}

	private void inicjalizujFormatke(){
		btnDataOd=(Button)findViewById(R.id.btnDataOdArchiwum);
		btnDataDo=(Button)findViewById(R.id.btnDataDoArchiwum);
		btnPowrot=(Button)findViewById(R.id.btnPowrotArchiwum);
		lvDokument=(ListView)findViewById(R.id.lvDokumentArchiwum);
		chkIsOczekujace=(CheckBox)findViewById(R.id.chkIsOczekujaceArchiwum);
		txtSzukanaFraza=(EditText)findViewById(R.id.txtSzukanaFrazaArchiwum);
		spnTypWyszukiwania=(Spinner)findViewById(R.id.spnTypWyszukiwaniaArchiwum);
		btnRaportSprzedazy=(Button)findViewById(R.id.btnRaportSprzedazyArchiwum);
		btnDrukujZaznaczone=(Button)findViewById(R.id.btnDrukujZaznaczoneArchiwum);
		
		// Both ends start at today, so the first view shows documents saved today.
		Calendar cal=Calendar.getInstance();
		_odRok=cal.get(Calendar.YEAR);
		_odMiesiac=cal.get(Calendar.MONTH)+1;
		_odDzien=cal.get(Calendar.DAY_OF_MONTH);
		_doRok=_odRok;
		_doMiesiac=_odMiesiac;
		_doDzien=_odDzien;
		// Button texts must exist before zastosujFiltr runs below, because it reads the range from
		// them.
		odswiezDataOd();
		odswiezDataDo();
		btnDataOd.setOnClickListener(btnDataOdOnClick);
		btnDataDo.setOnClickListener(btnDataDoOnClick);
		btnPowrot.setOnClickListener(btnPowrotOnClick);
		lvDokument.setOnItemClickListener(lvDokumentOnItemClick);
		chkIsOczekujace.setOnCheckedChangeListener(chkIsOczekujaceCheckedChange);
		txtSzukanaFraza.addTextChangedListener(txtSzukanaFrazaOnTextChanged);
		spnTypWyszukiwania.setOnItemSelectedListener(spnTypWyszukiwaniaOnItemSelected);
		btnRaportSprzedazy.setOnClickListener(btnRaportSprzedazyOnClick);
		btnDrukujZaznaczone.setOnClickListener(btnDrukujZaznaczoneOnClick);
		// Uses the DB singleton here, while the print handler and onActivityResult create their
		// own DB instances.
		DB db=DB.getInstance(this);
		// Definitions, contractors and drivers are only handed to the adapter to render rows;
		// contractors also back getKontrahent.
		_defDokList=db.getDefDoks(-1, 0);
		_dokumentList=db.getDokuments();
		_kontrahentList=db.getKontrahents(0);
		_kierowcaList=db.getKierowcaList();
		zastosujFiltr();
	}

	/**
	 * Turns the screen's buttons off while a non-fiscal printout and its copy prompt run; the
	 * list, checkbox, spinner and search box stay active.
	 */
	private void btnsEnabled(boolean aStatus) {
		btnDataOd.setEnabled(aStatus);
		btnDataDo.setEnabled(aStatus);
		btnDrukujZaznaczone.setEnabled(aStatus);
		btnRaportSprzedazy.setEnabled(aStatus);
		btnPowrot.setEnabled(aStatus);
	}
	
	/**
	 * While the phrase is empty, this restores the list of the chosen days or the pending
	 * documents.
	 */
	private void zresetujDane(){
		if(txtSzukanaFraza.getText().toString().equals("")){
			zastosujFiltr();
		}
	}
	
	/**
	 * Searches all documents regardless of the date range and expects an already lower-cased
	 * phrase. Row numbers restart at 1 on each call. Only the document-number mode applies the
	 * checkbox: ticked shows unsynced documents, unticked synced ones. Both client modes ignore
	 * sync status and skip documents whose contractor is not found.
	 */
	private void szukaj(String szukanaFraza){
		// Modes are told apart by the selected item's text, so the spinner labels must match these
		// strings exactly after trimming.
		String toNo=spnTypWyszukiwania.getSelectedItem().toString().trim();
		_dokumentWyswietlList=new ArrayList<Dokument>();
		int LP=1;
		Kontrahent k;
		for(Dokument d: _dokumentList){
			if(toNo.equals("Nr dokumentu")){		
				// The document number is lower-cased, so the match is case-insensitive and a
				// substring anywhere counts.
				if(d.getNrDokWew().toLowerCase().contains(szukanaFraza) && (( chkIsOczekujace.isChecked() && !d.getIsSync()) || (!chkIsOczekujace.isChecked() && d.getIsSync()))){
					d.setLP(LP++);
					_dokumentWyswietlList.add((d));
				}
			}
			else if(toNo.equals("Klient")){
				k=getKontrahent(d.getIdKontrah());
				if(k!=null){
					if(k.getNazwaDl().toLowerCase().contains(szukanaFraza)){
						d.setLP(LP++);
						_dokumentWyswietlList.add(d);				
					}
				}
			}
			else if(toNo.equals("Nr klienta")){
				k=getKontrahent(d.getIdKontrah());
				if(k!=null){
					// Client numbers are matched as decimal text, so phrase "05" matches client
					// 1052.
					if(String.valueOf(k.getNrKontrah()).contains(szukanaFraza)){
						d.setLP(LP++);
						_dokumentWyswietlList.add(d);				
					}
				}
			}
		}
		_aaDokument=new ArchiwumArrayAdapter(this, R.layout.archiwum_list_items, _dokumentWyswietlList, _kontrahentList, _defDokList, _kierowcaList);
		lvDokument.setAdapter(_aaDokument);
	}
	
	View.OnClickListener btnDrukujZaznaczoneOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ArchiwumActivity.this)
				.setTitle("InfinityMobile")
				.setMessage("Czy chcesz wydrukować zaznaczone dokumenty? (W sytuacji braku papieru proszę wymienić rolkę - aplikacja będzie kontynuować działanie)")
				.setPositiveButton("Tak", new DialogInterface.OnClickListener() {

				// Fiscal invoices and receipts print synchronously inside this loop, while every
				// other type is posted to a Handler and runs on the main thread only after this
				// click handler has returned, after the reload below.
				public void onClick(DialogInterface dialog, int which) {
					DB db=new DB(ArchiwumActivity.this);
					Boolean isWydrukowano;
					CKasaFiskalna kf = new CKasaFiskalna();
					// The printer version is read once and stored with each fiscal document that
					// prints successfully.
					final double wersjaSys = kf.Wersja(ArchiwumActivity.this);
					for(final Dokument d :_dokumentList){
						// Only marked documents that are neither printed nor cancelled are
						// handled. The marked flag lives on the shared Dokument objects, which the
						// displayed list holds too.
						if(d.IsZaznaczono && d.getIsWydrukowano()!=1 && d.getIsAnulowano()!=1){
							final DefDok dd=db.getDefDok(d.getIdDefDok());
							final List<DokumentPoz> dpList=db.getDokumentPozs(d.getIdDokument());
							// The definition flags are checked in this order and the first match
							// wins, so a definition with both the invoice and receipt flags prints
							// as an invoice.
							if(dd.getIsFVat()==1){
								// The last argument is true when the definition's transfer-payment
								// flag is 1.
								isWydrukowano=kf.Faktura(ArchiwumActivity.this, d,dpList, (dd.getIsPrzelew()==1 ? true : false));
								// The printer call returns a Boolean that may be null; null and
								// false both store 0, and only true stores 1 with the printer
								// version.
								if(isWydrukowano==null){
									db.setIsWydrukowano(d.getIdDokument(),0);
								}
								else if(isWydrukowano){
									db.setIsWydrukowano(d.getIdDokument(),1);
									db.setDrukarkaSys(d.getIdDokument(), wersjaSys);
								}else
									db.setIsWydrukowano(d.getIdDokument(),0);
							}
							else if(dd.getIsPar()==1){
								isWydrukowano=kf.Paragon(ArchiwumActivity.this, d,dpList);
								if(isWydrukowano==null){
									db.setIsWydrukowano(d.getIdDokument(),0);
								}else if(isWydrukowano){
									db.setIsWydrukowano(d.getIdDokument(),1);
									db.setDrukarkaSys(d.getIdDokument(), wersjaSys);
								}else
									db.setIsWydrukowano(d.getIdDokument(),0);
							}
							else if(dd.getIsOpkPZ()==1 || dd.getIsOpkWZ()==1 ){
								// The original is printed with false as the last argument and the
								// copy with true; a short name containing "Powierzenie" sets the
								// other flag.
								new Handler().post(new Runnable() {
									public void run() {
										btnsEnabled(false);
										// The copy prompt appears only when the original printed,
										// cannot be cancelled and offers just "Tak". The printed
										// flag is set and the buttons re-enabled only when the
										// copy prints.
										if(kf.Opk(ArchiwumActivity.this, d, dpList, dd.getSkrotDefDok().contains("Powierzenie"), false))
										new AlertDialog.Builder(ArchiwumActivity.this)
												.setTitle("Drukować kopię?")
												.setNeutralButton("Tak", new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int which) {
												if(kf.Opk(ArchiwumActivity.this, d, dpList, dd.getSkrotDefDok().contains("Powierzenie"), true)){
													db.setIsWydrukowano(d.getIdDokument(),1);
													btnsEnabled(true);
												}
											}
										})
										.setCancelable(false)
										.show().setCanceledOnTouchOutside(false);
									}
								});
							}
							else if(dd.getIsMM()==1){
								// Same original-then-copy flow as above, using kf.MM.
								new Handler().post(new Runnable() {
									public void run() {
										btnsEnabled(false);
										if(kf.MM(ArchiwumActivity.this, d,dpList,false))
										new AlertDialog.Builder(ArchiwumActivity.this)
												.setTitle("Drukować kopię?")
												.setNeutralButton("Tak", new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int which) {
												if(kf.MM(ArchiwumActivity.this, d,dpList,true)){
													db.setIsWydrukowano(d.getIdDokument(),1);
													btnsEnabled(true);
												}
											}
										})
										.setCancelable(false)
										.show().setCanceledOnTouchOutside(false);
									}
								});
							}
							else if(dd.getIsWZ()==1){
								// Same original-then-copy flow, using kf.WZ.
								new Handler().post(new Runnable() {
									public void run() {
										btnsEnabled(false);
										if(kf.WZ(ArchiwumActivity.this,d,dpList,false))
										new AlertDialog.Builder(ArchiwumActivity.this)
												.setTitle("Drukować kopię?")
												.setNeutralButton("Tak", new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int which) {
												if(kf.WZ(ArchiwumActivity.this,d, dpList,true)){
													db.setIsWydrukowano(d.getIdDokument(),1);
													btnsEnabled(true);
												}
											}
										})
										.setCancelable(false)
										.show().setCanceledOnTouchOutside(false);
									}
								});
							}
							else if(dd.getIsOfeOdb()==1){
							// Same original-then-copy flow, using kf.Inwentaryzacja.
							new Handler().post(new Runnable() {
								public void run() {
									btnsEnabled(false);
									if(kf.Inwentaryzacja(ArchiwumActivity.this,d,dpList,false))
									new AlertDialog.Builder(ArchiwumActivity.this)
											.setTitle("Drukować kopię?")
											.setNeutralButton("Tak", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											if(kf.Inwentaryzacja(ArchiwumActivity.this, d, dpList,true)){
												db.setIsWydrukowano(d.getIdDokument(),1);
												btnsEnabled(true);
											}
										}
									})
									.setCancelable(false)
									.show().setCanceledOnTouchOutside(false);
								}
							});
							}
						}
					}
					// Reloads documents so the printed flags written above show once the list is
					// rebuilt.
					_dokumentList=db.getDokuments();
					db.close();
					zastosujFiltr();
				}
			})
			.setNegativeButton("Nie", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
	};
	
	View.OnClickListener btnRaportSprzedazyOnClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent i = new Intent(ArchiwumActivity.this, RaportSprzedazyActivity.class);
			startActivity(i);
		}
	};
	
	/**
	 * Position 2 switches the search box to a numeric keyboard. Clearing the text fires the
	 * watcher, which restores the filtered view.
	 */
	private AdapterView.OnItemSelectedListener spnTypWyszukiwaniaOnItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(position == 2){
				txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else{
				txtSzukanaFraza.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			txtSzukanaFraza.setText("");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private TextWatcher txtSzukanaFrazaOnTextChanged=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit re-runs the search with the lower-cased phrase, matching the lower-cased
			// fields in szukaj. An empty box falls back to the date or pending filter.
			if(!txtSzukanaFraza.getText().toString().equals(""))
				szukaj(txtSzukanaFraza.getText().toString().toLowerCase());
			else
				zresetujDane();
		}
		
		
	};
	private CompoundButton.OnCheckedChangeListener chkIsOczekujaceCheckedChange=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Clearing the phrase first keeps the view in filter mode, so a stale search does not
			// linger after the mode changes.
			txtSzukanaFraza.setText("");
			zastosujFiltr();			
		}
	};
	
	/**
	 * Linear scan by id; returns null when no contractor matches, and callers skip such documents.
	 */
	private Kontrahent getKontrahent(int idKontrahent){
		for(Kontrahent k:_kontrahentList){
			if(k.getIdKontrah()==idKontrahent)
				return k;
		}
		return null;
	}
	
	private AdapterView.OnItemClickListener lvDokumentOnItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent(ArchiwumActivity.this, ArchiwumDokumentActivity.class);
			// Position indexes the displayed list, not _dokumentList. Request code 0 is what
			// onActivityResult checks to reload.
			i.putExtra("IdDokument", _dokumentWyswietlList.get(position).getIdDokument());
			startActivityForResult(i, 0);
		}
	};
	
	View.OnClickListener btnPowrotOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ArchiwumActivity.this.finish();
		}
	};
	
	View.OnClickListener btnDataOdOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The stored month is 1-based, so one is subtracted for the picker.
			new DatePickerDialog(ArchiwumActivity.this, onDateOdSetListener, _odRok, _odMiesiac-1, _odDzien).show();
		}
	};
	View.OnClickListener btnDataDoOnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new DatePickerDialog(ArchiwumActivity.this, onDateDoSetListener, _doRok, _doMiesiac-1, _doDzien).show();
		}
	};
	private DatePickerDialog.OnDateSetListener onDateOdSetListener=new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int y, int mo, int d) {
			// The date is applied only while the picker is on screen.
			if(dp.isShown()){
				txtSzukanaFraza.setText("");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				_odRok=y;
				// The picker's 0-based month is stored 1-based again.
				_odMiesiac=mo+1;
				_odDzien=d;
				odswiezDataOd();
				zastosujFiltr();
			}
		}
		
	};
	
	private DatePickerDialog.OnDateSetListener onDateDoSetListener=new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int y, int mo, int d) {

			if(dp.isShown()){
				txtSzukanaFraza.setText("");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				_doRok=y;
				_doMiesiac=mo+1;
				_doDzien=d;
				odswiezDataDo();
				zastosujFiltr();

			}
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads documents and contractors for request code 0 whatever the result code;
		// definitions and drivers keep their loaded values.
		if(requestCode==0){
			DB db=new DB(this);
			_dokumentList=db.getDokuments();
			_kontrahentList=db.getKontrahents(0);
			zastosujFiltr();
		}
	}
	
	/**
	 * Pending mode shows every unsynced document regardless of dates. Otherwise a document matches
	 * when its save date lies strictly between the ends or equals either end, so both ends are
	 * inclusive. If the start is later than the end, only dates equal to an end match.
	 */
	private void zastosujFiltr(){
		Date odData=CDate.getDateFromString(btnDataOd.getText().toString().trim());
		Date doData=CDate.getDateFromString(btnDataDo.getText().toString().trim());
		_dokumentWyswietlList=new ArrayList<Dokument>();
		int LP=1;
		for(Dokument d : _dokumentList){
			if(chkIsOczekujace.isChecked()){
				if(!d.getIsSync())
					_dokumentWyswietlList.add(d);
			}
			else{
				Date dataZapisu=CDate.getDateFromDateTimeString(d.getDataZapisu());
				if( (dataZapisu.after(odData) && dataZapisu.before(doData)) || dataZapisu.equals(odData) || dataZapisu.equals(doData)){
					d.setLP(LP++);
					_dokumentWyswietlList.add(d);
				}
			}

		}
		
		// A new adapter over the rebuilt list replaces the old one, keeping positions in step with
		// _dokumentWyswietlList.
		_aaDokument=new ArchiwumArrayAdapter(this, R.layout.archiwum_list_items, _dokumentWyswietlList, _kontrahentList, _defDokList,  _kierowcaList);
		lvDokument.setAdapter(_aaDokument);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		((DatePickerDialog) dialog).updateDate(_odRok, _odMiesiac, _odDzien);
	}
	
	private void odswiezDataOd(){
		// This text is what zastosujFiltr parses with CDate.getDateFromString, so its format must
		// stay readable by that method.
		btnDataOd.setText(_odRok+"-"+CFunkcje.padLeft(Integer.toString(_odMiesiac))+"-"+CFunkcje.padLeft(Integer.toString(_odDzien)));
	}
	private void odswiezDataDo(){
		btnDataDo.setText(_doRok+"-"+CFunkcje.padLeft(Integer.toString(_doMiesiac))+"-"+CFunkcje.padLeft(Integer.toString(_doDzien)));
	}
}
