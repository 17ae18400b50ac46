package com.pelsavex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each ...Dodaj method below replaces the whole table with the given list. A null or empty list
 * returns early, so the table keeps its previous rows rather than being emptied.
 */
public class DB extends SQLiteOpenHelper {
	public void zestGrupaKontrahListDodaj(List<ZestGrupaKontrahList> zgklist)
	{
		if(zgklist == null || zgklist.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		// The delete runs before beginTransaction, so it is committed on its own and is not undone
		// by the insert transaction.
		db.delete("ZestGrupaKontrahList", null, null);
		
		String sql = "insert into ZestGrupaKontrahList (IdGrupaKontrah, IdGrupaKontrahNal) values (?, ?)";
		// One compiled statement is reused for every row. Only the bound values change per item.
		SQLiteStatement st = db.compileStatement(sql);
		ZestGrupaKontrahList zgk;
		db.beginTransaction();
		for(int i = 0; i < zgklist.size(); i++)
		{
			zgk = zgklist.get(i);
			// Clearing bindings keeps values from the previous row from carrying over to the next
			// row.
			st.clearBindings();
			st.bindLong(1, zgk.getIdGrupaKontrah());
			st.bindLong(2, zgk.getIdGrupaKontrahNal());
			st.execute();
		}
		
		// Rows are committed only if the loop finishes. The end call without the success mark
		// rolls back the inserts.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void zestGrupaKartListDodaj(List<ZestGrupaKartList> lzgk)
	{
		if(lzgk == null || lzgk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("ZestGrupaKartList", null, null);
		
		ZestGrupaKartList temp;
		String sql = "insert into ZestGrupaKartList (IdGrupaKart, IdGrupaKartNal, Poziom) values (?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lzgk.size(); i++)
		{
			temp = lzgk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdGrupaKart());
			st.bindLong(2, temp.getIdGrupaKartNal());
			st.bindLong(3, temp.getPoziom());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void wystGrKtrDodaj(List<WystGrKtr> lwgk)
	{
		if(lwgk == null || lwgk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
	
		db.delete("WystGrKtr", null, null);
		
		WystGrKtr temp;
		String sql = "insert into WystGrKtr (IdGrupaKontrah, IdKontrah) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lwgk.size(); i++)
		{
			temp = lwgk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdGrupaKontrah());
			st.bindLong(2, temp.getIdKontrah());
			st.execute();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void wystGrKartDodaj(List<WystGrKart> lwgk)
	{
		if(lwgk == null || lwgk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("WystGrKart", null, null);
		
		WystGrKart temp;
		String sql = "insert into WystGrKart (IdGrupaKart, IdKartoteka) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lwgk.size(); i++)
		{
			temp = lwgk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdGrupaKart());
			st.bindLong(2, temp.getIdKartoteka());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void wystCechPromTowDodaj(List<WystCechPromTow> lwcpt)
	{
		if(lwcpt == null || lwcpt.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("WystCechPromTow", null, null);
		
		WystCechPromTow temp;
		String sql = "insert into WystCechPromTow (IdPromTow, IdCecha) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lwcpt.size(); i++)
		{
			temp = lwcpt.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdCecha());
			st.execute();
		}
		
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDodaj(List<PromTow> lpt)
	{
		if(lpt == null || lpt.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("PromTow", null, null);
		
		PromTow temp;
		// There are 19 columns and 19 placeholders. The bind indexes below follow this column
		// order, so any column added or moved here must shift them to match.
		String sql = "insert into PromTow (IdPromTow, Archiw, TypProm, OdDaty, DoDaty, OproczDlaKart, OproczDlaGrKart, OproczDlaKtr, OproczDlaGrKtr, SplPUktrc, SplPUktrp, SplUKtr, NaCoPromocja, WarunkiPromocji, OproczDlaDok, Procent, OdIlosci, IdDefCeny, OproczDlaMag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lpt.size(); i++)
		{
			temp = lpt.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getArchiw());
			st.bindLong(3, temp.getTypProm());
			// The dates are stored as strings in whatever format the getters return.
			st.bindString(4, temp.getOdDaty());
			st.bindString(5, temp.getDoDaty());
			st.bindLong(6, temp.getOproczDlaKart());
			st.bindLong(7, temp.getOproczDlaGrKart());
			st.bindLong(8, temp.getOproczDlaKtr());
			st.bindLong(9, temp.getOproczDlaGrKtr());
			st.bindLong(10, temp.getSplPUktrc());
			st.bindLong(11, temp.getSplPUktrp());
			st.bindLong(12, temp.getSplUKtr());
			st.bindLong(13, temp.getNaCoPromocja());
			st.bindLong(14, temp.getWarunkiPromocji());
			st.bindLong(15, temp.getOproczDlaDok());
			// Procent and OdIlosci are fractional, so they are bound as doubles. The other values
			// are bound as integers.
			st.bindDouble(16, temp.getProcent());
			st.bindDouble(17, temp.getOdIlosci());
			st.bindLong(18, temp.getIdDefCeny());
			st.bindLong(19, temp.getOproczDlaMag());
			st.execute();
		}
		
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaKtrDodaj(List<PromTowDlaKtr> lptdk)
	{
		if(lptdk == null || lptdk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("PromTowDlaKtr", null, null);
		
		PromTowDlaKtr temp;
		String sql = "insert into PromTowDlaKtr (IdPromTow, IdKontrah) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lptdk.size(); i++)
		{
			temp = lptdk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdKontrah());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaKartDodaj(List<PromTowDlaKart> lptdk)
	{
		if(lptdk == null || lptdk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("PromTowDlaKart", null, null);
		
		PromTowDlaKart temp;
		// Cena is bound as a double, while CenaBrutto is bound as an integer.
		String sql = "insert into PromTowDlaKart (IdPromTow, IdKartoteka, Procent, IdDefCeny, Cena, CenaBrutto, OdIlosci, IdWaluta) values (?, ?, ?, ?, ?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lptdk.size(); i++)
		{
			temp = lptdk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdKartoteka());
			st.bindDouble(3, temp.getProcent());
			st.bindLong(4, temp.getIdDefCeny());
			st.bindDouble(5, temp.getCena());
			// CenaBrutto goes through bindLong, so it is stored as an integer value.
			st.bindLong(6, temp.getCenaBrutto());
			st.bindDouble(7, temp.getOdIlosci());
			st.bindLong(8, temp.getIdWaluta());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaMagDodaj(List<PromTowDlaMag> l)
	{
		if(l == null || l.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("PromTowDlaMag", null, null);
		
		PromTowDlaMag temp;
		String sql = "insert into PromTowDlaMag (IdPromTow, IdMagazyn) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < l.size(); i++)
		{
			temp = l.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdMagazyn());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaDokDodaj(List<PromTowDlaDok> lptdd)
	{
		if(lptdd == null || lptdd.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("PromTowDlaDok", null, null);
		
		PromTowDlaDok temp;
		String sql = "insert into PromTowDlaDok (IdPromTow, IdDefDok) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lptdd.size(); i++)
		{
			temp = lptdd.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdDefDok());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaGrKtrDodaj(List<PromTowDlaGrKtr> lptdgk)
	{
		if(lptdgk == null || lptdgk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("PromTowDlaGrKtr", null, null);
		
		PromTowDlaGrKtr temp;
		String sql = "insert into PromTowDlaGrKtr (IdPromTow, IdGrupaKontrah) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
	
		
		db.beginTransaction();
		for(int i = 0; i < lptdgk.size(); i++)
		{
			temp = lptdgk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdGrupaKontrah());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void promTowDlaGrKartDodaj(List<PromTowDlaGrKart> lptdgk)
	{
		if(lptdgk == null || lptdgk.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("PromTowDlaGrKart", null, null);
		
		PromTowDlaGrKart temp;
		String sql = "insert into PromTowDlaGrKart (IdPromTow, IdGrupaKart, Procent, IdDefCeny, OdIlosci) values (?, ?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < lptdgk.size(); i++)
		{
			temp = lptdgk.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdPromTow());
			st.bindLong(2, temp.getIdGrupaKart());
			st.bindDouble(3, temp.getProcent());
			st.bindLong(4, temp.getIdDefCeny());
			st.bindDouble(5, temp.getOdIlosci());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void kontrahBezPromDodaj(List<KontrahBezProm> l)
	{
		if(l == null || l.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("KontrahBezProm", null, null);
		
		KontrahBezProm temp;
		String sql = "insert into KontrahBezProm (IdKontrah, BezPromocji, BezUmow, BezWarDlaKontrah) values (?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		db.beginTransaction();
		for(int i = 0; i < l.size(); i++)
		{
			temp = l.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdKontrah());
			st.bindLong(2, temp.getBezPromocji());
			st.bindLong(3, temp.getBezUmow());
			st.bindLong(4, temp.getBezWarDlaKontrah());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void kartBezPromDodaj(List<KartBezProm> l)
	{
		if(l == null || l.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("KartBezProm", null, null);
		
		String sql = "insert into KartBezProm (IdKartoteka, BezPromocji, BezUmow, BezWarDlaKontrah) values (?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		
	
		
		KartBezProm temp;
		
		db.beginTransaction();
		for(int i = 0; i < l.size(); i++)
		{
			temp = l.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdKartoteka());
			st.bindLong(2, temp.getBezPromocji());
			st.bindLong(3, temp.getBezUmow());
			st.bindLong(4, temp.getBezWarDlaKontrah());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void defCenyDodaj(List<DefCeny> l)
	{
		if(l == null || l.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("DefCeny", null, null);
		
		DefCeny temp;
		// Only the id is stored for each price definition.
		String sql = "insert into DefCeny (IdDefCeny) values (?)";
		SQLiteStatement st = db.compileStatement(sql);
		
		
		db.beginTransaction();
		for(int i = 0; i < l.size(); i++)
		{
			temp = l.get(i);
			st.clearBindings();
			st.bindLong(1, temp.getIdDefCeny());
			st.execute();
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Unlike the methods above, this merges rows into the table instead of replacing it. Each
	 * listed IdKartoteka is deleted and then reinserted, and rows absent from the list are left as
	 * they are. If an id appears twice, the later item wins.
	 */
	public void addKartotekas(List<Kartoteka> kartotekas) {
		if(kartotekas == null || kartotekas.size() == 0)
			return;		
				
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sql = "insert into Kartoteka (IdKartoteka, Indeks, NazwaSkr, NazwaDl, IdJM, IdGrupaKart, Vat, OstAkt, IsOpakowanie, IsUsluga, Kolejnosc) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SQLiteStatement st = db.compileStatement(sql);

		Kartoteka k;
		
		db.beginTransaction();
		
		for(int i = 0; i < kartotekas.size(); i++)
		{
				k = kartotekas.get(i);
				// Deleting first makes the insert act as an upsert. It also means a removal needs
				// only the delete.
				db.execSQL("delete from Kartoteka where IdKartoteka = ?", new String[]{String.valueOf(k.getIdKartoteka())});

				// a negative Akcja only removes the row
				if(k.getAkcja() >= 0)
				{
					st.clearBindings();
					st.bindLong(1, k.getIdKartoteka());
					st.bindString(2, k.getIndeks());
					st.bindString(3, k.getNazwaSkr());
					st.bindString(4, k.getNazwaDl());
					st.bindLong(5, k.getIdJM());
					st.bindLong(6, k.getIdGrupaKart());
					st.bindDouble(7, k.getVat());
					st.bindString(8, k.getOstAkt());
					st.bindLong(9, k.getIsOpakowanie());
					st.bindLong(10, k.getIsUsluga());
					// Kolejnosc is read from the field directly, not through a getter.
					st.bindLong(11, k.Kolejnosc);
					st.execute();
				}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Config is kept as a single row. The old row is deleted and then the new one is inserted.
	 */
	public void setConfig(Config config)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("delete from Config");
		
		ContentValues values = new ContentValues();
		values.put("IsInicjalizowano", config.getIsInicjalizowano());
		values.put("EngineHost", config.getEngineHost());
		values.put("UserName", config.getUserName());
		values.put("RodzajSynchronizacji", config.getRodzajSynchronizacji());
		values.put("IsReadPrinterSettingsSync", config.getIsReadPrinterSettingsSync());
		
		db.insert("Config", null, values);
	}
	
	/**
	 * Wersja is also a single-row table that is rewritten whole on each call.
	 */
	public void setWersja(Wersja wersja)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("delete from Wersja");
		
		ContentValues values = new ContentValues();
		values.put("Wersja", wersja.getWersja());
		values.put("LokalizacjaAkt", wersja.getLokalizacjaAkt());
		values.put("OstAkt", wersja.getOstAkt());
		values.put("DataWymuszenia", wersja.getDataWymuszenia());
		values.put("IsWymusZmianeHasla", wersja.IsWymusZmianeHasla);
		
		db.insert("Wersja", null, values);
	}

	/**
	 * This stores the counter Id for a document definition and copies the same value to related
	 * definitions, so they share one running number. Order documents (IsZamOdb = 1) are keyed by
	 * user. All other documents are keyed by printer.
	 */
	public void setId(Id id, DefDok defDok)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur;

		// For non-order documents, related definitions are the ones with the same IsPar and IsFVat
		// flags.
		if(defDok.getIsZamOdb() != 1)
		{
			cur = db.rawQuery("select IdDefDok from DefDok where IdDefDok <> ? and IsPar = ? and IsFVat = ?",
					new String[] { String.valueOf(defDok.getIdDefDok()), String.valueOf(defDok.getIsPar()), String.valueOf(defDok.getIsFVat())});

			if (cur.moveToFirst())
			{
				do {
					// This only updates rows that already exist for those definitions on this
					// printer. No new rows are created for them.
					db.execSQL("update Id set Id = ? where IdDefDok = ? and Drukarka = ?", new String[]{String.valueOf(id.getId()), String.valueOf(cur.getInt(0)), id.getDrukarka()});
				} while (cur.moveToNext());
			}

			// The row for this definition is replaced, not updated, so it exists after the call
			// even if it was missing before.
			db.execSQL("delete from Id where Drukarka = ? and IdDefDok = ?", new String[]{id.getDrukarka(), String.valueOf(id.getIdDefDok())});

			ContentValues values = new ContentValues();
			values.put("IdDefDok", id.getIdDefDok());
			values.put("Id", id.getId());
			values.put("Drukarka", id.getDrukarka());
			values.put("IdUzytkownik", id.IdUzytkownik);

			db.insert("Id", null, values);
		}
		else
		{
			// For order documents, every other order definition shares the counter.
			cur = db.rawQuery("select IdDefDok from DefDok where IdDefDok <> ? and IsZamOdb = 1",
					new String[] { String.valueOf(defDok.getIdDefDok())});

			if (cur.moveToFirst())
			{
				do {
					// Matching here is by IdUzytkownik, so the printer does not matter for orders.
					db.execSQL("update Id set Id = ? where IdDefDok = ? and IdUzytkownik = ?", new String[]{String.valueOf(id.getId()), String.valueOf(cur.getInt(0)), String.valueOf(id.IdUzytkownik)});
				} while (cur.moveToNext());
			}

			// This is the same replace step as above, but keyed by user instead of printer.
			db.execSQL("delete from Id where IdUzytkownik = ? and IdDefDok = ?", new String[]{String.valueOf(id.IdUzytkownik), String.valueOf(id.getIdDefDok())});

			ContentValues values = new ContentValues();
			values.put("IdDefDok", id.getIdDefDok());
			values.put("Id", id.getId());
			// Both Drukarka and IdUzytkownik are stored in either branch, so a row can be matched
			// by either key.
			values.put("Drukarka", id.getDrukarka());
			values.put("IdUzytkownik", id.IdUzytkownik);

			db.insert("Id", null, values);
		}
	}

	/**
	 * Returns true when at least one document is neither printed nor cancelled. An empty Dokument
	 * table gives false.
	 */
	public Boolean getIsBrakAkcjiNaOstatnimDokumencie()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from Dokument where IsWydrukowano = 0 and IsAnulowano = 0", null);
		if(cursor.moveToFirst())
			return true;
		
		return false;
	}
	
	/**
	 * Returns the ids not yet marked as synced (IsSync = 0). The list is empty when there are
	 * none.
	 */
	public List<Long> getKontrahDefAnkietyDoSync()
	{
		List<Long> list = new ArrayList<Long>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select IdKontrahDefAnkiety from KontrahDefAnkiety where IsSync = 0", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				list.add(cursor.getLong(0));
			} while(cursor.moveToNext());
		}
		
		return list;
	}
	
	/**
	 * All Tankowanie rows are returned, since the query has no sync filter. The column order in
	 * the select must match the getter indexes below.
	 */
	public ArrayList<Tankowanie> getTankowanieDoSync()
	{
		ArrayList<Tankowanie> l = new ArrayList<Tankowanie>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select IdTankowanie, IdUzytkownik, IdSamochod, Data, Przebieg, Ilosc, Dlugosc, Szerokosc from Tankowanie", null);
		
		if(cursor.moveToFirst())
		{
			do
			{
				Tankowanie t = new Tankowanie();
				t.IdTankowanie = cursor.getLong(0);
				// IdUzytkownik and IdSamochod are read as int, while IdTankowanie is read as long.
				t.IdUzytkownik = cursor.getInt(1);
				t.IdSamochod = cursor.getInt(2);
				t.Data = cursor.getString(3);
				t.Przebieg = cursor.getDouble(4);
				t.Ilosc = cursor.getDouble(5);
				t.Dlugosc = cursor.getDouble(6);
				t.Szerokosc = cursor.getDouble(7);
				l.add(t);
			} while(cursor.moveToNext());
		}
		
		return l;
	}

}
