package com.pelsavex;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DB extends SQLiteOpenHelper
{
	public List<Kierowca> getKierowcaList()
	{
		List<Kierowca> kierowcaList = new ArrayList<Kierowca>();
		
		// Reads every driver row into a new list; an empty table yields an empty list, never null.
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdAkwizytor, NazwiskoImie from Kierowca";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		// moveToFirst is false on an empty result, so the do/while body only runs when at least
		// one row exists.
		if(c.moveToFirst())
		{
			do
			{
				Kierowca kierowca = new Kierowca();
				
				// Column indexes follow the order of the select list; reordering the columns in
				// the query means renumbering these reads.
				kierowca.IdAkwizytor = c.getInt(0);
				kierowca.NazwiskoImie = c.getString(1);
				
				kierowcaList.add(kierowca);
			}
			while(c.moveToNext());
		} 
		
		return kierowcaList;
	}
	
	public List<ParanListWart> getParanListWart()
	{
		List<ParanListWart> paranListWartList = new ArrayList<ParanListWart>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdParanListWart, IdParanTyp, Wartosc from ParanListWart";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				ParanListWart paranListWart = new ParanListWart();
				
				paranListWart.IdParanListWart = c.getInt(0);
				paranListWart.IdParanTyp = c.getInt(1);
				paranListWart.Wartosc = c.getString(2);
				
				paranListWartList.add(paranListWart);
			}
			while(c.moveToNext());
		} 
		
		return paranListWartList;
	}
	
	public KontrahentZdjecie getKontrahentZdjecie(long idKontrahentZdjecie)
	{
		// A default object is returned when no row matches, so callers cannot test for null to
		// detect a missing photo.
		KontrahentZdjecie kontrahentZdjecie = new KontrahentZdjecie();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdKontrahentZdjecie, IdKontrah, Zdjecie, DataZapisu, IsSync, Opis from KontrahentZdjecie where IdKontrahentZdjecie = ?";
		
		String[] parameters = { String.valueOf(idKontrahentZdjecie) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{			
			// Replaces the default object created above; fields not read here keep their defaults
			// only when no row was found.
			kontrahentZdjecie = new KontrahentZdjecie();
			
			kontrahentZdjecie.IdKontrahentZdjecie = c.getLong(0);
			kontrahentZdjecie.IdKontrah = c.getInt(1);
			kontrahentZdjecie.Zdjecie = c.getString(2);
			kontrahentZdjecie.DataZapisu = c.getString(3);
			kontrahentZdjecie.IsSync = c.getInt(4);
			kontrahentZdjecie.Opis = c.getString(5);
		} 
		
		c.close();
		
		return kontrahentZdjecie;
	}
	
	public List<KontrahentZdjecie> getKontrahentZdjecieDoSync()
	{
		List<KontrahentZdjecie> kontrahentZdjecieList = new ArrayList<KontrahentZdjecie>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// Only rows with IsSync = 0 are returned, i.e. photos still waiting to be sent.
		String sql = "select IdKontrahentZdjecie, IdKontrah, Zdjecie, DataZapisu, IsSync, Opis from KontrahentZdjecie where IsSync = 0";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				KontrahentZdjecie kontrahentZdjecie = new KontrahentZdjecie();
				
				kontrahentZdjecie.IdKontrahentZdjecie = c.getLong(0);
				kontrahentZdjecie.IdKontrah = c.getInt(1);
				kontrahentZdjecie.Zdjecie = c.getString(2);
				kontrahentZdjecie.DataZapisu = c.getString(3);
				kontrahentZdjecie.IsSync = c.getInt(4);
				kontrahentZdjecie.Opis = c.getString(5);
				
				kontrahentZdjecieList.add(kontrahentZdjecie);
			}
			while(c.moveToNext());
		} 
		
		c.close();
		
		return kontrahentZdjecieList;
	}
	
	public Ankieta getAnkieta(long idAnkieta)
	{
		// As with photos, a missing survey yields an empty Ankieta rather than null.
		Ankieta ankieta = new Ankieta();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdAnkieta, IdDefAnkiety, IdKontrah, DataZapisu, IdUzytkownik, IsSync, DataSync from Ankieta where IdAnkieta = ?";
		
		String[] parameters = { String.valueOf(idAnkieta) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			
			ankieta = new Ankieta();
			
			ankieta.IdAnkieta = c.getLong(0);
			ankieta.IdDefAnkiety = c.getInt(1);
			ankieta.IdKontrah = c.getInt(2);
			ankieta.DataZapisu = c.getString(3);
			ankieta.IdUzytkownik = c.getInt(4);
			ankieta.IsSync = c.getInt(5);
			ankieta.DataSync = c.getString(6);
		} 
		
		return ankieta;
	}
	
	/**
	 * Returns null when no route has the given id; when isDoSync is true only the route's
	 * unvisited points are loaded.
	 */
	public Trasa getTrasa(long idTrasa, boolean isDoSync)
	{
		Trasa trasa = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc from Trasa where IdTrasa = ?";
		
		String[] parameters = { String.valueOf(idTrasa) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			trasa = new Trasa();
			
			trasa.IdTrasa = c.getLong(0);
			trasa.IdUzytkownik = c.getInt(1);
			trasa.DataZapisu = c.getString(2);
			trasa.Data = c.getString(3);
			trasa.Dlugosc = c.getDouble(4);
			trasa.Szerokosc = c.getDouble(5);
			
			// The second cursor is opened while the first is still open, so both must be closed: x
			// inside the branch, c at the end.
			Cursor x;
			
			if(!isDoSync)
			{
				sql = "select IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono from TrasaKontrah where IdTrasa = ?";
			
				// Binds the id read back from the row, which equals idTrasa because of the where
				// clause.
				String[] parameters2 = { String.valueOf(trasa.IdTrasa) };
				
				x = db.rawQuery(sql, parameters2);
			}
			else
			{
				// only points not yet visited
				sql = "select IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono from TrasaKontrah where IdTrasa = ? and IsOdwiedzono = 0";
				
				String[] parameters2 = { String.valueOf(trasa.IdTrasa) };
				
				x = db.rawQuery(sql, parameters2);
			}

			if(x.moveToFirst())
			{
				do
				{
					TrasaKontrah trasaKontrah = new TrasaKontrah();
					
					trasaKontrah.IdTrasa = x.getLong(0);
					trasaKontrah.IdKontrah = x.getInt(1);
					trasaKontrah.Dlugosc = x.getDouble(2);
					trasaKontrah.Szerokosc = x.getDouble(3);
					trasaKontrah.IsOdwiedzono = x.getInt(4);
					
					// Points are appended to the route's own list, in whatever order SQLite
					// returns them.
					trasa.TrasaKontrahList.add(trasaKontrah);
				}
				while(x.moveToNext());
			}
			
			// Closed only inside the found branch, since x is never opened when the route is
			// missing.
			x.close();
		} 
		
		c.close();
		
		return trasa;
	}
	
	/**
	 * Loads every route with all of its points, running one extra query per route.
	 */
	public List<Trasa> getTrasaList()
	{
		List<Trasa> trasaList = new ArrayList<Trasa>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc from Trasa";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				Trasa trasa = new Trasa();
				
				trasa.IdTrasa = c.getLong(0);
				trasa.IdUzytkownik = c.getInt(1);
				trasa.DataZapisu = c.getString(2);
				trasa.Data = c.getString(3);
				trasa.Dlugosc = c.getDouble(4);
				trasa.Szerokosc = c.getDouble(5);
				
				Cursor x;
				
				// Reassigns sql, which the outer cursor no longer needs once it has been executed.
				sql = "select IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono from TrasaKontrah where IdTrasa = ?";
			
				String[] parameters2 = { String.valueOf(trasa.IdTrasa) };
				
				x = db.rawQuery(sql, parameters2);

				if(x.moveToFirst())
				{
					do
					{
						TrasaKontrah trasaKontrah = new TrasaKontrah();
						
						trasaKontrah.IdTrasa = x.getLong(0);
						trasaKontrah.IdKontrah = x.getInt(1);
						trasaKontrah.Dlugosc = x.getDouble(2);
						trasaKontrah.Szerokosc = x.getDouble(3);
						trasaKontrah.IsOdwiedzono = x.getInt(4);
						
						trasa.TrasaKontrahList.add(trasaKontrah);
					}
					while(x.moveToNext());
				}
				
				// Each per-route cursor is closed before moving on, so only two cursors are open
				// at any time.
				x.close();
				
				trasaList.add(trasa);
			}
			while(c.moveToNext());
		} 
		
		c.close();
		
		return trasaList;
	}
	
	/**
	 * Same as getTrasaList but limited to routes with IsSync = 0; all points of each such route
	 * are loaded, visited or not.
	 */
	public List<Trasa> getTrasaDoSyncList()
	{
		List<Trasa> trasaList = new ArrayList<Trasa>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc from Trasa where IsSync = 0";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				Trasa trasa = new Trasa();
				
				trasa.IdTrasa = c.getLong(0);
				trasa.IdUzytkownik = c.getInt(1);
				trasa.DataZapisu = c.getString(2);
				trasa.Data = c.getString(3);
				trasa.Dlugosc = c.getDouble(4);
				trasa.Szerokosc = c.getDouble(5);
				
				Cursor x;
				
				sql = "select IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono from TrasaKontrah where IdTrasa = ?";
			
				String[] parameters2 = { String.valueOf(trasa.IdTrasa) };
				
				x = db.rawQuery(sql, parameters2);

				if(x.moveToFirst())
				{
					do
					{
						TrasaKontrah trasaKontrah = new TrasaKontrah();
						
						trasaKontrah.IdTrasa = x.getLong(0);
						trasaKontrah.IdKontrah = x.getInt(1);
						trasaKontrah.Dlugosc = x.getDouble(2);
						trasaKontrah.Szerokosc = x.getDouble(3);
						trasaKontrah.IsOdwiedzono = x.getInt(4);
						
						trasa.TrasaKontrahList.add(trasaKontrah);
					}
					while(x.moveToNext());
				}
				
				x.close();
				
				trasaList.add(trasa);
			}
			while(c.moveToNext());
		} 
		
		c.close();
		
		return trasaList;
	}
	
	public List<AnkietaParam> getAnkietaParamList(long idAnkieta)
	{
		List<AnkietaParam> ankietaParamList = new ArrayList<AnkietaParam>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// Returns every answer stored for one survey; no match gives an empty list.
		String sql = "select IdAnkieta, IdDefAnkiety, IdParanListWart, IdDefAnParametr, Wartosc from AnkietaParam where IdAnkieta = ?";
		
		String[] parameters = { String.valueOf(idAnkieta) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				AnkietaParam ankietaParam = new AnkietaParam();
				
				ankietaParam.IdAnkieta = c.getLong(0);
				ankietaParam.IdDefAnkiety = c.getInt(1);
				ankietaParam.IdParanListWart = c.getInt(2);
				ankietaParam.IdDefAnParametr = c.getInt(3);
				ankietaParam.Wartosc = c.getString(4);
				
				ankietaParamList.add(ankietaParam);
			}
			while(c.moveToNext());
		} 
		
		return ankietaParamList;
	}
	
	public List<ParanTyp> getParanTyp()
	{
		List<ParanTyp> paranTypList = new ArrayList<ParanTyp>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdParanTyp, NazwaTyp, TypPar from ParanTyp";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				ParanTyp paranTyp = new ParanTyp();
				
				paranTyp.IdParanTyp  = c.getInt(0);
				paranTyp.NazwaTyp = c.getString(1);
				paranTyp.TypPar = c.getInt(2);
				
				paranTypList.add(paranTyp);
			}
			while(c.moveToNext());
		} 
		
		return paranTypList;
	}
	
	public List<DefAnkiety> getDefAnkiety()
	{
		List<DefAnkiety> defAnkietaList = new ArrayList<DefAnkiety>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdDefAnkiety, KodAnkiety, NazwaAnkiety from DefAnkiety";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				DefAnkiety defAnkiety = new DefAnkiety();
				
				defAnkiety.IdDefAnkiety = c.getInt(0);
				defAnkiety.KodAnkiety = c.getString(1);
				defAnkiety.NazwaAnkiety = c.getString(2);
				
				defAnkietaList.add(defAnkiety);
			}
			while(c.moveToNext());
		} 
		
		return defAnkietaList;
	}
	
	public List<DefAnParametr> getDefAnParametr(int idDefAnkiety)
	{
		List<DefAnParametr> defAnParantrList = new ArrayList<DefAnParametr>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// Parameters are tied to a survey definition only through their group, so the join on
		// DefAnGrupaPar is what filters by idDefAnkiety.
		String sql = "select dap.IdDefAnParametr, dap.IdParanTyp, dap.IdDefAnGrupaPar, dap.LpParam, dap.NazwaParam, dap.Wymagany from DefAnParametr dap join DefAnGrupaPar dagp on dap.IdDefAnGrupaPar = dagp.IdDefAnGrupaPar where dagp.IdDefAnkiety = ?";
		
		String[] parameters = { String.valueOf(idDefAnkiety) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				DefAnParametr defAnParametr = new DefAnParametr();
				
				defAnParametr.IdDefAnParametr = c.getInt(0);
				defAnParametr.IdParanTyp = c.getInt(1);
				defAnParametr.IdDefAnGrupaPar = c.getInt(2);
				defAnParametr.LpParam = c.getInt(3);
				defAnParametr.NazwaParam = c.getString(4);
				defAnParametr.Wymagany = c.getInt(5);
				
				defAnParantrList.add(defAnParametr);
			}
			while(c.moveToNext());
		} 
		
		return defAnParantrList;
	}
	
	public List<DefAnGrupaPar> getDefAnGrupaPar()
	{
		List<DefAnGrupaPar> defAnGrupaParList = new ArrayList<DefAnGrupaPar>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdDefAnGrupaPar, IdDefAnkiety, LpGrupy, NazwaGrupy from DefAnGrupaPar";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				DefAnGrupaPar defAnGrupaPar = new DefAnGrupaPar();
				
				defAnGrupaPar.IdDefAnGrupaPar = c.getInt(0);
				defAnGrupaPar.IdDefAnkiety = c.getInt(1);
				defAnGrupaPar.LpGrupy = c.getInt(2);
				defAnGrupaPar.NazwaGrupy = c.getString(3);
				
				defAnGrupaParList.add(defAnGrupaPar);
			}
			while(c.moveToNext());
		} 
		
		return defAnGrupaParList;
	}
	
	public List<KontrahTelefonSync> getKontrahTelefonDoSync()
	{
		List<KontrahTelefonSync> kontrahTelefonSyncList = new ArrayList<KontrahTelefonSync>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// Returns phone numbers still waiting to be sent.
		String sql = "select IdKontrah, Telefon, IsSync from KontrahTelefonSync where IsSync = 0";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				KontrahTelefonSync kontrahTelefonSync = new KontrahTelefonSync();
				
				kontrahTelefonSync.IdKontrah = c.getInt(0);
				kontrahTelefonSync.Telefon = c.getString(1);
				// Set to 0 rather than read from the row, which the where clause makes equivalent.
				kontrahTelefonSync.IsSync = 0;
				
				kontrahTelefonSyncList.add(kontrahTelefonSync);
			}
			while(c.moveToNext());
		} 
		
		c.close();
		
		return kontrahTelefonSyncList;
	}
	
	/**
	 * Returns null when the contractor has no unsent phone number; a row already synced is not
	 * returned.
	 */
	public KontrahTelefonSync getKontrahTelefonSync(int idKontrah)
	{
		KontrahTelefonSync kontrahTelefonSync = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdKontrah, Telefon, IsSync from KontrahTelefonSync where IdKontrah = ? and IsSync = 0";
		
		String[] parameters = { String.valueOf(idKontrah) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			kontrahTelefonSync = new KontrahTelefonSync();
			
			kontrahTelefonSync.IdKontrah = c.getInt(0);
			kontrahTelefonSync.Telefon = c.getString(1);
			kontrahTelefonSync.IsSync = c.getInt(2);
		} 
		
		c.close();
		
		return kontrahTelefonSync;
	}
	
	/**
	 * Only the first row's title is read, so AlertKonf is treated as holding at most one row; with
	 * no row Tytul keeps its default.
	 */
	public AlertKonf getAlertKonf()
	{
		AlertKonf alertKonf = new AlertKonf();
		
		SQLiteDatabase db = getReadableDatabase();
		 
		String sql = "select tytul from AlertKonf";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			alertKonf.Tytul = c.getString(0);
		} 
		
		c.close();
		
		return alertKonf;
	}
	
	public ArrayList<WersjaOpis> getWersjaOpisList()
	{
		ArrayList<WersjaOpis> wersjaOpisList = new ArrayList<WersjaOpis>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select wersja, data, opis from WersjaOpis";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				// Column order of the query must match the WersjaOpis constructor arguments:
				// version, date, description.
				WersjaOpis wersjaOpis = new WersjaOpis(c.getDouble(0), c.getString(1), c.getString(2));
				
				wersjaOpisList.add(wersjaOpis);
			}
			while(c.moveToNext());
		} 
		
		return wersjaOpisList;
	}
	
	public ArrayList<RaportSprzedazy> getRaportSprzedazyList()
	{
		ArrayList<RaportSprzedazy> raportSprzedazyList = new ArrayList<RaportSprzedazy>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// Cancelled documents (IsAnulowano = 0 filter) are excluded; inner joins also drop
		// positions whose item or document definition is missing.
		String sql = "select d.DataZapisu, dd.IsSprzedaz, dd.IsMagazyn, dp.IdKartoteka, k.NazwaSkr, k.NazwaDl, dp.CenaBrutto, dp.Ilosc, dd.IsPrzelew, dd.IsPar, dd.IsFVat, dp.IloscZwrot, dp.IloscBezLeg, dp.Reklamacje, dd.IdDefDok from Dokument d join DokumentPoz dp on d.IdDokument = dp.IdDokument join Kartoteka k on dp.IdKartoteka = k.IdKartoteka join DefDok dd on d.IdDefDok = dd.IdDefDok where d.IsAnulowano = 0";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				RaportSprzedazy raportSprzedazy = new RaportSprzedazy();
				
				raportSprzedazy.setDataZapisu(c.getString(0));
				raportSprzedazy.setIsSprzedaz(c.getInt(1));
				raportSprzedazy.setIsMagazyn(c.getInt(2));
				raportSprzedazy.setIdKartoteka(c.getInt(3));
				raportSprzedazy.setNazwaSkr(c.getString(4));
				raportSprzedazy.setNazwaDl(c.getString(5));
				raportSprzedazy.setCenaBrutto(c.getDouble(6));
				raportSprzedazy.setIlosc(c.getDouble(7));
				raportSprzedazy.setIsPrzelew(c.getInt(8));
				// The IsPar column feeds setIsParagon and IsFVat feeds setIsFaktura, so the column
				// names and setter names differ.
				raportSprzedazy.setIsParagon(c.getInt(9));
				raportSprzedazy.setIsFaktura(c.getInt(10));
				raportSprzedazy.setIloscZwrot(c.getDouble(11));
				raportSprzedazy.IloscBezLeg = c.getDouble(12);
				raportSprzedazy.Reklamacje = c.getDouble(13);
				raportSprzedazy.DefDok = c.getInt(14);
				
				raportSprzedazyList.add(raportSprzedazy);
			}
			while(c.moveToNext());
		} 
		
		return raportSprzedazyList;
	}
	
	public void addAlertKonf(AlertKonf alertKonf)
	{
		// A null argument leaves the table untouched, including the existing row.
		if(alertKonf == null)
			return;
		
		SQLiteDatabase db = getWritableDatabase();
		
		// Clears the table first so the insert below leaves exactly one row.
		db.execSQL("delete from AlertKonf");
	 
		String sql1 = new StringBuilder()
		.append("insert into AlertKonf ")
		.append("(Tytul) values (?)")
		.toString();
		
		SQLiteStatement stmt = db.compileStatement(sql1);
		
		// The delete above runs before the transaction starts, so it is not rolled back if the
		// insert fails.
		db.beginTransaction();

		stmt.clearBindings();
		
		// bindString throws on a null argument, so Tytul must be set.
		stmt.bindString(1, alertKonf.Tytul);

		stmt.execute();
				 
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void addKierowcaList(List<Kierowca> kierowcaList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		// The table is emptied even when the new list is null or empty, so passing either clears
		// all drivers.
		db.execSQL("delete from Kierowca");
		
		if(kierowcaList!=null && kierowcaList.size()>0)
		{	 
			String sql1 = new StringBuilder()
			.append("insert into Kierowca ")
			.append("(IdAkwizytor, NazwiskoImie) values (?, ?)")
			.toString();
			
			// The statement is compiled once and rebound per row, which avoids reparsing the
			// insert for every item.
			SQLiteStatement stmt = db.compileStatement(sql1);
			
			// All inserts share one transaction, so they are committed together when it ends
			// successfully.
			db.beginTransaction();
		
			for(int i=0; i<kierowcaList.size(); i++)
			{
				// Bindings are cleared before each row so no value from the previous item carries
				// over.
				stmt.clearBindings();
				
				stmt.bindLong(1, kierowcaList.get(i).IdAkwizytor);
				// NazwiskoImie must not be null, since bindString does not accept null.
				stmt.bindString(2, kierowcaList.get(i).NazwiskoImie);
		
				stmt.execute();
			}
					 
			// setTransactionSuccessful must come before endTransaction or the inserts are rolled
			// back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	public void addWiadomoscDefDokList(List<WiadomoscDefDok> wiadomoscDefDokList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		// Full replace: existing links are deleted before the new ones are inserted, and a null or
		// empty list leaves the table empty.
		db.execSQL("delete from WiadomoscDefDok");
		
		if(wiadomoscDefDokList!=null && wiadomoscDefDokList.size()>0)
		{	 
			String sql1 = new StringBuilder()
			.append("insert into WiadomoscDefDok ")
			.append("(IdWiadomosc, IdDefDok) values (?, ?)")
			.toString();
			
			SQLiteStatement stmt = db.compileStatement(sql1);
			
			db.beginTransaction();
		
			for(int i=0; i<wiadomoscDefDokList.size(); i++)
			{
				stmt.clearBindings();
				
				stmt.bindLong(1, wiadomoscDefDokList.get(i).IdWiadomosc);
				stmt.bindLong(2, wiadomoscDefDokList.get(i).IdDefDok);
		
				stmt.execute();
			}
					 
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	public void addWiadomoscList(List<Wiadomosc> wiadomoscList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		// Full replace of messages; a null or empty list leaves the table empty.
		db.execSQL("delete from Wiadomosc");
		
		if(wiadomoscList!=null && wiadomoscList.size()>0)
		{	 
			String sql1 = new StringBuilder()
			.append("insert into Wiadomosc ")
			.append("(IdWiadomosc, Wiadomosc, Aktywna) values (?, ?, ?)")
			.toString();
			
			SQLiteStatement stmt = db.compileStatement(sql1);
			
			db.beginTransaction();
		
			for(int i=0; i<wiadomoscList.size(); i++)
			{
				stmt.clearBindings();
				
				stmt.bindLong(1, wiadomoscList.get(i).IdWiadomosc);
				// Wiadomosc text must not be null for bindString.
				stmt.bindString(2, wiadomoscList.get(i).Wiadomosc);
				stmt.bindLong(3, wiadomoscList.get(i).Aktywna);
		
				stmt.execute();
			}
					 
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
