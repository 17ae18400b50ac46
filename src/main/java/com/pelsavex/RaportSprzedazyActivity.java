/*
 * Shows a sales report for a chosen date range: it loads report rows from the database, keeps
 * those dated within the range, merges rows for the same item (getIdKartoteka) into one list
 * entry, and adds up quantities and payment totals by document definition and payment kind. The
 * from and to dates are held both in six int fields and in the text of the two date buttons.
 * zastosujFiltr reads the dates back from that button text, so each button must be refreshed
 * before filtering. Picking a date reruns the filter, which rebuilds the list and every total from
 * zero. The print button passes the current list and totals to CKasaFiskalna.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity whose state is rebuilt on each zastosujFiltr call; the list shown and the totals
 * printed always come from the same run.
 */
public class RaportSprzedazyActivity extends Activity{
	//controls
    private Button btnDrukuj;
    private Button btnPowrot;
    private Button btnDataOd;
    private Button btnDataDo;
    private TextView txtPodsIlosci;
    private TextView txtPodsGotowka; 
    private TextView txtPodsPrzelew; 
    private TextView txtPodsKarta;
    private TextView txtPodsIlosciZwrot;
    private TextView txtPodsFVGotowka;
    private TextView txtPodsFVPrzelew;
    private TextView txtPodsFVKarta;
    private TextView txtPodsPGotowka;
    private TextView txtPodsPPrzelew;
    private TextView txtPodsPKarta;
    private TextView txtPodsWZGotowka;
    private TextView txtPodsWZPrzelew;
    private TextView txtPodsIloscBezLeg;
    private TextView txtPodsReklamacje;
    private TextView txtSuma;
    private RecyclerView lvRaportSprzedazy;
    
	//private variables
    private RaportSprzedazyArrayAdapter _aaRaportSprzedazy;
    /**
     * Date parts of the range; months are stored 1-based, unlike Calendar and DatePicker, which
     * count from 0.
     */
    private int _odRok;
    private int _odMiesiac;
    private int _odDzien;
    private int _doRok;
    private int _doMiesiac;
    private int _doDzien;
    /**
     * Running totals filled by addRaportSprzedazy; they are valid only after zastosujFiltr has
     * reset them and walked all rows.
     */
    private double _podsIlosci;
    private double _podsIlosciZwrot;
    private double mPodsIloscBezLeg;
    private double mPodsReklamacje;
    private double _podsParagon;
    private double _iloscDlaFV;
    private double _iloscDlaPar;
    private double _podsFaktury;  
    private double _podsFVKarta;  
    private double _podsFVGotowka;
    private double _podsFVPrzelew; 
    private double _podsPKarta;
    private double _podsPGotowka;
    private double _podsPPrzelew;
    private double _podsWZGotowka;
    private double _podsWZPrzelew;
    private double mReklamacje;
    private double mIloscBezLeg;
    
    /**
     * Merged rows for the current range, one per item id; the same list backs the RecyclerView
     * adapter and is handed to the printer.
     */
    private List<RaportSprzedazy> _raportSprzedazyList;
    private DB _db;
    	
	//onCreate
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raport_sprzedazy);
        // Sets the process-wide default handler, so it applies to every thread that has no handler
        // of its own, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        init();
    }
	
	//private methods
	private void init(){
		btnDataOd = (Button) findViewById(R.id.btnDataOdRaportSprzedazy);
		btnDataDo = (Button) findViewById(R.id.btnDataDoRaportSprzedazy);
		btnPowrot = (Button) findViewById(R.id.btnPowrotRaportSprzedazy);
		btnDrukuj = (Button) findViewById(R.id.btnDrukujRaportSprzedazy);
		lvRaportSprzedazy = (RecyclerView) findViewById(R.id.lvRaportRaportSprzedazy);
		txtPodsIlosci = (TextView) findViewById(R.id.txtPodsIlosciRaportSprzedazy);
		txtPodsFVGotowka = (TextView) findViewById(R.id.txtPodsFVGotowkaRaportSprzedazy);
		txtPodsFVPrzelew = (TextView) findViewById(R.id.txtPodsFVPrzelewRaportSprzedazy);
		txtPodsFVKarta = (TextView) findViewById(R.id.txtPodsFVKartaRaportSprzedazy);
		txtPodsPGotowka = (TextView) findViewById(R.id.txtPodsPGotowkaRaportSprzedazy);
		txtPodsPPrzelew = (TextView) findViewById(R.id.txtPodsPPrzelewRaportSprzedazy);
		txtPodsPKarta = (TextView) findViewById(R.id.txtPodsPKartaRaportSprzedazy);
		txtPodsWZGotowka = (TextView) findViewById(R.id.txtPodsWZGotowkaRaportSprzedazy);
		txtPodsWZPrzelew = (TextView) findViewById(R.id.txtPodsWZKartaRaportSprzedazy);
		txtPodsGotowka = (TextView) findViewById(R.id.txtPodsGotowkaRaportSprzedazy);
		txtPodsPrzelew = (TextView) findViewById(R.id.txtPodsPrzelewRaportSprzedazy);
		txtPodsKarta = (TextView) findViewById(R.id.txtPodsKartaRaportSprzedazy); 
		txtPodsIlosciZwrot = (TextView) findViewById(R.id.txtPodsIlosciZwortRaportSprzedazy); 
		txtPodsIloscBezLeg =  (TextView) findViewById(R.id.txtPodsIlosciBezLegRaportSprzedazy);
		txtPodsReklamacje =  (TextView) findViewById(R.id.txtPodsReklamacjeRaportSprzedazy);
		txtSuma =  (TextView) findViewById(R.id.txtSumaRaportSprzedazy);
		
		// Both ends of the range start at today's date, so the first view covers a single day.
		Calendar cal = Calendar.getInstance();
		_odRok = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; for March it returns 2, which is stored as 3.
		_odMiesiac = cal.get(Calendar.MONTH) + 1;
		_odDzien = cal.get(Calendar.DAY_OF_MONTH);
		_doRok = _odRok;
		_doMiesiac = _odMiesiac;
		_doDzien = _odDzien;
		
		// Must run before zastosujFiltr, because the filter parses its dates from this button
		// text.
		odswiezDataOd();
		odswiezDataDo();
		
		btnDataOd.setOnClickListener(btnDataOdOnClick);
		btnDataDo.setOnClickListener(btnDataDoOnClick);		
		btnPowrot.setOnClickListener(btnPowrotOnClick);
		btnDrukuj.setOnClickListener(btnDrukujOnClick);
		
		// Fills the list and totals for the initial one-day range.
		zastosujFiltr();
	}
	
	/**
	 * Writes the from date as year-month-day, with month and day passed through CFunkcje.padLeft;
	 * CDate.getDateFromString later parses this same text.
	 */
	private void odswiezDataOd(){
		btnDataOd.setText(new StringBuilder().append(_odRok).append("-")
		.append(CFunkcje.padLeft(Integer.toString(_odMiesiac))).append("-")
		.append(CFunkcje.padLeft(Integer.toString(_odDzien))));
	}
	
	private void odswiezDataDo(){
		btnDataDo.setText(new StringBuilder().append(_doRok).append("-")
		.append(CFunkcje.padLeft(Integer.toString(_doMiesiac))).append("-")
		.append(CFunkcje.padLeft(Integer.toString(_doDzien))));
	}
	
	/**
	 * Rebuilds the report: it resets all totals, selects the rows in range, merges them, binds a
	 * new adapter and writes every total, rounded to 2 places, into its TextView.
	 */
	private void zastosujFiltr(){
		// A fresh list is needed because addRaportSprzedazy merges into whatever the list already
		// holds; reusing the old list would add the same rows twice.
		_raportSprzedazyList = new ArrayList<RaportSprzedazy>();
		_podsIlosci = 0;
		_podsFVKarta = 0;
		_podsFVGotowka = 0;
		_podsFVPrzelew = 0;
		_podsPKarta = 0;
		_podsPGotowka = 0;
		_podsPPrzelew = 0;
		_podsWZPrzelew = 0;
		_podsWZGotowka = 0;
		_podsParagon = 0;
		_podsFaktury = 0;
		_iloscDlaPar = 0;
		_iloscDlaFV = 0;
		_podsIlosciZwrot = 0;
		mIloscBezLeg = 0;
		mReklamacje = 0;
		mPodsIloscBezLeg = 0;
		mPodsReklamacje = 0;
		Date dataOd = CDate.getDateFromString(btnDataOd.getText().toString().trim());
		Date dataDo = CDate.getDateFromString(btnDataDo.getText().toString().trim());
		Date dataRaportu;
		int lp = 0;
		// Every row is fetched and the date filtering is done here in memory, not in the query.
		_db = DB.getInstance(this);
		List<RaportSprzedazy> raportSprzedazyList = _db.getRaportSprzedazyList();
		for(RaportSprzedazy rs : raportSprzedazyList){
			dataRaportu = CDate.getDateFromDateTimeString(rs.getDataZapisu());
			// A row is kept if it falls strictly between the two dates or equals either one. With
			// from and to both set to the same day, only rows whose parsed date equals that day
			// pass.
			if ((dataRaportu.after(dataOd) && dataRaportu.before(dataDo)) ||
				(dataRaportu.equals(dataOd)) ||
				(dataRaportu.equals(dataDo))){
				//dodawanie do arraya	
				if(addRaportSprzedazy(rs, lp))
					lp++;
			}
		}
		// A new layout manager and adapter are made on each run, so the view always shows the list
		// just built.
		lvRaportSprzedazy.setLayoutManager(new LinearLayoutManager(this));
		_aaRaportSprzedazy = new RaportSprzedazyArrayAdapter(this, _raportSprzedazyList);
		lvRaportSprzedazy.setAdapter(_aaRaportSprzedazy);
		txtPodsIlosci.setText(String.valueOf(CFunkcje.round(_podsIlosci,2)));
		txtPodsPGotowka.setText(String.valueOf(CFunkcje.round(_podsPGotowka,2)));
		txtPodsPPrzelew.setText(String.valueOf(CFunkcje.round(_podsPPrzelew,2)));
		txtPodsPKarta.setText(String.valueOf(CFunkcje.round(_podsPKarta,2)));
		txtPodsFVGotowka.setText(String.valueOf(CFunkcje.round(_podsFVGotowka,2)));
		txtPodsFVPrzelew.setText(String.valueOf(CFunkcje.round(_podsFVPrzelew,2)));
		txtPodsFVKarta.setText(String.valueOf(CFunkcje.round(_podsFVKarta,2)));
		txtPodsWZGotowka.setText(String.valueOf(CFunkcje.round(_podsWZGotowka,2)));
		txtPodsWZPrzelew.setText(String.valueOf(CFunkcje.round(_podsWZPrzelew,2)));
		// Cash total is the P, FV and WZ cash sums, each rounded before adding; e.g. 10.0 + 5.5 +
		// 0 shows 15.5.
		txtPodsGotowka.setText(String.valueOf(CFunkcje.round(CFunkcje.round(_podsPGotowka,2) + CFunkcje.round(_podsFVGotowka,2) + CFunkcje.round(_podsWZGotowka,2),2)));
		// Transfer total has only the FV and WZ transfer sums, since no P transfer sum is kept.
		txtPodsPrzelew.setText(String.valueOf(CFunkcje.round(CFunkcje.round(_podsFVPrzelew,2) + CFunkcje.round(_podsWZPrzelew,2),2)));
		// Card total has only the P and FV card sums.
		txtPodsKarta.setText(String.valueOf(CFunkcje.round(CFunkcje.round(_podsPKarta,2) + CFunkcje.round(_podsFVKarta,2),2)));
		txtPodsIloscBezLeg.setText(String.valueOf(CFunkcje.round(mPodsIloscBezLeg,2)));
		txtPodsReklamacje.setText(String.valueOf(CFunkcje.round(mPodsReklamacje,2)));
		txtPodsIlosciZwrot.setText(String.valueOf(CFunkcje.round(_podsIlosciZwrot,2)));
		
		// The grand total adds the seven unrounded payment sums and rounds once, so it can differ
		// in the last digit from the sum of the rounded figures shown above.
		txtSuma.setText(String.valueOf(CFunkcje.round(_podsPGotowka + _podsPKarta + _podsFVKarta + _podsFVGotowka + _podsFVPrzelew + _podsWZGotowka + _podsWZPrzelew,2)));
	}
	
	/**
	 * Returns true when rs becomes a new list entry and false when it was merged into an existing
	 * entry with the same item id. The caller advances lp only on true, so entries are numbered 1,
	 * 2, 3 in order of first appearance; e.g. ids 5, 7, 5 give Lp 1 and 2, and the third row
	 * merges into the first entry.
	 */
	private Boolean addRaportSprzedazy(RaportSprzedazy rs, int lp){
		Boolean added = true;
		// Linear search, so each added row costs time in proportion to the number of distinct
		// items so far.
		for(RaportSprzedazy r : _raportSprzedazyList){
			if (r.getIdKartoteka() == rs.getIdKartoteka()){
				// The quantity goes to the warehouse or the sales column of the merged entry,
				// depending on the row's IsMagazyn flag.
				if (rs.getIsMagazyn() == 1){
					r.setIloscMagazyn(r.getIloscMagazyn() + rs.getIlosc());
				} else {
					r.setIloscSprzedaz(r.getIloscSprzedaz() + rs.getIlosc());
				}
				// The line value round(ilosc * cenaBrutto, 2) is added to exactly one payment sum,
				// chosen by the transfer flag and then by getDefDok. A transfer row with a
				// definition not listed here adds to none of them. Example: quantity 2 at 4.5 adds
				// 9.0.
				if (rs.getIsPrzelew() ==1){
					if (rs.getDefDok() == 10174 || rs.getDefDok() == 10162){
						_podsFVPrzelew = _podsFVPrzelew + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					} else if (rs.getDefDok() == 10342) {
						_podsWZPrzelew = _podsWZPrzelew + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					}
				} else {
					// A non-transfer row is first checked against the card definitions; only if
					// none matches is it tested against the cash definitions.
					if (rs.getDefDok() == 10388 || rs.getDefDok() == 10387 || rs.getDefDok() == 10392){
						if (rs.getDefDok() == 10387 || rs.getDefDok() == 10392){
							_podsPKarta = _podsPKarta + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
						} else if (rs.getDefDok() == 10388){
							_podsFVKarta = _podsFVKarta + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
						}
					} else {
						if (rs.getDefDok() == 10164 || rs.getDefDok() == 10297){
							_podsFVGotowka = _podsFVGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
						} else if (rs.getDefDok() == 10307) {
							_podsWZGotowka = _podsWZGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
						} else if (rs.getDefDok() == 10165 || rs.getDefDok() == 10193 || rs.getDefDok() == 10328){
							_podsPGotowka = _podsPGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
						}
					}
				}
				// Receipt and invoice value sums are kept apart from the payment sums; an invoice
				// counts here only when it is not a transfer.
				if (rs.getIsParagon() == 1){
					r.setIloscDlaPar(r.getIloscDlaPar() + rs.getIlosc());
					_podsParagon += CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
				}
				else if (rs.getIsFaktura() == 1 && rs.getIsPrzelew() == 0){
					_podsFaktury += CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
				}
				// Invoice quantity is added even for transfer invoices, unlike the invoice value
				// sum above.
				if (rs.getIsFaktura() == 1){
					r.setIloscDlaFV(r.getIloscDlaFV() + rs.getIlosc());
				}
				r.setIloscZwrot(r.getIloscZwrot() + rs.getIloscZwrot());
				r.setWartosc(r.getWartosc() + (CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2)));
				r.IloscBezLeg+=rs.IloscBezLeg;
				r.Reklamacje+=rs.Reklamacje;
				// Marks the row as merged, so the caller does not give it a new number and it is
				// not added to the list.
				added = false;
				
				// Screen totals grow the same way whether the row is merged or new, so they always
				// match the list.
				_podsIlosci += rs.getIlosc();
				_podsIlosciZwrot += rs.getIloscZwrot();
				mPodsIloscBezLeg+=rs.IloscBezLeg;
				mPodsReklamacje+=rs.Reklamacje;
				// Item ids are unique in the list, so the first match is the only one.
				break;
			}
		}
		if (added){
			// Lp is 1-based; the caller passes the count of entries numbered so far.
			rs.setLp(lp+1);
			if (rs.getIsMagazyn() == 1){
				rs.setIloscMagazyn(rs.getIlosc());
			} else {
				rs.setIloscSprzedaz(rs.getIlosc());
			}
			// Same branch logic as the merge path, now writing into rs itself because it becomes
			// the list entry.
			if (rs.getIsParagon() == 1){
				rs.setIloscDlaPar(rs.getIlosc());
				_podsParagon += CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
			}
			else if (rs.getIsFaktura() == 1 && rs.getIsPrzelew() == 0){
				_podsFaktury += CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
			}
			if (rs.getIsPrzelew() ==1){
				if (rs.getDefDok() == 10174 || rs.getDefDok() == 10162){
					_podsFVPrzelew = _podsFVPrzelew + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
				} else if (rs.getDefDok() == 10342) {
					_podsWZPrzelew = _podsWZPrzelew + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
				}
			} else {
				if (rs.getDefDok() == 10388 || rs.getDefDok() == 10387 || rs.getDefDok() == 10392){
					if (rs.getDefDok() == 10387 || rs.getDefDok() == 10392){
						_podsPKarta = _podsPKarta + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					} else if (rs.getDefDok() == 10388){
						_podsFVKarta = _podsFVKarta + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					}
				} else {
					if (rs.getDefDok() == 10164 || rs.getDefDok() == 10297){
						_podsFVGotowka = _podsFVGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					} else if (rs.getDefDok() == 10307) {
						_podsWZGotowka = _podsWZGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					} else if (rs.getDefDok() == 10165 || rs.getDefDok() == 10193 || rs.getDefDok() == 10328){
						_podsPGotowka = _podsPGotowka + CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2);
					}
				}
			}
			if (rs.getIsFaktura() == 1){
				rs.setIloscDlaFV(rs.getIlosc());
			}
			rs.setIloscZwrot(rs.getIloscZwrot());
			rs.setWartosc(CFunkcje.round(rs.getIlosc() * rs.getCenaBrutto(),2));
			
			_podsIlosci += rs.getIlosc();
			_podsIlosciZwrot += rs.getIloscZwrot();
			mPodsIloscBezLeg+=rs.IloscBezLeg;
			mPodsReklamacje+=rs.Reklamacje;

			// rs is stored as is, so later rows with the same item id are merged into this object.
			_raportSprzedazyList.add(rs);
		}
		return added;
	}
	
	
	//listeners		
	private DatePickerDialog.OnDateSetListener onDateOdSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The date is applied only while the picker view is shown; otherwise the callback
			// changes nothing.
			if (view.isShown()){
	        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				_odRok = year;
				// DatePicker gives a 0-based month, so it is shifted to match the stored 1-based
				// form.
				_odMiesiac = month + 1;
				_odDzien= day;
				
				odswiezDataOd();
				
				// Rerun after the button text is updated, since the filter parses its dates from
				// that text.
				zastosujFiltr();
			}
		}	
	};
	
	private DatePickerDialog.OnDateSetListener onDateDoSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (view.isShown()){
	        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				_doRok = year;
				_doMiesiac = month + 1;
				_doDzien= day;
				
				odswiezDataDo();
				
				zastosujFiltr();
			}
		}	
	};
		
	//onClick
	/*button drukuj*/
	View.OnClickListener btnDrukujOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both print calls get the same list, totals and date texts; only the boolean argument
			// differs, false first and then true.
			CKasaFiskalna kf = new CKasaFiskalna();
			Boolean r = kf.RaportSprzedazy(RaportSprzedazyActivity.this, _raportSprzedazyList,  _podsIlosci, _podsIlosciZwrot, btnDataOd.getText().toString(), btnDataDo.getText().toString(), false, _podsParagon, _podsFaktury, mPodsIloscBezLeg,
					mPodsReklamacje, _podsPKarta, _podsPGotowka, _podsFVKarta, _podsFVGotowka, _podsFVPrzelew, _podsWZGotowka, _podsWZPrzelew);
			// The second call happens only when the first returns a non-null true; a null or false
			// result stops there.
			if (r != null && r.booleanValue()){
				r = kf.RaportSprzedazy(RaportSprzedazyActivity.this, _raportSprzedazyList,  _podsIlosci, _podsIlosciZwrot, btnDataOd.getText().toString(), btnDataDo.getText().toString(), true, _podsParagon, _podsFaktury, mPodsIloscBezLeg,
						mPodsReklamacje, _podsPKarta, _podsPGotowka, _podsFVKarta, _podsFVGotowka, _podsFVPrzelew, _podsWZGotowka, _podsWZPrzelew);
			}
		}
	};
	
	/*button powrot*/
	View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the screen and returns to the previous activity.
			finish();
		}
	};
	
	
	/*button data od*/
    View.OnClickListener btnDataOdOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
           // The dialog opens on the current from date; the month goes back to 0-based for
           // DatePickerDialog.
           new DatePickerDialog(RaportSprzedazyActivity.this, onDateOdSetListener,_odRok,_odMiesiac - 1, _odDzien).show();
        }
      };   
      
      /*button data do*/
      View.OnClickListener btnDataDoOnClick = new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
             // Same as the from picker, but for the to date and its listener.
             new DatePickerDialog(RaportSprzedazyActivity.this, onDateDoSetListener,_doRok,_doMiesiac - 1, _doDzien).show();
          }
      };
      
}
