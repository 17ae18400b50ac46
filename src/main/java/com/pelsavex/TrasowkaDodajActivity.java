/*
 * Edits one route sheet, a date plus an ordered list of contractors (Kontrahent), which is saved
 * as one Trasa row and one TrasaKontrah row per contractor. An IdTrasa extra of -1, which is also
 * the default when the extra is absent, starts an empty sheet dated today; any other id loads that
 * sheet and its positions from DB. Contractors are added through ZmienKontrahActivity and are
 * geocoded before they join mKontrahentList, which the adapter shows and which the save and map
 * actions read. Saving requires a picked date, a non-empty list and no other sheet on that day,
 * and it returns RESULT_OK.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TrasowkaDodajActivity extends Activity
{
	// Obiekty
	private DB mDB;

	// Kontrolki
	private Button btnData;
	private ListView lvTrasowka;
	private Button btnDodaj;
	private Button btnUsun;
	private Button btnPokazTrase;
	private Button btnZapisz;
	private Button btnPowrot;

	// Listy
	private ArrayList<Kontrahent> mKontrahentList;

	// Adaptery
	private ArrayAdapter<Kontrahent> mKontrahentAdapter;

	// Zmienne
	private long mIdTrasa;
	/**
	 * Set by a valid pick or by loading a sheet; the save action refuses to run while this is
	 * false.
	 */
	private boolean isUstawionoDate = false;
	private String mData = "";
	private int mRok;
	private int mMiesiac;
	private int mDzien;
	/**
	 * Stays null for a new sheet and holds the loaded sheet when editing; it is passed to the
	 * same-day check in both cases.
	 */
	private Trasa mTrasa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trasowka_dodaj);

		// Pobranie parametrów z intencji
		mIdTrasa = getIntent().getLongExtra("IdTrasa", -1L);

		// Pobranie wskazania do kontrolek
		btnData = (Button) findViewById(R.id.btnDataTrasowkaDodaj);
		lvTrasowka = (ListView) findViewById(R.id.lvTrasowkaDodaj);
		btnDodaj = (Button) findViewById(R.id.btnDodajTrasowkaDodaj);
		btnUsun = (Button) findViewById(R.id.btnUsunTrasowkaDodaj);
		btnPokazTrase = (Button) findViewById(R.id.btnPokazTraseTrasowkaDodaj);
		btnZapisz = (Button) findViewById(R.id.btnZapiszTrasowkaDodaj);
		btnPowrot = (Button) findViewById(R.id.btnPowrotTrasowkaDodaj);

		// Przypisanie komend OnClick
		btnData.setOnClickListener(btnDataOnClick);
		btnDodaj.setOnClickListener(btnDodajOnClick);
		btnUsun.setOnClickListener(btnUsunOnClick);
		btnPokazTrase.setOnClickListener(btnPokazTraseOnClick);
		btnZapisz.setOnClickListener(btnZapiszOnClick);
		btnPowrot.setOnClickListener(btnPowrotOnClick);

		// w zależności od operacji ładujemy odpowiednie ustawienia
		if (mIdTrasa == -1L)
		{
			ustawNowaTrasowke();
		}
		else
		{
			zaladujTrasowke();
		}
	}

	// ***************** KOMENDY ONCLICK *****************

	private OnClickListener btnPowrotOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			// RESULT_CANCELED, so the list screen does not reload.
			TrasowkaDodajActivity.this.setResult(RESULT_CANCELED);
			TrasowkaDodajActivity.this.finish();
		}
	};

	private OnClickListener btnZapiszOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			if (isUstawionoDate)
			{
				// With an empty list nothing is saved and no message is shown.
				if (mKontrahentList.size() > 0)
				{
					mDB = DB.getInstance(TrasowkaDodajActivity.this);
					if (!mDB.isIstniejeTrasowkaNaDzien(mData, mTrasa))
					{
						Trasa trasa = new Trasa();

						if (mIdTrasa == -1L)
						{
							// A new sheet gets a fresh id from CFunkcje.getIdDokument, while an
							// edited sheet keeps its own id.
							trasa.IdTrasa = CFunkcje.getIdDokument();
						}
						else
						{
							// Kasowanie starej trasówki wraz z jej pozycjami
							mDB.getWritableDatabase().execSQL("delete from Trasa where IdTrasa = ?", new String[] { String.valueOf(mTrasa.IdTrasa) });
							mDB.getWritableDatabase().execSQL("delete from TrasaKontrah where IdTrasa = ?", new String[] { String.valueOf(mTrasa.IdTrasa) });

							// Both deletes run before addTrasa, so the sheet is written again
							// under the same IdTrasa and holds only the current positions.
							trasa.IdTrasa = mTrasa.IdTrasa;
						}

						// Dodawanie trasówki do bazy danych
						trasa.IdUzytkownik = App.IdUzytkownik;
						trasa.DataZapisu = CDate.getDateTime();
						trasa.Data = mData;
						// Without a known location, the sheet keeps whatever Dlugosc and Szerokosc
						// a new Trasa holds.
						if (App.Lokalizacja != null)
						{
							trasa.Dlugosc = App.Lokalizacja.getLongitude();
							trasa.Szerokosc = App.Lokalizacja.getLatitude();
						}
						mDB.addTrasa(trasa);

						// Positions are written in list order, each with the coordinates that were
						// set when the contractor was loaded or added.
						for (Kontrahent kontrahent : mKontrahentList)
						{
							TrasaKontrah trasaKontrah = new TrasaKontrah();
							trasaKontrah.IdTrasa = trasa.IdTrasa;
							trasaKontrah.IdKontrah = kontrahent.getIdKontrah();
							trasaKontrah.Dlugosc = kontrahent.Longitude;
							trasaKontrah.Szerokosc = kontrahent.Latitude;
							// Each saved position keeps the visit state loaded with the sheet.
							trasaKontrah.IsOdwiedzono = kontrahent.IsOdwiedzono;
							mDB.addTrasaKontrah(trasaKontrah);
						}

						// Ustawienie rezultatu i powrót
						TrasowkaDodajActivity.this.setResult(RESULT_OK);
						TrasowkaDodajActivity.this.finish();
					}
					else
					{
						Toast.makeText(TrasowkaDodajActivity.this, "Na wybrany dzień już została dodana trasówka!", Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				Toast.makeText(TrasowkaDodajActivity.this, "Proszę wybrać datę trasówki!", Toast.LENGTH_LONG).show();
			}
		}
	};

	private OnClickListener btnPokazTraseOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			Intent activity = new Intent(TrasowkaDodajActivity.this, NawigacjaActivity.class);
			// The list is sent as a parcelable extra, which requires Kontrahent to implement
			// Parcelable.
			activity.putExtra("IsNawiguj", 1);
			activity.putParcelableArrayListExtra("KontrahentList", mKontrahentList);
			TrasowkaDodajActivity.this.startActivity(activity);
		}
	};

	private OnClickListener btnDataOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			new DatePickerDialog(TrasowkaDodajActivity.this, onDataDateSetListener, mRok, mMiesiac - 1, mDzien).show();
		}
	};

	private OnClickListener btnUsunOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Walks backwards so that removing index i does not shift the items still to be
			// checked; going forward, removing index 1 of 3 would move the old index 2 into slot 1
			// and skip it.
			for (int i = mKontrahentList.size() - 1; i >= 0; i--)
			{
				if (mKontrahentList.get(i).IsZaznaczono)
				{
					mKontrahentList.remove(i);
				}
			}
			mKontrahentAdapter.notifyDataSetChanged();
		}
	};

	private OnClickListener btnDodajOnClick = new OnClickListener()
	{
		public void onClick(View view)
		{
			Intent activity = new Intent(TrasowkaDodajActivity.this, ZmienKontrahActivity.class);
			TrasowkaDodajActivity.this.startActivityForResult(activity, 0);
		}
	};

	private OnDateSetListener onDataDateSetListener = new OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			if (view.isShown())
			{
				// This Date constructor takes years since 1900 and a 0-based month, matching the
				// picker's values, and gives local midnight.
				Date dataPobrana = new Date(year - 1900, monthOfYear, dayOfMonth);

				// A day before today clears isUstawionoDate, even for a loaded sheet, so saving is
				// refused until a valid day is picked.
				if (dataPobrana.before(CDate.getDateDzisiaj()))
				{
					Toast.makeText(TrasowkaDodajActivity.this, "Data nie może być mniejsza od dnia dzisiejszego!", Toast.LENGTH_LONG).show();
					isUstawionoDate = false;
					return;
				}

				mRok = year;
				mMiesiac = monthOfYear + 1;
				mDzien = dayOfMonth;

				// Builds the year-month-day string that is stored as Trasa.Data and passed to the
				// same-day check.
				mData = mRok + "-" + CFunkcje.padLeft(Integer.toString(mMiesiac)) + "-" + CFunkcje.padLeft(Integer.toString(mDzien));
				btnData.setText("Data trasówki: " + mData);
				isUstawionoDate = true;
			}
		}
	};

	// ***************** FUNKCJE POMOCNICZE *****************

	private void zaladujTrasowke()
	{
		mDB = DB.getInstance(TrasowkaDodajActivity.this);

		isUstawionoDate = true;
		mKontrahentList = new ArrayList<Kontrahent>();

		mTrasa = mDB.getTrasa(mIdTrasa, false);
		String data = mTrasa.Data;
		mData = mTrasa.Data;
		// Splits the stored date on its dashes: the part before the first dash is the year, and
		// the rest is split again into month and day. A date without two dashes throws here.
		mRok = Integer.valueOf(data.substring(0, data.indexOf("-")));
		data = data.substring(data.indexOf("-") + 1);
		mMiesiac = Integer.valueOf(data.substring(0, data.indexOf("-")));
		mDzien = Integer.valueOf(data.substring(data.indexOf("-") + 1));
		btnData.setText("Data trasówki: " + mTrasa.Data);

		for (TrasaKontrah trasaKontrah : mTrasa.TrasaKontrahList)
		{
			// The stored coordinates and visit state replace the values from getKontrahent, so an
			// edited sheet keeps its own positions.
			Kontrahent kontrahent = mDB.getKontrahent(trasaKontrah.IdKontrah);
			kontrahent.Latitude = trasaKontrah.Szerokosc;
			kontrahent.Longitude = trasaKontrah.Dlugosc;
			kontrahent.IsOdwiedzono = trasaKontrah.IsOdwiedzono;
			mKontrahentList.add(kontrahent);
		}

		mKontrahentAdapter = new TrasowkaDodajArrayAdapter(this, R.layout.trasowka_dodaj_list_items, TrasowkaDodajActivity.this, mKontrahentList);
		lvTrasowka.setAdapter(mKontrahentAdapter);
	}

	private void ustawNowaTrasowke()
	{
		mRok = Calendar.getInstance().get(Calendar.YEAR);
		mMiesiac = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mDzien = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		mKontrahentList = new ArrayList<Kontrahent>();
		mKontrahentAdapter = new TrasowkaDodajArrayAdapter(this, R.layout.trasowka_dodaj_list_items, TrasowkaDodajActivity.this, mKontrahentList);
		lvTrasowka.setAdapter(mKontrahentAdapter);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		((DatePickerDialog) dialog).updateDate(mRok, mMiesiac, mDzien);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mDB = DB.getInstance(TrasowkaDodajActivity.this);
				Kontrahent kontrahent = mDB.getKontrahent(data.getIntExtra("IdKontrahent", -1));

				// A contractor already on the sheet is ignored without a message.
				for (Kontrahent aKontrahent : mKontrahentList)
				{
					if (aKontrahent.getIdKontrah() == kontrahent.getIdKontrah())
					{
						return;
					}
				}

				// Only contractors whose address yields coordinates are added, and those
				// coordinates are what the save writes for a new position.
				LatLng latLng = CFunkcje.isMoznaLokalizowacKontrahenta(this, kontrahent.getAdres());
				if (latLng != null)
				{
					kontrahent.Latitude = latLng.latitude;
					kontrahent.Longitude = latLng.longitude;

					mKontrahentList.add(kontrahent);
					mKontrahentAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(this, "Wybrany kontrahent posiada adres, którego nie można zlokalizować!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
