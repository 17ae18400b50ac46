package com.pelsavex;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-side helper over the local SQLite store; every query here maps cursor columns by position,
 * so column order in each table or select list must match the index used in the getters below.
 */
public class DB extends SQLiteOpenHelper{

    public ArrayList<DefDok> getDefDoks(int CzyImportSkanowanie, int IsPZ) {
		ArrayList<DefDok> lstKartoteka = new ArrayList<DefDok>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		// IsPZ == 1 ignores CzyImportSkanowanie and returns only the two fixed definitions 10164
		// and 10174 for the current user.
		if(IsPZ == 1)
		{
			cursor = db.rawQuery("select IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik,"
					+ " IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb, IsMagazyn," + 
					" IsSprzedaz, IsUsluga, IsPilnujStanu, IsWZ from DefDok where IdUzytkownik = ? and IdDefDok in (?, ?)", 
					new String[] {String.valueOf(App.IdUzytkownik), String.valueOf(10164), String.valueOf(10174)});
		}
		else
		{
			String value = String.valueOf(CzyImportSkanowanie);
			
			// Any value other than -1 is compared against IsSprzedaz, so callers pass 0 or 1 to
			// filter by that flag; -1 returns every definition of the current user.
			if(CzyImportSkanowanie != -1)//-1 pokazuje wszystkie
			{
				cursor = db.rawQuery("select IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik,"
						+ " IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb, IsMagazyn, IsSprzedaz, " + 
						"IsUsluga, IsPilnujStanu, IsWZ from DefDok where IdUzytkownik = ? and IsSprzedaz = ?", 
						new String[] {String.valueOf(App.IdUzytkownik), value 
								});
			}
			else
			{
				cursor = db.rawQuery("select IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik,"
						+ " IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb, IsMagazyn, IsSprzedaz, " + 
						"IsUsluga, IsPilnujStanu, IsWZ from DefDok where IdUzytkownik = ?", 
						new String[] {String.valueOf(App.IdUzytkownik), 
								});
			}
		}
		
		
		if(cursor.moveToFirst())
		{
			do
			{
				DefDok defDok = new DefDok();
				defDok.setIdDefDok(cursor.getInt(0));
				defDok.setSkrotDefDok(cursor.getString(1));
				defDok.setIdGrupaDok(cursor.getInt(2));
				defDok.setIdUzytkownik(cursor.getInt(3));
				defDok.setIsZamOdb(cursor.getInt(4));
				defDok.setIsPar(cursor.getInt(5));
				defDok.setIsFVat(cursor.getInt(6));
				defDok.setIsPrzelew(cursor.getInt(7));
				defDok.setIsMM(cursor.getInt(8));
				defDok.setIsOpkPZ(cursor.getInt(9));
				defDok.setIsOpkWZ(cursor.getInt(10));
				defDok.setIsOfeOdb(cursor.getInt(11));
				defDok.setIsMagazyn(cursor.getInt(12));
				defDok.setIsSprzedaz(cursor.getInt(13));
				defDok.setIsUsluga(cursor.getInt(14));
				defDok.setIsPilnujStanu(cursor.getInt(15));
				defDok.setIsWZ(cursor.getInt(16));
				
				lstKartoteka.add(defDok);
			}
			while(cursor.moveToNext());
		}
			
		return lstKartoteka;
	}

    public double getStanNotSync(int IdKartoteka)
	{
		double ret = 0.0;
		SQLiteDatabase db = this.getWritableDatabase();
		 Cursor cursor = db.rawQuery("select sum(Ilosc) from Dokument d join DokumentPoz dp on " +
	 		       		"d.IdDokument = dp.IdDokument where d.IsSync = 0 and d.IdUzytkownik = ? and dp.IdKartoteka = ?", 
	 		       	new String[] {String.valueOf(App.IdUzytkownik), String.valueOf(IdKartoteka)});
		
		 if(cursor.moveToFirst())
		 {
			do{
			  // sum() over an aggregate returns exactly one row; when nothing matches, SQL yields
			  // NULL and getDouble reads it as 0, so the result is 0.0 for an item with no pending
			  // quantity.
			  ret = cursor.getDouble(0);
			}
			while (cursor.moveToNext());
		 }
		return ret;
	}

    public Wiadomosc getWiadomosc(int IdDefDok) {
		// Returns the first active message linked to the document definition, or null when none is
		// active; further matches are ignored.
		Wiadomosc wiadomosc = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select w.IdWiadomosc, w.Wiadomosc, w.Aktywna from Wiadomosc w join WiadomoscDefDok " +
				"wdd on w.IdWiadomosc = wdd.IdWiadomosc where wdd.IdDefDok = ? and w.Aktywna = 1", new String[] {String.valueOf(IdDefDok)});
		if(cursor.moveToFirst())
		{
			wiadomosc = new Wiadomosc();
			wiadomosc.IdWiadomosc = cursor.getInt(0);
			wiadomosc.Wiadomosc = cursor.getString(1);
			wiadomosc.Aktywna = cursor.getInt(2);
		}
		
		return wiadomosc;
		
	}

    public DefDok getDefDok(int id) {
		// Returns an empty DefDok, not null, when the id is not found, so callers cannot tell a
		// miss from a blank row by a null check.
		DefDok defDok = new DefDok();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik,"
				+ " IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb," +
				" IsMagazyn, IsSprzedaz, IsUsluga, IsPilnujStanu, IsWZ from DefDok where IdDefDok = ?", 
				new String[] {String.valueOf(id)});
		if(cursor.moveToFirst())
		{
			defDok.setIdDefDok(cursor.getInt(0));
			defDok.setSkrotDefDok(cursor.getString(1));
			defDok.setIdGrupaDok(cursor.getInt(2));
			defDok.setIdUzytkownik(cursor.getInt(3));
			defDok.setIsZamOdb(cursor.getInt(4));
			defDok.setIsPar(cursor.getInt(5));
			defDok.setIsFVat(cursor.getInt(6));
			defDok.setIsPrzelew(cursor.getInt(7));
			defDok.setIsMM(cursor.getInt(8));
			defDok.setIsOpkPZ(cursor.getInt(9));
			defDok.setIsOpkWZ(cursor.getInt(10));
			defDok.setIsOfeOdb(cursor.getInt(11));
			defDok.setIsMagazyn(cursor.getInt(12));
			defDok.setIsSprzedaz(cursor.getInt(13));
			defDok.setIsUsluga(cursor.getInt(14));
			defDok.setIsPilnujStanu(cursor.getInt(15));
			defDok.setIsWZ(cursor.getInt(16));
		}
		
		return defDok;
	}

    public List<Ewidencja> getEwidencjasDoSync() {
		List<Ewidencja> lstEwidencja = new ArrayList<Ewidencja>();
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Returns records across all users still waiting for sync; an empty list means nothing is
		// pending.
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg from Ewidencja where IsSync = 0", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				Ewidencja ewidencja = new Ewidencja();
				ewidencja.setIdUzytkownik(cursor.getInt(0));
				ewidencja.setIdSamochod(cursor.getInt(1));
				ewidencja.setData(cursor.getString(2));
				ewidencja.setDataZapisu(cursor.getString(3));
				ewidencja.setIsStart(cursor.getInt(4));
				ewidencja.setIsStop(cursor.getInt(5));
				ewidencja.setDlugosc(cursor.getDouble(6));
				ewidencja.setSzerokosc(cursor.getDouble(7));
				ewidencja.setIsSync(cursor.getInt(8));
				ewidencja.setPrzebieg(cursor.getDouble(9));
				lstEwidencja.add(ewidencja);
			}
			while(cursor.moveToNext());
		}
		
		return lstEwidencja;
	}

    public Kartoteka getKartoteka(int IdKartoteka)
	{
		// Null when the item does not exist, unlike getDefDok and getDokument which return empty
		// objects.
		Kartoteka res = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Uses select *, so the getters depend on the physical column order of Kartoteka; index 10
		// must stay Kolejnosc.
		Cursor cursor = db.rawQuery("select * from Kartoteka where IdKartoteka = ?", new String[] {String.valueOf(IdKartoteka)});
		
		if(cursor.moveToFirst())
		{
			
			res = new Kartoteka();
			res.setIdKartoteka(cursor.getInt(0));
			res.setIndeks(cursor.getString(1));
			res.setNazwaSkr(cursor.getString(2));
			res.setNazwaDl(cursor.getString(3));
			res.setIdJM(cursor.getInt(4));
			res.setIdGrupaKart(cursor.getInt(5));
			res.setVat(cursor.getDouble(6));
			res.setOstAkt(cursor.getString(7));
			res.setIsOpakowanie(cursor.getInt(8));
			res.setIsUsluga(cursor.getInt(9));
			res.Kolejnosc = cursor.getInt(10);
				
		}
		
		return res;
	}

    public ArrayList<GrupaKart> getGrupaKarts() {
		ArrayList<GrupaKart> grupaKarts = new ArrayList<GrupaKart>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from GrupaKart", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				GrupaKart grupaKart = new GrupaKart();
				grupaKart.setIdGrupaKart(cursor.getInt(0));
				grupaKart.setNazwa(cursor.getString(1));
				
				grupaKarts.add(grupaKart);
			}
			while(cursor.moveToNext());
		}
			
		return grupaKarts;
	}

    public ArrayList<KartotekaStan> getKartotekaStans()
	{
		ArrayList<KartotekaStan> lstKartotekaStan = new ArrayList<KartotekaStan>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from KartotekaStan", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				KartotekaStan kartotekaStan = new KartotekaStan();
				kartotekaStan.setIdKartoteka(cursor.getInt(0));
				kartotekaStan.setIdMagazyn(cursor.getInt(1));
				kartotekaStan.setIdUzytkownik(cursor.getInt(2));
				// Stored stock minus the summed quantity of this item on documents not yet synced
				// (IsSync = 0) for the current user, e.g. stored 50 with 12 pending gives 40. This
				// runs one extra query per row.
				kartotekaStan.setStan(cursor.getDouble(3) - getStanNotSync(kartotekaStan.getIdKartoteka()));
				
				lstKartotekaStan.add(kartotekaStan);
			}
			while(cursor.moveToNext());
		}
			
		return lstKartotekaStan;
	}

    public Ewidencja getEwidencjaStart()
	{
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Matches only today's start record, comparing Data with CDate.getDate() as text, so both
		// must use the same date format; returns null if the user has not started today.
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg from Ewidencja where IdUzytkownik = ? and Data = ? and IsStart = 1", 
				new String[] {String.valueOf(App.IdUzytkownik), CDate.getDate()});
		
		if(cursor.moveToFirst())
		{
			res = new Ewidencja();
			res.setIdUzytkownik(cursor.getInt(0));
			res.setIdSamochod(cursor.getInt(1));
			res.setData(cursor.getString(2));
			res.setDataZapisu(cursor.getString(3));
			res.setIsStart(cursor.getInt(4));
			res.setIsStop(cursor.getInt(5));
			res.setDlugosc(cursor.getDouble(6));
			res.setSzerokosc(cursor.getDouble(7));
			res.setIsSync(cursor.getInt(8));
			res.setPrzebieg(cursor.getDouble(9));
			
				
		}
		
		return res;
	}

    public Ewidencja getOstatniaEwidencja() {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg " +
				"from Ewidencja where IdUzytkownik = ?", 
				new String[] {String.valueOf(App.IdUzytkownik)});
		
		// Without an order by, the last row is whatever order SQLite returns, usually insertion
		// order; the result is null when the user has no records.
		if(cursor.moveToLast())
		{
			res = new Ewidencja();
			res.setIdUzytkownik(cursor.getInt(0));
			res.setIdSamochod(cursor.getInt(1));
			res.setData(cursor.getString(2));
			res.setDataZapisu(cursor.getString(3));
			res.setIsStart(cursor.getInt(4));
			res.setIsStop(cursor.getInt(5));
			res.setDlugosc(cursor.getDouble(6));
			res.setSzerokosc(cursor.getDouble(7));
			res.setIsSync(cursor.getInt(8));
			res.setPrzebieg(cursor.getDouble(9));
			
				
		}
		
		return res;
	}

    public Ewidencja getOstatniaEwidencja(int IdSamochod) {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg " +
				"from Ewidencja where IdSamochod = ?", 
				new String[] {String.valueOf(IdSamochod)});
		
		// Same as above but across all users for the given vehicle; null when the vehicle has no
		// records.
		if(cursor.moveToLast())
		{
			res = new Ewidencja();
			res.setIdUzytkownik(cursor.getInt(0));
			res.setIdSamochod(cursor.getInt(1));
			res.setData(cursor.getString(2));
			res.setDataZapisu(cursor.getString(3));
			res.setIsStart(cursor.getInt(4));
			res.setIsStop(cursor.getInt(5));
			res.setDlugosc(cursor.getDouble(6));
			res.setSzerokosc(cursor.getDouble(7));
			res.setIsSync(cursor.getInt(8));
			res.setPrzebieg(cursor.getDouble(9));
			
				
		}
		
		return res;
	}

    public Ewidencja getEwidencjaStop() {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Same text date match as the start lookup, for today's stop record; null if none exists.
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg from Ewidencja where IdUzytkownik = ? and Data = ? and IsStop = 1", 
				new String[] {String.valueOf(App.IdUzytkownik), CDate.getDate()});
		
		if(cursor.moveToFirst())
		{
			res = new Ewidencja();
			res.setIdUzytkownik(cursor.getInt(0));
			res.setIdSamochod(cursor.getInt(1));
			res.setData(cursor.getString(2));
			res.setDataZapisu(cursor.getString(3));
			res.setIsStart(cursor.getInt(4));
			res.setIsStop(cursor.getInt(5));
			res.setDlugosc(cursor.getDouble(6));
			res.setSzerokosc(cursor.getDouble(7));
			res.setIsSync(cursor.getInt(8));
			res.setPrzebieg(cursor.getDouble(9));
			
				
		}
		
		return res;
	}

    public Dokument getDokument(long idDokument) {
		// Returns an empty Dokument, not null, when the id is not found.
		Dokument dokument = new Dokument();
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Uses select *, so indexes 0 to 27 depend on the physical column order of Dokument;
		// adding a column is only harmless at the end.
		Cursor cursor = db.rawQuery("select * from Dokument where IdDokument=?", 
				new String[] {String.valueOf(idDokument)});
		
		if(cursor.moveToFirst())
		{
			dokument.setIdDokument(cursor.getLong(0));
			dokument.setDataZapisu(cursor.getString(1));
			dokument.setDataSync(cursor.getString(2));
			dokument.setTermin(cursor.getString(3));
			dokument.setIdKontrah(cursor.getInt(4));
			// Any nonzero IsSync value counts as synced.
			if(cursor.getInt(5) == 0)
			{
				dokument.setIsSync(false);
			}
			else
			{
				dokument.setIsSync(true);
			}
			dokument.setIdDefDok(cursor.getInt(6));
			dokument.setNrDokZew(cursor.getString(7));
			dokument.setNrDokWew(cursor.getString(8));
			dokument.setUwagi(cursor.getString(9));
			dokument.setIdUzytkownik(cursor.getInt(10));
			dokument.setIsWydrukowano(cursor.getInt(11));
			dokument.setDlugosc(cursor.getDouble(12));
			dokument.setSzerokosc(cursor.getDouble(13));
			dokument.setIsUstawionoGPS(cursor.getInt(14));
			dokument.setIdMagazyn(cursor.getInt(15));
			dokument.setIdMagazynNa(cursor.getInt(16));
			dokument.setWersja(cursor.getDouble(17));
			dokument.setIsAnulowano(cursor.getInt(18));
			dokument.IdAkwizytor = cursor.getInt(19);
			dokument.IdNaglZam = cursor.getInt(20);
			dokument.NrDokZewZam = cursor.getString(21);
			dokument.DataDokZam = cursor.getString(22);
			dokument.DrukarkaSys = cursor.getDouble(23); 
			dokument.Nip = cursor.getString(24);
			dokument.RaportDobowyMax = cursor.getInt(25);
			dokument.RaportDobowyCurrent = cursor.getInt(26);
			dokument.Drukarka = cursor.getString(27);
			
		}
		
		return dokument;
	}

    public DrukarkaParam getDrukarkaParam(long idDrukarkaParams) {
		// Returns an empty DrukarkaParam, not null, when the id is missing; the sync flag is true
		// only for exactly 1.
		DrukarkaParam param = new DrukarkaParam();
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from DrukarkaParams where Id = ?", 
				new String[] {String.valueOf(idDrukarkaParams)});
		
		if(cursor.moveToFirst())
		{
			param.setId(cursor.getLong(0));
			param.setIdUzytkownik(cursor.getInt(1));
			param.setIdentyfikatorDrukarki(cursor.getString(2));
			param.setParams(cursor.getString(3));
			param.setCrk(cursor.getString(4));
			param.setDataWpisu(cursor.getString(5));
			param.setSync(cursor.getInt(6) == 1 ? true : false);
			
		}
		
		return param;
	}

    public List<DokumentPoz> getDokumentPozs(long idDokument) {
		List<DokumentPoz> lstDokumentPoz = new ArrayList<DokumentPoz>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from DokumentPoz where IdDokument=?", 
				new String[] {String.valueOf(idDokument)});
		
		if(cursor.moveToFirst())
		{
			do
			{
				DokumentPoz pozycja = new DokumentPoz();	
				pozycja.setIdDokument(cursor.getLong(0));
				pozycja.setIdKartoteka(cursor.getInt(1));
				pozycja.setIndeks(cursor.getString(2));
				pozycja.setNazwaSkr(cursor.getString(3));
				pozycja.setCenaNetto(cursor.getDouble(4));
				pozycja.setCenaBrutto(cursor.getDouble(5));
				pozycja.setVat(cursor.getDouble(6));
				pozycja.setIlosc(cursor.getDouble(7));
				pozycja.setUwagi(cursor.getString(8));
				// Column 9 is skipped, so DokumentPoz must keep an unread column at that position;
				// inserting or removing a column before index 14 shifts every later field.
				pozycja.setKlatka(cursor.getString(10));
				pozycja.setIloscZwrot(cursor.getDouble(11));
				pozycja.IdPozZam = cursor.getInt(12);
				pozycja.IloscBezLeg = cursor.getDouble(13);
				pozycja.Reklamacje = cursor.getDouble(14);
				
				lstDokumentPoz.add(pozycja);
			}
			while(cursor.moveToNext());
		}
		
		return lstDokumentPoz;
	}

    public long getDokumentPoprzedni(String dataZapisu)
	{	
		SQLiteDatabase db = this.getWritableDatabase();
		// Comparison and ordering on DataZapisu are textual, so they follow chronological order
		// only if the stored format sorts lexically. Returns -1 when no earlier document exists.
		Cursor c = db.rawQuery("select IdDokument from Dokument where DataZapisu < ? order by DataZapisu desc", 
				new String[] {dataZapisu});
		
		long res = -1;
		if(c.moveToFirst())
		{
			res = c.getLong(0);
		}
		
		c.close();
		
		return res;
	}

    public long getDokumentNastepny(String dataZapisu)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Mirror of the previous lookup: the nearest later document, or -1 when none exists.
		Cursor c = db.rawQuery("select IdDokument from Dokument where DataZapisu > ? order by DataZapisu asc", 
				new String[] {dataZapisu});
		
		long res = -1;
		if(c.moveToFirst())
		{
			res = c.getLong(0);
		}
		
		c.close();
		
		return res;
	}

    public ArrayList<Dokument> getDokuments() {
		ArrayList<Dokument> dokuments = new ArrayList<>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Newest first by DataZapisu text ordering; the column mapping must stay in step with
		// getDokument.
		Cursor cursor = db.rawQuery("select * from Dokument order by DataZapisu desc", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				Dokument dokument = new Dokument();
				dokument.setIdDokument(cursor.getLong(0));
				dokument.setDataZapisu(cursor.getString(1));
				dokument.setDataSync(cursor.getString(2));
				dokument.setTermin(cursor.getString(3));
				dokument.setIdKontrah(cursor.getInt(4));
				if(cursor.getInt(5) == 0)
				{
					dokument.setIsSync(false);
				}
				else
				{
					dokument.setIsSync(true);
				}
				dokument.setIdDefDok(cursor.getInt(6));
				dokument.setNrDokZew(cursor.getString(7));
				dokument.setNrDokWew(cursor.getString(8));
				dokument.setUwagi(cursor.getString(9));
				dokument.setIdUzytkownik(cursor.getInt(10));
				dokument.setIsWydrukowano(cursor.getInt(11));
				dokument.setDlugosc(cursor.getDouble(12));
				dokument.setSzerokosc(cursor.getDouble(13));
				dokument.setIsUstawionoGPS(cursor.getInt(14));
				dokument.setIdMagazyn(cursor.getInt(15));
				dokument.setIdMagazynNa(cursor.getInt(16));
				dokument.setWersja(cursor.getDouble(17));
				dokument.setIsAnulowano(cursor.getInt(18));
				dokument.IdAkwizytor = cursor.getInt(19);
				dokument.IdNaglZam = cursor.getInt(20);
				dokument.NrDokZewZam = cursor.getString(21);
				dokument.DataDokZam = cursor.getString(22);
				dokument.DrukarkaSys = cursor.getDouble(23);
				dokument.Nip = cursor.getString(24);
				dokument.RaportDobowyMax = cursor.getInt(25);
				dokument.RaportDobowyCurrent = cursor.getInt(26);
				dokument.Drukarka = cursor.getString(27);
				
				dokuments.add(dokument);
			}
			while(cursor.moveToNext());
		}
		
		return dokuments;
	}
}
