/*
 * Keeps the app's local SQLite data behind one shared SQLiteOpenHelper: init drops and recreates
 * the tables it lists, bulk loaders replace server-sent lists, single-row writers store locally
 * created Dokument, Ankieta, Trasa, Gps and Tankowanie rows, and readers map rows back into model
 * objects by column position. Most bulk loaders delete the old rows, then insert the new list
 * through one compiled statement reused inside a single transaction. Many queries are scoped by
 * the static App.IdUzytkownik and App.IdMagazyn, so those must be set before the calls. Locally
 * created rows carry IsSync = 0 until a set...Sync method or dokumentSync flips them to 1. getCena
 * and getStekCena derive prices from the promotion, contract and Cennik tables those loaders fill.
 */
package com.pelsavex;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.List;
import android.content.ContentValues;
import com.google.android.gms.maps.model.LatLng;
import java.util.Calendar;

public class DB extends SQLiteOpenHelper
{
    /**
     * Lazily created shared instance. Nothing in the class resets it, so after the first
     * getInstance call every caller uses the same helper and the same database connection that
     * SQLiteOpenHelper caches.
     */
    private static DB _instance = null;

    /**
     * synchronized so two threads reaching the null check at the same moment cannot each construct
     * a helper. The first caller's context decides the instance, and later calls ignore their
     * argument.
     */
    public static synchronized DB getInstance(Context context) 
    {
        if (_instance == null) 
        {
            // The application context is kept rather than the one passed in, so a short-lived
            // Activity handed in here is not held by the long-lived singleton.
            _instance = new DB(context.getApplicationContext());
        }
        return _instance;
    }

    Context _context;
	
	/**
	 * Opening is deferred. The constructor only records the file name and version, and
	 * SQLiteOpenHelper creates or upgrades the file on the first getWritableDatabase or
	 * getReadableDatabase call.
	 */
	public DB(Context context)
	{ 
		// File "DB", default cursor factory, schema version 36. Raising the number makes the next
		// open call onUpgrade, which rebuilds through init. Lowering it reaches SQLiteOpenHelper's
		// default onDowngrade, which this class does not override.
		super(context, "DB", null, 36);
		_context = context;
	}
	
	/**
	 * Rebuilds the schema. It drops the tables and indexes it names, each with if exists so it
	 * behaves the same on an empty file and on an old one, then creates them again. Every row in a
	 * dropped table is lost, including Dokument rows not yet synced. Only onCreate and onUpgrade
	 * call it, and SQLiteOpenHelper runs those inside its own transaction, so a failing statement
	 * rolls the whole rebuild back.
	 */
	private void init(SQLiteDatabase sqlliteDbObj)
	{
		// Drop phase for the tables whose DDL is written inline further down. The model-class
		// tables are dropped later, next to their own create statements.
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
		// IPromTow is dropped here and again in the index block below. The second drop does
		// nothing because of if exists.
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


		// Indexes are dropped by name before the unconditional create index statements run. An
		// index whose table was not dropped would otherwise still exist, and its create index
		// would fail with an already-exists error.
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
		// Order among the drops has no effect, because each drop tolerates a missing object.
		sqlliteDbObj.execSQL("drop table if exists Rozrachunek");

		// No table in this schema has a primary key or unique constraint. Uniqueness by
		// IdKartoteka, IdKontrah and similar ids is kept only by the add methods deleting matching
		// rows before inserting. Readers such as getKartoteka use select * and read by position,
		// so this column order is part of their contract.
		sqlliteDbObj.execSQL("create table if not exists Kartoteka (IdKartoteka int, Indeks text, " +
				"NazwaSkr text, NazwaDl text, IdJM int, IdGrupaKart int, Vat real, OstAkt text, IsOpakowanie int, " +
				"IsUsluga int, Kolejnosc int)");
		// The P-prefixed columns repeat the address fields and are read into the matching setP...
		// setters. getKontrahent and getKontrahents read positions 0 to 33 and then kW.Data at 34,
		// so inserting a column anywhere here shifts those indexes.
		sqlliteDbObj.execSQL("create table if not exists Kontrahent (IdKontrah int, IdUzytkownik int, " +
				"NazwaSkr text, NazwaDl text, KodPocztowy text, Miejscowosc text, Ulica text, NrDomu text, " +
				"NrLokalu text, NIP text, Telefon text, IloscDniTerminPlatnosci int, IdDefCeny int, IdKontrahNab int, " +
				"OstAkt text, ProcRabatNagl real, BankNazwa text, BankNrKonta text, PIdKontrah int, PNazwaSkr text, " +
				"PNazwaDl text, PKodPocztowy text, PMiejscowosc text, PUlica text, PNrDomu text, PNrLokalu text, " +
				"PNIP text, Poczta text, PPoczta text, NrKontrah int, Longitude real, Latitude real, CyklOdwiedzin int, IsTylkoWZ int)");
		// Haslo holds what Crypt.zakoduj returns in addUzytkownik, and every reader passes it back
		// through Crypt.odkoduj. Drukarka is also changed on its own by setDrukarka for the
		// current App.IdUzytkownik.
		sqlliteDbObj.execSQL("create table if not exists Uzytkownik (IdUzytkownik int, IdAkwizytor int, " +
				"UserName text, IdMagazyn int, NazwiskoImie text, Haslo text, IsInicjalizowano int, Drukarka text, " +
				"IdDefCeny int, IdSamochod int, BankNazwa text, BankNrKonta text, Telefon text, IsPH int)");
		// Meant to hold a single row. setConfig deletes everything before inserting, and getConfig
		// reads with limit 1 by these column positions.
		sqlliteDbObj.execSQL("create table if not exists Config (IsInicjalizowano int, " +
				"EngineHost text, UserName text, RodzajSynchronizacji int, IsReadPrinterSettingsSync int)");
		// Stan as loaded per IdKartoteka, IdMagazyn and IdUzytkownik. getKartotekaStans subtracts
		// unsynced DokumentPoz quantities when reading instead of changing Stan here.
		sqlliteDbObj.execSQL("create table if not exists KartotekaStan (IdKartoteka int, IdMagazyn int, " +
				"IdUzytkownik int, Stan real)");
		// addDokument binds these 28 columns in this order, and getDokument and getDokuments read
		// select * by positions 0 to 27, so all three must change together. IsSync 0 marks a
		// Dokument still waiting to be synced.
		sqlliteDbObj.execSQL("create table if not exists Dokument " +
				"(IdDokument int, DataZapisu text, DataSync text, Termin text, IdKontrah int, IsSync int, " +
				"IdDefDok int, NrDokZew text, NrDokWew text, Uwagi text, IdUzytkownik int, IsWydrukowano int, " +
				"Dlugosc real, Szerokosc real, IsUstawionoGPS int, IdMagazyn int, IdMagazynNa int, " +
				"Wersja real, IsAnulowano int, IdAkwizytor int, IdNaglZam int, NrDokZewZam text, DataDokZam text, " +
				"DrukarkaSys real, Nip text, RaportDobowyMax int, RaportDobowyCurrent int, Drukarka text)");
		// Rows of a Dokument, linked only by IdDokument. getDokumentPozs reads by position and
		// skips column 9 (IdUzytkownik).
		sqlliteDbObj.execSQL("create table if not exists DokumentPoz (IdDokument int, IdKartoteka int, " +
				"Indeks text, NazwaSkr text, CenaNetto real, CenaBrutto real, Vat real, Ilosc real, Uwagi text, " +
				"IdUzytkownik int, Klatka text, IloscZwrot double, IdPozZam int, IloscBezLeg real, Reklamacje real)");
		// The Is... columns are 0/1 flags. setId, getId, getRaportSprzedazyList and
		// getKontrahentKredyt branch or filter on them.
		sqlliteDbObj.execSQL("create table if not exists DefDok " +
				"(IdDefDok int, SkrotDefDok text, IdGrupaDok int, IdUzytkownik int, IsZamOdb int, IsPar int, " +
				"IsFVat int, IsPrzelew int, IsMM int, IsOpkPZ int, IsOpkWZ int, IsOfeOdb int, IsMagazyn int, " +
				"IsSprzedaz int, IsUsluga int, IsPilnujStanu int, IsWZ int)");

		// Single row: setWersja deletes before inserting, and getWersja reads with limit 1.
		sqlliteDbObj.execSQL("create table if not exists Wersja (Wersja real, LokalizacjaAkt text, OstAkt text, DataWymuszenia text, IsWymusZmianeHasla int)");

		// getStekCena left-joins this table, so a promotion's IdDefCeny only comes back when that
		// id is listed here.
		sqlliteDbObj.execSQL("create table if not exists DefCeny (IdDefCeny int)");
		// Per-IdKartoteka exclusion flags. getCena and the is...Bez... helpers treat a missing row
		// as all flags 0. KontrahBezProm below holds the same flags per IdKontrah.
		sqlliteDbObj.execSQL("create table if not exists KartBezProm " +
				"(IdKartoteka int, BezPromocji int, BezUmow int, BezWarDlaKontrah int)"); 
		sqlliteDbObj.execSQL("create table if not exists KontrahBezProm " +
				"(IdKontrah int, BezPromocji int, BezUmow int, BezWarDlaKontrah int)"); 
		// Percent values for Kartoteka groups. OdIlosci is only a sort key in the promotion
		// queries; no quantity is compared with it.
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaGrKart " +
				"(IdPromTow int, IdGrupaKart int, Procent real, IdDefCeny int, OdIlosci real)");

		sqlliteDbObj.execSQL("create table if not exists PromTowDlaGrKtr (IdPromTow int, IdGrupaKontrah int)"); 
		// CenaBrutto is an integer flag. The pricing code reads 1 as "Cena is gross" (result type
		// 3) and any other value as net (type 2).
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaKart " +
				"(IdPromTow int, IdKartoteka int, Procent real, IdDefCeny int, Cena real," +
				" CenaBrutto int, OdIlosci double, IdWaluta int)");
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaKtr (IdPromTow int, IdKontrah int)");
		// The Oprocz... flags tell whether a promotion is limited to the entities in the matching
		// PromTowDla... table. The pricing queries accept a promotion when a flag is 0, or when it
		// is 1 and the corresponding left join found the current Kartoteka, Kontrahent, Magazyn or
		// DefDok.
		sqlliteDbObj.execSQL("create table if not exists PromTow (IdPromTow int, Archiw int, TypProm int, " +
				"OdDaty text, DoDaty text, OproczDlaKart int, OproczDlaGrKart int, OproczDlaKtr int, " +
				"OproczDlaGrKtr int, SplPUktrc int, " +
				"SplPUktrp int, SplUKtr int, NaCoPromocja int, WarunkiPromocji int, OproczDlaDok int, " +
				"Procent real, OdIlosci real, IdDefCeny int, OproczDlaMag int)");
		// getStekCena inner-joins this table and keeps only promotions that carry the fixed
		// IdCecha 10107.
		sqlliteDbObj.execSQL("create table if not exists WystCechPromTow (IdPromTow int, IdCecha int)");
		sqlliteDbObj.execSQL("create table if not exists WystGrKart (IdGrupaKart int, IdKartoteka int)"); 
		sqlliteDbObj.execSQL("create table if not exists WystGrKtr (IdGrupaKontrah int, IdKontrah int)"); 
		// Expands a Kartoteka group into the groups it covers (IdGrupaKartNal), each with a
		// Poziom. The group-promotion queries join through it and sort by Poziom ascending, so the
		// lowest level is taken first.
		sqlliteDbObj.execSQL("create table if not exists ZestGrupaKartList (IdGrupaKart int, IdGrupaKartNal int, Poziom int)"); 
		// Same expansion for Kontrahent groups, but with no level column, so those joins cannot be
		// ordered by level.
		sqlliteDbObj.execSQL("create table if not exists ZestGrupaKontrahList (IdGrupaKontrah int, IdGrupaKontrahNal int)"); 
		// CenaN is the value every fallback in getCena and getStekCena reads. CenaMin is returned
		// by getCenaMinimalnaDlaKartoteki.
		sqlliteDbObj.execSQL("create table if not exists Cennik (IdDefCeny int, IdKartoteka int, CenaN real, CenaMin real)");
		// getKontrahentKredyt treats a Kredyt of -1 as a value that skips subtracting unsynced
		// transfer Dokument rows.
		sqlliteDbObj.execSQL("create table if not exists KontrahentKredyt (IdKontrah int, IdUzytkownik int, Kredyt real, Ostrzezenia text, BlokadaSprzedazy int, DataBlokSprzedazy text, IsPrzetermBlokada int)");
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaMag (IdPromTow int, IdMagazyn int)"); 
		sqlliteDbObj.execSQL("create table if not exists PromTowDlaDok (IdPromTow int, IdDefDok int)"); 
		sqlliteDbObj.execSQL("create table if not exists GrupaKart (IdGrupaKart int, Nazwa text)"); 
		// Rows are keyed either by (IdDefDok, Drukarka) or by (IdDefDok, IdUzytkownik); setId and
		// getId pick the key from the DefDok flags.
		sqlliteDbObj.execSQL("create table if not exists Id (IdDefDok int, Id int, Drukarka text, IdUzytkownik int)");
		// addSamochods fills only IdSamochod, Marka and NrRej, so IsPrzebieg and Przebieg stay
		// NULL for loaded rows.
		sqlliteDbObj.execSQL("create table if not exists Samochod (IdSamochod int, Marka text, NrRej text, IsPrzebieg int, Przebieg real)");
		// With no key column, setEwidencjaSync finds a row by IdUzytkownik, IdSamochod, Data,
		// IsStart and IsStop together.
		sqlliteDbObj.execSQL("create table if not exists Ewidencja (IdUzytkownik int, IdSamochod int, Data text, DataZapisu text, IsStart int, IsStop" +
				" int, Dlugosc real, Szerokosc real, IsSync int, Przebieg real)");
		sqlliteDbObj.execSQL("create table if not exists Magazyn (IdMagazyn int, IdUzytkownik int, NazwaMag text)");
		// IsDomyslny and IsRejestrujPrzebieg are stored per IdUzytkownik and IdSamochod.
		// getSamochods joins this table to list the current user's Samochod rows.
		sqlliteDbObj.execSQL("create table if not exists UzytkownikSamochod (IdUzytkownik int, IdSamochod int, IsDomyslny int, IsRejestrujPrzebieg int)");
		sqlliteDbObj.execSQL("create table if not exists UzytkownikKartoteka (IdUzytkownik int, IdKartoteka int)");
		// getRozrachunek reads select * by positions 0 to 8, matching this order and the insert in
		// addRozrachunek.
		sqlliteDbObj.execSQL("create table if not exists Rozrachunek (NrDokZew text, DataDok text, DoRozliczenia real, TerminPlatnosci text, IsPrzeterminowane int, WartoscCalkowita real, IdRozliczenie int, IdKontrah int, IdNagl int)");

		// A wide composite index. SQLite can use it for lookups on its leading column IdKontrah,
		// which is what the queries here filter on.
		sqlliteDbObj.execSQL("create index IKontrahent on Kontrahent(IdKontrah, IdUzytkownik, NazwaSkr, " +
				"NazwaDl, KodPocztowy, Miejscowosc, Ulica, NrDomu, NrLokalu, NIP, Telefon, IloscDniTerminPlatnosci," +
				" IdDefCeny, IdKontrahNab, OstAkt, ProcRabatNagl, BankNazwa, BankNrKonta)");
		// Covers IdDokument lookups and, through its leading column, the per-IdDokument delete in
		// addDokument.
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
		// Sorted by Poziom after IdGrupaKart, matching the joins on IdGrupaKart followed by order
		// by Poziom.
		sqlliteDbObj.execSQL("create index IZestGrupaKartList on ZestGrupaKartList(IdGrupaKart, Poziom)"); 
		sqlliteDbObj.execSQL("create index IZestGrupaKontrahList on ZestGrupaKontrahList(IdGrupaKontrah)"); 
		sqlliteDbObj.execSQL("create index ICennik on Cennik(IdDefCeny, IdKartoteka)");
		sqlliteDbObj.execSQL("create index IPromTowDlaKtr on PromTowDlaKtr(IdKontrah)");
		sqlliteDbObj.execSQL("create index IPromTowDlaMag on PromTowDlaMag(IdMagazyn)");
		sqlliteDbObj.execSQL("create index IPromTowDlaDok on PromTowDlaDok(IdDefDok)");
		sqlliteDbObj.execSQL("create index IPromTowDlaKart on PromTowDlaKart(IdKartoteka)");
		// Only Archiw is indexed on PromTow, and every pricing query starts with Archiw = 0.
		sqlliteDbObj.execSQL("create index IPromTow on PromTow(Archiw)");
		// Tables whose SQL lives in static strings on model classes. Each is dropped and then
		// recreated, so these tables are emptied on every init too.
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
		// KartotekaCenaSprz also gets an index. It is created after its table, because create
		// index needs the table to exist.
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
		// Holds at most one row, whose Logs text grows as addPrinterLogs appends to it.
		sqlliteDbObj.execSQL(
				"create table if not exists PrinterLogs(Logs text)"
		);

		sqlliteDbObj.execSQL("drop table if exists PrinterNameMapping");
		// addPrinterNameByMac keeps one row per Mac: it updates when a row exists and inserts
		// otherwise.
		sqlliteDbObj.execSQL(
				"create table if not exists PrinterNameMapping(Mac text, Name text)"
		);

	}
	
	// DbHelper
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the file has no version yet. First creation and upgrades use the same
		// rebuild.
		init(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every version change is handled by a full rebuild rather than a migration, so local data
		// does not survive a version bump, unsynced Dokument rows included.
		if (oldVersion!= newVersion)
		{
			init(db);
		}
	}

	/**
	 * Appends a KontrahentWizyta row without removing earlier rows for the same IdKontrah.
	 * setKontrahentWizytaDzisiaj instead updates the Data of rows that already exist.
	 */
	public void addKontrahentWizyta(KontrahentWizyta wizyta)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "insert into KontrahentWizyta (IdKontrah, Data) values (?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		// The transaction wraps a single insert. It follows the same compile, begin, bind,
		// execute, mark-successful, end order as the bulk loaders.
		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, wizyta.IdKontrah);
		stm.bindString(2, wizyta.Data);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Stores one Crk row with isSync as 1 or 0. getLastCRK later takes the row with the largest
	 * Id.
	 */
	public void addCrk(CRK crk)
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "insert into Crk (Id, lastSyncDate, lastOkSyncDate, jpkAmountToSync, lastJpk, isSync) values (?, ?, ?, ?, ?, ?)";

		SQLiteStatement stm = db.compileStatement(sql);

		db.beginTransaction();

		stm.clearBindings();
		stm.bindLong(1, crk.getId());
		stm.bindString(2, crk.getLastSyncDate());
		stm.bindString(3, crk.getLastOkSyncDate());
		stm.bindLong(4, crk.getJpkAmountToSync());
		stm.bindLong(5, crk.getLastJpk());
		// The boolean goes in as 1 or 0 because SQLite has no boolean storage class.
		stm.bindLong(6, crk.isSync() ? 1 : 0);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Adds one DrukarkaParams row. Rows with IsSync 0 are returned by getDrukarkaParamsDoSync and
	 * flagged by setDrukarkaParamSync.
	 */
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
		// DataWpisu is stored as its toString() text, and getDrukarkaParam hands that text back to
		// setDataWpisu.
		stm.bindString(6, drukarkaParam.getDataWpisu().toString());
		stm.bindLong(7, drukarkaParam.isSync() ? 1 : 0);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Removes every row, whether or not it was synced.
	 */
	public void deleteDrukarkaParams()
	{
		SQLiteDatabase db = getWritableDatabase();
		String sql = "delete from DrukarkaParams";
		db.execSQL(sql);
	}

	/**
	 * Returns null for an empty table. Only the first row of the Id-descending order is read,
	 * which is the row with the largest Id. Columns 1 to 4 are copied by position, so this relies
	 * on CRK.createTable listing them in the order addCrk inserts them.
	 */
	public CRK getLastCRK()
	{
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select * from Crk order by Id desc";

		Cursor cursor = db.rawQuery(sql, null);

		CRK crk = null;

		if (cursor.moveToFirst())
		{
			crk = new CRK();
			crk.setLastSyncDate(cursor.getString(1));
			crk.setLastOkSyncDate(cursor.getString(2));
			crk.setJpkAmountToSync(cursor.getInt(3));
			crk.setLastJpk(cursor.getInt(4));
		}

		return crk;
	}

	/**
	 * Adds one TrasaKontrah row. Nothing is deleted first, so the same row inserted twice appears
	 * twice in getTrasa.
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
		stm.bindDouble(3, trasaKontrah.Dlugosc);
		stm.bindDouble(4, trasaKontrah.Szerokosc);
		stm.bindLong(5, trasaKontrah.IsOdwiedzono);
		stm.execute();

		db.setTransactionSuccessful();
		db.endTransaction();
	}



    /**
     * Inserts only the Trasa header. Its TrasaKontrah rows go in separately through
     * addTrasaKontrah, unlike in addTrasaList.
     */
    public void addTrasa(Trasa trasa){
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Trasa (IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, trasa.IdTrasa);
        statement.bindLong(2, trasa.IdUzytkownik);
        statement.bindString(3, trasa.DataZapisu);
        statement.bindString(4, trasa.Data);
        statement.bindDouble(5, trasa.Dlugosc);
        statement.bindDouble(6, trasa.Szerokosc);
        statement.bindLong(7, trasa.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes every Trasa and all of its TrasaKontrah rows under one transaction, so the batch
     * commits together. Nothing is deleted first, so repeating the call duplicates the Trasa rows.
     */
    public void addTrasaList(List<Trasa> list){
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Trasa (IdTrasa, IdUzytkownik, DataZapisu, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?, ?, ?)");

        SQLiteStatement statementTrasaKontrah = db.compileStatement(
                "insert into TrasaKontrah (IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono) values (?, ?, ?, ?, ?)");

        db.beginTransaction();

        // TrasaKontrah rows are bound from tk.IdTrasa rather than t.IdTrasa, so each one must
        // already carry its Trasa id.
        for(Trasa t : list) {
            statement.clearBindings();
            statement.bindLong(1, t.IdTrasa);
            statement.bindLong(2, t.IdUzytkownik);
            statement.bindString(3, t.DataZapisu);
            statement.bindString(4, t.Data);
            statement.bindDouble(5, t.Dlugosc);
            statement.bindDouble(6, t.Szerokosc);
            statement.bindLong(7, t.IsSync);

            // Within one Trasa, the TrasaKontrah rows are executed before the header. The schema
            // has no foreign keys, so that order has no effect.
            for(TrasaKontrah tk : t.TrasaKontrahList) {
                statementTrasaKontrah.clearBindings();
                statementTrasaKontrah.bindLong(1, tk.IdTrasa);
                statementTrasaKontrah.bindLong(2, tk.IdKontrah);
                statementTrasaKontrah.bindDouble(3, tk.Dlugosc);
                statementTrasaKontrah.bindDouble(4, tk.Szerokosc);
                statementTrasaKontrah.bindLong(5, tk.IsOdwiedzono);
                statementTrasaKontrah.execute();
            }
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Tankowanie rows accumulate until deleteTankowanie clears the table. getTankowanieDoSync
     * returns all of them, since this insert writes no sync flag.
     */
    public void addTankowanie(Tankowanie tankowanie) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Tankowanie (IdTankowanie, IdUzytkownik, IdSamochod, Data, Przebieg, Ilosc, Dlugosc, Szerokosc) values (?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, tankowanie.IdTankowanie);
        statement.bindLong(2, tankowanie.IdUzytkownik);
        statement.bindLong(3, tankowanie.IdSamochod);
        statement.bindString(4, tankowanie.Data);
        statement.bindDouble(5, tankowanie.Przebieg);
        statement.bindDouble(6, tankowanie.Ilosc);
        statement.bindDouble(7, tankowanie.Dlugosc);
        statement.bindDouble(8, tankowanie.Szerokosc);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * IsSync is taken from the object. getGpsDoSync selects rows with IsSync = 0, and deleteGps
     * removes the whole table instead of flagging rows.
     */
    public void addGps(Gps gps) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Gps (IdUzytkownik, Data, Dlugosc, Szerokosc, IsSync) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, gps.IdUzytkownik);
        statement.bindString(2, gps.Data);
        statement.bindDouble(3, gps.Dlugosc);
        statement.bindDouble(4, gps.Szerokosc);
        statement.bindLong(5, gps.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteGps() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Gps");
    }

    public void deleteTankowanie() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Tankowanie");
    }

    /**
     * Keeps at most one pending Telefon per IdKontrah by deleting before inserting. The delete
     * runs outside the transaction, so it stays even if the insert fails.
     */
    public void addKontrahTelefonSync(KontrahTelefonSync kontrahTelefonSync) {
        SQLiteDatabase db = this.getWritableDatabase();
        // setKontrahTelefonSync later deletes this row again instead of setting IsSync to 1.
        db.execSQL("delete from KontrahTelefonSync where IdKontrah = ?", new String[]{String.valueOf(kontrahTelefonSync.IdKontrah)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KontrahTelefonSync (IdKontrah, Telefon, IsSync) values (?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kontrahTelefonSync.IdKontrah);
        statement.bindString(2, kontrahTelefonSync.Telefon);
        statement.bindLong(3, kontrahTelefonSync.IsSync);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the Cena for one IdKontrah and IdKartoteka. The delete is keyed on App.IdUzytkownik
     * while the insert binds the object's IdUzytkownik, so the old row is replaced only when the
     * two are equal.
     */
    public void addKartotekaCenaSprz(KartotekaCenaSprz kartotekaCenaSprz) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The ids are passed as bind strings. SQLite applies the integer affinity of the compared
        // columns, so "15" still matches a stored 15.
        db.execSQL("delete from KartotekaCenaSprz where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(kartotekaCenaSprz.IdKontrah),
                        String.valueOf(kartotekaCenaSprz.IdKartoteka),
                        String.valueOf(App.IdUzytkownik)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaSprz (IdKontrah, IdKartoteka, IdUzytkownik, Cena) values (?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kartotekaCenaSprz.IdKontrah);
        statement.bindLong(2, kartotekaCenaSprz.IdKartoteka);
        statement.bindLong(3, kartotekaCenaSprz.IdUzytkownik);
        statement.bindDouble(4, kartotekaCenaSprz.Cena);
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same replace-by-key as addKartotekaCenaSprz, plus DataZmiany stamped with
     * CDate.getDateTime() at insert time. Any date on the object is not stored.
     */
    public void addKartotekaCenaNastepna(KartotekaCenaNastepna kartotekaCenaNastepna) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartotekaCenaNastepna where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(kartotekaCenaNastepna.IdKontrah),
                        String.valueOf(kartotekaCenaNastepna.IdKartoteka),
                        String.valueOf(App.IdUzytkownik)});

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaNastepna (IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        statement.clearBindings();
        statement.bindLong(1, kartotekaCenaNastepna.IdKontrah);
        statement.bindLong(2, kartotekaCenaNastepna.IdKartoteka);
        statement.bindLong(3, kartotekaCenaNastepna.IdUzytkownik);
        statement.bindDouble(4, kartotekaCenaNastepna.Cena);
        statement.bindString(5, CDate.getDateTime());
        statement.execute();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A null or empty list returns before the delete, so the previous rows stay. A non-empty list
     * replaces the whole table.
     */
    public void addOstatnieOfeOdb(List<OstatnieOfeOdb> l) {
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        // The delete runs before beginTransaction, so it commits on its own even if the inserts
        // that follow fail.
        db.execSQL("delete from OstatnieOfeOdb");

        SQLiteStatement statement = db.compileStatement(
                "insert into OstatnieOfeOdb (IdKontrah, DataDok, Akcept) values (?, ?, ?)");

        db.beginTransaction();
        for(OstatnieOfeOdb o : l) {
            statement.clearBindings();
            statement.bindLong(1, o.IdKontrah);
            statement.bindString(2, o.DataDok);
            statement.bindLong(3, o.Akcept);
            statement.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Bulk append with no delete. Call deleteKartotekaCenaSprz first to replace the table;
     * otherwise duplicate keys accumulate, and getKartotekaCenaSprz returns whichever matching row
     * the cursor yields first.
     */
    public void addKartotekaCenaSprzs(List<KartotekaCenaSprz> l) {
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaSprz (IdKontrah, IdKartoteka, IdUzytkownik, Cena) values (?, ?, ?, ?)");

        db.beginTransaction();
        for(KartotekaCenaSprz kcs : l) {
            statement.clearBindings();
            statement.bindLong(1, kcs.IdKontrah);
            statement.bindLong(2, kcs.IdKartoteka);
            statement.bindLong(3, kcs.IdUzytkownik);
            statement.bindDouble(4, kcs.Cena);
            statement.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Bulk append like addKartotekaCenaSprzs. CDate.getDateTime() is called once per row, not once
     * for the batch.
     */
    public void addKartotekaCenaNastepnas(List<KartotekaCenaNastepna> l) {
        if(l == null || l.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into KartotekaCenaNastepna (IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany) values (?, ?, ?, ?, ?)");

        db.beginTransaction();
        for(KartotekaCenaNastepna kcs : l) {
            statement.clearBindings();
            statement.bindLong(1, kcs.IdKontrah);
            statement.bindLong(2, kcs.IdKartoteka);
            statement.bindLong(3, kcs.IdUzytkownik);
            statement.bindDouble(4, kcs.Cena);
            statement.bindString(5, CDate.getDateTime());
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the whole KontrahentWizyta table with the list. A null or empty list leaves it
     * untouched.
     */
    public void addKontrahentWizytaList(List<KontrahentWizyta> list) {
        if(list == null || list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KontrahentWizyta");

        SQLiteStatement statement = db.compileStatement(
                "insert into KontrahentWizyta (IdKontrah, Data) values (?, ?)");

        db.beginTransaction();
        for(KontrahentWizyta kw : list) {
            statement.clearBindings();
            statement.bindLong(1, kw.IdKontrah);
            statement.bindString(2, kw.Data);
            statement.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Clears the rows of every IdUzytkownik, not just App.IdUzytkownik.
     */
    void deleteKartotekaCenaSprz(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartotekaCenaSprz");
    }

    void deleteKartotekaCenaNastepna(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartotekaCenaNastepna");
    }

    /**
     * Returns null when the IdKontrah, IdKartoteka and current App.IdUzytkownik have no row. With
     * duplicates, only the first returned row is used.
     */
    KartotekaCenaSprz getKartotekaCenaSprz(long idKontrah, int idKartoteka) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena from KartotekaCenaSprz where IdKontrah = ? and IdKartoteka = ? and IdUzytkownik = ?",
                new String[]{String.valueOf(idKontrah),
                        String.valueOf(idKartoteka),
                        String.valueOf(App.IdUzytkownik)});
        KartotekaCenaSprz kcs = null;
        if(c.moveToFirst()){
            kcs = new KartotekaCenaSprz();
            kcs.IdKontrah = c.getInt(0);
            kcs.IdKartoteka = c.getInt(1);
            kcs.IdUzytkownik = c.getInt(2);
            kcs.Cena = c.getDouble(3);
        }
        return kcs;
    }

    /**
     * Only the current user's rows. The result is an empty list, never null, when there are none.
     */
    ArrayList<KartotekaCenaSprz> getKartotekaCenaSprzs(){
        ArrayList<KartotekaCenaSprz> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena from KartotekaCenaSprz where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if(c.moveToFirst()){
            do{
                KartotekaCenaSprz k = new KartotekaCenaSprz();
                k.IdKontrah = c.getInt(0);
                k.IdKartoteka = c.getInt(1);
                k.IdUzytkownik = c.getInt(2);
                k.Cena = c.getDouble(3);
                list.add(k);
            }while(c.moveToNext());
        }
        return list;
    }

    /**
     * Same as getKartotekaCenaSprzs, with DataZmiany added as column 4.
     */
    ArrayList<KartotekaCenaNastepna> getKartotekaCenaNastepnas(){
        ArrayList<KartotekaCenaNastepna> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("select IdKontrah, IdKartoteka, IdUzytkownik, Cena, DataZmiany from KartotekaCenaNastepna where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if(c.moveToFirst()){
            do{
                KartotekaCenaNastepna k = new KartotekaCenaNastepna();
                k.IdKontrah = c.getInt(0);
                k.IdKartoteka = c.getInt(1);
                k.IdUzytkownik = c.getInt(2);
                k.Cena = c.getDouble(3);
                k.DataZmiany = c.getString(4);
                list.add(k);
            }while(c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Appends Zamowienie headers and their ZamowieniePoz rows in one transaction. Nothing is
     * deleted; deleteZamowienie clears both tables. Each ZamowieniePoz row takes IdNagl from its
     * own object, so it must already carry its header id.
     */
    void addZamowienies(List<Zamowienie> list) {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(
                "insert into Zamowienie (IdNagl, DataDok, NrDokWew, NrDokZew, DtNaPodstawie, NaPodstawie, IdKontrah, TerminDost) values (?, ?, ?, ?, ?, ?, ?, ?)");

        SQLiteStatement statementPoz = db.compileStatement(
                "insert into ZamowieniePoz (IdPoz, IdNagl, Indeks, NazwaSkr, NazwaDl, Ilosc, CenaNetto, CenaBrutto, IdKartoteka, Vat) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        for(Zamowienie zam : list) {
            statement.clearBindings();
            statement.bindLong(1, zam.IdNagl);
            statement.bindString(2, zam.DataDok);
            statement.bindString(3, zam.NrDokWew);
            statement.bindString(4, zam.NrDokZew);
            statement.bindString(5, zam.DtNaPodstawie);
            statement.bindString(6, zam.NaPodstawie);
            statement.bindLong(7, zam.IdKontrah);
            statement.bindString(8, zam.TerminDost);
            statement.execute();

            // A header whose ZamowieniePozList is null makes the enhanced for loop throw. An empty
            // list just writes no ZamowieniePoz rows.
            for(ZamowieniePoz pozZam : zam.ZamowieniePozList) {
                statementPoz.clearBindings();
                statementPoz.bindLong(1, pozZam.IdPoz);
                statementPoz.bindLong(2, pozZam.IdNagl);
                statementPoz.bindString(3, pozZam.Indeks);
                statementPoz.bindString(4, pozZam.NazwaSkr);
                statementPoz.bindString(5, pozZam.NazwaDl);
                statementPoz.bindDouble(6, pozZam.Ilosc);
                statementPoz.bindDouble(7, pozZam.CenaNetto);
                statementPoz.bindDouble(8, pozZam.CenaBrutto);
                statementPoz.bindLong(9, pozZam.IdKartoteka);
                statementPoz.bindDouble(10, pozZam.Vat);
                statementPoz.execute();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Empties both tables. Each delete commits separately, since no transaction wraps them.
     */
    public void deleteZamowienie() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Zamowienie");
        db.execSQL("delete from ZamowieniePoz");
    }

    /**
     * True when the IdKontrah has a Zamowienie that no Dokument points to through IdNaglZam.
     * Unlike getZamowienies, this subquery ignores IsAnulowano, so a Zamowienie used by a
     * cancelled Dokument counts as used here.
     */
    public Boolean isZamowienieExists(int idKontrah){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from Zamowienie z where z.IdKontrah = ? and not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl)",
                new String[]{String.valueOf(idKontrah)});
        if(c.moveToFirst()){
            c.close();
                return true;
        }
        c.close();
        return false;
    }

    /**
     * Returns the Zamowienie rows for one IdKontrah that no Dokument with IsAnulowano = 0 uses.
     * Because the not exists subquery sees only those Dokument rows, setting IsAnulowano on the
     * Dokument makes its Zamowienie selectable again. Newest DataDok first, compared as text.
     */
    public ArrayList<Zamowienie> getZamowienies(int idKontrah) {
        ArrayList<Zamowienie> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // select * is read as positions 0 to 7. This assumes Zamowienie.createTable lists IdNagl,
        // DataDok, NrDokWew, NrDokZew, DtNaPodstawie, NaPodstawie, IdKontrah and TerminDost in
        // that order, as addZamowienies inserts them.
        Cursor c = db.rawQuery("select * from Zamowienie z where z.IdKontrah = ? and not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl and d.IsAnulowano = 0) order by z.DataDok desc",
                new String[]{String.valueOf(idKontrah)});
        if(c.moveToFirst()){
            do{
                Zamowienie z = new Zamowienie();
                z.IdNagl = c.getInt(0);
                z.DataDok = c.getString(1);
                z.NrDokWew = c.getString(2);
                z.NrDokZew = c.getString(3);
                z.DtNaPodstawie = c.getString(4);
                z.NaPodstawie = c.getString(5);
                z.IdKontrah = c.getInt(6);
                z.TerminDost = c.getString(7);
                list.add(z);
            }while(c.moveToNext());
        }
        return list;
    }

    /**
     * Same filter and mapping as the per-IdKontrah overload, for every Kontrahent.
     */
    public ArrayList<Zamowienie> getZamowienies() {
        ArrayList<Zamowienie> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery("select * from Zamowienie z where not exists (select * from Dokument d where d.IdNaglZam = z.IdNagl and d.IsAnulowano = 0) order by z.DataDok desc", null);
        if(c.moveToFirst()){
            do{
                Zamowienie z = new Zamowienie();
                z.IdNagl = c.getInt(0);
                z.DataDok = c.getString(1);
                z.NrDokWew = c.getString(2);
                z.NrDokZew = c.getString(3);
                z.DtNaPodstawie = c.getString(4);
                z.NaPodstawie = c.getString(5);
                z.IdKontrah = c.getInt(6);
                z.TerminDost = c.getString(7);
                list.add(z);
            }while(c.moveToNext());
        }
        return list;
    }

    /**
     * Returns null when no Zamowienie has that IdNagl.
     */
    public Zamowienie getZamowienie(int idNagl) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from Zamowienie where IdNagl = ?", new String[]{String.valueOf(idNagl)});
        Zamowienie z = null;
        if (c.moveToFirst()) {
            z = new Zamowienie();
            z.IdNagl = c.getInt(0);
            z.DataDok = c.getString(1);
            z.NrDokWew = c.getString(2);
            z.NrDokZew = c.getString(3);
            z.DtNaPodstawie = c.getString(4);
            z.NaPodstawie = c.getString(5);
            z.IdKontrah = c.getInt(6);
            z.TerminDost = c.getString(7);
        }
        return z;
    }

    /**
     * Positions 0 to 9 are assumed to follow the column list that addZamowienies uses for
     * ZamowieniePoz.
     */
    public List<ZamowieniePoz> getZamowieniePozs(int idNagl) {
        List<ZamowieniePoz> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("select * from ZamowieniePoz where IdNagl = ?", new String[]{String.valueOf(idNagl)});
        ZamowieniePoz zam;
        if(c.moveToFirst()){
            do{
                zam = new ZamowieniePoz();
                zam.IdPoz = c.getInt(0);
                zam.IdNagl = c.getInt(1);
                zam.Indeks = c.getString(2);
                zam.NazwaSkr = c.getString(3);
                zam.NazwaDl = c.getString(4);
                zam.Ilosc = c.getDouble(5);
                zam.CenaNetto = c.getDouble(6);
                zam.CenaBrutto = c.getDouble(7);
                zam.IdKartoteka = c.getInt(8);
                zam.Vat = c.getDouble(9);
                list.add(zam);
            }while(c.moveToNext());
        }
        return list;
    }


	/**
	 * Reads every stored row. addKierowcaList replaces the table as a whole.
	 */
	public List<Kierowca> getKierowcaList()
	{
		List<Kierowca> kierowcaList = new ArrayList<Kierowca>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdAkwizytor, NazwiskoImie from Kierowca";
		
		String[] parameters = null;
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{
			do
			{
				Kierowca kierowca = new Kierowca();
				
				kierowca.IdAkwizytor = c.getInt(0);
				kierowca.NazwiskoImie = c.getString(1);
				
				kierowcaList.add(kierowca);
			}
			while(c.moveToNext());
		} 
		
		return kierowcaList;
	}
	
	/**
	 * Returns every stored value for every IdParanTyp; nothing is filtered here.
	 */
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
	
	/**
	 * Never returns null. An unknown id yields the object built before the query, so callers must
	 * check its fields rather than compare with null.
	 */
	public KontrahentZdjecie getKontrahentZdjecie(long idKontrahentZdjecie)
	{
		KontrahentZdjecie kontrahentZdjecie = new KontrahentZdjecie();
		
		SQLiteDatabase db = getReadableDatabase();
		
		String sql = "select IdKontrahentZdjecie, IdKontrah, Zdjecie, DataZapisu, IsSync, Opis from KontrahentZdjecie where IdKontrahentZdjecie = ?";
		
		String[] parameters = { String.valueOf(idKontrahentZdjecie) };
		
		Cursor c = db.rawQuery(sql, parameters);

		if(c.moveToFirst())
		{			
			// A second instance replaces the one created above only when a row exists.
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
	
	/**
	 * Rows with IsSync = 0. After setKontrahentZdjecieSync flips a row to 1, it no longer appears
	 * here.
	 */
	public List<KontrahentZdjecie> getKontrahentZdjecieDoSync()
	{
		List<KontrahentZdjecie> kontrahentZdjecieList = new ArrayList<KontrahentZdjecie>();
		
		SQLiteDatabase db = getReadableDatabase();
		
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
	
	/**
	 * As in getKontrahentZdjecie, an unknown id returns a default Ankieta rather than null.
	 */
	public Ankieta getAnkieta(long idAnkieta)
	{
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
	 * Returns null when no Trasa has that id. isDoSync chooses which TrasaKontrah rows are
	 * attached: all of them when false, only those with IsOdwiedzono = 0 when true. The Trasa's
	 * own IsSync is not read into the result.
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
			
			Cursor x;
			
			// Both branches bind the id read from the row, which equals idTrasa because the first
			// query filtered on it.
			if(!isDoSync)
			{
				sql = "select IdTrasa, IdKontrah, Dlugosc, Szerokosc, IsOdwiedzono from TrasaKontrah where IdTrasa = ?";
			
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
					
					trasa.TrasaKontrahList.add(trasaKontrah);
				}
				while(x.moveToNext());
			}
			
			x.close();
		} 
		
		c.close();
		
		return trasa;
	}
	
	/**
	 * Loads every Trasa with all its TrasaKontrah rows using one extra query per Trasa, so the
	 * number of queries grows with the number of Trasa rows.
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
				
				// sql is reused for the inner query. The outer cursor was already created, so
				// overwriting the string does not affect it.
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
	
	/**
	 * Same as getTrasaList, limited to Trasa rows with IsSync = 0. All TrasaKontrah rows are
	 * attached, whatever their IsOdwiedzono.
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
	
	/**
	 * Returns all AnkietaParam rows of one IdAnkieta, in table order.
	 */
	public List<AnkietaParam> getAnkietaParamList(long idAnkieta)
	{
		List<AnkietaParam> ankietaParamList = new ArrayList<AnkietaParam>();
		
		SQLiteDatabase db = getReadableDatabase();
		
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
	
	/**
	 * Returns every DefAnkiety row. KontrahDefAnkiety is not consulted, so nothing is filtered by
	 * IdKontrah.
	 */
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
	
	/**
	 * Returns the parameters of one DefAnkiety, found through their DefAnGrupaPar row. The inner
	 * join drops parameters whose group row is missing.
	 */
	public List<DefAnParametr> getDefAnParametr(int idDefAnkiety)
	{
		List<DefAnParametr> defAnParantrList = new ArrayList<DefAnParametr>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// There is no order by. LpParam is returned, but rows arrive in whatever order SQLite's
		// join yields.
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
	
	/**
	 * Returns every group of every DefAnkiety. LpGrupy is returned but not used for sorting here.
	 */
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
	
	/**
	 * Pending Telefon rows. IsSync is set to 0 directly, because the where clause already
	 * guarantees that value.
	 */
	public List<KontrahTelefonSync> getKontrahTelefonDoSync()
	{
		List<KontrahTelefonSync> kontrahTelefonSyncList = new ArrayList<KontrahTelefonSync>();
		
		SQLiteDatabase db = getReadableDatabase();
		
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
				kontrahTelefonSync.IsSync = 0;
				
				kontrahTelefonSyncList.add(kontrahTelefonSync);
			}
			while(c.moveToNext());
		} 
		
		c.close();
		
		return kontrahTelefonSyncList;
	}
	
	/**
	 * Returns null unless a row with IsSync = 0 exists for the IdKontrah.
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
	 * Never null. With an empty table, Tytul keeps whatever AlertKonf's constructor gave it.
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
	
	/**
	 * Each row goes through the three-argument WersjaOpis constructor, in the order wersja, data,
	 * opis.
	 */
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
				WersjaOpis wersjaOpis = new WersjaOpis(c.getDouble(0), c.getString(1), c.getString(2));
				
				wersjaOpisList.add(wersjaOpis);
			}
			while(c.moveToNext());
		} 
		
		return wersjaOpisList;
	}
	
	/**
	 * Returns a flat list of every DokumentPoz row of every non-cancelled Dokument, joined with
	 * its Kartoteka and DefDok. The inner joins drop rows whose Kartoteka or DefDok is missing,
	 * and nothing is summed here.
	 */
	public ArrayList<RaportSprzedazy> getRaportSprzedazyList()
	{
		ArrayList<RaportSprzedazy> raportSprzedazyList = new ArrayList<RaportSprzedazy>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		// The indexes 0 to 14 used below follow this select list, not the table layouts.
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
	
	/**
	 * null leaves the table unchanged. Otherwise the table holds exactly this one row afterwards.
	 */
	public void addAlertKonf(AlertKonf alertKonf)
	{
		if(alertKonf == null)
			return;
		
		SQLiteDatabase db = getWritableDatabase();
		
		// The delete is outside the transaction, so it commits even if the insert later fails.
		db.execSQL("delete from AlertKonf");
	 
		String sql1 = new StringBuilder()
		.append("insert into AlertKonf ")
		.append("(Tytul) values (?)")
		.toString();
		
		SQLiteStatement stmt = db.compileStatement(sql1);
		
		db.beginTransaction();

		stmt.clearBindings();
		
		stmt.bindString(1, alertKonf.Tytul);

		stmt.execute();
				 
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Unlike most bulk loaders here, the delete runs before the empty check, so null or an empty
	 * list clears the table.
	 */
	public void addKierowcaList(List<Kierowca> kierowcaList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		db.execSQL("delete from Kierowca");
		
		if(kierowcaList!=null && kierowcaList.size()>0)
		{	 
			String sql1 = new StringBuilder()
			.append("insert into Kierowca ")
			.append("(IdAkwizytor, NazwiskoImie) values (?, ?)")
			.toString();
			
			SQLiteStatement stmt = db.compileStatement(sql1);
			
			db.beginTransaction();
		
			for(int i=0; i<kierowcaList.size(); i++)
			{
				stmt.clearBindings();
				
				stmt.bindLong(1, kierowcaList.get(i).IdAkwizytor);
				stmt.bindString(2, kierowcaList.get(i).NazwiskoImie);
		
				stmt.execute();
			}
					 
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Same clear-then-fill order as addKierowcaList, so null or empty leaves WiadomoscDefDok
	 * empty.
	 */
	public void addWiadomoscDefDokList(List<WiadomoscDefDok> wiadomoscDefDokList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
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
	
	/**
	 * Clear-then-fill. getWiadomosc later returns only rows with Aktywna = 1.
	 */
	public void addWiadomoscList(List<Wiadomosc> wiadomoscList)
	{
		SQLiteDatabase db = getWritableDatabase();
		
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
				stmt.bindString(2, wiadomoscList.get(i).Wiadomosc);
				stmt.bindLong(3, wiadomoscList.get(i).Aktywna);
		
				stmt.execute();
			}
					 
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}



    /**
     * Null or empty returns early and keeps the old rows. Otherwise the whole table is replaced.
     */
    public void addWersjaOpis(List<WersjaOpis> list_wz)
    {
        if(list_wz == null)
            return;
        if(list_wz.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from WersjaOpis");
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into WersjaOpis (Wersja, Data, Opis) values (?, ?, ?)");
        db.beginTransaction();

        for (WersjaOpis wo: list_wz)
        {
            ins.clearBindings();
            ins.bindDouble(1, wo.Wersja);
            ins.bindString(2, wo.Data);
            ins.bindString(3, wo.Opis);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the whole Rozrachunek table. An empty list keeps the old rows, because the early
     * return comes before the delete.
     */
    public void addRozrachunek(List<Rozrachunek> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Rozrachunek");
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Rozrachunek (NrDokZew, DataDok, DoRozliczenia, TerminPlatnosci, IsPrzeterminowane, WartoscCalkowita, IdRozliczenie, IdKontrah, IdNagl) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");

        db.beginTransaction();
        for (Rozrachunek r : list)
        {
            ins.clearBindings();
            ins.bindString(1, r.getNrDokZew());
            ins.bindString(2, r.getDataDok());
            ins.bindDouble(3, r.getDoRozliczenia());
            ins.bindString(4, r.getTerminPlatnosci());
            ins.bindLong(5, r.getIsPrzeterminowane());
            ins.bindDouble(6, r.getWartoscCalkowita());
            ins.bindLong(7, r.getIdRozliczenie());
            ins.bindLong(8, r.getIdKontrah());
            ins.bindLong(9, r.getIdNagl());
            ins.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads every Rozrachunek row and leaves out those whose rounded DoRozliczenia is exactly 0.
     */
    public ArrayList<Rozrachunek> getRozrachunek() {
        ArrayList<Rozrachunek> list = new ArrayList<Rozrachunek>();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from Rozrachunek";
        Cursor curs = db.rawQuery(query, null);

        if (curs.moveToFirst()) {
            do {
                Rozrachunek r = new Rozrachunek();

                r.setNrDokZew(curs.getString(0));
                r.setDataDok(curs.getString(1));
                // Rounding to 2 places happens before the zero test, so a leftover that
                // CFunkcje.round turns into 0 is dropped rather than listed.
                r.setDoRozliczenia(CFunkcje.round(curs.getDouble(2), 2));
                r.setTerminPlatnosci(curs.getString(3));
                r.setIsPrzeterminowane(curs.getInt(4));
                r.setWartoscCalkowita(curs.getDouble(5));
                r.setIdRozliczenie(curs.getInt(6));
                r.setIdKontrah(curs.getInt(7));
                r.setIdNagl(curs.getInt(8));

                if (r.getDoRozliczenia() != 0)
                    list.add(r);
            } while (curs.moveToNext());
        }
        return list;
    }

    /**
     * Never null. An unknown id returns a default KontrahDefAnkiety.
     */
    public KontrahDefAnkiety getKontrahDefAnkiety(long IdKontrahDefAnkiety)
    {
        KontrahDefAnkiety kda = new KontrahDefAnkiety();

        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("select IdKontrahDefAnkiety, IdDefAnkiety, IdKontrah, IdUzytkownik, IsSync from KontrahDefAnkiety where IdKontrahDefAnkiety = ?");
        String query = sql.toString();
        Cursor curs = db.rawQuery(query, new String[] {String.valueOf(IdKontrahDefAnkiety)});

        if (curs.moveToFirst()) {
            kda.IdKontrahDefAnkiety = curs.getLong(0);
            kda.IdDefAnkiety = curs.getInt(1);
            kda.IdKontrah = curs.getInt(2);
            kda.IdUzytkownik = curs.getInt(3);
            kda.IsSync = curs.getInt(4);
        }
        curs.close();
        return kda;
    }

    /**
     * Replaces the UzytkownikKartoteka rows of the IdUzytkownik in the first element. Rows of
     * other users remain, and elements for a different user are appended without their old rows
     * being removed.
     */
    public void addUzytkownikKartoteka(List<UzytkownikKartoteka> list_uk)
    {
        if(list_uk == null)
            return;
        if(list_uk.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from UzytkownikKartoteka where IdUzytkownik = ?");
        // Only the first element's IdUzytkownik scopes the delete.
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_uk.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into UzytkownikKartoteka (IdUzytkownik, IdKartoteka) values (?, ?)");
        db.beginTransaction();

        for (UzytkownikKartoteka uk: list_uk)
        {
            ins.clearBindings();
            ins.bindLong(1, uk.getIdUzytkownik());
            ins.bindLong(2, uk.getIdKartoteka());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes the current App.IdUzytkownik's rows, then inserts without IdKontrahDefAnkiety and
     * IsSync, so those two columns get whatever defaults KontrahDefAnkiety.createTable defines.
     * The single-object overload further down writes all five columns.
     */
    public void addKontrahDefAnkiety(List<KontrahDefAnkiety> list_kda)
    {
        if(list_kda == null)
            return;
        if(list_kda.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from KontrahDefAnkiety where IdUzytkownik = ?");
        db.execSQL(sb.toString(), new String[] {String.valueOf(App.IdUzytkownik)});

        SQLiteStatement ins = db.compileStatement("insert into KontrahDefAnkiety (IdDefAnkiety, IdKontrah, IdUzytkownik) values (?, ?, ?)");
        db.beginTransaction();

        for (KontrahDefAnkiety kda: list_kda)
        {
            ins.clearBindings();
            ins.bindLong(1, kda.IdDefAnkiety);
            ins.bindLong(2, kda.IdKontrah);
            ins.bindLong(3, kda.IdUzytkownik);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds one KontrahentZdjecie row. The same id added twice gives two rows, and
     * getKontrahentZdjecie returns the first.
     */
    public void addKontrahentZdjecie(KontrahentZdjecie zdj)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement ins = db.compileStatement("insert into KontrahentZdjecie (IdKontrahentZdjecie, IdKontrah, Zdjecie, DataZapisu, IsSync, Opis) values (?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, zdj.IdKontrahentZdjecie);
        ins.bindLong(2, zdj.IdKontrah);
        ins.bindString(3, zdj.Zdjecie);
        ins.bindString(4, zdj.DataZapisu);
        ins.bindLong(5, zdj.IsSync);
        ins.bindString(6, zdj.Opis);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Adds one Ankieta header. Its answers go in through addAnkietaParam.
     */
    public void addAnkieta(Ankieta a)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement ins = db.compileStatement("insert into Ankieta (IdAnkieta, IdDefAnkiety, IdKontrah, DataZapisu, IdUzytkownik, IsSync, DataSync) values (?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, a.IdAnkieta);
        ins.bindLong(2, a.IdDefAnkiety);
        ins.bindLong(3, a.IdKontrah);
        ins.bindString(4, a.DataZapisu);
        ins.bindLong(5, a.IdUzytkownik);
        ins.bindLong(6, a.IsSync);
        ins.bindString(7, a.DataSync);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Appends answers without deleting earlier ones for the same IdAnkieta.
     */
    public void addAnkietaParam(List<AnkietaParam> list_ap)
    {
        if(list_ap == null)
            return;
        if(list_ap.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement ins = db.compileStatement("insert into AnkietaParam (IdAnkieta, IdDefAnkiety, IdParanListWart, IdDefAnParametr, Wartosc) values (?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (AnkietaParam ap: list_ap)
        {
            ins.clearBindings();
            ins.bindLong(1, ap.IdAnkieta);
            ins.bindLong(2, ap.IdDefAnkiety);
            ins.bindLong(3, ap.IdParanListWart);
            ins.bindLong(4, ap.IdDefAnParametr);
            ins.bindString(5, ap.Wartosc);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes all five columns, including its own id and IsSync, so getKontrahDefAnkietyDoSync can
     * find a row stored with IsSync 0.
     */
    public void addKontrahDefAnkiety(KontrahDefAnkiety kda)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement ins = db.compileStatement("insert into KontrahDefAnkiety (IdKontrahDefAnkiety, IdDefAnkiety, IdKontrah, IdUzytkownik, IsSync) values (?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.clearBindings();
        ins.bindLong(1, kda.IdKontrahDefAnkiety);
        ins.bindLong(2, kda.IdDefAnkiety);
        ins.bindLong(3, kda.IdKontrah);
        ins.bindLong(4, kda.IdUzytkownik);
        ins.bindLong(5, kda.IsSync);
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the UzytkownikSamochod rows of the IdUzytkownik in the first element. Other users'
     * rows stay.
     */
    public void addUzytkownikSamochod(List<UzytkownikSamochod> list_us)
    {
        if(list_us == null)
            return;
        if(list_us.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from UzytkownikSamochod where IdUzytkownik = ?");
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_us.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into UzytkownikSamochod (IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg) values (?, ?, ?, ?)");
        db.beginTransaction();

        for (UzytkownikSamochod us: list_us)
        {
            ins.clearBindings();
            ins.bindLong(1, us.getIdUzytkownik());
            ins.bindLong(2, us.getIdSamochod());
            ins.bindLong(3, us.getIsDomyslny());
            ins.bindLong(4, us.getIsRejestrujPrzebieg());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the Magazyn rows of the IdUzytkownik in the first element.
     */
    public void addMagazyns(List<Magazyn> list_m)
    {
        if(list_m == null)
            return;
        if(list_m.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Magazyn where IdUzytkownik = ?");
        db.execSQL(sb.toString(), new String[] {String.valueOf(list_m.get(0).getIdUzytkownik())});

        SQLiteStatement ins = db.compileStatement("insert into Magazyn (IdMagazyn, IdUzytkownik, NazwaMag) values (?, ?, ?)");
        db.beginTransaction();

        for (Magazyn m: list_m)
        {
            ins.clearBindings();
            ins.bindLong(1, m.getIdMagazyn());
            ins.bindLong(2, m.getIdUzytkownik());
            ins.bindString(3, m.getNazwaMag());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the whole Ewidencja table, including locally created rows not yet synced.
     */
    public void addEwidencjas(List<Ewidencja> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Ewidencja");
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Ewidencja (IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, IsStop, Dlugosc, Szerokosc, IsSync, Przebieg) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (Ewidencja e: list)
        {
            ins.clearBindings();
            ins.bindLong(1, e.getIdUzytkownik());
            ins.bindLong(2, e.getIdSamochod());
            ins.bindString(3, e.getData());
            ins.bindString(4, e.getDataZapisu());
            ins.bindLong(5, e.getIsStart());
            ins.bindLong(6, e.getIsStop());
            ins.bindDouble(7, e.getDlugosc());
            ins.bindDouble(8, e.getSzerokosc());
            ins.bindLong(9, e.getIsSync());
            ins.bindDouble(10, e.getPrzebieg());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces every Samochod row. Only three columns are written.
     */
    public void addSamochods(List<Samochod> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from Samochod");
        db.execSQL(sb.toString());

        SQLiteStatement ins = db.compileStatement("insert into Samochod (IdSamochod, Marka, NrRej) values (?, ?, ?)");
        db.beginTransaction();

        for (Samochod s: list)
        {
            ins.clearBindings();
            ins.bindLong(1, s.getIdSamochod());
            ins.bindString(2, s.getMarka());
            ins.bindString(3, s.getNrRej());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inside one transaction, each element first deletes the row with the same Drukarka, IdDefDok
     * and IdUzytkownik, then inserts. A key repeated in the list ends with its last element's Id.
     */
    public void addIds(List<Id> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into Id (IdDefDok, Id, Drukarka, IdUzytkownik) values (?, ?, ?, ?)");
        db.beginTransaction();

        for (Id id: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from Id where Drukarka = ? and IdDefDok = ? and IdUzytkownik = ?");
            db.execSQL(sb.toString(), new String[] { id.getDrukarka(), String.valueOf(id.getIdDefDok()), String.valueOf(id.IdUzytkownik) });

            ins.clearBindings();
            ins.bindLong(1, id.getIdDefDok());
            ins.bindLong(2, id.getId());
            ins.bindString(3, id.getDrukarka());
            ins.bindLong(4, id.IdUzytkownik);

            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes the current App.IdUzytkownik's rows, while the inserts bind each element's own
     * IdUzytkownik.
     */
    public void addKontrahentKredyt(List<KontrahentKredyt> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("delete from KontrahentKredyt where IdUzytkownik = ?");
        db.execSQL(sb.toString(), new String[] {String.valueOf(App.IdUzytkownik)});

        SQLiteStatement ins = db.compileStatement("insert into KontrahentKredyt (IdKontrah, IdUzytkownik, Kredyt, Ostrzezenia, BlokadaSprzedazy, DataBlokSprzedazy, IsPrzetermBlokada) values (?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (KontrahentKredyt k: list)
        {
            ins.clearBindings();
            ins.bindLong(1, k.getIdKontrah());
            ins.bindLong(2, k.getIdUzytkownik());
            ins.bindDouble(3, k.getKredyt());
            ins.bindString(4, k.Ostrzezenia);
            ins.bindLong(5, k.BlokadaSprzedazy);
            ins.bindString(6, k.DataBlokSprzedazy);
            ins.bindLong(7, k.IsPrzetermBlokada);
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Null is ignored. A freshly compiled statement needs no clearBindings before binding.
     */
    public void addEwidencja(Ewidencja e)
    {
        if(e == null)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into Ewidencja (IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, IsStop, Dlugosc, Szerokosc, IsSync, Przebieg) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        ins.bindLong(1, e.getIdUzytkownik());
        ins.bindLong(2, e.getIdSamochod());
        ins.bindString(3, e.getData());
        ins.bindString(4, e.getDataZapisu());
        ins.bindLong(5, e.getIsStart());
        ins.bindLong(6, e.getIsStop());
        ins.bindDouble(7, e.getDlugosc());
        ins.bindDouble(8, e.getSzerokosc());
        ins.bindLong(9, e.getIsSync());
        ins.bindDouble(10, e.getPrzebieg());
        ins.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Upsert per IdGrupaKart. For a list with two elements of IdGrupaKart 4, the second delete
     * removes the first insert, so only the last Nazwa remains.
     */
    public void addGrupaKarts(List<GrupaKart> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into GrupaKart (IdGrupaKart, Nazwa) values (?, ?)");
        db.beginTransaction();

        for (GrupaKart gk: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from GrupaKart where IdGrupaKart = ?");
            db.execSQL(sb.toString(), new String[] { String.valueOf(gk.getIdGrupaKart()) });

            ins.clearBindings();
            ins.bindLong(1, gk.getIdGrupaKart());
            ins.bindString(2, gk.getNazwa());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Upsert by IdDefDok alone. A row with the same IdDefDok but a different IdUzytkownik is also
     * replaced, although getDefDoks filters by user.
     */
    public void addDefDoks(List<DefDok> list)
    {
        if(list == null)
            return;
        if(list.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement ins = db.compileStatement("insert into DefDok (IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik, IsZamOdb, IsPar, IsFVat, IsPrzelew, IsMM, IsOpkPZ, IsOpkWZ, IsOfeOdb, IsMagazyn, IsSprzedaz, IsUsluga, IsPilnujStanu, IsWZ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();

        for (DefDok dd: list)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from DefDok where IdDefDok = ?");
            db.execSQL(sb.toString(), new String[] {String.valueOf(dd.getIdDefDok())});

            ins.clearBindings();
            ins.bindLong(1, dd.getIdDefDok());
            ins.bindString(2, dd.getSkrotDefDok());
            ins.bindLong(3, dd.getIdGrupaDok());
            ins.bindLong(4, dd.getIdUzytkownik());
            ins.bindLong(5, dd.getIsZamOdb());
            ins.bindLong(6, dd.getIsPar());
            ins.bindLong(7, dd.getIsFVat());
            ins.bindLong(8, dd.getIsPrzelew());
            ins.bindLong(9, dd.getIsMM());
            ins.bindLong(10, dd.getIsOpkPZ());
            ins.bindLong(11, dd.getIsOpkWZ());
            ins.bindLong(12, dd.getIsOfeOdb());
            ins.bindLong(13, dd.getIsMagazyn());
            ins.bindLong(14, dd.getIsSprzedaz());
            ins.bindLong(15, dd.getIsUsluga());
            ins.bindLong(16, dd.getIsPilnujStanu());
            ins.bindLong(17, dd.getIsWZ());
            ins.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Null or empty keeps the old rows; otherwise the table is replaced wholesale. addParanTyp,
     * addParanListWart, addDefAnParametr and addDefAnGrupaPar below follow the same pattern for
     * their tables.
     */
    public void addDefAnkiety(List<DefAnkiety> listDefAnkiety)
    {
        if(listDefAnkiety == null)
            return;
        if(listDefAnkiety.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefAnkiety");

        String CREATE_NEW = "insert into DefAnkiety ("
                + "IdDefAnkiety, KodAnkiety, NazwaAnkiety) "
                + "values (?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DefAnkiety obj : listDefAnkiety)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnkiety);
            stmtNew.bindString(2, obj.KodAnkiety);
            stmtNew.bindString(3, obj.NazwaAnkiety);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public void addParanTyp(List<ParanTyp> listParanTyp)
    {
        if(listParanTyp == null)
            return;
        if(listParanTyp.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ParanTyp");

        String CREATE_NEW = "insert into ParanTyp ("
                + "IdParanTyp, NazwaTyp, TypPar) "
                + "values (?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (ParanTyp obj : listParanTyp)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdParanTyp);
            stmtNew.bindString(2, obj.NazwaTyp);
            stmtNew.bindLong(3, obj.TypPar);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    public void addParanListWart(List<ParanListWart> listParanListWart)
    {
        if(listParanListWart == null)
            return;
        if(listParanListWart.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ParanListWart");

        String CREATE_NEW = "insert into ParanListWart ("
                + "IdParanListWart, IdParanTyp, Wartosc) "
                + "values (?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (ParanListWart obj : listParanListWart)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdParanListWart);
            stmtNew.bindLong(2, obj.IdParanTyp);
            stmtNew.bindString(3, obj.Wartosc);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addDefAnParametr(List<DefAnParametr> listDefAnParametr)
    {
        if(listDefAnParametr == null)
            return;
        if(listDefAnParametr.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefAnParametr");

        String CREATE_NEW = "insert into DefAnParametr ("
                + "IdDefAnParametr, IdParanTyp, IdDefAnGrupaPar, LpParam, NazwaParam, Wymagany) "
                + "values (?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DefAnParametr obj : listDefAnParametr)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnParametr);
            stmtNew.bindLong(2, obj.IdParanTyp);
            stmtNew.bindLong(3, obj.IdDefAnGrupaPar);
            stmtNew.bindLong(4, obj.LpParam);
            stmtNew.bindString(5, obj.NazwaParam);
            stmtNew.bindLong(6, obj.Wymagany);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void addDefAnGrupaPar(List<DefAnGrupaPar> listDefAnGrupaPar)
    {
        if(listDefAnGrupaPar == null)
            return;
        if(listDefAnGrupaPar.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefAnGrupaPar");

        String CREATE_NEW = "insert into DefAnGrupaPar ("
                + "IdDefAnGrupaPar, IdDefAnkiety, LpGrupy, NazwaGrupy) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DefAnGrupaPar obj : listDefAnGrupaPar)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.IdDefAnGrupaPar);
            stmtNew.bindLong(2, obj.IdDefAnkiety);
            stmtNew.bindLong(3, obj.LpGrupy);
            stmtNew.bindString(4, obj.NazwaGrupy);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The idUzytkownik argument is stored for every row, overriding anything on the objects.
     * Nothing is deleted here. addDokument removes a Dokument's old rows, so calling this after
     * addDokument gives a clean replacement, while calling it alone appends.
     */
    public void addDokumentPoz(List<DokumentPoz> listDokumentPoz, int idUzytkownik)
    {
        if(listDokumentPoz == null)
            return;
        if(listDokumentPoz.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_NEW = "insert into DokumentPoz ("
                + "IdDokument, IdKartoteka, Indeks, NazwaSkr, CenaNetto, CenaBrutto, Vat, Ilosc, "
                + "Uwagi, IdUzytkownik, Klatka, IloscZwrot, IdPozZam, IloscBezLeg, Reklamacje) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (DokumentPoz obj : listDokumentPoz)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdDokument());
            stmtNew.bindLong(2, obj.getIdKartoteka());
            stmtNew.bindString(3, obj.getIndeks());
            stmtNew.bindString(4, obj.getNazwaSkr());
            stmtNew.bindDouble(5, obj.getCenaNetto());
            stmtNew.bindDouble(6, obj.getCenaBrutto());
            stmtNew.bindDouble(7, obj.getVat());
            stmtNew.bindDouble(8, obj.getIlosc());
            stmtNew.bindString(9, obj.getUwagi());
            stmtNew.bindLong(10, idUzytkownik);
            stmtNew.bindString(11, obj.getKlatka());
            stmtNew.bindDouble(12, obj.getIloscZwrot());
            stmtNew.bindLong(13, obj.IdPozZam);
            stmtNew.bindDouble(14, obj.IloscBezLeg);
            stmtNew.bindDouble(15, obj.Reklamacje);
            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * True when any Dokument already uses the number. Only the argument is trimmed before the
     * exact comparison with the stored text. A null argument throws before the query runs.
     */
    public Boolean existsNrDokWew(String nrDokWew)
    {
        String selectQuery = "select * from Dokument where nrdokwew = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite column names are case-insensitive, so nrdokwew matches NrDokWew.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { nrDokWew.trim() });
        Boolean result = cursor.moveToFirst();
        cursor.close();

        return result;
    }

    /**
     * update changes every row with that IdDokument, and silently does nothing when there is none.
     */
    public void setIsWydrukowano(long id, int isWydrukowano)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsWydrukowano", isWydrukowano);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setDrukarkaSys(long id, double drukarkaSys)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("DrukarkaSys", drukarkaSys);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Only ever sets 1; no method here sets IsAnulowano back to 0.
     */
    public void setIsAnulowano(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsAnulowano", 1);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    public void setNrDokWew(long id, String nrDokWew)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NrDokWew", nrDokWew);

        db.update("Dokument", values, "IdDokument = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Updates only rows that already exist, so an IdKontrah with no KontrahentWizyta row gets
     * nothing from this call. Data is set to the text CDate.getDate() returns.
     */
    public void setKontrahentWizytaDzisiaj(int idKontrah)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Data", CDate.getDate());

        db.update("KontrahentWizyta", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    /**
     * Changes Drukarka for the current App.IdUzytkownik only.
     */
    public void setDrukarka(String val)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Drukarka", val);

        db.update("Uzytkownik", values,
                "IdUzytkownik = ?",
                new String[] { String.valueOf(App.IdUzytkownik) });
    }

    /**
     * With no key, the row is matched on all five values. If two rows share them, both are
     * flagged.
     */
    public void setEwidencjaSync(int idUzytkownik, int idSamochod, String data, int isStart, int isStop)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("Ewidencja", values,
                "IdUzytkownik = ? and " +
                "IdSamochod = ? and " +
                "Data = ? and " +
                "IsStart = ? and " +
                "IsStop = ?",
                new String[] { String.valueOf(idUzytkownik),
                        String.valueOf(idSamochod),
                        data,
                        String.valueOf(isStart),
                        String.valueOf(isStop) });
    }

    /**
     * Deletes the pending row instead of flagging it. The id is appended as a number, so no
     * quoting is needed.
     */
    public void setKontrahTelefonSync(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KontrahTelefonSync where " +
                "IdKontrah = " + String.valueOf(id));
    }

    /**
     * Writes Longitude and Latitude from the LatLng fields of the same names.
     */
    public void setKontrahentLatLng(int idKontrah, LatLng latLng)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Longitude", latLng.longitude);
        values.put("Latitude", latLng.latitude);

        db.update("Kontrahent", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    public void setKontrahentTelefon(int idKontrah, String telefon)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Telefon", telefon);

        db.update("Kontrahent", values,
                "IdKontrah = ?",
                new String[] { String.valueOf(idKontrah) });
    }

    /**
     * After this, the row no longer appears in getKontrahentZdjecieDoSync.
     */
    public void setKontrahentZdjecieSync(long idKontrahentZdjecie)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("KontrahentZdjecie", values,
                "IdKontrahentZdjecie=?",
                new String[] { String.valueOf(idKontrahentZdjecie) });
    }

    public void setKontrahDefAnkietySync(long idKontrahDefAnkiety)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("KontrahDefAnkiety", values,
                "IdKontrahDefAnkiety=?",
                new String[] { String.valueOf(idKontrahDefAnkiety) });
    }

    /**
     * Sets IsSync to 1 and stamps DataSync with CDate.getDateTime().
     */
    public void setAnkietaSync(long idAnkieta)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);
        values.put("DataSync", CDate.getDateTime());

        db.update("Ankieta", values,
                "IdAnkieta=?",
                new String[] { String.valueOf(idAnkieta) });
    }

    /**
     * After this, the Trasa leaves getTrasaDoSync.
     */
    public void setTrasaSync(long idTrasa)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("Trasa", values,
                "IdTrasa = ?",
                new String[] { String.valueOf(idTrasa) });
    }

    public void setDrukarkaParamSync(long id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);

        db.update("DrukarkaParams", values,
                "Id = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Sets IsSync to 1 and stamps DataSync. getDokumentsDoSync stops returning the Dokument, and
     * deleteDokument may then remove it.
     */
    public void dokumentSync(long idDokument)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("IsSync", 1);
        values.put("DataSync", CDate.getDateTime());

        db.update("Dokument", values,
                "IdDokument=?",
                new String[] { String.valueOf(idDokument) });
    }

    /**
     * Replaces a Dokument: the header and all its DokumentPoz rows are deleted before the new
     * header is inserted, so saving an edited Dokument must be followed by addDokumentPoz with the
     * full row list. Returns false only for null; a database error throws instead.
     */
    public Boolean addDokument(Dokument obj)
    {
        if(obj == null)
            return false;

        SQLiteDatabase db = this.getWritableDatabase();

        // Both deletes run before beginTransaction, so they commit even if the insert below fails.
        db.delete("Dokument", "IdDokument = ?",
                new String[]{String.valueOf(obj.getIdDokument())});

        db.delete("DokumentPoz", "IdDokument = ?",
                new String[]{String.valueOf(obj.getIdDokument())});

        String CREATE_NEW = "insert into Dokument ("
                + "IdDokument, DataZapisu, DataSync, Termin, IdKontrah, IsSync, "
                + "IdDefDok, NrDokZew, NrDokWew, Uwagi, IdUzytkownik, IsWydrukowano, "
                + "Dlugosc, Szerokosc, IsUstawionoGPS, IdMagazyn, IdMagazynNa, Wersja, "
                + "IsAnulowano, IdAkwizytor, IdNaglZam, NrDokZewZam, DataDokZam, DrukarkaSys, Nip, RaportDobowyMax, RaportDobowyCurrent, Drukarka) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);
        stmtNew.clearBindings();
        db.beginTransaction();

        stmtNew.bindLong(1, obj.getIdDokument());
        // Dates go through String.valueOf, so a null date is stored as the text null instead of
        // SQL NULL.
        stmtNew.bindString(2, String.valueOf(obj.getDataZapisu()));
        stmtNew.bindString(3, String.valueOf(obj.getDataSync()));
        stmtNew.bindString(4, String.valueOf(obj.getTermin()));
        stmtNew.bindLong(5, obj.getIdKontrah());
        // The boolean becomes 0 or 1, matching the integer IsSync column that getDokument reads
        // back.
        if(obj.getIsSync()== false)
            stmtNew.bindLong(6, 0);
        else
            stmtNew.bindLong(6, 1);
        stmtNew.bindLong(7, obj.getIdDefDok());
        stmtNew.bindString(8, obj.getNrDokZew());
        stmtNew.bindString(9, obj.getNrDokWew());
        stmtNew.bindString(10, obj.getUwagi());
        stmtNew.bindLong(11, obj.getIdUzytkownik());
        stmtNew.bindLong(12, obj.getIsWydrukowano());
        stmtNew.bindDouble(13, obj.getDlugosc());
        stmtNew.bindDouble(14, obj.getSzerokosc());
        stmtNew.bindLong(15, obj.getIsUstawionoGPS());
        stmtNew.bindLong(16, obj.getIdMagazyn());
        stmtNew.bindLong(17, obj.getIdMagazynNa());
        stmtNew.bindDouble(18, obj.getWersja());
        stmtNew.bindLong(19, obj.getIsAnulowano());
        stmtNew.bindLong(20, obj.IdAkwizytor);
        stmtNew.bindLong(21, obj.IdNaglZam);
        stmtNew.bindString(22, obj.NrDokZewZam);
        stmtNew.bindString(23, obj.DataDokZam);
        stmtNew.bindDouble(24, obj.DrukarkaSys);
        stmtNew.bindString(25, obj.Nip);
        stmtNew.bindLong(26, obj.RaportDobowyMax);
        stmtNew.bindLong(27, obj.RaportDobowyCurrent);
        stmtNew.bindString(28, obj.Drukarka);

        stmtNew.execute();

        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Per-IdKontrah upsert inside one transaction. Each element deletes every row with its
     * IdKontrah, whatever IdUzytkownik those rows carry, then inserts unless its Akcja is
     * negative.
     */
    public void addKontrahents(List<Kontrahent> listKontrahent)
    {
        if(listKontrahent == null)
            return;
        if(listKontrahent.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        String CREATE_NEW = "insert into Kontrahent ("
                + "IdKontrah, IdUzytkownik, NazwaSkr, NazwaDl, KodPocztowy, Miejscowosc, Ulica, NrDomu, "
                + "NrLokalu, NIP, Telefon, IloscDniTerminPlatnosci, IdDefCeny, IdKontrahNab, " +
                "OstAkt, ProcRabatNagl, BankNazwa, BankNrKonta, PIdKontrah, PNazwaSkr, PNazwaDl, " +
                "PKodPocztowy, PMiejscowosc, PUlica, PNrDomu, PNrLokalu, PNIP, Poczta, PPoczta, " +
                "NrKontrah, Longitude, Latitude, "
                + "CyklOdwiedzin, IsTylkoWZ) "
                + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (Kontrahent obj : listKontrahent)
        {
            db.execSQL("delete from Kontrahent where IdKontrah = ?",
                    new String[]{String.valueOf(obj.getIdKontrah())});

            // ujemna akcja: kontrahent tylko usuwany
            if(obj.getAkcja() < 0)
                continue;

            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdKontrah());
            stmtNew.bindLong(2, obj.getIdUzytkownik());
            stmtNew.bindString(3, obj.getNazwaSkr());
            stmtNew.bindString(4, obj.getNazwaDl());
            stmtNew.bindString(5, obj.getKodPocztowy());
            stmtNew.bindString(6, obj.getMiejscowosc());
            stmtNew.bindString(7, obj.getUlica());
            stmtNew.bindString(8, obj.getNrDomu());
            stmtNew.bindString(9, obj.getNrLokalu());
            stmtNew.bindString(10, obj.getNIP());
            stmtNew.bindString(11, obj.getTelefon());
            stmtNew.bindLong(12, obj.getIloscDniTerminPlatnosci());
            stmtNew.bindLong(13, obj.getIdDefCeny());
            stmtNew.bindLong(14, obj.getIdKontrahNab());
            stmtNew.bindString(15, obj.getOstAkt());
            stmtNew.bindDouble(16, obj.getProcRabatNagl());
            stmtNew.bindString(17, obj.getBankNazwa());
            stmtNew.bindString(18, obj.getBankNrKonta());
            stmtNew.bindLong(19, obj.getPIdKontrah());
            stmtNew.bindString(20, obj.getPNazwaSkr());
            stmtNew.bindString(21, obj.getPNazwaDl());
            stmtNew.bindString(22, obj.getPKodPocztowy());
            stmtNew.bindString(23, obj.getPMiejscowosc());
            stmtNew.bindString(24, obj.getPUlica());
            stmtNew.bindString(25, obj.getPNrDomu());
            stmtNew.bindString(26, obj.getPNrLokalu());
            stmtNew.bindString(27, obj.getPNip());
            stmtNew.bindString(28, obj.getPoczta());
            stmtNew.bindString(29, obj.getPPoczta());
            stmtNew.bindLong(30, obj.getNrKontrah());
            stmtNew.bindDouble(31, obj.Longitude);
            stmtNew.bindDouble(32, obj.Latitude);
            stmtNew.bindLong(33, obj.CyklOdwiedzin);
            stmtNew.bindLong(34, obj.IsTylkoWZ);

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the current App.IdUzytkownik's Stan rows. Null or empty keeps the old rows.
     */
    public void kartotekaStanDodaj(List<KartotekaStan> listKartotekaStan)
    {
        if(listKartotekaStan == null)
            return;
        if(listKartotekaStan.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        // The delete uses App.IdUzytkownik but the insert uses each element's IdUzytkownik, so
        // elements for another user are added without that user's older rows being removed.
        db.execSQL("delete from KartotekaStan where IdUzytkownik"
                + " = ?",new String[]{String.valueOf(App.IdUzytkownik)});

        String CREATE_NEW = "insert into KartotekaStan ("
                + "IdKartoteka, IdMagazyn, IdUzytkownik, Stan) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (KartotekaStan obj : listKartotekaStan)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdKartoteka());
            stmtNew.bindLong(2, obj.getIdMagazyn());
            stmtNew.bindLong(3, obj.getIdUzytkownik());
            stmtNew.bindDouble(4, obj.getStan());

            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Replaces the whole Cennik table. db.delete with a null where clause removes every row.
     */
    public void cennikDodaj(List<Cennik> listCennik)
    {
        if(listCennik == null)
            return;
        if(listCennik.size() == 0)
            return;

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Cennik", null, null);

        String CREATE_NEW = "insert into Cennik ("
                + "IdDefCeny, IdKartoteka, CenaN, CenaMin) "
                + "values (?, ?, ?, ?)";

        SQLiteStatement stmtNew = db.compileStatement(CREATE_NEW);

        db.beginTransaction();
        for (Cennik obj : listCennik)
        {
            stmtNew.clearBindings();
            stmtNew.bindLong(1, obj.getIdDefCeny());
            stmtNew.bindLong(2, obj.getIdKartoteka());
            stmtNew.bindDouble(3, obj.getCenaN());
            stmtNew.bindDouble(4, obj.getCenaMin());
            stmtNew.execute();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


	/**
	 * Same replace-all pattern as cennikDodaj, used by the following ...Dodaj loaders for their
	 * own tables. An empty list keeps the old rows.
	 */
	public void zestGrupaKontrahListDodaj(List<ZestGrupaKontrahList> zgklist)
	{
		if(zgklist == null || zgklist.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("ZestGrupaKontrahList", null, null);
		
		String sql = "insert into ZestGrupaKontrahList (IdGrupaKontrah, IdGrupaKontrahNal) values (?, ?)";
		SQLiteStatement st = db.compileStatement(sql);
		ZestGrupaKontrahList zgk;
		db.beginTransaction();
		for(int i = 0; i < zgklist.size(); i++)
		{
			zgk = zgklist.get(i);
			st.clearBindings();
			st.bindLong(1, zgk.getIdGrupaKontrah());
			st.bindLong(2, zgk.getIdGrupaKontrahNal());
			st.execute();
		}
		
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
	
	/**
	 * Writes 19 columns, but getPromTows reads only positions 0 to 12 back.
	 */
	public void promTowDodaj(List<PromTow> lpt)
	{
		if(lpt == null || lpt.size() == 0)
		{
			return;
		}
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		db.delete("PromTow", null, null);
		
		PromTow temp;
		// The Oprocz..., Spl... and NaCoPromocja values written here drive the filters and
		// formulas in the pricing methods.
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
			// CenaBrutto is bound as an integer, matching the int flag column the pricing code
			// tests for 1.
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
	 * Per-IdKartoteka upsert. The delete and insert for every element share one transaction, so
	 * the whole list commits together.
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
					st.bindLong(11, k.Kolejnosc);
					st.execute();
				}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Keeps one Config row: everything is deleted, then one row is inserted, and getConfig reads
	 * the first row.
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
	 * Keeps one Wersja row by the same delete-then-insert order.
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
	 * Stores the Id value for a DefDok and copies it to related DefDok rows. When IsZamOdb is not
	 * 1, every other DefDok with the same IsPar and IsFVat gets its row for the same Drukarka set
	 * to this value. When IsZamOdb is 1, every other IsZamOdb type's row for the same IdUzytkownik
	 * is updated instead. update only changes rows that exist, so related types without a row get
	 * none.
	 */
	public void setId(Id id, DefDok defDok)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur;

		if(defDok.getIsZamOdb() != 1)
		{
			// The cursor lists the other IdDefDok values that share the flags; the own IdDefDok is
			// excluded by <>.
			cur = db.rawQuery("select IdDefDok from DefDok where IdDefDok <> ? and IsPar = ? and IsFVat = ?",
					new String[] { String.valueOf(defDok.getIdDefDok()), String.valueOf(defDok.getIsPar()), String.valueOf(defDok.getIsFVat())});

			if (cur.moveToFirst())
			{
				do {
					// Example: DefDok 5 and 7 both have IsPar 1 and IsFVat 0. Saving Id 42 for
					// type 5 on Drukarka P also sets the (7, P) row to 42.
					db.execSQL("update Id set Id = ? where IdDefDok = ? and Drukarka = ?", new String[]{String.valueOf(id.getId()), String.valueOf(cur.getInt(0)), id.getDrukarka()});
				} while (cur.moveToNext());
			}

			// The own row, keyed by Drukarka and IdDefDok, is then replaced. IdUzytkownik is
			// stored but is not part of this key.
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
			// IsZamOdb branch: related rows are matched by user rather than by Drukarka.
			cur = db.rawQuery("select IdDefDok from DefDok where IdDefDok <> ? and IsZamOdb = 1",
					new String[] { String.valueOf(defDok.getIdDefDok())});

			if (cur.moveToFirst())
			{
				do {
					db.execSQL("update Id set Id = ? where IdDefDok = ? and IdUzytkownik = ?", new String[]{String.valueOf(id.getId()), String.valueOf(cur.getInt(0)), String.valueOf(id.IdUzytkownik)});
				} while (cur.moveToNext());
			}

			// Here the own row is keyed by IdUzytkownik and IdDefDok, so the Drukarka stored with
			// it plays no part in the lookup.
			db.execSQL("delete from Id where IdUzytkownik = ? and IdDefDok = ?", new String[]{String.valueOf(id.IdUzytkownik), String.valueOf(id.getIdDefDok())});

			ContentValues values = new ContentValues();
			values.put("IdDefDok", id.getIdDefDok());
			values.put("Id", id.getId());
			values.put("Drukarka", id.getDrukarka());
			values.put("IdUzytkownik", id.IdUzytkownik);

			db.insert("Id", null, values);
		}
	}

	/**
	 * True when any non-cancelled Dokument is still unprinted, not only the most recent one.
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
	 * Returns ids only; getKontrahDefAnkiety loads the full row for an id.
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
	 * Returns every Tankowanie row; the table is cleared with deleteTankowanie rather than
	 * flagged.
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



    /*--------------------------------------------+
    | Pobranie Gps do synchronizacji              |
    +--------------------------------------------*/
    public ArrayList<Gps> getGpsDoSync() {
        // distinct merges identical rows recorded more than once. IsSync is not read, so each
        // result keeps the value Gps's constructor gives it.
        ArrayList<Gps> listGps = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select distinct IdUzytkownik, Data, Dlugosc, Szerokosc from Gps where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                Gps g = new Gps();

                g.IdUzytkownik = cursor.getInt(0);
                g.Data = cursor.getString(1);
                g.Dlugosc = cursor.getDouble(2);
                g.Szerokosc = cursor.getDouble(3);

                listGps.add(g);

            } while (cursor.moveToNext());
        }

        return listGps;
    }

    /*--------------------------------------------+
    | Pobranie Ankiet do synchronizaji            |
    |--------------------------------------------*/
    public List<Long> getAnkietaDoSync() {
        // Returns ids only; getAnkieta and getAnkietaParamList load the header and answers for an
        // id.
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select IdAnkieta from Ankieta where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Pobranie Dokument do sync 0 kolejka         |
    |--------------------------------------------*/
    public List<Long> getDokumentsDoSync() {
        // Returns ids of unsynced Dokument rows; getDokument and getDokumentPozs load each one.
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select IdDokument from Dokument where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Pobranie DrukarkaParads do sync             |
    |--------------------------------------------*/
    public List<Long> getDrukarkaParamsDoSync() {
        List<Long> l = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select Id from DrukarkaParams where IsSync = 0", null);

        if (cursor.moveToFirst()) {
            do {
                l.add(cursor.getLong(0));
            } while (cursor.moveToNext());
        }

        return l;
    }

    /*--------------------------------------------+
    | Usuniecie konkretnego dokumentu             |
    |--------------------------------------------*/
    public void delDokument(long idDokument) {
        // Removes a Dokument and its rows regardless of IsSync. The two deletes are not wrapped in
        // a transaction.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Dokument", "IdDokument = ?", new String[] { String.valueOf(idDokument) });
        db.delete("DokumentPoz", "IdDokument = ?", new String[] { String.valueOf(idDokument) });
    }

    /*--------------------------------------------+
    | Usuniecie ZestGrpaKontrahList               |
    |--------------------------------------------*/
    public void deleteZestGrupaKontrahList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ZestGrupaKontrahList");
    }

    /*--------------------------------------------+
    | Usuniecie ZestGrupaKartList                 |
    |--------------------------------------------*/
    public void deleteZestGrupaKartList() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from ZestGrupaKartList");
    }

    /*--------------------------------------------+
    | Usuniecie WystGrKtr                         |
    |--------------------------------------------*/
    public void deleteWystGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystGrKtr");
    }

    /*--------------------------------------------+
    | Usuniecie WystGrKart                        |
    |--------------------------------------------*/
    public void deleteWystGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystGrKart");
    }

    /*--------------------------------------------+
    | Usuniecie WystCechPromTow                   |
    |--------------------------------------------*/
    public void deleteWystCechPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from WystCechPromTow");
    }

    /*--------------------------------------------+
    | Usuniecie PromTow                           |
    |--------------------------------------------*/
    public void deletePromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTow");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaKtr                     |
    |--------------------------------------------*/
    public void deletePromTowDlaKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaKtr");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaKart                    |
    |--------------------------------------------*/
    public void deletePromTowDlaKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaKart");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaGrKtr                   |
    |--------------------------------------------*/
    public void deletePromTowDlaGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaGrKtr");
    }

    /*--------------------------------------------+
    | Usuniecie PromTowDlaGrKart                  |
    |--------------------------------------------*/
    public void deletePromTowDlaGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from PromTowDlaGrKart");
    }

    /*--------------------------------------------+
    | Usuniecie KontrahBezProm                    |
    |--------------------------------------------*/
    public void deleteKontrahBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KontrahBezProm");
    }

    /*--------------------------------------------+
    | Usuniecie KartBezProm                       |
    |--------------------------------------------*/
    public void deleteKartBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from KartBezProm");
    }

    /*--------------------------------------------+
    | Usuniecie DefCeny                           |
    |--------------------------------------------*/
    public void deleteDefCeny() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefCeny");
    }

    /*--------------------------------------------+
    | Usuniecie DefDok                            |
    |--------------------------------------------*/
    public void deleteDefDok() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from DefDok");
    }

    /*--------------------------------------------+
    | Usuniecie Cennik                            |
    |--------------------------------------------*/
    public void deleteCennik() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Cennik");
    }

    /*--------------------------------------------+
    | Czyszczenie calej bazy                      |
    |--------------------------------------------*/
    public void deleteAll() {
        // Empties the listed tables one by one. Config, KartotekaStan, Gps, Trasa, TrasaKontrah,
        // Tankowanie, KontrahentWizyta, KartotekaCenaNastepna, OstatnieOfeOdb, Crk,
        // DrukarkaParams, PrinterLogs and PrinterNameMapping are not in the list and keep their
        // rows.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from AlertKonf");
        db.execSQL("delete from Ankieta");
        db.execSQL("delete from AnkietaParam");
        db.execSQL("delete from Cennik");
        db.execSQL("delete from DefAnGrupaPar");
        db.execSQL("delete from DefAnkiety");
        db.execSQL("delete from DefAnParametr");
        db.execSQL("delete from DefCeny");
        db.execSQL("delete from DefDok");
        db.execSQL("delete from Dokument");
        db.execSQL("delete from DokumentPoz");
        db.execSQL("delete from Ewidencja");
        db.execSQL("delete from GrupaKart");
        db.execSQL("delete from Id");
        db.execSQL("delete from KartBezProm");
        db.execSQL("delete from Kartoteka");
        db.execSQL("delete from KartotekaCenaSprz");
        db.execSQL("delete from Kierowca");
        db.execSQL("delete from KontrahBezProm");
        db.execSQL("delete from KontrahDefAnkiety");
        db.execSQL("delete from Kontrahent");
        db.execSQL("delete from KontrahentKredyt");
        db.execSQL("delete from KontrahentZdjecie");
        db.execSQL("delete from KontrahTelefonSync");
        db.execSQL("delete from Magazyn");
        db.execSQL("delete from ParanListWart");
        db.execSQL("delete from ParanTyp");
        db.execSQL("delete from PromTow");
        db.execSQL("delete from PromTowDlaDok");
        db.execSQL("delete from PromTowDlaGrKart");
        db.execSQL("delete from PromTowDlaGrKtr");
        db.execSQL("delete from PromTowDlaKart");
        db.execSQL("delete from PromTowDlaKtr");
        db.execSQL("delete from PromTowDlaMag");
        db.execSQL("delete from Rozrachunek");
        db.execSQL("delete from Samochod");
        db.execSQL("delete from Uzytkownik");
        db.execSQL("delete from UzytkownikKartoteka");
        db.execSQL("delete from UzytkownikSamochod");
        db.execSQL("delete from Wersja");
        db.execSQL("delete from WersjaOpis");
        db.execSQL("delete from Wiadomosc");
        db.execSQL("delete from WiadomoscDefDok");
        db.execSQL("delete from WystCechPromTow");
        db.execSQL("delete from WystGrKart");
        db.execSQL("delete from WystGrKtr");
        db.execSQL("delete from Zamowienie");
        db.execSQL("delete from ZamowieniePoz");
        db.execSQL("delete from ZestGrupaKartList");
        db.execSQL("delete from ZestGrupaKontrahList");
    }

    /*--------------------------------------------+
    | Usuniecie dokumentow                        |
    |--------------------------------------------*/
    public void deleteDokument(int idUzytkownik) {
        // Removes only this user's Dokument rows already flagged IsSync = 1, together with their
        // DokumentPoz rows. Unsynced rows stay.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select IdDokument from Dokument where IdUzytkownik = ? and IsSync = 1", new String[] { String.valueOf(idUzytkownik) });

        if (cursor.moveToFirst()) {
            do {
                db.execSQL("delete from Dokument where IdDokument = ? and IdUzytkownik = ?", new String[] { String.valueOf(cursor.getLong(0)), String.valueOf(idUzytkownik) });
                db.execSQL("delete from DokumentPoz where IdDokument = ? and IdUzytkownik = ?", new String[] { String.valueOf(cursor.getLong(0)), String.valueOf(idUzytkownik) });
            } while (cursor.moveToNext());
        }
    }

    /*--------------------------------------------+
    | Liczenie pozycji w ZestGrpaKontrahList      |
    |--------------------------------------------*/
    public int countZestGrupaKontrahList() {
        // count(*) always returns one row, so the 0 default is only a guard. The count methods
        // below follow the same pattern.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from ZestGrupaKontrahList", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w ZestGrpaKartList         |
    |--------------------------------------------*/
    public int countZestGrupaKartList() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from ZestGrupaKartList", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystGrKtr                |
    |--------------------------------------------*/
    public int countWystGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystGrKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystGrKart               |
    |--------------------------------------------*/
    public int countWystGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystGrKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w WystCechPromTow           |
    |--------------------------------------------*/
    public int countWystCechPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from WystCechPromTow", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTow                  |
    |--------------------------------------------*/
    public int countPromTow() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTow", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaKtr            |
    |--------------------------------------------*/
    public int countPromTowDlaKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaGrKtr          |
    |--------------------------------------------*/
    public int countPromTowDlaGrKtr() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaGrKtr", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji w PromTowDlaGrKart          |
    |--------------------------------------------*/
    public int countPromTowDlaGrKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaGrKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji kontrahentow bez promocji  |
    |--------------------------------------------*/
    public int countKontrahBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from KontrahBezProm", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji kartoteki bez promocji     |
    |--------------------------------------------*/
    public int countKartBezProm() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from KartBezProm", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji definicji cen              |
    |--------------------------------------------*/
    public int countDefCeny() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from DefCeny", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------------+
    | Zliczanie indeksow do wydruku na drukarce         |
    |--------------------------------------------------*/
    public int countIdDlaDrukarki(String drukarka) {
        // Counts every Id row for the Drukarka after trimming the name and removing two fixed
        // substrings wherever they occur. Stored Drukarka values match only if they were
        // normalised the same way.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from Id where Drukarka = ?", new String[] { drukarka.trim().replace("DEON BBW", "").replace("DEON CAF", "") });

        return cursor.getCount();
    }

    /*--------------------------------------------+
    | Liczenie pozycji cennika                    |
    |--------------------------------------------*/
    public int countCennik() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from Cennik", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie pozycji promocji do towaru         |
    |--------------------------------------------*/
    public int countPromTowDlaKart() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from PromTowDlaKart", null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        return count;
    }

    /*--------------------------------------------+
    | Liczenie ceny z promocji                    |
    |--------------------------------------------*/
    private double cenaLiczZPromTow(SQLiteDatabase db, String IdKartoteka, String IdDefCeny, int TypProm, double Wartosc) {
        // 3 - cena brutto, 2 - cena netto, 1 - procent od ceny z cennika
        if (TypProm == 3) {
            // Type 3 turns a gross promotion value into a net one, using the Vat column of the
            // Kartoteka row.
            Cursor cursor = db.rawQuery("select Vat from Kartoteka where IdKartoteka = ?", new String[] { IdKartoteka });

            if (cursor.moveToFirst()) {
                // Worked example: if Vat is stored as 0.23 it becomes 23, and a gross value of 123
                // gives 123 - 123*23/123 = 100.
                double Vat = cursor.getDouble(0) * 100;
                cursor.close();
                return Wartosc - (Wartosc * Vat / (100 + Vat));
            }
            cursor.close();
        } else if (TypProm == 2) {
            // A net value needs no conversion.
            return Wartosc;
        } else if (TypProm == 1) {
            // Percent type: the Kartoteka's CenaN under the given IdDefCeny, reduced by the
            // percentage. For example, CenaN 50 with Wartosc 10 gives 50 - 5 = 45. With no Cennik
            // row, the result is 0.
            double cenaZCennika = 0;

            Cursor cursor = db.rawQuery("select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?", new String[] { IdDefCeny, IdKartoteka });
            if (cursor.moveToFirst()) {
                cenaZCennika = cursor.getDouble(0);
            }
            cursor.close();

            return cenaZCennika - (cenaZCennika * Wartosc / 100);
        }

        // Reached for type 3 when the Kartoteka row is missing, and for any other type value.
        return 0;
    }

    /*--------------------------------------------+
    | Funkcja liczy promocje                      |
    |--------------------------------------------*/
    private PozGetCenaBonifnnProm pozGetCenaBonifnnProm(SQLiteDatabase db, String inListPromid, String idKontrah, String idDefDok, String idKartoteka) {
        // Runs three searches over PromTow rows with TypProm 0, in a fixed order:
        // Kartoteka-specific, Kartoteka-group, then neither. A later hit overwrites the earlier
        // result, so when all three match the third one wins. IdWaluta is only set by the first
        // search.
        double Wartosc = 0;
        // 0 - brak, 1 - procent, 2 - cena netto, 3 - cena brutto
        int TypProm = 0;
        int IdPromTow = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;

        // The Magazyn filter comes from the static App.IdMagazyn, not from a parameter.
        String IdMagazyn = String.valueOf(App.IdMagazyn);

        // inListPromid is pasted into the SQL text, so it must be a comma-separated id list that
        // forms a valid in (...) clause.
        String sqlPromRabat = "select " +
                        "p.OdDaty, " +
                        "p.IdPromTow, " +
                        "p.NaCoPromocja, " +
                        "p.WarunkiPromocji, " +
                        "pk.Procent, " +
                        "pk.Cena, " +
                        "pk.CenaBrutto, " +
                        "pk.OdIlosci, " +
                        "pk.IdDefCeny, " +
                        "pk.IdWaluta " +
                    "from promtow p " +

                    "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                    "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                    "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

                    "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
                    "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                    "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
                    "left join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) and (pk.IdKartoteka = ?) " +
                    "where " +
                        "(p.Archiw = 0) and " +
                        "(p.TypProm = 0) and " +
                        "(p.IdPromTow in (" + inListPromid + ")) and " +
                        "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                            // Promocja na konkretna kartoteke i promocja ograniczona
                            "((pk.IdKartoteka = ?) and (p.OproczDlaKart = 1)) and " +

                            //Promocja na grupe kontrahenta i promocja ograniczona
                            "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                            // Promocja na konkretny magazyn i promocja ograniczona
                            "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                            // Promocja na konkretny dokument i promocja ograniczona
                            "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                            // Promocja na konkretnego kontrahenta i promocja ograniczona
                            "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) and " +

                            //Nie ma promocji na grupe kartoteki i promocja dla kartoteki
                            "(p.OproczDlaGrKart = 0) and (p.OproczDlaKart = 1) " +

                "order by pk.OdIlosci desc, pk.Cena asc, pk.Procent desc ";

        // Bind order follows the ? marks: five in the joins (IdKontrah, IdMagazyn, IdDefDok,
        // IdKontrah, IdKartoteka), then five in the where clause.
        Cursor cursor = db.rawQuery(sqlPromRabat, new String[] {
                idKontrah,

                IdMagazyn,
                idDefDok,
                idKontrah,
                idKartoteka,

                idKartoteka,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // Only the first row after ordering counts: largest OdIlosci, then lowest Cena, then
        // largest Procent.
        if (cursor.moveToFirst()) {
            // NaCoPromocja 0 means a percent taken from column 4. NaCoPromocja 1 means a price
            // taken from column 5, gross when column 6 (CenaBrutto) is 1.
            if (cursor.getInt(2) == 0) {
                TypProm = 1;
                Wartosc = cursor.getDouble(4);
            } else if (cursor.getInt(2) == 1) {
                if (cursor.getInt(6) == 1) {
                    TypProm = 3;
                } else {
                    TypProm = 2;
                }

                Wartosc = cursor.getDouble(5);
            }

            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(8);
            IdWaluta = cursor.getInt(9);
        }

        String sqlGrKartoteki = "select " +
                        "p.OdDaty, " +
                        "p.IdPromTow, " +
                        "p.NaCoPromocja, " +
                        "p.WarunkiPromocji, " +
                        "g_pk.Procent, " +
                        "g_pk.OdIlosci, " +
                        "g_pk.IdDefCeny " +
                    "from promtow p " +

                    "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                    "left join ZestGrupaKartList g_lk on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                    "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) and (wg_k.IdKartoteka = ?) " +

                    "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                    "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                    "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

                    "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
                    "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                    "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
                    "where " +
                        "(p.Archiw = 0) and " +
                        "(p.TypProm = 0) and " +
                        "(p.IdPromTow in (" + inListPromid + ")) and " +
                        "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                        // Promocja na grupe kartoteki i promocja ograniczona
                        "((wg_k.IdKartoteka = ?) and (p.OproczDlaGrKart = 1)) and " +

                        //Promocja na grupe kontrahenta i promocja ograniczona
                        "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                        // Promocja na konkretny magazyn i promocja ograniczona
                        "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                        // Promocja na konkretny dokument i promocja ograniczona
                        "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                        // Promocja na konkretnego kontrahenta i promocja ograniczona
                        "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) and " +

                        //Promocja na grupe kartoteki i promocja nie dla kartoteki
                        "(p.OproczDlaGrKart = 1) and (p.OproczDlaKart = 0) and (p.NaCoPromocja = 0) " +

                        "order by g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc ";

        // The first cursor is closed only now, after the second SQL string has been built.
        cursor.close();
        cursor = db.rawQuery(sqlGrKartoteki, new String[] {
                idKartoteka,

                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah,
                idKartoteka,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // A group hit always yields a percent and overwrites the first search's result, keeping
        // that search's IdWaluta.
        if (cursor.moveToFirst()) {
            TypProm = 1;
            Wartosc = cursor.getDouble(4);
            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(6);
        }

        // Third search: promotions bound neither to a Kartoteka nor to a group, ranked by OdIlosci
        // and then Procent.
        String sqlNieBezKartoteki = "select " +
                "p.OdDaty, " +
                "p.IdPromTow, " +
                "p.NaCoPromocja, " +
                "p.WarunkiPromocji, " +
                "p.Procent, " +
                "p.OdIlosci, " +
                "p.IdDefCeny " +
            "from promtow p " +

            "left join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
            "left join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
            "left join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) and (wg_kt.IdKontrah = ?) " +

            "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) and (pm.IdMagazyn = ?) " +
            "left join promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
            "left join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) and (pkt.IdKontrah = ?) " +
            "where " +
            "   (p.Archiw = 0) and " +
            "   (p.TypProm = 0) and " +
            "   (p.IdPromTow in (" + inListPromid + ")) and " +
            "   (((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +

                // Promocja nie na kartoteke ani na grupe kartoteki
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) and " +

                //Promocja na grupe kontrahenta i promocja ograniczona
                "(((wg_kt.IdKontrah = ?) and (p.OproczDlaGrKtr = 1)) or ((p.OproczDlaGrKtr = 0))) and " +

                // Promocja na konkretny magazyn i promocja ograniczona
                "(((pm.IdMagazyn = ?) and (p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and " +

                // Promocja na konkretny dokument i promocja ograniczona
                "(((pd.IdDefDok = ?) and (p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and " +

                // Promocja na konkretnego kontrahenta i promocja ograniczona
                "(((pkt.IdKontrah = ?) and (p.OproczDlaKtr = 1)) or ((p.OproczDlaKtr = 0))) " +

                "order by p.OdIlosci desc, p.Procent desc ";

        cursor.close();
        cursor = db.rawQuery(sqlNieBezKartoteki, new String[] {
                idKontrah,

                IdMagazyn,
                idDefDok,
                idKontrah,
                idKontrah,
                IdMagazyn,
                idDefDok,
                idKontrah
        });

        // Last writer wins: a match here replaces whatever the two earlier searches found.
        if (cursor.moveToFirst()) {
            TypProm = 1;
            Wartosc = cursor.getDouble(4);
            IdPromTow = cursor.getInt(1);
            IdDefCeny = cursor.getInt(6);
        }

        cursor.close();
        // Ustalono carries the result type. It is 0, with every other field 0, when no search
        // matched.
        PozGetCenaBonifnnProm pozGetCenaBonifnnProm = new PozGetCenaBonifnnProm();
        pozGetCenaBonifnnProm.IdDefCeny = IdDefCeny;
        pozGetCenaBonifnnProm.IdPromTow = IdPromTow;
        pozGetCenaBonifnnProm.IdWaluta = IdWaluta;
        pozGetCenaBonifnnProm.Ustalono = TypProm;
        pozGetCenaBonifnnProm.Wartosc = Wartosc;

        return pozGetCenaBonifnnProm;
    }


    /**
     * Contract search over TypProm 1 or 2, in six steps: Kontrahent and Kartoteka, Kontrahent and
     * group, Kontrahent only, then Kontrahent group with Kartoteka, with group, and alone. Each
     * hit overwrites the previous one, so the last matching step wins. pomVal1 is the id list
     * pasted into the SQL, and pomVal2 the IdDefDok.
     */
    private PozGetCenaBonifnnUmowaNew pozGetCenaBonifnnUmowaNew(SQLiteDatabase db, String pomVal1, String kontrahId, String pomVal2, String kartId)
    {
        int Ustalono = 0;
        double Wartosc = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;
        int IdPromTow = 0;

        String magazyn = String.valueOf(App.IdMagazyn);

        // Inner joins to promtowdlaktr and promtowdlakart require the promotion to name both this
        // IdKontrah and this IdKartoteka.
        Cursor c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "pk.Procent, pk.Cena, pk.CenaBrutto, pk.OdIlosci, pk.IdDefCeny, pk.IdWaluta " +
                "from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) " +
                "join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) " +
                "and (pk.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 1) and " +
                "(p.OproczDlaGrKtr = 0) and (p.OproczDlaKart = 1) and (p.OproczDlaGrKart = 0) " +
                "order by pk.OdIlosci desc, pk.Cena asc, pk.Procent desc", new String[] { kontrahId, kartId, magazyn,
                pomVal2, magazyn, pomVal2 });

        // Same type decoding as in pozGetCenaBonifnnProm: a percent for NaCoPromocja 0, a net or
        // gross price for 1.
        if(c.moveToFirst())
        {
            if(c.getInt(2) == 0)
            {
                Ustalono = 1;
                Wartosc = c.getDouble(4);
            }
            else if(c.getInt(2) == 1)
            {
                Ustalono = (c.getInt(6) == 1) ? 3 : 2;
                Wartosc = c.getDouble(5);
            }
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(8);
            IdWaluta = c.getInt(9);
        }
        c.close();

        // The Kartoteka must belong to one of the promotion's groups. This is checked in the where
        // clause (wg_k.IdKartoteka = ?), because the join to wystgrkart is a left join.
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "g_pk.Procent, g_pk.OdIlosci, g_pk.IdDefCeny from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) " +
                "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                "left join ZestGrupaKartList g_lk  on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) " +
                "and (wg_k.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (wg_k.IdKartoteka = ?) and " +
                "(p.OproczDlaKtr = 1) and (p.OproczDlaGrKtr = 0) and " +
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 1) and (p.NaCoPromocja = 0) order by " +
                "g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc", new String[] { kontrahId,
                kartId, magazyn, pomVal2, magazyn, pomVal2, kartId });

        // A group match always yields a percent (Ustalono 1) and keeps the IdWaluta of the first
        // step.
        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c.close();
        // Kontrahent-only contracts: every Kartoteka flag is 0 and NaCoPromocja is 0, so only a
        // percent is possible.
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "p.Procent, p.OdIlosci, p.IdDefCeny from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) left join " +
                "promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) " +
                "and (pd.IdDefDok = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 1) and " +
                "(p.OproczDlaGrKtr = 0) and (p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) and " +
                "(p.NaCoPromocja = 0) order by p.OdIlosci desc, p.Procent desc", new String[] { kontrahId,
                magazyn, pomVal2, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c.close();
        // From here on, the Kontrahent is matched through its groups, using inner joins on
        // ZestGrupaKontrahList and wystgrktr.
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "pk.Procent, pk.Cena, pk.CenaBrutto, pk.OdIlosci, pk.IdDefCeny, pk.IdWaluta from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "left join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) " +
                "and (pk.IdKartoteka = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +
                "((pk.IdKartoteka = ?) and (p.OproczDlaKart = 1)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and (p.OproczDlaKart = 1) and (p.OproczDlaGrKart = 0) order by " +
                "pk.OdIlosci desc, pk.Cena asc, pk.Procent desc", new String[] { kontrahId,
                magazyn, pomVal2, kartId, kartId, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            if(c.getInt(2) == 0)
            {
                Ustalono = 1;
                Wartosc = c.getDouble(4);
            }
            else if(c.getInt(2) == 1)
            {
                Ustalono = (c.getInt(6) == 1) ? 3 : 2;
                Wartosc = c.getDouble(5);
            }
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(8);
            IdWaluta = c.getInt(9);
        }

        c.close();
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "g_pk.Procent, g_pk.OdIlosci, g_pk.IdDefCeny from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) " +
                "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                "left join ZestGrupaKartList g_lk  on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) " +
                "and (wg_k.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +
                "((wg_k.IdKartoteka = ?) and (p.OproczDlaGrKart = 1)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and (p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 1) and " +
                "(p.NaCoPromocja = 0) order by g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc", new String[] { kontrahId,
                kartId, magazyn, pomVal2, kartId, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c.close();
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "p.Procent, p.OdIlosci, p.IdDefCeny from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) left join " +
                "promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) " +
                "and (pd.IdDefDok = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and " +
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) order by p.OdIlosci desc, " +
                "p.Procent desc", new String[] { kontrahId, magazyn, pomVal2, magazyn, pomVal2 });
        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c.close();
        PozGetCenaBonifnnUmowaNew rc = new PozGetCenaBonifnnUmowaNew();

        rc.Ustalono = Ustalono;
        rc.Wartosc = Wartosc;
        rc.IdDefCeny = IdDefCeny;
        rc.IdWaluta = IdWaluta;
        rc.IdPromTow = IdPromTow;

        return rc;
    }

    /**
     * Derives a price from the starting cena, contracts and promotions. The exclusion flags decide
     * which searches run. Each result's SplUKtr or SplPUktrc/SplPUktrp code decides how its value
     * combines with cena, and when both a contract and a promotion apply, the codes merge or
     * compare them. pomVal1 is the promotion id list, pomVal2 the IdDefDok, and domyslnaDefCeny
     * the fallback price definition.
     */
    public double getCena(String pomVal1, String kontrahId, String kartId, int domyslnaDefCeny, int pomVal2, double cena)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int BezPromocji = 0;
        int BezUmow = 0;
        int BezWarDlaKontrah = 0;

        // A missing KartBezProm row leaves all three Kartoteka flags at 0.
        Cursor c = db.rawQuery("select k.BezPromocji, k.BezUmow, k.BezWarDlaKontrah from kartbezprom k where k.IdKartoteka = ?", new String[] { kartId });

        if(c.moveToFirst())
        {
            BezPromocji = c.getInt(0);
            BezUmow = c.getInt(1);
            BezWarDlaKontrah = c.getInt(2);
        }
        c.close();

        int BezPromocjiKtr = 0;
        int BezUmowKtr = 0;
        int BezWarDlaKontrahKtr = 0;

        // Same flags for the Kontrahent; a missing KontrahBezProm row also means 0.
        c = db.rawQuery("select k.BezPromocji, k.BezUmow, k.BezWarDlaKontrah from kontrahbezprom k where k.IdKontrah = ?", new String[] { kontrahId });

        if(c.moveToFirst())
        {
            BezPromocjiKtr = c.getInt(0);
            BezUmowKtr = c.getInt(1);
            BezWarDlaKontrahKtr = c.getInt(2);
        }
        c.close();

        // BezWarDlaKontrah on either side zeroes the starting price. That turns off the contract
        // formulas below, which require cena != 0.
        if((BezWarDlaKontrahKtr != 0) || (BezWarDlaKontrah != 0))
            cena = 0;

        double Wartosc = 0;
        int Ustalono = 0;
        int IdPromTow = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;

        // Contracts are searched only when neither the Kontrahent nor the Kartoteka has BezUmow
        // set.
        if((BezUmowKtr == 0) && (BezUmow == 0)) {
            PozGetCenaBonifnnUmowaNew rc = pozGetCenaBonifnnUmowaNew(db, pomVal1, kontrahId, String.valueOf(pomVal2), kartId);

            Ustalono = rc.Ustalono;
            Wartosc = rc.Wartosc;
            IdPromTow = rc.IdPromTow;
            IdDefCeny = rc.IdDefCeny;
            IdWaluta = rc.IdWaluta;
        }

        double Wartosc1 = 0;
        int Ustalono1 = 0;
        int IdPromTow1 = 0;
        int IdDefCeny1 = 0;
        int IdWaluta1 = 0;

        // Promotions are searched only when neither side has BezPromocji set.
        if((BezPromocjiKtr == 0) && (BezPromocji == 0))
        {
            PozGetCenaBonifnnProm rc = pozGetCenaBonifnnProm(db, pomVal1, kontrahId, String.valueOf(pomVal2), kartId);

            Ustalono1 = rc.Ustalono;
            Wartosc1 = rc.Wartosc;
            IdPromTow1 = rc.IdPromTow;
            IdDefCeny1 = rc.IdDefCeny;
            IdWaluta1 = rc.IdWaluta;
        }

        int SposobStosowaniaUmow;
        int SposobStosowania = 0;

        // SposobStosowaniaUmow is 1 for a percent contract, 0 for a price contract and -1 when
        // none was found. SplUKtr of that promotion selects how it applies.
        if(IdPromTow > 0)
        {
            SposobStosowaniaUmow = (Ustalono == 1) ? 1 : 0;
            c = db.rawQuery("select SplUKtr from PromTow where IdPromTow = ?", new String[] { String.valueOf(IdPromTow) });
            if(c.moveToFirst())
                SposobStosowania = c.getInt(0);
            c.close();
        }
        else SposobStosowaniaUmow = -1;

        int SposobStosowaniaProm;
        int SposobStosowaniaPromC = 0;
        int SposobStosowaniaPromP = 0;

        // Same classification for the promotion, with its two codes SplPUktrc and SplPUktrp.
        if(IdPromTow1 > 0)
        {
            SposobStosowaniaProm = (Ustalono1 == 1) ? 1 : 0;
            c = db.rawQuery("select SplPUktrc, SplPUktrp from PromTow where IdPromTow = ?", new String[] { String.valueOf(IdPromTow1) });
            if(c.moveToFirst())
            {
                SposobStosowaniaPromC = c.getInt(0);
                SposobStosowaniaPromP = c.getInt(1);
            }
            c.close();
        }
        else SposobStosowaniaProm = -1;

        double PobPocBonifnn = 0;

        // Contract applied to the starting price. For a price contract with code 2, Wartosc 80 and
        // cena 5 give 80 - 80*5/100 = 76. For a percent contract with code 12, Wartosc 10 and cena
        // 100 give 110.
        if((cena != 0) && ((IdPromTow > 0)))
        {
            if(SposobStosowaniaUmow == 0)
            {
                if(SposobStosowania == 1)
                    PobPocBonifnn = Wartosc;
                if(SposobStosowania == 2)
                    PobPocBonifnn = Wartosc - ((Wartosc * cena) / 100);
            }
            else if(SposobStosowaniaUmow == 1)
            {
                if(SposobStosowania == 11)
                    PobPocBonifnn = Wartosc;
                else if(SposobStosowania == 12)
                    PobPocBonifnn = Wartosc + cena;
                else if(SposobStosowania == 13)
                    PobPocBonifnn = Wartosc + cena - ((Wartosc * cena) / 100);
            }
        }

        double PobPocUmow = PobPocBonifnn;

        // without a starting price the contract value is taken as it is
        if((cena == 0) && (IdPromTow > 0) && ((SposobStosowaniaUmow == 0) || (SposobStosowaniaUmow == 1)))
            PobPocUmow = Wartosc;

        // Only one of the two was found. A promotion alone returns its raw Wartosc1, so a percent
        // stays a percent; a contract alone returns PobPocUmow. With neither, cena is kept.
        if((IdPromTow1 == 0) || (IdPromTow == 0))
        {
            if(IdPromTow1 != 0)
                cena = Wartosc1;
            else if(IdPromTow != 0)
                cena = PobPocUmow;
        }
        else
        {
            // Both were found. cena starts at 0, and the codes either pick one formula or ask for
            // a comparison by setting SposobStosowaniaPromUmowa.
            int SposobStosowaniaPromUmowa = 0;
            cena = 0;

            if(SposobStosowaniaProm == 0)
            {
                if(SposobStosowaniaUmow == 0)
                {
                    if(SposobStosowaniaPromC == 1)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromC == 2)
                        SposobStosowaniaPromUmowa = 1;
                }
                else if(SposobStosowaniaUmow == 1)
                {
                    // Code 22 discounts the promotion value by the contract value taken as a
                    // percent. For example, Wartosc1 20 and PobPocUmow 10 give 20 - 2 = 18.
                    if(SposobStosowaniaPromP == 21)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromP == 22)
                        cena = Wartosc1 - ((Wartosc1 * PobPocUmow) / 100);
                    else if(SposobStosowaniaPromP == 23)
                        SposobStosowaniaPromUmowa = 1;
                }
            }
            else if(SposobStosowaniaProm == 1)
            {
                // Percent promotion over a price contract. Code 12 applies the promotion percent
                // to the contract result, so PobPocUmow 100 and Wartosc1 5 give 95.
                if(SposobStosowaniaUmow == 0)
                {
                    if(SposobStosowaniaPromC == 11)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromC == 12)
                        cena = PobPocUmow - ((PobPocUmow * Wartosc1) / 100);
                    else if(SposobStosowaniaPromC == 13)
                        SposobStosowaniaPromUmowa = 1;
                }
                else if(SposobStosowaniaUmow == 1)
                {
                    if(SposobStosowaniaPromP == 31)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromP == 32)
                        cena = PobPocUmow + Wartosc1;
                    else if(SposobStosowaniaPromP == 33)
                        cena = PobPocUmow + Wartosc1 - ((PobPocUmow * Wartosc1) / 100);
                    else if(SposobStosowaniaPromP == 34)
                        SposobStosowaniaPromUmowa = 1;
                }
            }

            // the better of the contract and the promotion is chosen
            if(SposobStosowaniaPromUmowa == 1)
            {
                // Both are percentages on the same IdDefCeny, or kartId is "0": the larger
                // percentage wins.
                if((Ustalono1 == 1) && (Ustalono == 1) && ((IdDefCeny == IdDefCeny1) ||
                        (Integer.valueOf(kartId).intValue() == 0)))
                {
                    if(PobPocUmow > Wartosc1)
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else if((IdWaluta == IdWaluta1) && (((Ustalono1 == 2) &&
                        (Ustalono == 2)) || (Ustalono1 == 3) && (Ustalono == 3)))
                {
                    // Both are prices in the same IdWaluta, and both are net or both gross: the
                    // lower price wins.
                    if(PobPocUmow < Wartosc1)
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else if((IdWaluta == IdWaluta1) && ((domyslnaDefCeny > 0) || (((Ustalono1 > 1) || ((Ustalono1 == 1) &&
                        (IdDefCeny1 > 0))) && ((Ustalono > 1) || ((Ustalono == 1) && (IdDefCeny > 0))))))
                {
                    // Otherwise, in one IdWaluta and with price definitions known, both values are
                    // turned into net prices through cenaLiczZPromTow and the lower one decides.
                    // domyslnaDefCeny stands in for a missing IdDefCeny.
                    int defCenyProm = (IdDefCeny1 == 0) ? domyslnaDefCeny : IdDefCeny1;

                    // The first call passes Ustalono as the type, so codes 1, 2 and 3 map directly
                    // onto cenaLiczZPromTow's branches.
                    if(cenaLiczZPromTow(db, kartId, String.valueOf((IdDefCeny == 0) ? domyslnaDefCeny : IdDefCeny), Ustalono, PobPocUmow)
                            < cenaLiczZPromTow(db, kartId, String.valueOf(defCenyProm), Ustalono1, Wartosc1))
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else
                    cena = Wartosc1;
            }
        }

        // fall back to the base price list when no price was determined
        if(cena == 0)
        {
            // Fixed IdDefCeny 10002. When it has no row for the Kartoteka, 0 is returned.
            c = db.rawQuery("select cenan from cennik where IdDefCeny = 10002 and IdKartoteka = ?", new String[] { kartId });
            if(c.moveToFirst())
                cena = c.getDouble(0);
            c.close();
        }

        return cena;
    }



	/**
	 * Zwraca cenę obowiązującą w Stek.
	 * @param StrIdKontrah identyfikator kontrahenta
	 * @param StrIdKontrahDlaPromocji identyfikator kontrahenta używany przy ponownym wyszukiwaniu promocji
	 * @param StrIdDefCeny domyślna definicja ceny
	 * @param StrIdKartoteka identyfikator kartoteki
	 * @param StrIdPromTow lista identyfikatorów promocji rozdzielonych przecinkami, przekazywana do zapytań jako parametry
	 * @return znaleziona cena lub 0
	 */
	public double getStekCena(String StrIdKontrah,
							  String StrIdKontrahDlaPromocji,
							  String StrIdDefCeny, String StrIdKartoteka,
							  String StrIdPromTow) {

		// PROMOCJE SA WYKLUCZANE PRZY KONTRAHENCIE, KARTOTECE, lub UMOWIE
		Boolean IsKontrahBezPromocji = isKontrahBezPromocji(Integer
				.valueOf(StrIdKontrah));
		// Each of these four helpers runs its own query, and a missing flag row counts as false.
		Boolean IsKartotekaBezPromocji = isKartotekaBezPromocji(Integer
				.valueOf(StrIdKartoteka));

		// UMOWA ZERUJE CENĘ Z CENNIKA I CENĘ PROMOCYJNĄ
		Boolean IsKontrahBezUmowy = isKontrahBezUmowy(Integer.valueOf(StrIdKontrah));
		Boolean IsKartotekaBezUmowy = isKartotekaBezUmowy(Integer
				.valueOf(StrIdKartoteka));

		// The percentages found by the price-definition search below only decide whether the
		// alternative search runs. They are never applied to the returned value.
		double nkart = 0.0F;
		double ngkart = 0.0F;

		SQLiteDatabase db = this.getWritableDatabase();

		// Each promotion id becomes its own bind argument: "12, 15" gives ["12","15"] and the in
		// list "?,?".
		String[] idPromTow = splitIdPromTow(StrIdPromTow);
		String inPromTow = placeholders(idPromTow.length);

		double ncen_cen;

		// Stage one looks for TypProm 0 promotions carrying IdCecha 10107 for this Kartoteka or
		// its group, and for this Kontrahent, its group, or no Kontrahent restriction. Rows come
		// lowest pkart.Cena first, and the first row is returned at once.
		if ((!IsKontrahBezPromocji && !IsKartotekaBezPromocji)) {
			String sql = "select pkart.Cena"
					+ " from promtow p"

					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka = ?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow = p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"
					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " join wystcechpromtow w on w.IdPromTow = p.IdPromTow"
					+ " and w.IdCecha = 10107"

					+ " where p.archiw = 0"
					+ " and p.typprom=0"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.OproczDlaKart=1)"
					+ " or (wgkart.IdKartoteka=? and p.OproczDlaGrKart=1))"
					+ " and ((pkntr.IdKontrah=? and p.OproczDlaKtr=1)"
					+ " or (wgkntr.IdKontrah=? and p.OproczDlaGrKtr=1)"
					+ " or (p.OproczDlaKtr=0 and p.OproczDlaGrKtr=0))"
					+ " order by pkart.cena";

			// withIdPromTow places the ids between the four join arguments and the four where
			// arguments, matching the order of the ? marks in sql.
			Cursor cur = db.rawQuery(sql, withIdPromTow(new String[] { StrIdKartoteka,
					StrIdKartoteka, StrIdKontrah, StrIdKontrah,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

			// Every return path closes its cursor before returning.
			if (cur.moveToFirst()) {
				ncen_cen = cur.getDouble(0);
				cur.close();
				return ncen_cen;
			} else {
				cur.close();
				// Retry of the same query with StrIdKontrahDlaPromocji in place of StrIdKontrah.
				String sql1 = "select pkart.Cena"
						+ " from promtow p"

						+ " left join promtowdlakart pkart"
						+ " on (pkart.IdPromTow = p.IdPromTow)"
						+ " and pkart.IdKartoteka = ?"

						+ " left join promtowdlagrkart pgkart"
						+ " on (pgkart.IdPromTow = p.IdPromTow)"
						+ " left join zestgrupakartlist gkart_l"
						+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
						+ " left join wystgrkart wgkart"
						+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
						+ " and wgkart.IdKartoteka=?"

						+ " left join promtowdlaktr pkntr"
						+ " on (pkntr.IdPromTow=p.IdPromTow)"
						+ " and pkntr.IdKontrah=?"

						+ " left join promtowdlagrktr pgkntr"
						+ " on (pgkntr.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakontrahlist gkntr_l"
						+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
						+ " left join wystgrktr wgkntr"
						+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
						+ " and (wgkntr.IdKontrah = ?)"

						+ " join wystcechpromtow w on w.IdPromTow = p.IdPromTow"
						+ " and w.IdCecha = 10107"

						+ " where p.archiw = 0"
						+ " and p.typprom=0"
						+ " and p.IdPromTow in (" + inPromTow + ")"
						+ " and ((pkart.IdKartoteka=? and p.OproczDlaKart=1)"
						+ " or (wgkart.IdKartoteka=? and p.OproczDlaGrKart=1))"
						+ " and ((pkntr.IdKontrah=? and p.OproczDlaKtr=1)"
						+ " or (wgkntr.IdKontrah=? and p.OproczDlaGrKtr=1)"
						+ " or (p.OproczDlaKtr=0 and p.OproczDlaGrKtr=0))"
						+ " order by pkart.cena";

				Cursor cur1 = db.rawQuery(sql1, withIdPromTow(new String[] { StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji, StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji }, idPromTow));
				if (cur1.moveToFirst()) {

					ncen_cen = cur1.getDouble(0);
					cur1.close();
					return ncen_cen;
				}
				cur1.close();
			}
		}

		// Stage two covers contracts (TypProm 1 or 2) that set a price (nacopromocja 1). Here the
		// Kontrahent must match directly or through a group; there is no "no restriction" option.
		if ((!IsKontrahBezUmowy && !IsKartotekaBezUmowy)) {
			String sql = "select distinct pkart.Cena"
					+ " from promtow p"

					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka=?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"

					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " where (p.archiw = 0)"
					+ " and (p.typprom in (1,2))"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
					+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
					+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
					+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
					+ " and (p.nacopromocja=1) order by pkart.cena";

			Cursor cur = db.rawQuery(sql, withIdPromTow(new String[] { StrIdKartoteka,
					StrIdKartoteka, StrIdKontrah, StrIdKontrah,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

			if (cur.moveToFirst()) {
				ncen_cen = cur.getDouble(0);
				cur.close();
				return ncen_cen;

			} else {
				cur.close();

				// Retry with StrIdKontrahDlaPromocji, as in stage one.
				String sql1 = "select distinct pkart.Cena"
						+ " from promtow p"

						+ " left join promtowdlakart pkart"
						+ " on (pkart.IdPromTow = p.IdPromTow)"
						+ " and pkart.IdKartoteka=?"

						+ " left join promtowdlagrkart pgkart"
						+ " on (pgkart.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakartlist gkart_l"
						+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
						+ " left join wystgrkart wgkart"
						+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
						+ " and wgkart.IdKartoteka=?"

						+ " left join promtowdlaktr pkntr"
						+ " on (pkntr.IdPromTow=p.IdPromTow)"
						+ " and pkntr.IdKontrah=?"

						+ " left join promtowdlagrktr pgkntr"
						+ " on (pgkntr.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakontrahlist gkntr_l"
						+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
						+ " left join wystgrktr wgkntr"
						+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
						+ " and (wgkntr.IdKontrah = ?)"

						+ " where (p.archiw = 0)"
						+ " and (p.typprom in (1,2))"
						+ " and p.IdPromTow in (" + inPromTow + ")"
						+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
						+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
						+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
						+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"

						+ " and (p.nacopromocja=1) order by pkart.cena";

				Cursor cur1 = db.rawQuery(sql1, withIdPromTow(new String[] { StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji, StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji }, idPromTow));

				if (cur1.moveToFirst()) {
					ncen_cen = cur1.getDouble(0);
					cur1.close();
					return ncen_cen;
				}
				cur1.close();
			}
		}

		// cena obowiązująca
		int IdDefCeny;
		// Stage three finds the price definition that applies. Contracts with SplPUktrc 0,
		// SplPUktrp 0 and SplUKtr 11 supply an IdDefCeny through the left join on DefCeny,
		// together with Kartoteka and group percentages.
		String sqlcenobw = "select dc.IdDefCeny, pkart.Procent, pgkart.Procent, p.IdPromTow"
				+ " from promtow p"

				+ " left join promtowdlakart pkart"
				+ " on (pkart.IdPromTow = p.IdPromTow)"
				+ " and pkart.IdKartoteka=?"

				+ " left join promtowdlagrkart pgkart"
				+ " on (pgkart.IdPromTow=p.IdPromTow)"
				+ " left join zestgrupakartlist gkart_l"
				+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
				+ " left join wystgrkart wgkart"
				+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
				+ " and wgkart.IdKartoteka=?"

				+ " left join promtowdlaktr pkntr"
				+ " on (pkntr.IdPromTow=p.IdPromTow)"
				+ " and pkntr.IdKontrah=?"

				+ " left join promtowdlagrktr pgkntr"
				+ " on (pgkntr.IdPromTow=p.IdPromTow)"
				+ " left join zestgrupakontrahlist gkntr_l"
				+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
				+ " left join wystgrktr wgkntr"
				+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
				+ " and (wgkntr.IdKontrah = ?)"

				+ " left join defceny dc on (pkart.IdDefCeny=dc.IdDefCeny)"
				+ " or (pgkart.IdDefCeny=dc.IdDefCeny)"

				+ " where (p.archiw = 0)"
				+ " and (p.typprom in(1,2))"
				+ " and p.IdPromTow in (" + inPromTow + ")"
				+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
				+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
				+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
				+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
				+ " and (p.splpuktrc=0 and p.splpuktrp=0 and p.spluktr=11)"
				+ " order by pkart.cena";

		Cursor curcenobw = db.rawQuery(sqlcenobw, withIdPromTow(new String[] {
				StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah,
				StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

		if (curcenobw.moveToFirst()) {
			// A DefCeny value of -1 means the default StrIdDefCeny is used.
			if (curcenobw.getInt(0) == -1) {

				// gdy defceny rowna sie -1 to przyjmij za definicje ceny cene
				// domyslna
				IdDefCeny = Integer.valueOf(StrIdDefCeny);
			} else {
				IdDefCeny = curcenobw.getInt(0);
			}

			// rabat procentowy dla kartoteki obowiązujący
			nkart = curcenobw.getDouble(1);
			// rabat procentowy dla grupy kartotek obowiązujący
			ngkart = curcenobw.getDouble(2);

		} else {
			IdDefCeny = Integer.valueOf(StrIdDefCeny);
		}

		curcenobw.close();

		// przyjmij dla wyliczenia rabatu wartość z 'rabat procentowy dla
		// kartotek"

		if (nkart < ngkart) {
			// Keeps the larger of the two percentages; for example, 5 and 8 give 8.
			nkart = ngkart;
		}

		if (nkart == 0) {
			nkart = ngkart;
		}

		// sprawdz cennik dla wybranej ceny i kartoteki
		String sqlnkartceny1 = "select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?";

		// Reads the Cennik value for the chosen definition, or 0 when the Kartoteka has no row
		// there.
		Cursor curcen1 = db.rawQuery(sqlnkartceny1, new String[] {
				String.valueOf(IdDefCeny), StrIdKartoteka });

		if (curcen1.moveToFirst()) {
			ncen_cen = curcen1.getDouble(0);
		} else
			ncen_cen = 0.00F;
		curcen1.close();

		// When no percentage was found, the same search runs with StrIdKontrahDlaPromocji and may
		// switch IdDefCeny.
		if (nkart == 0) {
			// jeśli brak rabatu, to spróbuj wyszukać alternatywy ceny
			// szukaj dla kontrahenta dla promocji

			String sqlcenobw0 = "select dc.IdDefCeny, pkart.Procent, pgkart.Procent, p.IdPromTow"
					+ " from promtow p"
					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka=?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"

					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " left join defceny dc on (pkart.IdDefCeny=dc.IdDefCeny)"
					+ " or (pgkart.IdDefCeny=dc.IdDefCeny)"

					+ " where (p.archiw = 0)"
					+ " and (p.typprom in(1,2))"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
					+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
					+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
					+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
					+ " and (p.splpuktrc=0 and p.splpuktrp=0 and p.spluktr=11)"
					+ " order by pkart.cena";

			// Same argument layout as before, with StrIdKontrahDlaPromocji in the four Kontrahent
			// positions.
			Cursor curcenobwalt = db.rawQuery(sqlcenobw0, withIdPromTow(new String[] {
					StrIdKartoteka, StrIdKartoteka,
					StrIdKontrahDlaPromocji, StrIdKontrahDlaPromocji,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrahDlaPromocji,
					StrIdKontrahDlaPromocji }, idPromTow));

			if (curcenobwalt.moveToFirst()) {
				if (curcenobwalt.getInt(0) == -1) {
					// gdy defceny rowna sie -1 to przyjmij za definicje ceny
					// cene domyslna
					IdDefCeny = Integer.valueOf(StrIdDefCeny);
				} else {
					IdDefCeny = curcenobwalt.getInt(0);

				}
				// rabat procentowy dla kartoteki obowiązujący
				nkart = curcenobwalt.getDouble(1);
				// rabat procentowy dla grupy kartotek obowiązujący
				ngkart = curcenobwalt.getDouble(2);

			} else {
				// jeśli nie ma alternatywy dla ceny
				IdDefCeny = Integer.valueOf(StrIdDefCeny);
			}
			curcenobwalt.close();

			if (nkart < ngkart) {
				nkart = ngkart;
			}

			if (nkart > 0) {
				// spoko, jeśli procent to mamy cenę
			} else {

			}

			// sprawdz cennik dla wybranej ceny i kartoteki
			sqlnkartceny1 = "select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?";

			// Overwrites ncen_cen only when the new definition has a row; otherwise the earlier
			// value stays.
			Cursor curcen11 = db.rawQuery(sqlnkartceny1, new String[] {
					String.valueOf(IdDefCeny), StrIdKartoteka });

			if (curcen11.moveToFirst()) {
				ncen_cen = curcen11.getDouble(0);
			}
			curcen11.close();

		}

		// jeśli ceny w dalszym ciągu zerowa to ustaw
		if (ncen_cen == 0.00F) {
			// Last resort is the fixed IdDefCeny 10002. If that has no row either, 0 is returned.
			String sqlnkartceny2 = "select cenan from cennik where IdDefCeny = 10002"
					+ " and IdKartoteka = ?";

			Cursor curcen2 = db.rawQuery(sqlnkartceny2,
					new String[] { StrIdKartoteka });

			if (curcen2.moveToFirst()) {
				ncen_cen = curcen2.getDouble(0);
			}
			curcen2.close();

		}

		return ncen_cen;

	}

	/**
	 * Trims the spaces around each id. Null input throws.
	 */
	private static String[] splitIdPromTow(String StrIdPromTow) {
		String[] ids = StrIdPromTow.split(",");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
		}
		return ids;
	}

	/**
	 * count 3 gives "?,?,?".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// identyfikatory promocji wstawiane po czterech parametrach złączeń
	private static String[] withIdPromTow(String[] args, String[] ids) {
		// Example: args a to h with ids [12, 15] give a, b, c, d, 12, 15, e, f, g, h. args must
		// have at least four entries.
		String[] all = new String[args.length + ids.length];
		System.arraycopy(args, 0, all, 0, 4);
		System.arraycopy(ids, 0, all, 4, ids.length);
		System.arraycopy(args, 4, all, 4 + ids.length, args.length - 4);
		return all;
	}

	/**
	 * Takes the row with the highest IdPromTow, then the latest OdDaty. OdDaty and DoDaty are
	 * selected but not compared with any date, and Archiw and TypProm are not checked. Returns 0
	 * when there is no row.
	 */
	double getCenaZUmowy(String StrIdKontrah, String StrIdKartoteka) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(
				"select pt.OdDaty, pt.DoDaty, ptka.Cena"
						+ " from PromTowDlaKtr ptk"
						+ " join PromTow pt on ptk.IdPromTow = pt.IdPromTow"
						+ " join PromTowDlaKart ptka on ptk.IdPromTow = ptka.IdPromTow"
						+ " where ptk.IdKontrah = ?"
						+ " and ptka.IdKartoteka = ?"
						+ " order by pt.IdPromTow desc, pt.OdDaty desc",
				new String[] { StrIdKontrah, StrIdKartoteka });

		double start = 0.0f;
		if (cur.moveToFirst()) {
			start = cur.getDouble(2);
		}
		cur.close();

		return start;
	}

	/**
	 * Returns null when no Config row exists. Any non-zero value in column 0 means
	 * IsInicjalizowano is true.
	 */
	public Config getConfig() {
		Config config = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db
				.rawQuery("select * from config limit 1", null);
		if (cur.moveToFirst()) {
			config = new Config();
			if (cur.getInt(0) == 0) {
				config.setIsInicjalizowano(false);
			} else {
				config.setIsInicjalizowano(true);
			}
			config.setEngineHost(cur.getString(1));
			config.setUserName(cur.getString(2));
			config.setRodzajSynchronizacji(cur.getInt(3));
			config.setIsReadPrinterSettingsSync(cur.getInt(4));
		}
		return config;
	}

	/**
	 * Reads CenaMin under the static App.IdDefCeny, or returns 0 when no Cennik row exists.
	 */
	public double getCenaMinimalnaDlaKartoteki(int idKartoteki) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select cenamin from cennik where IdKartoteka = ?  and IdDefCeny = ?",
						new String[] { String.valueOf(idKartoteki),
								String.valueOf(App.IdDefCeny) });
		double cena = 0.0f;
		if (cursor.moveToFirst()) {
			cena = cursor.getDouble(0);
		}
		return cena;

	}

	/**
	 * Looks up the stored Id value for a DefDok. If IsPar, IsFVat or IsOpkWZ is set, it first
	 * takes the highest Id among all DefDok rows with the same three flags on the current printer,
	 * together with that row's IdUzytkownik. Otherwise, non-IsZamOdb types read their own row per
	 * printer and IsZamOdb types their row per App.IdUzytkownik. Id is 0 when no row exists.
	 */
	public Id getId(DefDok defdok) {
		Id id = new Id();
		SQLiteDatabase db = this.getWritableDatabase();

		// sprawdzamy czy jest to dokument par, fvat lub wz z packing opk
		if (defdok.getIsPar() == 1 || defdok.getIsFVat() == 1
				|| defdok.getIsOpkWZ() == 1) {

			// Fixed substrings are removed from the printer name before the lookup. setId stores
			// whatever getDrukarka held, so both must be normalised alike.
			String sql = "select i.Id, i.IdUzytkownik from Id i join DefDok d on i.IdDefDok = d.IdDefDok where d.IsPar = ? and d.IsFVat = ? and i.Drukarka = ? and d.IsOpkWZ = ? order by i.Id desc";
			Cursor cur = db.rawQuery(sql, new String[] {
					String.valueOf(defdok.getIsPar()),
					String.valueOf(defdok.getIsFVat()),
					CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ","") ,
					String.valueOf(defdok.getIsOpkWZ()) });

			if (cur.moveToFirst()) {
				id.setIdDefDok(defdok.getIdDefDok());
				id.setDrukarka(CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""));
				id.setId(cur.getInt(0));
				id.IdUzytkownik = cur.getInt(1);
				return id;
			}
		}

		// Reached when the first branch did not apply or found no row.
		if (defdok.getIsZamOdb() == 0) {
			id.setIdDefDok(defdok.getIdDefDok());
			String sql = "select Id from Id where Drukarka = ? and IdDefDok = ?";
			Cursor cur = db.rawQuery(sql,
					new String[] {
							CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""),
							String.valueOf(defdok.getIdDefDok()) });
			id.setIdDefDok(defdok.getIdDefDok());
			id.setDrukarka(CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""));
			id.IdUzytkownik = App.IdUzytkownik;
			if (cur.moveToFirst()) {
				id.setId(cur.getInt(0));
			} else {
				id.setId(0);
			}
		} else {
			// IsZamOdb types are looked up per user; Drukarka is set to the empty string.
			id.setIdDefDok(defdok.getIdDefDok());
			String sql = "select Id from Id where IdUzytkownik = ? and IdDefDok = ?";
			Cursor cur = db.rawQuery(sql, new String[] {
					String.valueOf(App.IdUzytkownik),
					String.valueOf(defdok.getIdDefDok()) });
			id.setIdDefDok(defdok.getIdDefDok());
			id.setDrukarka("");
			id.IdUzytkownik = App.IdUzytkownik;
			if (cur.moveToFirst()) {
				id.setId(cur.getInt(0));
			} else {
				id.setId(0);
			}
		}

		return id;
	}

	/**
	 * Computes available Kredyt for an IdKontrah under App.IdUzytkownik: the stored Kredyt minus
	 * unsynced DokumentPoz rows of DefDok types with IsPrzelew = 1, each row counted as Ilosc
	 * times CenaBrutto. Example: Kredyt 1000 and unsynced rows of 2 x 150 and 1 x 100 leave 600.
	 */
	public KontrahentKredyt getKontrahentKredyt(int idKontrahent) {
		KontrahentKredyt kontrahentkredyt = new KontrahentKredyt();
		SQLiteDatabase db = this.getReadableDatabase();

		// The ids are concatenated into the SQL as numbers rather than bound.
		Cursor cur = db
				.rawQuery(
						"select Kredyt, Ostrzezenia, BlokadaSprzedazy, DataBlokSprzedazy, IsPrzetermBlokada"
								+ " from KontrahentKredyt"
								+ " where IdUzytkownik = "
								+ String.valueOf(App.IdUzytkownik)
								+ " and IdKontrah = "
								+ String.valueOf(idKontrahent), null);

		if (cur.moveToFirst()) {

			kontrahentkredyt.setIdKontrah(idKontrahent);
			kontrahentkredyt.setIdUzytkownik(App.IdUzytkownik);
			kontrahentkredyt.setKredyt(cur.getDouble(0));
			kontrahentkredyt.Ostrzezenia = cur.getString(1);
			kontrahentkredyt.BlokadaSprzedazy = cur.getInt(2);
			kontrahentkredyt.DataBlokSprzedazy = cur.getString(3);
			kontrahentkredyt.IsPrzetermBlokada = cur.getInt(4);

		}

		cur.close();

		// -1 is returned untouched, with nothing subtracted.
		if (kontrahentkredyt.getKredyt() == -1)
			return kontrahentkredyt;

		Cursor cur1 = db
				.rawQuery(
						"select dp.Ilosc, dp.CenaBrutto"
								+ " from Dokument d"
								+ " join DokumentPoz dp on d.IdDokument = dp.IdDokument"
								+ " join DefDok dd on dd.IdDefDok = d.IdDefDok"
								+ " where d.IdKontrah = ?"
								+ " and dd.IsPrzelew = 1" + " and d.IsSync = 0",
						new String[] { String.valueOf(idKontrahent) });

		// Each unsynced row lowers Kredyt by its own product, so the result can go negative.
		if (cur1.moveToFirst()) {
			do {
				kontrahentkredyt.setKredyt(kontrahentkredyt.getKredyt()
						- (cur1.getDouble(0) * cur1.getDouble(1)));
			} while (cur1.moveToNext());
		}

		cur1.close();

		return kontrahentkredyt;
	}

	/**
	 * Never null. An empty table returns a default Wersja.
	 */
	public Wersja getWersja() {
		Wersja wersja = new Wersja();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cur = db.rawQuery("select * from wersja limit 1", null);

		if (cur.moveToFirst()) {
			wersja.setWersja(cur.getDouble(0));
			wersja.setLokalizacjaAkt(cur.getString(1));
			wersja.setOstAkt(cur.getString(2));
			wersja.setDataWymuszenia(cur.getString(3));
			wersja.IsWymusZmianeHasla = cur.getInt(4);
		}
		return wersja;
	}



    /**
     * With IsPZ 1, only the two fixed IdDefDok values 10164 and 10174 of the current user are
     * returned. Otherwise CzyImportSkanowanie filters on IsSprzedaz.
     */
    public ArrayList<DefDok> getDefDoks(int CzyImportSkanowanie, int IsPZ) {
		ArrayList<DefDok> lstKartoteka = new ArrayList<DefDok>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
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

    /**
     * Totals Ilosc on unsynced Dokument rows of the current user for the IdKartoteka, across every
     * DefDok and Magazyn.
     */
    public double getStanNotSync(int IdKartoteka)
	{
		double ret = 0.0;
		SQLiteDatabase db = this.getWritableDatabase();
		 Cursor cursor = db.rawQuery("select sum(Ilosc) from Dokument d join DokumentPoz dp on " +
	 		       		"d.IdDokument = dp.IdDokument where d.IsSync = 0 and d.IdUzytkownik = ? and dp.IdKartoteka = ?", 
	 		       	new String[] {String.valueOf(App.IdUzytkownik), String.valueOf(IdKartoteka)});
		
		 // sum yields a single row even when no row matches, so the loop body runs once.
		 if(cursor.moveToFirst())
		 {
			do{
			  ret = cursor.getDouble(0);
			}
			while (cursor.moveToNext());
		 }
		return ret;
	}

    /**
     * Returns the first active Wiadomosc linked to the IdDefDok, or null.
     */
    public Wiadomosc getWiadomosc(int IdDefDok) {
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

    /**
     * Never null. An unknown id returns a default DefDok.
     */
    public DefDok getDefDok(int id) {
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

    /**
     * Returns Ewidencja rows with IsSync 0; setEwidencjaSync flags each one afterwards.
     */
    public List<Ewidencja> getEwidencjasDoSync() {
		List<Ewidencja> lstEwidencja = new ArrayList<Ewidencja>();
		SQLiteDatabase db = this.getWritableDatabase();
		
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

    /**
     * Returns null when the Kartoteka is missing; select * is read by position.
     */
    public Kartoteka getKartoteka(int IdKartoteka)
	{
		Kartoteka res = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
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

    /**
     * Returns every GrupaKart row, unscoped.
     */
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

    /**
     * Returns every Stan row, reduced by unsynced quantities for its IdKartoteka. For example, 50
     * stored with unsynced rows of 3 and 2 gives 45. getStanNotSync runs once per row and matches
     * only on IdKartoteka and user, not on Magazyn.
     */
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
				kartotekaStan.setStan(cursor.getDouble(3) - getStanNotSync(kartotekaStan.getIdKartoteka()));
				
				lstKartotekaStan.add(kartotekaStan);
			}
			while(cursor.moveToNext());
		}
			
		return lstKartotekaStan;
	}

    /**
     * Finds the IsStart row for the current user whose Data equals the text CDate.getDate()
     * returns, or null.
     */
    public Ewidencja getEwidencjaStart()
	{
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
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

    /**
     * Takes the last row the query returns. With no order by, that is whatever order SQLite's scan
     * yields.
     */
    public Ewidencja getOstatniaEwidencja() {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg " +
				"from Ewidencja where IdUzytkownik = ?", 
				new String[] {String.valueOf(App.IdUzytkownik)});
		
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

    /**
     * Same as the overload above, but for an IdSamochod across every user.
     */
    public Ewidencja getOstatniaEwidencja(int IdSamochod) {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select IdUzytkownik, IdSamochod, Data, DataZapisu, IsStart, " +
				"IsStop, Dlugosc, Szerokosc, IsSync, Przebieg " +
				"from Ewidencja where IdSamochod = ?", 
				new String[] {String.valueOf(IdSamochod)});
		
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

    /**
     * Counterpart of getEwidencjaStart for IsStop = 1.
     */
    public Ewidencja getEwidencjaStop() {
		Ewidencja res = null;
		SQLiteDatabase db = this.getWritableDatabase();
		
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

    /**
     * Never null. A missing id returns a default Dokument, so callers must check its fields.
     */
    public Dokument getDokument(long idDokument) {
		Dokument dokument = new Dokument();
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from Dokument where IdDokument=?", 
				new String[] {String.valueOf(idDokument)});
		
		if(cursor.moveToFirst())
		{
			dokument.setIdDokument(cursor.getLong(0));
			dokument.setDataZapisu(cursor.getString(1));
			dokument.setDataSync(cursor.getString(2));
			dokument.setTermin(cursor.getString(3));
			dokument.setIdKontrah(cursor.getInt(4));
			// Stored 0 maps to false; any other value maps to true.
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

    /**
     * Reads select * by positions 0 to 6, matching addDrukarkaParam's column list. Never returns
     * null.
     */
    public DrukarkaParam getDrukarkaParam(long idDrukarkaParams) {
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
			// Only a stored 1 counts as synced.
			param.setSync(cursor.getInt(6) == 1 ? true : false);
			
		}
		
		return param;
	}

    /**
     * Column 9, IdUzytkownik, is not copied, so the objects keep DokumentPoz's default for it.
     */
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
				// Index 10 is Klatka, because index 9 is skipped.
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

    /**
     * Returns the previous Dokument by DataZapisu compared as text, or -1 when there is none.
     * getDokumentNastepny below mirrors it in the other direction.
     */
    public long getDokumentPoprzedni(String dataZapisu)
	{	
		SQLiteDatabase db = this.getWritableDatabase();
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

    /**
     * Returns every Dokument of every user, newest DataZapisu first.
     */
    public ArrayList<Dokument> getDokuments() {
		ArrayList<Dokument> dokuments = new ArrayList<>();
		
		SQLiteDatabase db = this.getWritableDatabase();
		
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



	/**
	 * Returns ids, OstAkt and coordinates of the current user's Kontrahent rows.
	 */
	public ArrayList<KontrahentSync> getKontrahentSyncs() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<KontrahentSync> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select IdKontrah, OstAkt, Latitude, Longitude from Kontrahent where IdUzytkownik = ?",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                KontrahentSync k = new KontrahentSync();
                k.IdKontrah = cursor.getInt(0);
                k.OstAkt = cursor.getString(1);
                k.Latitude = cursor.getDouble(2);
                k.Longitude = cursor.getDouble(3);
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    /**
     * Returns IdKartoteka and OstAkt of every Kartoteka row, not scoped by user.
     */
    public ArrayList<KartotekaSync> getKartotekaSyncs() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<KartotekaSync> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select IdKartoteka, OstAkt from Kartoteka",null);
        if(cursor.moveToFirst())
        {
            do
            {
                KartotekaSync k = new KartotekaSync();
                k.setIdKartoteka(cursor.getInt(0));
                k.setOstAkt(cursor.getString(1));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    /**
     * IdUzytkownik is set from App.IdUzytkownik, not read from the row.
     */
    public Magazyn getMagazyn(int idMagazyn) {
        SQLiteDatabase db = this.getWritableDatabase();
        Magazyn res = null;
        Cursor cursor = db.rawQuery("select IdMagazyn, NazwaMag from Magazyn where IdMagazyn = ?",new String[]{String.valueOf(idMagazyn)});
        if(cursor.moveToFirst())
        {
            res = new Magazyn();
            res.setIdMagazyn(cursor.getInt(0));
            res.setIdUzytkownik(App.IdUzytkownik);
            res.setNazwaMag(cursor.getString(1));
        }
        return  res;
    }
    public Samochod getSamochod(int idSamochod) {
        SQLiteDatabase db = this.getWritableDatabase();
        Samochod res = null;
        Cursor cursor = db.rawQuery("select IdSamochod, Marka, NrRej from Samochod where IdSamochod = ?",new String[]{String.valueOf(idSamochod)});
        if(cursor.moveToFirst())
        {
            res = new Samochod();
            res.setIdSamochod(cursor.getInt(0));
            res.setMarka(cursor.getString(1));
            res.setNrRej(cursor.getString(2));
        }
        return  res;
    }
    /**
     * Returns the current user's Magazyn rows except App.IdMagazyn.
     */
    public ArrayList<Magazyn> getMagazyns() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Magazyn> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select IdMagazyn, IdUzytkownik, NazwaMag from Magazyn where IdUzytkownik = ? and IdMagazyn <> ?",new String[]{String.valueOf(App.IdUzytkownik),String.valueOf(App.IdMagazyn)});
        if(cursor.moveToFirst())
        {
            do
            {
                Magazyn k = new Magazyn();
                k.setIdMagazyn(cursor.getInt(0));
                k.setIdUzytkownik(cursor.getInt(1));
                k.setNazwaMag(cursor.getString(2));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    /**
     * Returns the Samochod rows linked to the current user through UzytkownikSamochod.
     */
    public ArrayList<Samochod> getSamochods() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Samochod> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select s.IdSamochod, s.Marka, s.NrRej from Samochod s join UzytkownikSamochod us on s.IdSamochod = us.IdSamochod where us.IdUzytkownik = ?",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                Samochod k = new Samochod();
                k.setIdSamochod(cursor.getInt(0));
                k.setMarka(cursor.getString(1));
                k.setNrRej(cursor.getString(2));
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    /**
     * Returns the Kartoteka rows assigned to the current user, ordered by Kolejnosc. A non-zero
     * duzySymbol ignores the first two arguments and forces both flags to 0.
     */
    public ArrayList<Kartoteka> getKartotekas(int IsOpakowanie, int IsUsluga, int duzySymbol) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Kartoteka> res = new ArrayList<>();
        Cursor cursor;
        if (duzySymbol == 0)
            cursor = db.rawQuery("select k.* from Kartoteka k join UzytkownikKartoteka uk on uk.IdKartoteka = k.IdKartoteka where uk.IdUzytkownik = ? and k.IsOpakowanie = ? and k.IsUsluga = ? order by k.Kolejnosc",new String[]{String.valueOf(App.IdUzytkownik),String.valueOf(IsOpakowanie),String.valueOf(IsUsluga)});
        else
            cursor = db.rawQuery("select k.* from Kartoteka k join UzytkownikKartoteka uk on uk.IdKartoteka = k.IdKartoteka where uk.IdUzytkownik = ? and k.IsOpakowanie = 0 and k.IsUsluga = 0 order by k.Kolejnosc",new String[]{String.valueOf(App.IdUzytkownik)});
        if(cursor.moveToFirst())
        {
            do
            {
                Kartoteka k = new Kartoteka();
                k.setIdKartoteka(cursor.getInt(0));
                k.setIndeks(cursor.getString(1));
                k.setNazwaSkr(cursor.getString(2));
                k.setNazwaDl(cursor.getString(3));
                k.setIdJM(cursor.getInt(4));
                k.setIdGrupaKart(cursor.getInt(5));
                k.setVat(cursor.getDouble(6));
                k.setOstAkt(cursor.getString(7));
                k.setIsOpakowanie(cursor.getInt(8));
                k.setIsUsluga(cursor.getInt(9));
                k.Kolejnosc = cursor.getInt(10);
                res.add(k);
            }
            while(cursor.moveToNext());
        }
        return  res;
    }
    /**
     * Returns null when the id is missing. Exceptions from Crypt.odkoduj reach the caller through
     * throws Exception.
     */
    public Uzytkownik getUzytkownik(int Id) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();
        Uzytkownik res = null;
        Cursor cursor = db.rawQuery("select * from Uzytkownik where IdUzytkownik = ?", new String[]{String.valueOf(Id)});
        if (cursor.moveToFirst()) {
            res = new Uzytkownik();
            res.setIdUzytkownik(cursor.getInt(0));
            res.setIdAkwizytor(cursor.getInt(1));
            res.setUserName(cursor.getString(2));
            res.setIdMagazyn(cursor.getInt(3));
            res.setNazwiskoImie(cursor.getString(4));
            res.setHaslo(Crypt.odkoduj(cursor.getString(5)));
            if (cursor.getInt(6) == 0)
                res.setIsInicjalizowano(false);
            else
                res.setIsInicjalizowano(true);
            res.setDrukarka(cursor.getString(7));
            res.setIdDefCeny(cursor.getInt(8));
            res.setIdSamochod(cursor.getInt(9));
            res.setBankNazwa(cursor.getString(10));
            res.setBankNrKonta(cursor.getString(11));
            res.Telefon = cursor.getString(12);
            res.IsPH = cursor.getInt(13);
        }
        return res;
    }
    /**
     * Looks a user up by exact UserName; returns null when there is no match.
     */
    public Uzytkownik getUzytkownik(String userName) throws Exception {
        Uzytkownik res = new Uzytkownik();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from Uzytkownik where UserName = ?",new String[]{userName});
        if(cursor.moveToFirst())
        {
            res.setIdUzytkownik(cursor.getInt(0));
            res.setIdAkwizytor(cursor.getInt(1));
            res.setUserName(cursor.getString(2));
            res.setIdMagazyn(cursor.getInt(3));
            res.setNazwiskoImie(cursor.getString(4));
            res.setHaslo(Crypt.odkoduj(cursor.getString(5)));
            if(cursor.getInt(6) == 0)
                res.setIsInicjalizowano(false);
            else
                res.setIsInicjalizowano(true);
            res.setDrukarka(cursor.getString(7));
            res.setIdDefCeny(cursor.getInt(8));
            res.setIdSamochod(cursor.getInt(9));
            res.setBankNazwa(cursor.getString(10));
            res.setBankNrKonta(cursor.getString(11));
            res.Telefon = cursor.getString(12);
            res.IsPH = cursor.getInt(13);
        }
        else
            return null;
        return res;
    }
    /**
     * Returns every stored Uzytkownik, with Haslo decoded.
     */
    public ArrayList<Uzytkownik> getUzytkowniks() throws Exception {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from Uzytkownik",null);
        ArrayList<Uzytkownik> res = new ArrayList<>();
        if(cursor.moveToFirst())
        {
            do
            {
                Uzytkownik u = new Uzytkownik();
                u.setIdUzytkownik(cursor.getInt(0));
                u.setIdAkwizytor(cursor.getInt(1));
                u.setUserName(cursor.getString(2));
                u.setIdMagazyn(cursor.getInt(3));
                u.setNazwiskoImie(cursor.getString(4));
                u.setHaslo(Crypt.odkoduj(cursor.getString(5)));
                if(cursor.getInt(6) == 0)
                    u.setIsInicjalizowano(false);
                else
                    u.setIsInicjalizowano(true);
                u.setDrukarka(cursor.getString(7));
                u.setIdDefCeny(cursor.getInt(8));
                u.setIdSamochod(cursor.getInt(9));
                u.setBankNazwa(cursor.getString(10));
                u.setBankNrKonta(cursor.getString(11));
                u.Telefon = cursor.getString(12);
                u.IsPH = cursor.getInt(13);
                res.add(u);
            }
            while(cursor.moveToNext());
        }
        return res;
    }
    /**
     * Replaces a Uzytkownik by IdUzytkownik. Any exception, from Crypt.zakoduj or from the
     * database, is caught and printed, so the caller cannot tell whether the row was written.
     */
    public void addUzytkownik(Uzytkownik u) throws Exception {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            int id;
            id = u.getIdUzytkownik();
            db.delete("Uzytkownik","IdUzytkownik=?", new String[]{String.valueOf(id)});
            ContentValues values = new ContentValues();
            values.put("IdUzytkownik", u.getIdUzytkownik());
            values.put("IdAkwizytor", u.getIdAkwizytor());
            values.put("UserName", u.getUserName());
            values.put("IdMagazyn", u.getIdMagazyn());
            values.put("NazwiskoImie", u.getNazwiskoImie());
            // Haslo is stored in the form Crypt.zakoduj returns, which the readers reverse with
            // Crypt.odkoduj.
            values.put("Haslo", Crypt.zakoduj(u.getHaslo()));
            if (!u.getIsInicjalizowano())
                values.put("IsInicjalizowano", 0);
            else
                values.put("IsInicjalizowano", 1);
            values.put("Drukarka", u.getDrukarka());
            values.put("IdDefCeny", u.getIdDefCeny());
            values.put("IdSamochod", u.getIdSamochod());
            values.put("BankNazwa", u.getBankNazwa());
            values.put("BankNrKonta", u.getBankNrKonta());
            values.put("Telefon", u.Telefon);
            values.put("IsPH", u.IsPH);
            db.insert("Uzytkownik", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the Kontrahent of the current user, with Data from KontrahentWizyta appended; never
     * null. Several KontrahentWizyta rows for one IdKontrah yield several joined rows, and only
     * the first is read.
     */
    public Kontrahent getKontrahent(int IdKontrah) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectquery = "select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.IdKontrah = ? and k.IdUzytkownik = ?";
        Cursor cursor = db.rawQuery(selectquery, new String[]{String.valueOf(IdKontrah),String.valueOf(App.IdUzytkownik)});
        Kontrahent res = new Kontrahent();
        if (cursor.moveToFirst()) {
            res.setIdKontrah(cursor.getInt(0));
            res.setIdUzytkownik(cursor.getInt(1));
            res.setNazwaSkr(cursor.getString(2));
            res.setNazwaDl(cursor.getString(3));
            res.setKodPocztowy(cursor.getString(4));
            res.setMiejscowosc(cursor.getString(5));
            res.setUlica(cursor.getString(6));
            res.setNrDomu(cursor.getString(7));
            res.setNrLokalu(cursor.getString(8));
            res.setNIP(cursor.getString(9));
            res.setTelefon(cursor.getString(10));
            res.setIloscDniTerminPlatnosci(cursor.getInt(11));
            res.setIdDefCeny(cursor.getInt(12));
            res.setIdKontrahNab(cursor.getInt(13));
            res.setOstAkt(cursor.getString(14));
            res.setProcRabatNagl(cursor.getDouble(15));
            res.setBankNazwa(cursor.getString(16));
            res.setBankNrKonta(cursor.getString(17));
            res.setPIdKontrah(cursor.getInt(18));
            res.setPNazwaSkr(cursor.getString(19));
            res.setPNazwaDl(cursor.getString(20));
            res.setPKodPocztowy(cursor.getString(21));
            res.setPMiejscowosc(cursor.getString(22));
            res.setPUlica(cursor.getString(23));
            res.setPNrDomu(cursor.getString(24));
            res.setPNrLokalu(cursor.getString(25));
            res.setPNip(cursor.getString(26));
            res.setPoczta(cursor.getString(27));
            res.setPPoczta(cursor.getString(28));
            res.setNrKontrah(cursor.getInt(29));
            res.Longitude = cursor.getDouble(30);
            res.Latitude = cursor.getDouble(31);
            res.CyklOdwiedzin = cursor.getInt(32);
            // kW.Data follows the 34 Kontrahent columns, so it is index 34 while IsTylkoWZ is 33.
            res.DataOdwiedzin = cursor.getString(34);
            res.IsTylkoWZ = cursor.getInt(33);
        }
        return res;
    }
    /**
     * Reads the bezumow flag of KontrahBezProm; a missing row means false.
     */
    public Boolean isKontrahBezUmowy(int Id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezumow from KontrahBezProm where IdKontrah = ?",new String[]{String.valueOf(Id)});
        Boolean res = cursor.moveToFirst() && cursor.getInt(0) != 0;
        cursor.close();
        return res;
    }
    /**
     * Same as isKontrahBezUmowy, for a Kartoteka; a missing row means false.
     */
    public Boolean isKartotekaBezUmowy(int Id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezumow from KartBezProm where IdKartoteka = ?",new String[]{String.valueOf(Id)});
        Boolean res = cursor.moveToFirst() && cursor.getInt(0) != 0;
        cursor.close();
        return res;
    }
    /**
     * True when an accepted OstatnieOfeOdb row exists for the IdKontrah whose DataDok text
     * contains the current year. Failing that, it is true when a local Dokument of an IsOfeOdb
     * DefDok for that IdKontrah has the year in its DataZapisu.
     */
    public Boolean isOfeOdbWystawione(int IdKontrah) {
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean res = false;
        Calendar now = Calendar.getInstance();
        int Y = now.get(Calendar.YEAR);
        // The year number is pasted into the like pattern and matches its digits anywhere in the
        // text.
        Cursor cursor = db.rawQuery("select DataDok from OstatnieOfeOdb where IdKontrah = ? and Akcept = 1 and DataDok like '%" + Y + "%'",new String[]{String.valueOf(IdKontrah)});
        if(cursor.moveToFirst())
            res = true;
        cursor.close();
        if (!res)
        {
            // Checked only when the first query found nothing.
            cursor = db.rawQuery("select d.DataZapisu from Dokument d join DefDok dd on d.IdDefDok = dd.IdDefDok and dd.IsOfeOdb = 1 where IdKontrah = ? and d.DataZapisu like '%" + Y + "%'",new String[]{String.valueOf(IdKontrah)});
            if (cursor.moveToLast())
                res = true;
            cursor.close();
        }
        return res;
    }
    /**
     * Removes a Trasa and its TrasaKontrah rows. The two deletes run without a transaction.
     */
    public void deleteTrasowka(long IdTrasa)
    {
        //usuwam trase
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from Trasa where IdTrasa = ?",new String[]{String.valueOf(IdTrasa)});
        db.execSQL("delete from TrasaKontrah where IdTrasa = ?",new String[]{String.valueOf(IdTrasa)});
    }
    /**
     * Returns Kontrahent rows with a positive CyklOdwiedzin and a KontrahentWizyta row whose Data
     * is not null.
     */
    public List<KontrahentCykl> getKontrahentCyklList() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<KontrahentCykl> res = new ArrayList<>();
        Cursor cursor = db.rawQuery("select k.IdKontrah, k.NazwaDl, kW.Data, k.CyklOdwiedzin from Kontrahent k join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.CyklOdwiedzin > 0",null);
        if (cursor.moveToFirst()) {
            do {
                // The inner join already drops Kontrahent rows with no KontrahentWizyta row; this
                // test also skips rows whose Data is null.
                if (cursor.getString(2) != null) {
                    KontrahentCykl k = new KontrahentCykl();
                    k.IdKontrah = cursor.getInt(0);
                    k.Nazwa = cursor.getString(1);
                    k.OstatniaWizyta = cursor.getString(2);
                    k.CyklOdwiedzin = cursor.getInt(3);
                    res.add(k);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }
    /**
     * Returns the first Trasa whose Data equals the text CDate.getDate() returns, or -1.
     */
    public long getTrasowkaNaDzisiaj() {
        SQLiteDatabase db = this.getReadableDatabase();
        long res = -1;
        Cursor cursor = db.rawQuery("select IdTrasa from Trasa where Data = ?",new String[]{CDate.getDate()});
        if (cursor.moveToFirst())
            res = cursor.getLong(0);
        cursor.close();
        return res;
    }
    public void setTrasaKontrahOdwiedzono(long idTrasa, int idKontrah) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("update TrasaKontrah set IsOdwiedzono = 1 where IdTrasa = ? and IdKontrah = ?",new String[]{String.valueOf(idTrasa), String.valueOf(idKontrah)});
    }
    /**
     * When an existing Trasa is being edited, selTrasa is excluded so it does not clash with
     * itself.
     */
    public Boolean isIstniejeTrasowkaNaDzien(String data, Trasa selTrasa) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (selTrasa != null)
            cursor = db.rawQuery("select * from Trasa where IdTrasa <> ? and Data = ?",new String[]{String.valueOf(selTrasa.IdTrasa),data});
        else
            cursor = db.rawQuery("select * from Trasa where Data = ?",new String[]{data});
        Boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }
    /**
     * True when the IdKontrah has any KontrahDefAnkiety row for the definition, whatever its
     * IsSync.
     */
    public Boolean isAnkietaUzupelniona(int idDefAnkiety, int idKontrah) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from KontrahDefAnkiety where IdDefAnkiety = ? and IdKontrah = ?",new String[]{String.valueOf(idDefAnkiety),String.valueOf(idKontrah)});
        Boolean res = cursor.moveToFirst();
        cursor.close();
        return res;
    }
    /**
     * Reads bezpromocji for a Kartoteka; a missing row means false. isKontrahBezPromocji below
     * does the same per IdKontrah.
     */
    public Boolean isKartotekaBezPromocji(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezpromocji from KartBezProm where IdKartoteka = ?",new String[]{String.valueOf(id)});
        Boolean res = cursor.moveToFirst() && cursor.getInt(0) != 0;
        cursor.close();
        return res;
    }
    public Boolean isKontrahBezPromocji(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select bezpromocji from KontrahBezProm where IdKontrah = ?",new String[]{String.valueOf(id)});
        Boolean res = cursor.moveToFirst() && cursor.getInt(0) != 0;
        cursor.close();
        return res;
    }



    /**
     * Returns null, not an empty list, when the table is empty. Only positions 0 to 12 are copied,
     * so WarunkiPromocji onwards keep the object's defaults.
     */
    public ArrayList<PromTow> getPromTows(){
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select * from PromTow", null);
        if (c.moveToFirst()){
            ArrayList<PromTow> arr = new ArrayList<>();
            do{
                PromTow promTow = new PromTow();
                promTow.setIdPromTow(c.getInt(0));
                promTow.setArchiw(c.getInt(1));
                promTow.setTypProm(c.getInt(2));
                promTow.setOdDaty(c.getString(3));
                promTow.setDoDaty(c.getString(4));
                promTow.setOproczDlaKart(c.getInt(5));
                promTow.setOproczDlaGrKart(c.getInt(6));
                promTow.setOproczDlaKtr(c.getInt(7));
                promTow.setOproczDlaGrKtr(c.getInt(8));
                promTow.setSplPUktrc(c.getInt(9));
                promTow.setSplPUktrp(c.getInt(10));
                promTow.setSplUKtr(c.getInt(11));
                promTow.setNaCoPromocja(c.getInt(12));
                arr.add(promTow);
            }
            while (c.moveToNext());
            return arr;
        }
        return null;
    }

    /**
     * Returns the current user's UzytkownikSamochod row for one IdSamochod, or null.
     */
    public UzytkownikSamochod getUzytkownikSamochod(int iSamochod){
        UzytkownikSamochod samochod;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg from UzytkownikSamochod where IdUzytkownik = ? and IdSamochod = ?",
                new String[]{String.valueOf(App.IdUzytkownik), String.valueOf(iSamochod)});
        if (c.moveToFirst()){
            samochod = new UzytkownikSamochod();
            samochod.setIdUzytkownik(c.getInt(0));
            samochod.setIdSamochod(c.getInt(1));
            samochod.setIsDomyslny(c.getInt(2));
            samochod.setIsRejestrujPrzebieg(c.getInt(3));
        }
        else samochod = null;
        return samochod;
    }
    /**
     * Never null; returns an empty list when the user has no rows.
     */
    public ArrayList<UzytkownikSamochod> getUzytkownikSamochod(){
        ArrayList<UzytkownikSamochod> arr = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("select IdUzytkownik, IdSamochod, IsDomyslny, IsRejestrujPrzebieg from UzytkownikSamochod where IdUzytkownik = ?",
                new String[]{String.valueOf(App.IdUzytkownik)});
        if (c.moveToFirst()){
            arr = new ArrayList<>();
            do{
                UzytkownikSamochod samochod = new UzytkownikSamochod();
                samochod.setIdUzytkownik(c.getInt(0));
                samochod.setIdSamochod(c.getInt(1));
                samochod.setIsDomyslny(c.getInt(2));
                samochod.setIsRejestrujPrzebieg(c.getInt(3));
                arr.add(samochod);
            }while (c.moveToNext());
        }
        return arr;
    }

    /**
     * Returns every Kontrahent, not scoped by user; i == 1 keeps only those with a non-empty NIP.
     * Data comes from a left join, so a Kontrahent without a KontrahentWizyta row gets
     * DataOdwiedzin from a NULL column.
     */
    public ArrayList<Kontrahent> getKontrahents(int i){
        ArrayList<Kontrahent> kontrahentList = new ArrayList<Kontrahent>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c;
        if (i==1) c = db.rawQuery("select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah where k.nip <> '' and k.nip is not null", null);
        else c = db.rawQuery("select k.*, kW.Data from Kontrahent k left join KontrahentWizyta kW on k.IdKontrah = kW.IdKontrah", null);
        if (c.moveToFirst()){
            kontrahentList = new ArrayList<Kontrahent>();
            do {
                Kontrahent kontr = new Kontrahent();
                kontr.setIdKontrah(c.getInt(0));
                kontr.setIdUzytkownik(c.getInt(1));
                kontr.setNazwaSkr(c.getString(2));
                kontr.setNazwaDl(c.getString(3));
                kontr.setKodPocztowy(c.getString(4));
                kontr.setMiejscowosc(c.getString(5));
                kontr.setUlica(c.getString(6));
                kontr.setNrDomu(c.getString(7));
                kontr.setNrLokalu(c.getString(8));
                kontr.setNIP(c.getString(9));
                kontr.setTelefon(c.getString(10));
                kontr.setIloscDniTerminPlatnosci(c.getInt(11));
                kontr.setIdDefCeny(c.getInt(12));
                kontr.setIdKontrahNab(c.getInt(13));
                kontr.setOstAkt(c.getString(14));
                kontr.setProcRabatNagl(c.getDouble(15));
                kontr.setBankNazwa(c.getString(16));
                kontr.setBankNrKonta(c.getString(17));
                kontr.setPIdKontrah(c.getInt(18));
                kontr.setPNazwaSkr(c.getString(19));
                kontr.setPNazwaDl(c.getString(20));
                kontr.setPKodPocztowy(c.getString(21));
                kontr.setPMiejscowosc(c.getString(22));
                kontr.setPUlica(c.getString(23));
                kontr.setPNrDomu(c.getString(24));
                kontr.setPNrLokalu(c.getString(25));
                kontr.setPNip(c.getString(26));
                kontr.setPoczta(c.getString(27));
                kontr.setPPoczta(c.getString(28));
                kontr.setNrKontrah(c.getInt(29));
                kontr.Longitude = c.getDouble(30);
                kontr.Latitude = c.getDouble(31);
                kontr.CyklOdwiedzin = c.getInt(32);
                kontr.DataOdwiedzin = c.getString(34);
                kontr.IsTylkoWZ = c.getInt(33);
                kontrahentList.add(kontr);
            } while (c.moveToNext());
        }
        return kontrahentList;
    }

    /**
     * Appends text to the single log row, creating it on first use. When stored plus new text
     * would exceed 512 * 1024 characters, as many characters as the new text holds are first cut
     * from the start. Example: 524000 stored plus 1000 new gives 523000 + 1000 = 524000.
     */
    public void addPrinterLogs(String logs) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM PrinterLogs", null);
            ContentValues contentValues = new ContentValues();
            if (c.moveToFirst()) {
                String s = c.getString(0);
                // drop the oldest part once the stored log would grow past 512 KB
                if (s.length() + logs.length() > 512 * 1024)
                    s = s.substring(logs.length());
                s += logs;
                contentValues.put("Logs", s);
                db.update("PrinterLogs", contentValues, null, null);
            } else {
                contentValues.put("Logs", logs);
                db.insert("PrinterLogs", null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            // Closes the shared database; the next getWritableDatabase call reopens it.
            db.close();
            // The logs handed in are App.printerLogs: once stored, the next print starts anew.
            App.printerLogs.setLength(0);
        }
    }

    /**
     * Returns the whole stored log, or the empty string when nothing was stored.
     */
    public String getPrinterLogs() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM PrinterLogs", null);
        if (c.moveToFirst()) {
            return c.getString(0);
        }
        return "";
    }

    /**
     * Removes the log row if one exists.
     */
    public void deletePrinterLogs() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM PrinterLogs", null);
        if (c.moveToFirst()) {
            db.delete("PrinterLogs", null, null);
        }
    }

    /**
     * Returns the Name stored for the Mac, or null.
     */
    public String getPrinterNameByMac(String mac) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Name FROM PrinterNameMapping WHERE Mac = ?", new String[]{mac});
        if (c.moveToFirst()) {
            return c.getString(0);
        } else {
            return null;
        }
    }

    /**
     * Updates the Name when the Mac is already stored, and inserts a new row otherwise.
     */
    public void addPrinterNameByMac(String mac, String name) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Name FROM PrinterNameMapping WHERE Mac = ?", new String[]{mac});
        if (!c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("Mac", mac);
            cv.put("Name", name);
            db.insert("PrinterNameMapping", null, cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("Name", name);
            db.update("PrinterNameMapping", cv, "Mac = ?", new String[]{mac});
        }
    }
}
