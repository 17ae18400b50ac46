/*
 * Shows stored route sheets (Trasa) within an inclusive date range picked on two buttons, and lets
 * the user open, add or delete them. mTrasaList holds every sheet loaded from DB, and
 * zastosujFiltr copies the matching ones into mTrasaViewList, which backs the ListView adapter.
 * The range lives both in the six int fields and in the button captions, and the filter reads the
 * captions. Adding and editing happen in TrasowkaDodajActivity under request code 0, and an OK
 * result reloads and refilters the list.
 */
package com.pelsavex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrasowkaActivity extends Activity
{

	// Kontrolki
	private Button btnDataOd;
	private Button btnDataDo;
	private Button btnDodaj;
	private Button btnUsun;
	private Button btnPowrot;
	private ListView lvTrasowka;

	// Obiekty
	private DB mDB;

	// Daty
	private int mOdRok;
	/**
	 * Months are kept 1-based for display, while Calendar and DatePickerDialog use 0-based months,
	 * so March is stored as 3 and passed to the picker as 2.
	 */
	private int mOdMiesiac;
	private int mOdDzien;
	private int mDoRok;
	private int mDoMiesiac;
	private int mDoDzien;

	// Listy
	private List<Trasa> mTrasaList;
	/**
	 * Filtered subset of mTrasaList that the adapter shows; list positions index this list, not
	 * mTrasaList.
	 */
	private List<Trasa> mTrasaViewList;

	// Adaptery
	private ArrayAdapter<Trasa> mTrasaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trasowka);

		// Pobieranie wskazania do kontrolek
		btnDataOd = (Button) findViewById(R.id.btnDataOdTrasowka);
		btnDataDo = (Button) findViewById(R.id.btnDataDoTrasowka);
		btnDodaj = (Button) findViewById(R.id.btnDodajTrasowka);
		btnUsun = (Button) findViewById(R.id.btnUsunTrasowka);
		btnPowrot = (Button) findViewById(R.id.btnPowrotTrasowka);
		lvTrasowka = (ListView) findViewById(R.id.lvTrasowka);

		// Przypisanie komend OnClick
		btnDataOd.setOnClickListener(btnDataOdOnClick);
		btnDataDo.setOnClickListener(btnDataDoOnClick);
		btnDodaj.setOnClickListener(btnDodajOnClick);
		btnUsun.setOnClickListener(btnUsunOnClick);
		lvTrasowka.setOnItemClickListener(lvTrasowkaOnClick);
		btnPowrot.setOnClickListener(btnPowrotOnClick);

		// Both bounds start at today, so the first filter keeps only sheets dated today.
		mOdRok = Calendar.getInstance().get(Calendar.YEAR);
		mOdMiesiac = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mOdDzien = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		mDoRok = Calendar.getInstance().get(Calendar.YEAR);
		mDoMiesiac = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mDoDzien = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Captions must be written before zastosujFiltr runs, because the filter parses its bounds
		// back from the button text.
		odswiezDataOd();
		odswiezDataDo();

		// Pobranie trasówek
		mDB = DB.getInstance(this);
		mTrasaList = mDB.getTrasaList();
		zastosujFiltr();
	}

	// ***************** KOMENDY ONCLICK *****************

	private AdapterView.OnItemClickListener lvTrasowkaOnClick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
		{
			Intent activity = new Intent(TrasowkaActivity.this, TrasowkaDodajActivity.class);
			// position refers to mTrasaViewList, the list the adapter was built from, so the id
			// matches the tapped row even when the filter hides entries.
			activity.putExtra("IdTrasa", mTrasaViewList.get(position).IdTrasa);
			TrasowkaActivity.this.startActivityForResult(activity, 0);
		}
	};

	private OnClickListener btnPowrotOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			TrasowkaActivity.this.finish();
		}
	};

	private OnClickListener btnDodajOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			Intent activity = new Intent(TrasowkaActivity.this, TrasowkaDodajActivity.class);
			// No IdTrasa extra is sent, so the editor gets its -1 default and starts a new sheet;
			// using request code 0 here as well lets onActivityResult handle adding and editing
			// alike.
			TrasowkaActivity.this.startActivityForResult(activity, 0);
		}
	};

	private OnClickListener btnUsunOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			mDB = DB.getInstance(TrasowkaActivity.this);

			// Scans the full list, not the filtered one, so a sheet ticked and then hidden by a
			// range change is deleted as well; the list is then reloaded from DB and refiltered.
			for (Trasa trasa : mTrasaList)
			{
				if (trasa.IsZaznaczono)
				{
					mDB.deleteTrasowka(trasa.IdTrasa);
				}
			}

			mTrasaList = mDB.getTrasaList();
			zastosujFiltr();
		}
	};

	OnClickListener btnDataOdOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			new DatePickerDialog(TrasowkaActivity.this, onDateOdSetListener, mOdRok, mOdMiesiac - 1, mOdDzien).show();
		}
	};

	OnClickListener btnDataDoOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			new DatePickerDialog(TrasowkaActivity.this, onDateDoSetListener, mDoRok, mDoMiesiac - 1, mDoDzien).show();
		}
	};

	private DatePickerDialog.OnDateSetListener onDateOdSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// kontrola czy jest to widok tutaj ktory wywołal
			if (view.isShown())
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

				// Only the start bound changes; if it ends up later than the end bound, only
				// sheets dated exactly on one of the two ends pass the filter.
				mOdRok = year;
				mOdMiesiac = monthOfYear + 1;
				mOdDzien = dayOfMonth;

				odswiezDataOd();
				zastosujFiltr();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener onDateDoSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@SuppressLint("SimpleDateFormat")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// kontrola czy jest to widok tutaj ktory wywołal
			if (view.isShown())
			{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

				mDoRok = year;
				mDoMiesiac = monthOfYear + 1;
				mDoDzien = dayOfMonth;

				odswiezDataDo();
				zastosujFiltr();
			}
		}
	};

	// ***************** FUNKCJE POMOCNICZE *****************

	private void odswiezDataOd()
	{
		btnDataOd.setText(mOdRok + "-" + CFunkcje.padLeft(Integer.toString(mOdMiesiac)) + "-" + CFunkcje.padLeft(Integer.toString(mOdDzien)));
	}

	private void odswiezDataDo()
	{
		btnDataDo.setText(mDoRok + "-" + CFunkcje.padLeft(Integer.toString(mDoMiesiac)) + "-" + CFunkcje.padLeft(Integer.toString(mDoDzien)));
	}

	private void zastosujFiltr()
	{
		Date dataOd = CDate.getDateFromString(btnDataOd.getText().toString().trim());
		Date dataDo = CDate.getDateFromString(btnDataDo.getText().toString().trim());

		mTrasaViewList = new ArrayList<Trasa>();
		for (Trasa trasa : mTrasaList)
		{
			Date dataTrasowki = CDate.getDateFromDateString(trasa.Data);

			// && binds tighter than ||, so this reads (strictly between) or (equal to either end),
			// making the range inclusive: with bounds on days 1 and 5 of a month, sheets on days 1
			// to 5 pass and day 6 does not.
			if (dataTrasowki.after(dataOd) && dataTrasowki.before(dataDo) || dataTrasowki.equals(dataOd) || dataTrasowki.equals(dataDo))
			{
				mTrasaViewList.add(trasa);
			}
		}

		mTrasaAdapter = new TrasowkaArrayAdapter(this, R.layout.trasowka_list_items, mTrasaViewList);
		lvTrasowka.setAdapter(mTrasaAdapter);
	}

	/**
	 * Empty override: the back key does nothing, so the screen is left only through btnPowrot.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{
			// Any other result, such as the editor's RESULT_CANCELED, leaves the list as it is.
			if (resultCode == Activity.RESULT_OK)
			{
				// Pobranie trasówek
				mDB = DB.getInstance(this);
				mTrasaList = mDB.getTrasaList();
				zastosujFiltr();
			}
		}
	}
}
