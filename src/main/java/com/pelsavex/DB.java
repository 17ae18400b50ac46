package com.pelsavex;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DB extends SQLiteOpenHelper
{
    private static DB _instance = null;

    /**
     * Holding the application context rather than the caller's context keeps this process-wide
     * instance from keeping an Activity alive. The method is synchronized so two threads racing on
     * first use still get a single helper.
     */
    public static synchronized DB getInstance(Context context) 
    {
        if (_instance == null) 
        {
            _instance = new DB(context.getApplicationContext());
        }
        return _instance;
    }

    Context _context;
	
	public DB(Context context)
	{ 
		// The version number 36 drives onCreate and onUpgrade. Raising it is the only way to make
		// an installed app run init again. Any change to the tables below needs this number
		// bumped, or existing installs keep their old schema.
		super(context, "DB", null, 36);
		_context = context;
	}
	
	/**
	 * Rebuilds the local schema from scratch and is used for both a fresh install and every
	 * version change. Drops come before creates so that the plain "create index" statements below,
	 * which have no "if not exists", do not fail on an index left from an earlier schema. PromTow
	 * is not dropped in this list, so an existing PromTow table keeps its rows and old columns
	 * across an upgrade. Only its index IPromTow is dropped so it can be created again.
	 */
	private void init(SQLiteDatabase sqlliteDbObj)
	{
		sqlliteDbObj.execSQL("drop table if exists Kontrahent");
		sqlliteDbObj.execSQL("drop table if exists Kartoteka");
		sqlliteDbObj.execSQL("drop table if exists Uzytkownik");
		sqlliteDbObj.execSQL("drop table if exists Config");
		sqlliteDbObj.execSQL("drop table if exists KartotekaStan");
		sqlliteDbObj.execSQL("drop table if exists Dokument");
		sqlliteDbObj.execSQL("drop table if exists DokumentPoz");
		sqlliteDbObj.execSQL("drop table if exists DefDok");
		sqlliteDbObj.execSQL("drop table if exists Wersja");
		sqlliteDbObj.execSQL("drop table if exists DefCeny");
		sqlliteDbObj.execSQL("drop table if exists KartBezProm");
		sqlliteDbObj.execSQL("drop table if exists KontrahBezProm");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaGrKart");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaGrKtr");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaKart");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaKtr");
		sqlliteDbObj.execSQL("drop index if exists IPromTow");
		sqlliteDbObj.execSQL("drop table if exists WystCechPromTow");
		sqlliteDbObj.execSQL("drop table if exists WystGrKart");
		sqlliteDbObj.execSQL("drop table if exists WystGrKtr");

		sqlliteDbObj.execSQL("drop table if exists ZestGrupaKartList");
		sqlliteDbObj.execSQL("drop table if exists ZestGrupaKontrahList");
		sqlliteDbObj.execSQL("drop table if exists Cennik");
		sqlliteDbObj.execSQL("drop table if exists KontrahentKredyt");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaMag");
		sqlliteDbObj.execSQL("drop table if exists PromTowDlaDok");
		sqlliteDbObj.execSQL("drop table if exists GrupaKart");
		sqlliteDbObj.execSQL("drop table if exists Id");
		sqlliteDbObj.execSQL("drop table if exists Samochod");
		sqlliteDbObj.execSQL("drop table if exists Ewidencja");
		sqlliteDbObj.execSQL("drop table if exists Magazyn");
		sqlliteDbObj.execSQL("drop table if exists UzytkownikSamochod");
		sqlliteDbObj.execSQL("drop table if exists UzytkownikKartoteka");


		sqlliteDbObj.execSQL("drop index if exists IKontrahent");
		sqlliteDbObj.execSQL("drop index if exists IDokument");
		sqlliteDbObj.execSQL("drop index if exists IDokumentPoz");
		sqlliteDbObj.execSQL("drop index if exists IKartBezProm"); 
		sqlliteDbObj.execSQL("drop index if exists IKontrahBezProm"); 
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaGrKart"); 
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaGrKtr");
		sqlliteDbObj.execSQL("drop index if exists IWystCechPromTow");
		sqlliteDbObj.execSQL("drop index if exists IWystGrKart");
		sqlliteDbObj.execSQL("drop index if exists IWystGrKtr");
		sqlliteDbObj.execSQL("drop index if exists IZestGrupaKartList");
		sqlliteDbObj.execSQL("drop index if exists IZestGrupaKontrahList");
		sqlliteDbObj.execSQL("drop index if exists ICennik");
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaKtr");
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaMag");
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaDok");
		sqlliteDbObj.execSQL("drop index if exists IPromTowDlaKart");
		sqlliteDbObj.execSQL("drop index if exists IPromTow");
		sqlliteDbObj.execSQL("drop table if exists Rozrachunek");

		sqlliteDbObj.execSQL("create table if not exists Kartoteka (IdKartoteka int, Indeks text, " +
				"NazwaSkr text, NazwaDl text, IdJM int, IdGrupaKart int, Vat real, OstAkt text, IsOpakowanie int, " +
				"IsUsluga int, Kolejnosc int)");
		sqlliteDbObj.execSQL("create table if not exists Kontrahent (IdKontrah int, IdUzytkownik int, " +
				"NazwaSkr text, NazwaDl text, KodPocztowy text, Miejscowosc text, Ulica text, NrDomu text, " +
				"NrLokalu text, NIP text, Telefon text, IloscDniTerminPlatnosci int, IdDefCeny int, IdKontrahNab int, " +
				"OstAkt text, ProcRabatNagl real, BankNazwa text, BankNrKonta text, PIdKontrah int, PNazwaSkr text, " +
				"PNazwaDl text, PKodPocztowy text, PMiejscowosc text, PUlica text, PNrDomu text, PNrLokalu text, " +
				"PNIP text, Poczta text, PPoczta text, NrKontrah int, Longitude real, Latitude real, CyklOdwiedzin int, IsTylkoWZ int)");
		sqlliteDbObj.execSQL("create table if not exists Uzytkownik (IdUzytkownik int, IdAkwizytor int, " +
				"UserName text, IdMagazyn int, NazwiskoImie text, Haslo text, IsInicjalizowano int, Drukarka text, " +
				"IdDefCeny int, IdSamochod int, BankNazwa text, BankNrKonta text, Telefon text, IsPH int)");
		// The Config flags are int columns, because SQLite stores booleans as 0 or 1.
		sqlliteDbObj.execSQL("create table if not exists Config (IsInicjalizowano int, " +
				"EngineHost text, UserName text, RodzajSynchronizacji int, IsReadPrinterSettingsSync int)");
		sqlliteDbObj.execSQL("create table if not exists KartotekaStan (IdKartoteka int, IdMagazyn int, " +
				"IdUzytkownik int, Stan real)");
		sqlliteDbObj.execSQL("create table if not exists Dokument " +
				"(IdDokument int, DataZapisu text, DataSync text, Termin text, IdKontrah int, IsSync int, " +
				"IdDefDok int, NrDokZew text, NrDokWew text, Uwagi text, IdUzytkownik int, IsWydrukowano int, " +
				"Dlugosc real, Szerokosc real, IsUstawionoGPS int, IdMagazyn int, IdMagazynNa int, " +
				"Wersja real, IsAnulowano int, IdAkwizytor int, IdNaglZam int, NrDokZewZam text, DataDokZam text, " +
				"DrukarkaSys real, Nip text, RaportDobowyMax int, RaportDobowyCurrent int, Drukarka text)");
		sqlliteDbObj.execSQL("create table if not exists DokumentPoz (IdDokument int, IdKartoteka int, " +
				"Indeks text, NazwaSkr text, CenaNetto real, CenaBrutto real, Vat real, Ilosc real, Uwagi text, " +
				"IdUzytkownik int, Klatka text, IloscZwrot double, IdPozZam int, IloscBezLeg real, Reklamacje real)");
		sqlliteDbObj.execSQL("create table if not exists DefDok " +
				"(IdDefDok int, SkrotDefDok text, IdGrupaDok int, IdUzytkownik int, IsZamOdb int, IsPar int, " +
				"IsFVat int, IsPrzelew int, IsMM int, IsOpkPZ int, IsOpkWZ int, IsOfeOdb int, IsMagazyn int, " +
				"IsSprzedaz int, IsUsluga int, IsPilnujStanu int, IsWZ int)");

		sqlliteDbObj.execSQL("create table if not exists Wersja (Wersja real, LokalizacjaAkt text, OstAkt text, DataWymuszenia text, IsWymusZmianeHasla int)");

		sqlliteDbObj.execSQL("create table if not exists DefCeny (IdDefCeny int)");
		sqlliteDbObj.execSQL("create table if not exists KartBezProm " +
				"(IdKartoteka int, BezPromocji int, BezUmow int, BezWarDlaKontrah int)"); 
		sqlliteDbObj.execSQL("create table if not exists KontrahBezProm " +
				"(IdKontrah int, BezPromocji int, BezUmow int, BezWarDlaKontrah int)"); 
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaGrKart " +
				"(IdPromTow int, IdGrupaKart int, Procent real, IdDefCeny int, OdIlosci real)");

		sqlliteDbObj.execSQL("create table if not exists PromTowDlaGrKtr (IdPromTow int, IdGrupaKontrah int)"); 
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaKart " +
				"(IdPromTow int, IdKartoteka int, Procent real, IdDefCeny int, Cena real," +
				" CenaBrutto int, OdIlosci double, IdWaluta int)");
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaKtr (IdPromTow int, IdKontrah int)");
		sqlliteDbObj.execSQL("create table if not exists PromTow (IdPromTow int, Archiw int, TypProm int, " +
				"OdDaty text, DoDaty text, OproczDlaKart int, OproczDlaGrKart int, OproczDlaKtr int, " +
				"OproczDlaGrKtr int, SplPUktrc int, " +
				"SplPUktrp int, SplUKtr int, NaCoPromocja int, WarunkiPromocji int, OproczDlaDok int, " +
				"Procent real, OdIlosci real, IdDefCeny int, OproczDlaMag int)");
		sqlliteDbObj.execSQL("create table if not exists WystCechPromTow (IdPromTow int, IdCecha int)");
		sqlliteDbObj.execSQL("create table if not exists WystGrKart (IdGrupaKart int, IdKartoteka int)"); 
		sqlliteDbObj.execSQL("create table if not exists WystGrKtr (IdGrupaKontrah int, IdKontrah int)"); 
		sqlliteDbObj.execSQL("create table if not exists ZestGrupaKartList (IdGrupaKart int, IdGrupaKartNal int, Poziom int)"); 
		sqlliteDbObj.execSQL("create table if not exists ZestGrupaKontrahList (IdGrupaKontrah int, IdGrupaKontrahNal int)"); 
		sqlliteDbObj.execSQL("create table if not exists Cennik (IdDefCeny int, IdKartoteka int, CenaN real, CenaMin real)");
		sqlliteDbObj.execSQL("create table if not exists KontrahentKredyt (IdKontrah int, IdUzytkownik int, Kredyt real, Ostrzezenia text, BlokadaSprzedazy int, DataBlokSprzedazy text, IsPrzetermBlokada int)");
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaMag (IdPromTow int, IdMagazyn int)"); 
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaDok (IdPromTow int, IdDefDok int)"); 
		sqlliteDbObj.execSQL("create table if not exists GrupaKart (IdGrupaKart int, Nazwa text)"); 
		sqlliteDbObj.execSQL("create table if not exists Id (IdDefDok int, Id int, Drukarka text, IdUzytkownik int)");
		sqlliteDbObj.execSQL("create table if not exists Samochod (IdSamochod int, Marka text, NrRej text, IsPrzebieg int, Przebieg real)");
		sqlliteDbObj.execSQL("create table if not exists Ewidencja (IdUzytkownik int, IdSamochod int, Data text, DataZapisu text, IsStart int, IsStop" +
				" int, Dlugosc real, Szerokosc real, IsSync int, Przebieg real)");
		sqlliteDbObj.execSQL("create table if not exists Magazyn (IdMagazyn int, IdUzytkownik int, NazwaMag text)");
		sqlliteDbObj.execSQL("create table if not exists UzytkownikSamochod (IdUzytkownik int, IdSamochod int, IsDomyslny int, IsRejestrujPrzebieg int)");
		sqlliteDbObj.execSQL("create table if not exists UzytkownikKartoteka (IdUzytkownik int, IdKartoteka int)");
		sqlliteDbObj.execSQL("create table if not exists Rozrachunek (NrDokZew text, DataDok text, DoRozliczenia real, TerminPlatnosci text, IsPrzeterminowane int, WartoscCalkowita real, IdRozliczenie int, IdKontrah int, IdNagl int)");

		// This index lists most of the Kontrahent columns, so every insert or update of a
		// contractor row also writes the wide index entry.
		sqlliteDbObj.execSQL("create index IKontrahent on Kontrahent(IdKontrah, IdUzytkownik, NazwaSkr, " +
				"NazwaDl, KodPocztowy, Miejscowosc, Ulica, NrDomu, NrLokalu, NIP, Telefon, IloscDniTerminPlatnosci," +
				" IdDefCeny, IdKontrahNab, OstAkt, ProcRabatNagl, BankNazwa, BankNrKonta)");
		sqlliteDbObj.execSQL("create index IDokument on Dokument(IdDokument, IdKontrah, IsSync, IdUzytkownik)");
		sqlliteDbObj.execSQL("create index IDokumentPoz on DokumentPoz(IdDokument, IdKartoteka, IdUzytkownik)");
		sqlliteDbObj.execSQL("create index IKartBezProm on KartBezProm(IdKartoteka, BezPromocji, BezUmow, " +
				"BezWarDlaKontrah)"); 
		sqlliteDbObj.execSQL("create index IKontrahBezProm on KontrahBezProm(IdKontrah, BezPromocji, BezUmow, " +
				"BezWarDlaKontrah)"); 
		sqlliteDbObj.execSQL("create index IPromTowDlaGrKart on PromTowDlaGrKart(IdPromTow, IdGrupaKart, " +
				"Procent, IdDefCeny, OdIlosci)"); 
		sqlliteDbObj.execSQL("create index IPromTowDlaGrKtr on PromTowDlaGrKtr(IdPromTow, IdGrupaKontrah)");
		sqlliteDbObj.execSQL("create index IWystCechPromTow on WystCechPromTow (IdPromTow, IdCecha)");
		sqlliteDbObj.execSQL("create index IWystGrKart on WystGrKart(IdGrupaKart, IdKartoteka)"); 
		sqlliteDbObj.execSQL("create index IWystGrKtr on WystGrKtr(IdGrupaKontrah, IdKontrah)"); 
		sqlliteDbObj.execSQL("create index IZestGrupaKartList on ZestGrupaKartList(IdGrupaKart, Poziom)"); 
		sqlliteDbObj.execSQL("create index IZestGrupaKontrahList on ZestGrupaKontrahList(IdGrupaKontrah)"); 
		sqlliteDbObj.execSQL("create index ICennik on Cennik(IdDefCeny, IdKartoteka)");
		sqlliteDbObj.execSQL("create index IPromTowDlaKtr on PromTowDlaKtr(IdKontrah)");
		sqlliteDbObj.execSQL("create index IPromTowDlaMag on PromTowDlaMag(IdMagazyn)");
		sqlliteDbObj.execSQL("create index IPromTowDlaDok on PromTowDlaDok(IdDefDok)");
		sqlliteDbObj.execSQL("create index IPromTowDlaKart on PromTowDlaKart(IdKartoteka)");
		sqlliteDbObj.execSQL("create index IPromTow on PromTow(Archiw)");
		// Each helper class supplies its own drop and create statements. Every pair is applied
		// drop first, so these tables are also emptied on every rebuild.
		sqlliteDbObj.execSQL(WersjaOpis.dropTable);
		sqlliteDbObj.execSQL(WersjaOpis.createTable);
		sqlliteDbObj.execSQL(AlertKonf.dropTable);
		sqlliteDbObj.execSQL(AlertKonf.createTable);
		sqlliteDbObj.execSQL(DefAnGrupaPar.dropTable);
		sqlliteDbObj.execSQL(DefAnGrupaPar.createTable);
		sqlliteDbObj.execSQL(DefAnkiety.dropTable);
		sqlliteDbObj.execSQL(DefAnkiety.createTable);
		sqlliteDbObj.execSQL(ParanTyp.dropTable);
		sqlliteDbObj.execSQL(ParanTyp.createTable);
		sqlliteDbObj.execSQL(DefAnParametr.dropTable);
		sqlliteDbObj.execSQL(DefAnParametr.createTable);
		sqlliteDbObj.execSQL(ParanListWart.dropTable);
		sqlliteDbObj.execSQL(ParanListWart.createTable);
		sqlliteDbObj.execSQL(KontrahDefAnkiety.dropTable);
		sqlliteDbObj.execSQL(KontrahDefAnkiety.createTable);
		sqlliteDbObj.execSQL(Ankieta.dropTable);
		sqlliteDbObj.execSQL(Ankieta.createTable);
		sqlliteDbObj.execSQL(AnkietaParam.dropTable);
		sqlliteDbObj.execSQL(AnkietaParam.createTable);
		sqlliteDbObj.execSQL(KontrahentZdjecie.dropTable);
		sqlliteDbObj.execSQL(KontrahentZdjecie.createTable);
		sqlliteDbObj.execSQL(Wiadomosc.dropTable);
		sqlliteDbObj.execSQL(Wiadomosc.createTable);
		sqlliteDbObj.execSQL(WiadomoscDefDok.dropTable);
		sqlliteDbObj.execSQL(WiadomoscDefDok.createTable);
		sqlliteDbObj.execSQL(Kierowca.dropTable);
		sqlliteDbObj.execSQL(Kierowca.createTable);
		sqlliteDbObj.execSQL(Zamowienie.dropTable);
		sqlliteDbObj.execSQL(Zamowienie.createTable);
		sqlliteDbObj.execSQL(ZamowieniePoz.dropTable);
		sqlliteDbObj.execSQL(ZamowieniePoz.createTable);
		sqlliteDbObj.execSQL(KartotekaCenaSprz.dropTable);
		sqlliteDbObj.execSQL(KartotekaCenaSprz.createTable);
		// This index is dropped and recreated after its table, so the create statement does not
		// meet a leftover index of the same name.
		sqlliteDbObj.execSQL(KartotekaCenaSprz.dropIndex);
		sqlliteDbObj.execSQL(KartotekaCenaSprz.createIndex);
		sqlliteDbObj.execSQL(KontrahTelefonSync.dropTable);
		sqlliteDbObj.execSQL(KontrahTelefonSync.createTable);
		sqlliteDbObj.execSQL(Gps.dropTable);
		sqlliteDbObj.execSQL(Gps.createTable);
		sqlliteDbObj.execSQL(Tankowanie.dropTable);
		sqlliteDbObj.execSQL(Tankowanie.createTable);
		sqlliteDbObj.execSQL(OstatnieOfeOdb.dropTable);
		sqlliteDbObj.execSQL(OstatnieOfeOdb.createTable);
		sqlliteDbObj.execSQL(Trasa.dropTable);
		sqlliteDbObj.execSQL(Trasa.createTable);
		sqlliteDbObj.execSQL(TrasaKontrah.dropTable);
		sqlliteDbObj.execSQL(TrasaKontrah.createTable);
		sqlliteDbObj.execSQL(KontrahentWizyta.dropTable);
		sqlliteDbObj.execSQL(KontrahentWizyta.createTable);
		// The index is dropped before its table, and created only after the table exists again,
		// because "create index" needs the table to be present.
		sqlliteDbObj.execSQL(KartotekaCenaNastepna.dropIndex);
		sqlliteDbObj.execSQL(KartotekaCenaNastepna.dropTable);
		sqlliteDbObj.execSQL(KartotekaCenaNastepna.createTable);
		sqlliteDbObj.execSQL(KartotekaCenaNastepna.createIndex);
		sqlliteDbObj.execSQL(CRK.dropTable);
		sqlliteDbObj.execSQL(CRK.createTable);
		sqlliteDbObj.execSQL(DrukarkaParam.dropTable);
		sqlliteDbObj.execSQL(DrukarkaParam.createTable);

		//tabela do logowania drukowania
		sqlliteDbObj.execSQL("drop table if exists PrinterLogs");
		sqlliteDbObj.execSQL(
				"create table if not exists PrinterLogs(Logs text)"
		);

		// Links a printer's Mac text to a Name. No index or uniqueness is declared, so duplicate
		// Mac rows are possible.
		sqlliteDbObj.execSQL("drop table if exists PrinterNameMapping");
		sqlliteDbObj.execSQL(
				"create table if not exists PrinterNameMapping(Mac text, Name text)"
		);

	}
	
	// DbHelper
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		init(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// SQLiteOpenHelper calls onUpgrade only when the stored version is below the constructor's
		// version, so this check always holds here. Every upgrade rebuilds the whole schema
		// through init, and any rows not yet synced are lost.
		if (oldVersion!= newVersion)
		{
			init(db);
		}
	}

	/**
	 * Inserts a single visit row holding only the contractor id and its date text. Other columns
	 * of KontrahentWizyta keep their defaults.
	 */
	public void addKontrahentWizyta(KontrahentWizyta wizyta)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "insert into KontrahentWizyta (IdKontrah, Data) values (?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		// The transaction wraps one statement. The row is committed only when
		// setTransactionSuccessful runs before endTransaction; if execute throws, the row is not
		// committed.
		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, wizyta.IdKontrah);
		// Data must not be null, or bindString throws before anything is written.
		stm.bindString(2, wizyta.Data);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void addCrk(CRK crk)
	{
		SQLiteDatabase db = getWritableDatabase();
		// The boolean isSync is stored as 1 or 0, because SQLite has no boolean type.
		String sql = "insert into Crk (Id, lastSyncDate, lastOkSyncDate, jpkAmountToSync, lastJpk, isSync) values (?, ?, ?, ?, ?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, crk.getId());
		// On Android, bindString throws IllegalArgumentException for a null value, so both sync
		// dates must be non-null. The same holds for every string bound in the methods below.
		stm.bindString(2, crk.getLastSyncDate());
		stm.bindString(3, crk.getLastOkSyncDate());
		stm.bindLong(4, crk.getJpkAmountToSync());
		stm.bindLong(5, crk.getLastJpk());
		stm.bindLong(6, crk.isSync() ? 1 : 0);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void addDrukarkaParam(DrukarkaParam drukarkaParam)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "insert into DrukarkaParams (Id, IdUzytkownik, IdentyfikatorDrukarki, Params, Crk, DataWpisu, IsSync) values (?, ?, ?, ?, ?, ?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, drukarkaParam.getId());
		stm.bindLong(2, drukarkaParam.getIdUzytkownik());
		stm.bindString(3, drukarkaParam.getIdentyfikatorDrukarki());
		stm.bindString(4, drukarkaParam.getParams());
		stm.bindString(5, drukarkaParam.getCrk());
		// The timestamp is stored as the text that DataWpisu's toString produces. Any reader has
		// to parse that same format.
		stm.bindString(6, drukarkaParam.getDataWpisu().toString());
		stm.bindLong(7, drukarkaParam.isSync() ? 1 : 0);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Removes every DrukarkaParams row without a condition and runs outside any transaction.
	 */
	public void deleteDrukarkaParams()
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from DrukarkaParams";
		db.execSQL(sql);
	}

	/**
	 * Returns the Crk row with the highest Id, or null when the table is empty. Only four fields
	 * are filled, and Id and isSync are not read. The values are read by column position from
	 * "select *", so they depend on the column order that CRK.createTable defines.
	 */
	public CRK getLastCRK()
	{
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select * from Crk order by Id desc";

		// The cursor is not closed in this method.
		Cursor cursor = db.rawQuery(sql, null);

		CRK crk = null;

		if (cursor.moveToFirst())
		{
			crk = new CRK();
			crk.setLastSyncDate(cursor.getString(1));
			crk.setLastOkSyncDate(cursor.getString(2));
			crk.setLastJpk(cursor.getInt(3));
			crk.setJpkAmountToSync(cursor.getInt(4));
		}

		return crk;
	}

	/**
	 * Adds one stop to a route. IsOdwiedzono is stored as the integer exactly as it is passed in.
	 */
	public void addTrasaKontrah(TrasaKontrah trasaKontrah)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "insert into TrasaKontrah (IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono) values (?, ?, ?, ?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, trasaKontrah.IdTrasa);
		stm.bindLong(2, trasaKontrah.IdKontrah);
		// The coordinates are bound as doubles so they keep full precision in the REAL columns.
		stm.bindDouble(3, trasaKontrah.Dlugosc);
		stm.bindDouble(4, trasaKontrah.Szerokosc);
		stm.bindLong(5, trasaKontrah.IsOdwiedzono);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
