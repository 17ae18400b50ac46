/*
 * Handles the app's traffic with the remote service: each Operacja passed to Wykonaj starts one or
 * more EngineHandlerAsyncTask requests, either fetching data or uploading rows from the local DB
 * as JSON. When Token says a change is needed, the operation is parked in _operacjaOczekujaca, a
 * token request runs first, and the token callback then starts the parked operation. Fetched
 * responses are parsed by JSONParser and saved on a SystemZapisz task, whose completion is
 * forwarded to the host. Per-row uploads count their callbacks down and report once the count
 * reaches zero. Only one expected result is tracked in _operacjaPrzetwarzana, and each new start
 * overwrites it, so callers start the next operation only after the previous one has reported
 * back.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSystem implements AsyncResponse
{
    /**
     * Most recently started request. Upload loops reassign it once per row, so after a batch it
     * refers only to the last task; the earlier tasks have already been executed and run
     * regardless.
     */
    private EngineHandlerAsyncTask _engineHandlerAsyncTask;
    /**
     * Host activity. It is the Context for DB access and the tasks, and it is cast to
     * ProgressBarInterface at every request, so the host must implement that interface as well.
     */
    private Activity _activity;
    /**
     * The same activity cast to AsyncResponse in both constructors, so a host that does not
     * implement AsyncResponse fails with ClassCastException when this object is built. It receives
     * most completion notices, including upload countdowns and forwarded save completions.
     */
    private AsyncResponse _delegate;
    /**
     * Set only by the first constructor. When present it receives the token and user-data results
     * and the error report, and together with _isMoznaUsunacBaze it decides whether an error wipes
     * the local database.
     */
    private SystemInicjalizacja _systemInicjalizacja;
    /**
     * Must be assigned before Wykonaj(ZajmijDrukarke) or Wykonaj(ZwolnijDrukarke);
     * przygotujDrukarke reads the user id and the printer from it.
     */
    public Drukarka Drukarka;
    /**
     * Must be assigned before Wykonaj(WyslijLog); przygotujLog reads the user id, date and error
     * text from it.
     */
    public IMLog ImLog;
    /**
     * Customer id that pobierzRozrachunek sends as the idKontrah parameter. It stays 0 until the
     * caller assigns it.
     */
    public int IdKontrah;
    /**
     * New password for Wykonaj(ZmienHaslo). It is sent in the request body and also set on the
     * task, together with App.UserName.
     */
    public String NoweHaslo;
    /**
     * Countdown counters for per-row uploads. Each is set to the number of rows found before any
     * request starts, is decremented on every successful per-row callback, and completion is
     * reported when it reaches zero. Example: 3 documents start 3 requests; the callbacks leave 2,
     * 1 and 0, and only the third callback notifies the delegate.
     */
    private int _pozostaleDokumentyDoSync;
    private int _pozostaleEwidencjeDoSync;
    private int _pozostaleAnkietyDoSync;
    private int _pozostaleKontrahDefAnkietyDoSync;
    private int _pozostaleKontrahentZdjecieDoSync;
    private int _pozostaleKontrahTelefonSync;
    private int _pozostaleKartotekaCenaSprz;
    private int _pozostaleTrasaSync;
    private int _pozostaleKartotekaCenaNastepna;
    /**
     * Passed to every task and every SystemZapisz save. The sales constructor always sets it to
     * true.
     */
    private Boolean _isPokazProgressBar;
    /**
     * Read only on a failed request while an initializer is attached. When true, the whole local
     * database is deleted before the initializer is told of the error. The sales constructor
     * always sets it to false.
     */
    private Boolean _isMoznaUsunacBaze;
    /**
     * Set only by the second constructor. It receives token results and errors when no initializer
     * is attached.
     */
    private IMSystemSprzedaz _systemSprzedaz;

    /**
     * Names every request this class can start. Wykonaj and ZakonczonoPobieranie(Boolean, String)
     * dispatch on it through if-else chains, so a new value needs its own branch in Wykonaj, in
     * the parked-operation chain and in the result chain, or it is silently ignored.
     */
    public enum Operacja
    {
        GetToken,
        PobierzDaneUzytkownika,
        PobierzKontrahentow,
        PobierzKartoteki,
        PobierzStany,
        PobierzDefDok,
        WyslijDokument,
        PobierzWersje,
        /**
         * Cena1 to Cena16 select the pricing tables: Cena1 Cennik, Cena2 DefCeny, Cena3
         * KartBezProm, Cena4 KontrahBezProm, Cena5 PromTowDlaGrKart, Cena6 PromTowDlaGrKtr, Cena7
         * PromTowDlaKart, Cena8 PromTowDlaKtr, Cena9 PromTow, Cena10 WystCechPromTow, Cena11
         * WystGrKart, Cena12 WystGrKtr, Cena13 ZestGrupaKartList, Cena14 ZestGrupaKontrahList,
         * Cena15 PromTowDlaMag, Cena16 PromTowDlaDok. The same names are used for the matching
         * SystemZapisz save operations.
         */
        Cena1,
        Cena2,
        Cena3,
        Cena4,
        Cena5,
        Cena6,
        Cena7,
        Cena8,
        Cena9,
        Cena10,
        Cena11,
        Cena12,
        Cena13,
        Cena14,
        Cena15,
        Cena16,
        PobierzKredyty,
        PobierzGrupaKart,
        PobierzRejestr,
        InicjalizacjaZakonczona,
        PobierzId,
        PobierzSamochod,
        WyslijEwidencje,
        PobierzMagazyn,
        PobierzEwidencje,
        PobierzUzytkownikSamochod,
        PobierzUzytkownikKartoteka,
        WyslijLog,
        ZajmijDrukarke,
        ZwolnijDrukarke,
        PobierzRozrachunek,
        PobierzWersjaOpis,
        AlertKonf,
        DefAnGrupaPar,
        DefAnkiety,
        ParanTyp,
        DefAnParametr,
        ParanListWart,
        WyslijAnkieta,
        KontrahDefAnkiety,
        WyslijKontrahDefAnkiety,
        WyslijKontrahentZdjecie,
        Wiadomosc,
        WiadomoscDefDok,
        Kierowca,
        PobierzZamowienie,
        PobierzKartotekaCenaSprz,
        WyslijKartotekaCenaSprz,
        WyslijVersion,
        WyslijKontrahTelefonSync,
        ZmienHaslo,
        WyslijGps,
        WyslijTankowanie,
        PobierzOstatnieOfeOdb,
        WyslijTrasa,
        PobierzTrasa,
        PobierzKontrahentWizyta,
        PobierzKartotekaCenaNastepna,
        WyslijKartotekaCenaNastepna,
        WyslijDrukarkaParams
    }
    /**
     * Operation parked while a token request runs. It is non-null only between Wykonaj deciding a
     * new token is needed and that operation being started. Every request-starting method clears
     * it, so the operation's own later callback reaches the result chain and does not restart it.
     */
    private Operacja _operacjaOczekujaca;
    /**
     * Operation whose result is expected next. The result chain in ZakonczonoPobieranie uses it to
     * pick a saver or a countdown. Any error sets it to null, after which late callbacks match no
     * branch.
     */
    private Operacja _operacjaPrzetwarzana;

    /**
     * Constructor for the initialization flow. The initializer gets the token and user-data
     * results, and isMoznaUsunacBaze decides whether a failed request deletes all local data.
     */
    public IMSystem(Activity activity, SystemInicjalizacja systemInicjalizacja, Boolean isPokazProgressBar, Boolean isMoznaUsunacBaze)
    {
        _activity = activity;
        _delegate = (AsyncResponse)activity;
        _systemInicjalizacja = systemInicjalizacja;
        _isPokazProgressBar = isPokazProgressBar;
        _isMoznaUsunacBaze = isMoznaUsunacBaze;
    }

    /**
     * Constructor for the sales flow. The progress bar is always shown, the database is never
     * wiped on error, and token results go to systemSprzedaz.
     */
    public IMSystem(Activity activity, IMSystemSprzedaz systemSprzedaz)
    {
        _activity = activity;
        _delegate = (AsyncResponse)activity;
        _systemSprzedaz = systemSprzedaz;
        _isPokazProgressBar = true;
        _isMoznaUsunacBaze = false;
    }

    /**
     * Requests a new token using the credentials held in App. It sets _operacjaPrzetwarzana to
     * GetToken but leaves _operacjaOczekujaca as it is, because the token callback reads it to
     * start the operation parked by Wykonaj.
     */
    private void getToken()
    {
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        // grant_type=password with userName and password is the form body of the OAuth 2 password
        // grant.
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("userName", App.UserName));
        nameValuePairs.add(new BasicNameValuePair("password", App.Password));
        _operacjaPrzetwarzana = Operacja.GetToken;
        // Unlike the other requests, this one accepts a null activity for the context reference.
        // The ProgressBarInterface cast of a null activity simply gives null.
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, nameValuePairs, EngineHandlerAsyncTask.TypWywolaniaEnum.GetToken, _activity, true, (ProgressBarInterface)_activity, _activity!=null ? new WeakReference<Context>(_activity.getApplicationContext()) : null);
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Public entry point. Every operation except ZmienHaslo first checks whether the token must be
     * replaced. If it must, the operation is parked and started from the token callback; otherwise
     * it is started at once through its private method. Example: Wykonaj(PobierzStany) while Token
     * reports that a change is needed runs getToken, and the token callback then calls
     * pobierzStany.
     */
    public void Wykonaj(Operacja operacja)
    {
        // ZmienHaslo is excluded, so a password change is sent with the current token and never
        // waits for a new one.
        if (Token.IsKoniecznoscZmiany() && operacja!=Operacja.ZmienHaslo)
        {
            _operacjaOczekujaca = operacja;
            getToken();
        }
        else
        {
            // Clearing the parked slot keeps the next token callback from re-running an operation
            // parked by an earlier call.
            _operacjaOczekujaca = null;
            _operacjaPrzetwarzana = operacja;
            // An explicit GetToken reaches the server only when an initializer or sales object is
            // attached. A plain activity host is told straight away that GetToken is done, and no
            // request is made.
            if (operacja == Operacja.GetToken)
            {
                if (_systemInicjalizacja!=null || _systemSprzedaz!=null)
                {
                    getToken();
                }
                else
                    _delegate.ZakonczonoPobieranie(Operacja.GetToken);
            }
            else if (operacja == Operacja.PobierzKontrahentow)
                pobierzKontrahentow();
            else if (operacja == Operacja.PobierzKartoteki)
                pobierzKartoteki();
            else if (operacja == Operacja.PobierzDaneUzytkownika)
                pobierzDaneUzytkownika();
            else if (operacja == Operacja.PobierzStany)
                pobierzStany();
            else if (operacja == Operacja.PobierzDefDok)
                pobierzDefDok();
            else if (operacja == Operacja.PobierzWersje)
                pobierzWersje();
            else if (operacja == Operacja.WyslijDokument)
                wyslijDokumenty();
            else if (operacja == Operacja.PobierzKredyty)
                pobierzKredyty();
            else if (operacja == Operacja.Cena1)
                pobierzCennik();
            else if (operacja == Operacja.Cena2)
                pobierzDefCeny();
            else if (operacja == Operacja.Cena3)
                pobierzKartBezProm();
            else if (operacja == Operacja.Cena4)
                pobierzKontrahBezProm();
            else if (operacja == Operacja.Cena5)
                pobierzPromTowDlaGrKart();
            else if (operacja == Operacja.Cena6)
                pobierzPromTowDlaGrKtr();
            else if (operacja == Operacja.Cena7)
                pobierzPromTowDlaKart();
            else if (operacja == Operacja.Cena8)
                pobierzPromTowDlaKtr();
            else if (operacja == Operacja.Cena9)
                pobierzPromTow();
            else if (operacja == Operacja.Cena10)
                pobierzWystCechPromTow();
            else if (operacja == Operacja.Cena11)
                pobierzWystGrKart();
            else if (operacja == Operacja.Cena12)
                pobierzWystGrKtr();
            else if (operacja == Operacja.Cena13)
                pobierzZestGrupaKartList();
            else if (operacja == Operacja.Cena14)
                pobierzZestGrupaKontrahList();
            else if (operacja == Operacja.Cena15)
                pobierzPromTowDlaMag();
            else if (operacja == Operacja.Cena16)
                pobierzPromTowDlaDok();
            else if (operacja == Operacja.PobierzGrupaKart)
                pobierzGrupaKart();
            else if (operacja == Operacja.PobierzRejestr)
                pobierzRejestr();
            else if (operacja == Operacja.PobierzId)
                pobierzId();
            else if (operacja == Operacja.PobierzSamochod)
                pobierzSamochod();
            else if (operacja == Operacja.WyslijEwidencje)
                wyslijEwidencje();
            else if (operacja == Operacja.PobierzMagazyn)
                pobierzMagazyny();
            else if (operacja == Operacja.PobierzEwidencje)
                pobierzEwidencje();
            else if (operacja == Operacja.PobierzUzytkownikSamochod)
                pobierzUzytkownikSamochod();
            else if (operacja == Operacja.PobierzUzytkownikKartoteka)
                pobierzUzytkownikKartoteka();
            else if (operacja == Operacja.WyslijLog)
                wyslijLog();
            else if (operacja == Operacja.ZajmijDrukarke)
                zajmijDrukarke();
            else if (operacja == Operacja.ZwolnijDrukarke)
                zwolnijDrukarke();
            else if (operacja == Operacja.PobierzRozrachunek)
                pobierzRozrachunek();
            else if (operacja == Operacja.PobierzWersjaOpis)
                pobierzWersjaOpis();
            else if (operacja == Operacja.AlertKonf)
                pobierzAlertKonf();
            else if (operacja == Operacja.DefAnGrupaPar)
                pobierzDefAnGrupaPar();
            else if (operacja == Operacja.DefAnkiety)
                pobierzDefAnkiety();
            else if (operacja == Operacja.ParanTyp)
                pobierzParanTyp();
            else if (operacja == Operacja.DefAnParametr)
                pobierzDefAnParametr();
            else if (operacja == Operacja.ParanListWart)
                pobierzParanListWart();
            else if (operacja == Operacja.WyslijAnkieta)
                wyslijAnkiety();
            else if (operacja == Operacja.WyslijKontrahDefAnkiety)
                wyslijKontrahDefAnkiety();
            else if (operacja == Operacja.KontrahDefAnkiety)
                pobierzKontrahDefAnkiety();
            else if (operacja == Operacja.WyslijKontrahentZdjecie)
                wyslijKontrahentZdjecie();
            else if (operacja == Operacja.Wiadomosc)
                pobierzWiadomosc();
            else if (operacja == Operacja.WiadomoscDefDok)
                pobierzWiadomoscDefDok();
            else if (operacja == Operacja.Kierowca)
                pobierzKierowca();
            else if (operacja == Operacja.PobierzZamowienie)
                pobierzZamowienie();
            else if (operacja == Operacja.PobierzKartotekaCenaSprz)
                pobierzKartotekaCenaSprz();
            else if (operacja == Operacja.WyslijKartotekaCenaSprz)
                wyslijKartotekaCenaSprzs();
            else if (operacja == Operacja.WyslijKontrahTelefonSync)
                wyslijKontrahTelefonSync();
            else if (operacja == Operacja.ZmienHaslo)
                wyslijNoweHaslo();
            else if (operacja == Operacja.WyslijGps)
                wyslijGps();
            else if (operacja == Operacja.WyslijTankowanie)
                wyslijTankowanie();
            else if (operacja == Operacja.PobierzOstatnieOfeOdb)
                pobierzOstatnieOfeOdb();
            else if (operacja == Operacja.WyslijTrasa)
                wyslijTrasa();
            else if (operacja == Operacja.PobierzTrasa)
                pobierzTrasa();
            else if (operacja == Operacja.PobierzKontrahentWizyta)
                pobierzKontrahentWizyta();
            else if (operacja == Operacja.PobierzKartotekaCenaNastepna)
                pobierzKartotekaCenaNastepna();
            else if (operacja == Operacja.WyslijKartotekaCenaNastepna)
                wyslijKartotekaCenaNastepna();
            else if (operacja == Operacja.WyslijDrukarkaParams)
                wyslijDrukarkaParams();
        }
    }

    private void wyslijVersion()
    {
    }

    /**
     * Uploads every route awaiting sync, one request per route. The counter is set from the list
     * size before any request starts, so the callbacks always count down from the full total. An
     * empty list reports completion at once, because no callback would ever arrive.
     */
    private void wyslijTrasa()
    {
        _operacjaPrzetwarzana = Operacja.WyslijTrasa;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;

        // The DB is closed before the requests start; the loop below only serializes the objects
        // already returned, including each route's TrasaKontrahList.
        DB db = DB.getInstance(_activity);
        List<Trasa> trasaDoSyncList = db.getTrasaDoSyncList();
        _pozostaleTrasaSync = trasaDoSyncList.size();
        db.close();

        JSONObject jo;

        for(Trasa trasa :trasaDoSyncList)
        {
            czyJestDane = true;
            jo = przygotujTrasaSync(trasa);
            // The route id goes with each request in addition to the JSON body.
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Trasa, "Trasa", "Zapisz", jo, _activity, trasa.IdTrasa, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        // No request was started, so completion is reported here. With at least one route, the
        // countdown in the callback reports it instead.
        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijTrasa);
    }

    /**
     * Uploads locally changed customer phone numbers, one request per entry, counted down by
     * _pozostaleKontrahTelefonSync.
     */
    private void wyslijKontrahTelefonSync()
    {
        _operacjaPrzetwarzana = Operacja.WyslijKontrahTelefonSync;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;

        DB db = DB.getInstance(_activity);
        List<KontrahTelefonSync> kontrahTelefonSyncList = db.getKontrahTelefonDoSync();
        _pozostaleKontrahTelefonSync = kontrahTelefonSyncList.size();
        db.close();

        JSONObject jo;

        for(KontrahTelefonSync kontrahTelefonSync :kontrahTelefonSyncList)
        {
            czyJestDane = true;
            jo = przygotujKontrahTelefonSync(kontrahTelefonSync);
            // The customer id goes with each request in addition to the body built by
            // przygotujKontrahTelefonSync.
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijKontrahTelefonSync, "KontrahTelefonSync", "Zapisz", jo, _activity, kontrahTelefonSync.IdKontrah, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        // Reached with czyJestDane false only when the list was empty.
        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahTelefonSync);
    }

    private JSONObject przygotujVersion(Version version)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdUzytkownik", version.IdUzytkownik);
            jo.put("DataZapisu", version.DataZapisu);
            jo.put("IMEI", version.IMEI);
            jo.put("SimSerialNumber", version.SimSerialNumber);
            jo.put("AndroidId", version.AndroidId);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujVersion", ex.getMessage());
        }
        return jo;
    }

    /**
     * Builds the body of one phone update: the customer id and the new number.
     */
    private JSONObject przygotujKontrahTelefonSync(KontrahTelefonSync kontrahTelefonSync)
    {
        JSONObject jo = new JSONObject();
        // A JSONException is only logged, and the object built so far is returned, so the field
        // that failed is missing from the payload and the request is still sent.
        try
        {
            jo.put("IdKontrah", kontrahTelefonSync.IdKontrah);
            jo.put("Telefon", kontrahTelefonSync.Telefon);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujKontrahTelefonSync", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body of one queued next-price record. It has the same fields as przygotujKartotekaCenaSprzs
     * plus the change date DataZmiany.
     */
    private JSONObject przygotujKartotekaCenaNastepna(KartotekaCenaNastepna kartotekaCenaNastepna)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdKontrah", kartotekaCenaNastepna.IdKontrah);
            jo.put("IdKartoteka", kartotekaCenaNastepna.IdKartoteka);
            jo.put("IdUzytkownik", kartotekaCenaNastepna.IdUzytkownik);
            jo.put("Cena", kartotekaCenaNastepna.Cena);
            jo.put("DataZmiany", kartotekaCenaNastepna.DataZmiany);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujKartotekaCenaNastepna", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body of one customer-specific item price: customer, item, user and price. Errors are logged,
     * and the partial object is returned.
     */
    private JSONObject przygotujKartotekaCenaSprzs(KartotekaCenaSprz kartotekaCenaSprz)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdKontrah", kartotekaCenaSprz.IdKontrah);
            jo.put("IdKartoteka", kartotekaCenaSprz.IdKartoteka);
            jo.put("IdUzytkownik", kartotekaCenaSprz.IdUzytkownik);
            jo.put("Cena", kartotekaCenaSprz.Cena);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujKartotekaCenaSprz", ex.getMessage());
        }
        return jo;
    }

    /**
     * Plain fetch without parameters. The callback routes the response to zapiszKontrahentWizyta
     * through the PobierzKontrahentWizyta branch.
     */
    private void pobierzKontrahentWizyta()
    {
        _operacjaPrzetwarzana = Operacja.PobierzKontrahentWizyta;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.KontrahentWizyta, "KontrahentWizyta", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Parses visits from the response and saves them on a SystemZapisz task. That task's
     * completion comes back through ZakonczonoZapisywanie, which forwards it to the host.
     */
    private void zapiszKontrahentWizyta(String response)
    {
        List<KontrahentWizyta> list = JSONParser.ParseKontrahentWizyta(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.KontrahentWizyta, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches routes from the same Trasa controller that wyslijTrasa writes to with the Zapisz
     * action.
     */
    private void pobierzTrasa()
    {
        _operacjaPrzetwarzana = Operacja.PobierzTrasa;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzTrasa, "Trasa", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Parses the routes and saves them under SystemZapisz.Operacja.Trasa.
     */
    private void zapiszTrasa(String response)
    {
        List<Trasa> list = JSONParser.ParseTrasa(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Trasa, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches the latest offers; the result goes to zapiszOstatnieOfeOdb.
     */
    private void pobierzOstatnieOfeOdb()
    {
        _operacjaPrzetwarzana = Operacja.PobierzOstatnieOfeOdb;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzOstatnieOfeOdb, "OstatnieOfeOdb", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Public, so a holder of a response can save it without sending a request. It parses and saves
     * under OstatnieOfeOdb.
     */
    public void zapiszOstatnieOfeOdb(String response)
    {
        List<OstatnieOfeOdb> list = JSONParser.ParseOstatnieOfeOdb(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.OstatnieOfeOdb, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches customer-specific item prices; the result goes to zapiszKartotekaCenaSprz.
     */
    private void pobierzKartotekaCenaSprz()
    {
        _operacjaPrzetwarzana = Operacja.PobierzKartotekaCenaSprz;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzKartotekaCenaSprz, "KartotekaCenaSprz", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Public saver for customer-specific prices, the counterpart of wyslijKartotekaCenaSprzs,
     * which uploads local changes to the same controller.
     */
    public void zapiszKartotekaCenaSprz(String response)
    {
        List<KartotekaCenaSprz> list = JSONParser.ParseKartotekaCenaSprz(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.KartotekaCenaSprz, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches next prices from KartotekaCenaNastepna/Pobierz; the result goes to
     * zapiszKartotekaCenaNastepna.
     */
    private void pobierzKartotekaCenaNastepna()
    {
        _operacjaPrzetwarzana = Operacja.PobierzKartotekaCenaNastepna;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzKartotekaCenaNastepna, "KartotekaCenaNastepna", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Public saver for next prices; it parses the list and saves it under KartotekaCenaNastepna.
     */
    public void zapiszKartotekaCenaNastepna(String response)
    {
        List<KartotekaCenaNastepna> list = JSONParser.ParseKartotekaCenaNastepna(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.KartotekaCenaNastepna, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Sends NoweHaslo for App.UserName to the Account/IMChangePassword action. Wykonaj never parks
     * this operation behind a token request, and a successful response reports ZmienHaslo to the
     * delegate.
     */
    private void wyslijNoweHaslo()
    {
        // The same login and password are put both in the request map and, below, on the task
        // fields Login and Haslo before execute.
        HashMap<String, String> dane = new HashMap<String, String>();
        dane.put("Login", App.UserName);
        dane.put("Haslo", NoweHaslo);
        _operacjaPrzetwarzana = Operacja.ZmienHaslo;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.ZmienHaslo, "Account", "IMChangePassword", dane, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.Login = App.UserName;
        _engineHandlerAsyncTask.Haslo = NoweHaslo;
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches settlements for one customer. IdKontrah must be assigned first, otherwise the
     * request carries idKontrah=0. Example: IdKontrah = 125 sends idKontrah "125".
     */
    private void pobierzRozrachunek()
    {
        HashMap<String, String> dane = new HashMap<String, String>();
        dane.put("idKontrah", String.valueOf(IdKontrah));
        _operacjaPrzetwarzana = Operacja.PobierzRozrachunek;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzRozrachunek, "Rozrachunek", "Pobierz", dane, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Parses settlements and saves them under SystemZapisz.Operacja.Rozrachunek.
     */
    private void zapiszRozrachunek(String response)
    {
        List<Rozrachunek> list = JSONParser.ParseRozrachunek(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Rozrachunek, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Sends the single ImLog entry to ImLog/Zapisz.
     */
    private void wyslijLog()
    {
        DB db = new DB(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijLog;
        _operacjaOczekujaca = null;
        JSONObject jo = przygotujLog(ImLog);
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijLog, "ImLog", "Zapisz", jo, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
        // The delegate hears WyslijLog as soon as the request is started, without waiting for the
        // server. The later success callback reports ZakonczonoZapisywanie(WyslijLog) in addition.
        _delegate.ZakonczonoPobieranie(Operacja.WyslijLog);
    }

    /**
     * Uploads every customer-specific price held locally, one request each. Unlike the route and
     * document uploads, only the body is passed and no record id.
     */
    private void wyslijKartotekaCenaSprzs()
    {
        _operacjaPrzetwarzana = Operacja.WyslijKartotekaCenaSprz;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;

        // The list is read and the counter set before any request starts, so the first callback
        // always finds the full count.
        DB db = DB.getInstance(_activity);
        List<KartotekaCenaSprz> kartotekaCenaSprzsList = db.getKartotekaCenaSprzs();
        _pozostaleKartotekaCenaSprz = kartotekaCenaSprzsList.size();
        db.close();

        JSONObject jo;

        for(KartotekaCenaSprz kartotekaCenaSprz :kartotekaCenaSprzsList)
        {
            czyJestDane = true;
            jo = przygotujKartotekaCenaSprzs(kartotekaCenaSprz);
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijKartotekaCenaSprz, "KartotekaCenaSprz", "Zapisz", jo, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijKartotekaCenaSprz);
    }

    /**
     * Same pattern as wyslijKartotekaCenaSprzs, for next-price records counted by
     * _pozostaleKartotekaCenaNastepna.
     */
    private void wyslijKartotekaCenaNastepna()
    {
        _operacjaPrzetwarzana = Operacja.WyslijKartotekaCenaNastepna;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;

        DB db = DB.getInstance(_activity);
        List<KartotekaCenaNastepna> kartotekaCenaNastepnaList = db.getKartotekaCenaNastepnas();
        _pozostaleKartotekaCenaNastepna = kartotekaCenaNastepnaList.size();
        db.close();

        JSONObject jo;

        for(KartotekaCenaNastepna kartotekaCenaNastepna :kartotekaCenaNastepnaList)
        {
            czyJestDane = true;
            jo = przygotujKartotekaCenaNastepna(kartotekaCenaNastepna);
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijKartotekaCenaNastepna, "KartotekaCenaNastepna", "Zapisz", jo, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijKartotekaCenaNastepna);
    }

    /**
     * Uploads pending mileage log entries to Ewidencja/Zapisz, one request per entry.
     */
    private void wyslijEwidencje()
    {
        DB db = new DB(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijEwidencje;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;

        // The rows are read and the DB closed before any request starts; the counter holds the
        // full number.
        List<Ewidencja> ewidencjaList = db.getEwidencjasDoSync();
        _pozostaleEwidencjeDoSync = ewidencjaList.size();
        db.close();

        JSONObject jo;

        for(Ewidencja ewidencja :ewidencjaList)
        {
            czyJestDane = true;
            jo = przygotujEwidencje(ewidencja);
            // Besides the body, each request carries the entry's user, car, date and start/stop
            // flags.
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijEwidencje, "Ewidencja", "Zapisz", jo, _activity, ewidencja.getIdUzytkownik(), ewidencja.getIdSamochod(), ewidencja.getData(), ewidencja.getIsStart(), ewidencja.getIsStop(), _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        // With no pending entries, completion is reported directly.
        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijEwidencje);
    }

    private String getUniqueIMEIId()
    {
        try
        {
            TelephonyManager telephonyManager
                = (TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if(ContextCompat.checkSelfPermission(_activity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    imei = telephonyManager.getImei();

                }
                else
                {
                    imei = telephonyManager.getDeviceId();
                }
                if(imei==null||imei.isEmpty())
                {
                    return "";
                }
                else
                {
                    return imei;
                }
            }
            else
            {
                return "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Claims the printer held in Drukarka through Drukarka/Zajmij. The raw response is passed to
     * the delegate together with ZajmijDrukarke.
     */
    private void zajmijDrukarke()
    {
        _operacjaPrzetwarzana = Operacja.ZajmijDrukarke;
        _operacjaOczekujaca = null;
        // przygotujDrukarke reads Drukarka directly, so the field must be set before this runs.
        JSONObject jo = przygotujDrukarke(Drukarka);
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.ZajmijDrukarke, "Drukarka", "Zajmij", jo, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Releases the printer through Drukarka/Zwolnij, using the same body as zajmijDrukarke. The
     * raw response is forwarded with ZwolnijDrukarke.
     */
    private void zwolnijDrukarke()
    {
        _operacjaPrzetwarzana = Operacja.ZwolnijDrukarke;
        _operacjaOczekujaca = null;
        JSONObject jo = przygotujDrukarke(Drukarka);
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.ZwolnijDrukarke, "Drukarka", "Zwolnij", jo, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Uploads customer photos waiting for sync, one request per photo. The photo id goes with each
     * request, and _pozostaleKontrahentZdjecieDoSync counts the callbacks down.
     */
    private void wyslijKontrahentZdjecie()
    {
        DB db = DB.getInstance(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijKontrahentZdjecie;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;
        JSONObject jo;

        // The counter is set from this list before the loop, so an empty list leaves it at 0 and
        // completion is reported below.
        List<KontrahentZdjecie> kontrahentZdjecieList = db.getKontrahentZdjecieDoSync();
        _pozostaleKontrahentZdjecieDoSync = kontrahentZdjecieList.size();

        for(KontrahentZdjecie kontrahentZdjecie :kontrahentZdjecieList)
        {
            czyJestDane = true;
            jo = przygotujKontrahentZdjecie(kontrahentZdjecie);
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijKontrahentZdjecie, "KontrahentZdjecie", "Zapisz", jo, _activity, kontrahentZdjecie.IdKontrahentZdjecie, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahentZdjecie);
    }

    /**
     * Fetches orders; the result goes to zapiszZamowienie.
     */
    private void pobierzZamowienie()
    {
        _operacjaPrzetwarzana = Operacja.PobierzZamowienie;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzZamowienie, "Zamowienie", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Parses orders and saves them under SystemZapisz.Operacja.Zamowienie.
     */
    private void zapiszZamowienie(String response)
    {
        List<Zamowienie> list = JSONParser.ParseZamowienie(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Zamowienie, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Uploads customer-survey assignments. The DB first returns only the ids to sync, and each
     * record is then loaded by id while its body is built, so the DB is used throughout the loop.
     */
    private void wyslijKontrahDefAnkiety()
    {
        DB db = DB.getInstance(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijKontrahDefAnkiety;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;
        JSONObject jo;

        // One request per id; _pozostaleKontrahDefAnkietyDoSync counts them down.
        List<Long> idList = db.getKontrahDefAnkietyDoSync();
        _pozostaleKontrahDefAnkietyDoSync = idList.size();

        for(Long idKontrahDefAnkiety :idList)
        {
            czyJestDane = true;
            // The record id also goes with the request, in addition to its body.
            jo = przygotujKontrahDefAnkiety(db.getKontrahDefAnkiety(idKontrahDefAnkiety));
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijKontrahDefAnkiety, "KontrahDefAnkiety", "Zapisz", jo, _activity, idKontrahDefAnkiety, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahDefAnkiety);
    }

    /**
     * Uploads filled surveys. For each id the header and its parameter rows are loaded and merged
     * into one body by przygotujAnkieta.
     */
    private void wyslijAnkiety()
    {
        DB db = DB.getInstance(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijAnkieta;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;
        JSONObject jo;

        List<Long> idList = db.getAnkietaDoSync();
        _pozostaleAnkietyDoSync = idList.size();

        for(Long idAnkieta :idList)
        {
            czyJestDane = true;
            // Header and parameters are read separately by the same id before serialization.
            jo = przygotujAnkieta(db.getAnkieta(idAnkieta), db.getAnkietaParamList(idAnkieta));
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijAnkieta, "Ankieta", "Zapisz", jo, _activity, idAnkieta, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijAnkieta);
    }

    /**
     * Uploads pending documents with their lines, one request per document id, counted down by
     * _pozostaleDokumentyDoSync.
     */
    private void wyslijDokumenty()
    {
        DB db = new DB(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijDokument;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;
        JSONObject jo;

        // Only the ids are read first; header and lines are loaded per id in the loop.
        List<Long> idList = db.getDokumentsDoSync();
        _pozostaleDokumentyDoSync = idList.size();

        for(Long idDokument :idList)
        {
            czyJestDane = true;
            // Header and lines are merged into one JSON body; the document id also goes with the
            // request.
            jo = przygotujDokument(db.getDokument(idDokument), db.getDokumentPozs(idDokument));
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijDokument, "Dokument", "Zapisz", jo, _activity, idDokument, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijDokument);
    }

    /**
     * Uploads stored printer parameter records to Drukarka/DodajParams, one request per id. The
     * countdown uses _pozostaleDokumentyDoSync, and the callback checks _delegate for null before
     * reporting.
     */
    private void wyslijDrukarkaParams()
    {
        DB db = DB.getInstance(null);
        _operacjaPrzetwarzana = Operacja.WyslijDrukarkaParams;
        _operacjaOczekujaca = null;

        Boolean czyJestDane = false;
        JSONObject jo;

        List<Long> idList = db.getDrukarkaParamsDoSync();
        // The count of records is stored before any request starts.
        _pozostaleDokumentyDoSync = idList.size();

        for(Long idDrukarkaParam :idList)
        {
            czyJestDane = true;
            jo = przygotujDrukarkaParam(db.getDrukarkaParam(idDrukarkaParam));
            // The context reference is built only when an activity exists.
            _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijDrukarkaParams, "Drukarka", "DodajParams", jo, _activity, idDrukarkaParam, _isPokazProgressBar, (ProgressBarInterface)_activity, _activity!=null ? new WeakReference<Context>(_activity.getApplicationContext()) : null);
            _engineHandlerAsyncTask.execute();
        }

        if (!czyJestDane)
            _delegate.ZakonczonoPobieranie(Operacja.WyslijDrukarkaParams);
    }

    /**
     * Parses cars and saves them under SystemZapisz.Operacja.Samochod.
     */
    private void zapiszSamochod(String response)
    {
        List<Samochod> list = JSONParser.ParseSamochod(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Samochod, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Parses item groups and saves them under GrupaKart.
     */
    private void zapiszGrupaKart(String response)
    {
        List<GrupaKart> list = JSONParser.ParseGrupaKart(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.GrupaKart, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Customer group set lists, saved as price step Cena14.
     */
    private void zapiszZestGrupaKontrahList(String response)
    {
        List<ZestGrupaKontrahList> list = JSONParser.ParseZestGrupaKontrahList(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena14, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Item group set lists, saved as price step Cena13.
     */
    private void zapiszZestGrupaKartList(String response)
    {
        List<ZestGrupaKartList> list = JSONParser.ParseZestGrupaKartList(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena13, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Customer-group occurrences, saved as price step Cena12.
     */
    private void zapiszWystGrKtr(String response)
    {
        List<WystGrKtr> list = JSONParser.ParseWystGrKtr(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena12, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Item-group occurrences, saved as price step Cena11.
     */
    private void zapiszWystGrKart(String response)
    {
        List<WystGrKart> list = JSONParser.ParseWystGrKart(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena11, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotion feature occurrences, saved as price step Cena10.
     */
    private void zapiszWystCechPromTow(String response)
    {
        List<WystCechPromTow> list = JSONParser.ParseWystCechPromTow(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena10, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Item promotions, saved as price step Cena9.
     */
    private void zapiszPromTow(String response)
    {
        List<PromTow> list = JSONParser.ParsePromTow(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena9, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per customer, saved as price step Cena8.
     */
    private void zapiszPromTowDlaKtr(String response)
    {
        List<PromTowDlaKtr> list = JSONParser.ParsePromTowDlaKtr(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena8, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per warehouse, saved as price step Cena15.
     */
    private void zapiszPromTowDlaMag(String response)
    {
        List<PromTowDlaMag> list = JSONParser.ParsePromTowDlaMag(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena15, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per document, saved as price step Cena16.
     */
    private void zapiszPromTowDlaDok(String response)
    {
        List<PromTowDlaDok> list = JSONParser.ParsePromTowDlaDok(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena16, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per item, saved as price step Cena7.
     */
    private void zapiszPromTowDlaKart(String response)
    {
        List<PromTowDlaKart> list = JSONParser.ParsePromTowDlaKart(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena7, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per customer group, saved as price step Cena6.
     */
    private void zapiszPromTowDlaGrKtr(String response)
    {
        List<PromTowDlaGrKtr> list = JSONParser.ParsePromTowDlaGrKtr(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena6, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Promotions per item group, saved as price step Cena5.
     */
    private void zapiszPromTowDlaGrKart(String response)
    {
        List<PromTowDlaGrKart> list = JSONParser.ParsePromTowDlaGrKart(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena5, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Customers excluded from promotions, saved as price step Cena4.
     */
    private void zapiszKontrahBezProm(String response)
    {
        List<KontrahBezProm> list = JSONParser.ParseKontrahBezProm(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena4, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Items excluded from promotions, saved as price step Cena3.
     */
    private void zapiszKartBezProm(String response)
    {
        List<KartBezProm> list = JSONParser.ParseKartBezProm(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena3, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Price definitions, saved as price step Cena2.
     */
    private void zapiszDefCeny(String response)
    {
        List<DefCeny> list = JSONParser.ParseDefCeny(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena2, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Survey parameter groups, saved under DefAnGrupaPar.
     */
    private void zapiszDefAnGrupaPar(String response)
    {
        List<DefAnGrupaPar> list = JSONParser.ParseDefAnGrupaPar(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.DefAnGrupaPar, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Price list, saved as price step Cena1. Every saver here has this shape, and only the parser
     * and the SystemZapisz operation change, so a mismatched pair would store rows under the wrong
     * step.
     */
    private void zapiszCennik(String response)
    {
        List<Cennik> list = JSONParser.ParseCennik(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Cena1, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Public saver for drivers; it parses the response and saves it under Kierowca.
     */
    public void zapiszKierowca(String response)
    {
        List<Kierowca> list = JSONParser.ParseKierowca(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Kierowca, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches drivers; the result is routed to zapiszKierowca.
     */
    public void pobierzKierowca()
    {
        _operacjaPrzetwarzana = Operacja.Kierowca;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Kierowca, "Kierowca", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches message definitions per document type; the result goes to zapiszWiadomoscDefDok.
     */
    public void pobierzWiadomoscDefDok()
    {
        _operacjaPrzetwarzana = Operacja.WiadomoscDefDok;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WiadomoscDefDok, "WiadomoscDefDok", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches messages; the result goes to zapiszWiadomosc.
     */
    public void pobierzWiadomosc()
    {
        _operacjaPrzetwarzana = Operacja.Wiadomosc;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Wiadomosc, "Wiadomosc", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches version descriptions; the result goes to zapiszWersjaOpis.
     */
    public void pobierzWersjaOpis()
    {
        _operacjaPrzetwarzana = Operacja.PobierzWersjaOpis;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzWersjaOpis, "WersjaOpis", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches the alert configuration; the result goes to zapiszAlertKonf.
     */
    public void pobierzAlertKonf()
    {
        _operacjaPrzetwarzana = Operacja.AlertKonf;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.AlertKonf, "AlertKonf", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches customer-survey assignments, the download counterpart of wyslijKontrahDefAnkiety.
     */
    private void pobierzKontrahDefAnkiety()
    {
        _operacjaPrzetwarzana = Operacja.KontrahDefAnkiety;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.KontrahDefAnkiety, "KontrahDefAnkiety", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches list values for survey parameters; the result goes to zapiszParanListWart.
     */
    public void pobierzParanListWart()
    {
        _operacjaPrzetwarzana = Operacja.ParanListWart;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.ParanListWart, "ParanListWart", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches survey parameter definitions; the result goes to zapiszDefAnParametr.
     */
    public void pobierzDefAnParametr()
    {
        _operacjaPrzetwarzana = Operacja.DefAnParametr;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.DefAnParametr, "DefAnParametr", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches survey parameter groups; the result goes to zapiszDefAnGrupaPar.
     */
    public void pobierzDefAnGrupaPar()
    {
        _operacjaPrzetwarzana = Operacja.DefAnGrupaPar;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.DefAnGrupaPar, "DefAnGrupaPar", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches parameter types; the result goes to zapiszParanTyp.
     */
    public void pobierzParanTyp()
    {
        _operacjaPrzetwarzana = Operacja.ParanTyp;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.ParanTyp, "ParanTyp", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches cars; the result goes to zapiszSamochod.
     */
    public void pobierzSamochod()
    {
        _operacjaPrzetwarzana = Operacja.PobierzSamochod;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzSamochod, "Samochod", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches from the Id endpoint; the result goes to zapiszId.
     */
    public void pobierzId()
    {
        _operacjaPrzetwarzana = Operacja.PobierzId;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzId, "Id", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Public saver for the Id response; it parses the list and saves it under
     * SystemZapisz.Operacja.Id.
     */
    public void zapiszId(String response)
    {
        List<Id> list = JSONParser.ParseId(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Id, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches mileage log entries, the download counterpart of wyslijEwidencje on the same
     * Ewidencja controller.
     */
    private void pobierzEwidencje()
    {
        _operacjaPrzetwarzana = Operacja.PobierzEwidencje;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzEwidencje, "Ewidencja", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches user-to-item assignments; the result goes to zapiszUzytkownikKartoteka.
     */
    private void pobierzUzytkownikKartoteka()
    {
        _operacjaPrzetwarzana = Operacja.PobierzUzytkownikKartoteka;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzUzytkownikKartoteka, "UzytkownikKartoteka", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches user-to-car assignments; the result goes to zapiszUzytkownikSamochod.
     */
    private void pobierzUzytkownikSamochod()
    {
        _operacjaPrzetwarzana = Operacja.PobierzUzytkownikSamochod;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzUzytkownikSamochod, "UzytkownikSamochod", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches the register from Dokument/Pobierz. The response is parsed as documents and saved
     * under Rejestr.
     */
    private void pobierzRejestr()
    {
        _operacjaPrzetwarzana = Operacja.PobierzRejestr;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzRejestr, "Dokument", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches item groups; the result goes to zapiszGrupaKart.
     */
    private void pobierzGrupaKart()
    {
        _operacjaPrzetwarzana = Operacja.PobierzGrupaKart;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzGrupaKart, "GrupaKart", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena15. The operation and the task type are both Cena15, so the callback routes
     * the result to zapiszPromTowDlaMag.
     */
    private void pobierzPromTowDlaMag()
    {
        _operacjaPrzetwarzana = Operacja.Cena15;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena15, "PromTowDlaMag", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena16, routed to zapiszPromTowDlaDok.
     */
    private void pobierzPromTowDlaDok()
    {
        _operacjaPrzetwarzana = Operacja.Cena16;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena16, "PromTowDlaDok", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena14, routed to zapiszZestGrupaKontrahList.
     */
    private void pobierzZestGrupaKontrahList()
    {
        _operacjaPrzetwarzana = Operacja.Cena14;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena14, "ZestGrupaKontrahList", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena13, routed to zapiszZestGrupaKartList.
     */
    private void pobierzZestGrupaKartList()
    {
        _operacjaPrzetwarzana = Operacja.Cena13;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena13, "ZestGrupaKartList", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena12, routed to zapiszWystGrKtr.
     */
    private void pobierzWystGrKtr()
    {
        _operacjaPrzetwarzana = Operacja.Cena12;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena12, "WystGrKtr", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena11, routed to zapiszWystGrKart.
     */
    private void pobierzWystGrKart()
    {
        _operacjaPrzetwarzana = Operacja.Cena11;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena11, "WystGrKart", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena10, routed to zapiszWystCechPromTow.
     */
    private void pobierzWystCechPromTow()
    {
        _operacjaPrzetwarzana = Operacja.Cena10;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena10, "WystCechPromTow", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena9, routed to zapiszPromTow.
     */
    private void pobierzPromTow()
    {
        _operacjaPrzetwarzana = Operacja.Cena9;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena9, "PromTow", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena8, routed to zapiszPromTowDlaKtr.
     */
    private void pobierzPromTowDlaKtr()
    {
        _operacjaPrzetwarzana = Operacja.Cena8;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena8, "PromTowDlaKtr", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena7, routed to zapiszPromTowDlaKart.
     */
    private void pobierzPromTowDlaKart()
    {
        _operacjaPrzetwarzana = Operacja.Cena7;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena7, "PromTowDlaKart", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena6, routed to zapiszPromTowDlaGrKtr.
     */
    private void pobierzPromTowDlaGrKtr()
    {
        _operacjaPrzetwarzana = Operacja.Cena6;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena6, "PromTowDlaGrKtr", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena5, routed to zapiszPromTowDlaGrKart.
     */
    private void pobierzPromTowDlaGrKart()
    {
        _operacjaPrzetwarzana = Operacja.Cena5;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena5, "PromTowDlaGrKart", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena4, routed to zapiszKontrahBezProm.
     */
    private void pobierzKontrahBezProm()
    {
        _operacjaPrzetwarzana = Operacja.Cena4;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena4, "KontrahBezProm", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena3, routed to zapiszKartBezProm.
     */
    private void pobierzKartBezProm()
    {
        _operacjaPrzetwarzana = Operacja.Cena3;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena3, "KartBezProm", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Price step Cena2, routed to zapiszDefCeny.
     */
    private void pobierzDefCeny()
    {
        _operacjaPrzetwarzana = Operacja.Cena2;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena2, "DefCeny", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * First price step. Each of Cena1 to Cena16 sets its own Operacja before starting, so the
     * shared callback can pick the matching saver; the caller starts the next step after the save
     * reports done.
     */
    private void pobierzCennik()
    {
        _operacjaPrzetwarzana = Operacja.Cena1;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.Cena1, "Cennik", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches document definitions; the result goes to zapiszDefDok.
     */
    private void pobierzDefDok()
    {
        _operacjaPrzetwarzana = Operacja.PobierzDefDok;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzDefDok, "DefDok", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves message definitions per document type under WiadomoscDefDok.
     */
    private void zapiszWiadomoscDefDok(String response)
    {
        List<WiadomoscDefDok> list = JSONParser.ParseWiadomoscDefDok(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.WiadomoscDefDok, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves messages under Wiadomosc.
     */
    private void zapiszWiadomosc(String response)
    {
        List<Wiadomosc> list = JSONParser.ParseWiadomosc(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Wiadomosc, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves version descriptions under WersjaOpis.
     */
    private void zapiszWersjaOpis(String response)
    {
        List<WersjaOpis> list = JSONParser.ParseWersjaOpis(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.WersjaOpis, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * The alert configuration is parsed as a single object and wrapped in a one-element list,
     * because SystemZapisz takes a list.
     */
    private void zapiszAlertKonf(String response)
    {
        List<AlertKonf> list = new ArrayList<AlertKonf>();
        list.add(JSONParser.ParseAlertKonf(response));
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.AlertKonf, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves customer-survey assignments under KontrahDefAnkiety.
     */
    private void zapiszKontrahDefAnkiety(String response)
    {
        List<KontrahDefAnkiety> list = JSONParser.ParseKontrahDefAnkiety(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.KontrahDefAnkiety, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves user-to-item assignments under UzytkownikKartoteka.
     */
    private void zapiszUzytkownikKartoteka(String response)
    {
        List<UzytkownikKartoteka> list = JSONParser.ParseUzytkownikKartoteka(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.UzytkownikKartoteka, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves user-to-car assignments under UzytkownikSamochod.
     */
    private void zapiszUzytkownikSamochod(String response)
    {
        List<UzytkownikSamochod> list = JSONParser.ParseUzytkownikSamochod(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.UzytkownikSamochod, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves downloaded mileage log entries under Ewidencja.
     */
    private void zapiszEwidencje(String response)
    {
        List<Ewidencja> list = JSONParser.ParseEwidencja(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Ewidencja, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves parameter list values under ParanListWart.
     */
    private void zapiszParanListWart(String response)
    {
        List<ParanListWart> list = JSONParser.ParseParanListWart(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.ParanListWart, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves parameter definitions under DefAnParametr.
     */
    private void zapiszDefAnParametr(String response)
    {
        List<DefAnParametr> list = JSONParser.ParseDefAnParametr(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.DefAnParametr, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves parameter types under ParanTyp.
     */
    private void zapiszParanTyp(String response)
    {
        List<ParanTyp> list = JSONParser.ParseParanTyp(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.ParanTyp, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * The register arrives as Dokument objects and is saved under the Rejestr operation, not as
     * plain documents.
     */
    private void zapiszRejestr(String response)
    {
        List<Dokument> list = JSONParser.ParseRejestr(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Rejestr, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves survey definitions under DefAnkiety.
     */
    private void zapiszDefAnkiety(String response)
    {
        List<DefAnkiety> list = JSONParser.ParseDefAnkiety(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.DefAnkiety, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Saves document definitions under DefDok.
     */
    private void zapiszDefDok(String response)
    {
        List<DefDok> list = JSONParser.ParseDefDok(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.DefDok, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    private void pobierzDefAnkiety()
    {
        _operacjaPrzetwarzana = Operacja.DefAnkiety;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.DefAnGrupaPar, "DefAnkiety", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Fetches customer credit limits from the KontrahentKredyt/PobierzLimity action.
     */
    private void pobierzKredyty()
    {
        _operacjaPrzetwarzana = Operacja.PobierzKredyty;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzKredyty, "KontrahentKredyt", "PobierzLimity", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Parses credit entries and saves them under Kredyty.
     */
    private void zapiszKredyty(String response)
    {
        List<KontrahentKredyt> list = JSONParser.ParseKontrahentKredyt(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Kredyty, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches warehouses; the operation is PobierzMagazyn and the task type PobierzMagazyny.
     */
    private void pobierzMagazyny()
    {
        _operacjaPrzetwarzana = Operacja.PobierzMagazyn;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzMagazyny, "Magazyn", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves warehouses under Magazyn.
     */
    private void zapiszMagazyny(String response)
    {
        List<Magazyn> list = JSONParser.ParseMagazyn(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Magazyn, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches stock levels only for the warehouse in App.IdMagazyn, sent as the idMagazyn
     * parameter.
     */
    private void pobierzStany()
    {
        HashMap<String, String> dane = new HashMap<String, String>();
        dane.put("idMagazyn", String.valueOf(App.IdMagazyn));
        _operacjaPrzetwarzana = Operacja.PobierzStany;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzStany, "KartotekaStan", "Pobierz", dane, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves stock levels under Stany.
     */
    private void zapiszStany(String response)
    {
        List<KartotekaStan> list = JSONParser.ParseKartotekaStan(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Stany, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches customers and sends with the request a JSON array of the local per-customer sync
     * state: id, coordinates and last update.
     */
    private void pobierzKontrahentow()
    {
        DB db = new DB(_activity);
        _operacjaPrzetwarzana = Operacja.PobierzKontrahentow;
        _operacjaOczekujaca = null;
        JSONArray ja = przygotujKontrahentSync(db.getKontrahentSyncs());
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzKontrahentow, "Kontrahent", "Pobierz", ja, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves customers under Kontrahenci.
     */
    private void zapiszKontrahentow(String response)
    {
        List<Kontrahent> list = JSONParser.ParseKontrahent(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Kontrahenci, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Sends all pending GPS points in one request, so a single success callback reports WyslijGps.
     * With no pending points, an empty array is still sent.
     */
    private void wyslijGps()
    {
        DB db = DB.getInstance(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijGps;
        _operacjaOczekujaca = null;
        // The whole pending list is serialized into one JSON array by przygotujGps.
        JSONArray ja = przygotujGps(db.getGpsDoSync());
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijGps, "Gps", "Zapisz", ja, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Sends all pending refuelling records in one request, the same way as wyslijGps. Success
     * reports WyslijTankowanie.
     */
    private void wyslijTankowanie()
    {
        DB db = DB.getInstance(_activity);
        _operacjaPrzetwarzana = Operacja.WyslijTankowanie;
        _operacjaOczekujaca = null;
        JSONArray ja = przygotujTankowanie(db.getTankowanieDoSync());
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.WyslijTankowanie, "Tankowanie", "Zapisz", ja, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Like pobierzKontrahentow, sends the local item sync state (id and last update), here to the
     * Kartoteka/Pobierz2 action.
     */
    private void pobierzKartoteki()
    {
        DB db = new DB(_activity);
        _operacjaPrzetwarzana = Operacja.PobierzKartoteki;
        _operacjaOczekujaca = null;
        JSONArray ja = przygotujKartotekaSync(db.getKartotekaSyncs());
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzKartoteki, "Kartoteka", "Pobierz2", ja, _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves items under Kartoteki.
     */
    private void zapiszKartoteki(String response)
    {
        List<Kartoteka> list = JSONParser.ParseKartoteka(response);
        new SystemZapisz(this, _systemInicjalizacja, _systemSprzedaz, SystemZapisz.Operacja.Kartoteki, list, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext())).execute();
    }

    /**
     * Fetches the user's data from Uzytkownik/PobierzInfo; the result goes to
     * zapiszDaneUzytkownika.
     */
    private void pobierzDaneUzytkownika()
    {
        _operacjaPrzetwarzana = Operacja.PobierzDaneUzytkownika;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzDaneUzytkownika, "Uzytkownik", "PobierzInfo", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Saves the fetched user synchronously, unlike most results, which go through SystemZapisz.
     * Completion goes to the initializer when one is attached, otherwise to the delegate, in both
     * cases as a non-error with an empty response.
     */
    private void zapiszDaneUzytkownika(String response)
    {
        Uzytkownik uzytkownik = JSONParser.ParseUzytkownik(response);
        DB db = new DB(_activity);
        try
        {
            // If a user with the same name is already stored, its password and printer are copied
            // onto the fetched record, so they survive the refresh.
            Uzytkownik staryUzytkownik = db.getUzytkownik(uzytkownik.getUserName());
            if (staryUzytkownik!=null)
            {
                // A failed lookup is only printed, and the fetched user is then saved without the
                // old password and printer.
                uzytkownik.setHaslo(staryUzytkownik.getHaslo());
                uzytkownik.setDrukarka(staryUzytkownik.getDrukarka());
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {
            // An error while adding is printed and swallowed; completion is still reported below.
            db.addUzytkownik(uzytkownik);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closed in finally, so the DB is released whether or not the add succeeded.
            db.close();
        }
        // Both listeners get isError false and an empty response.
        if (_systemInicjalizacja!=null)
            _systemInicjalizacja.ZakonczonoPobieranie(false, "");
        else
            _delegate.ZakonczonoPobieranie(false, "");
    }

    /**
     * Fetches the version from Wersja/Pobierz; the result goes to zapiszWersje.
     */
    private void pobierzWersje()
    {
        _operacjaPrzetwarzana = Operacja.PobierzWersje;
        _operacjaOczekujaca = null;
        _engineHandlerAsyncTask = new EngineHandlerAsyncTask(this, EngineHandlerAsyncTask.TypWywolaniaEnum.PobierzWersje, "Wersja", "Pobierz", _activity, _isPokazProgressBar, (ProgressBarInterface)_activity, new WeakReference<Context>(_activity.getApplicationContext()));
        _engineHandlerAsyncTask.execute();
    }

    /**
     * Stores the version synchronously and reports PobierzWersje to the delegate directly, with no
     * SystemZapisz step and no ZakonczonoZapisywanie.
     */
    private void zapiszWersje(String response)
    {
        Wersja wersja = JSONParser.ParseWersja(response);
        DB db = new DB(_activity);
        db.setWersja(wersja);
        db.close();
        _delegate.ZakonczonoPobieranie(Operacja.PobierzWersje);
    }

    /**
     * Serializes GPS points into a JSON array. The try covers the whole loop, so a JSONException
     * stops it, and the returned array keeps only the points added before the failure.
     */
    private JSONArray przygotujGps(ArrayList<Gps> gpsList)
    {
        JSONArray ja = new JSONArray();
        JSONObject jo;
        try
        {
            // An empty list gives an empty array, which is still sent by wyslijGps.
            for(Gps gps : gpsList)
            {
                jo = new JSONObject();
                jo.put("IdUzytkownik", gps.IdUzytkownik);
                jo.put("Data", gps.Data);
                jo.put("Dlugosc", gps.Dlugosc);
                jo.put("Szerokosc", gps.Szerokosc);
                ja.put(jo);
            }
        }
        catch(JSONException ex)
        {
            Log.e("System.przygotujGps", ex.getMessage());
        }
        return ja;
    }

    /**
     * Same construction for refuelling records: id, user, car, date, mileage, amount and position.
     * A JSONException ends the loop early.
     */
    private JSONArray przygotujTankowanie(ArrayList<Tankowanie> tankowanieList)
    {
        JSONArray ja = new JSONArray();
        JSONObject jo;
        try
        {
            for(Tankowanie tankowanie : tankowanieList)
            {
                jo = new JSONObject();
                jo.put("IdTankowanie", tankowanie.IdTankowanie);
                jo.put("IdUzytkownik", tankowanie.IdUzytkownik);
                jo.put("IdSamochod", tankowanie.IdSamochod);
                jo.put("Data", tankowanie.Data);
                jo.put("Przebieg", tankowanie.Przebieg);
                jo.put("Ilosc", tankowanie.Ilosc);
                jo.put("Dlugosc", tankowanie.Dlugosc);
                jo.put("Szerokosc", tankowanie.Szerokosc);
                ja.put(jo);
            }
        }
        catch(JSONException ex)
        {
            Log.e("System.przygotujTankowanie", ex.getMessage());
        }
        return ja;
    }

    /**
     * Item sync state as id plus last update. An empty list gives an empty array.
     */
    private JSONArray przygotujKartotekaSync(List<KartotekaSync> kartotekaSyncList)
    {
        JSONArray ja = new JSONArray();
        JSONObject jo;
        try
        {
            for(KartotekaSync kartotekaSync : kartotekaSyncList)
            {
                jo = new JSONObject();
                jo.put("IdKartoteka", kartotekaSync.getIdKartoteka());
                jo.put("OstAkt", kartotekaSync.getOstAkt());
                ja.put(jo);
            }
        }
        catch(JSONException ex)
        {
            Log.e("System.przygotujKartotekaSync", ex.getMessage());
        }
        return ja;
    }

    /**
     * Customer sync state with id, coordinates and last update, one object per entry.
     */
    private JSONArray przygotujKontrahentSync(List<KontrahentSync> kontrahentSyncList)
    {
        JSONArray ja = new JSONArray();
        JSONObject jo;
        try
        {
            for(KontrahentSync kontrahentSync : kontrahentSyncList)
            {
                jo = new JSONObject();
                jo.put("IdKontrah", kontrahentSync.IdKontrah);
                jo.put("Latitude", kontrahentSync.Latitude);
                jo.put("Longitude", kontrahentSync.Longitude);
                jo.put("OstAkt", kontrahentSync.OstAkt);
                ja.put(jo);
            }
        }
        catch(JSONException ex)
        {
            Log.e("System.przygotujKontrahentSync", ex.getMessage());
        }
        return ja;
    }

    private JSONObject przygotujKontrahentKredyt()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("idKontrahIN", IdKontrah);
        }
        catch(JSONException ex)
        {
            Log.e("System/przygotujKontrahentKredyt", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for claiming or releasing a printer: the user id and the printer from the given object.
     */
    private JSONObject przygotujDrukarke(Drukarka drukarka)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdUzytkownik", drukarka.getIdUzytkownik());
            jo.put("Drukarka", drukarka.getDrukarka());
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujDrukarke", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for a log entry: user id, date and error text.
     */
    private JSONObject przygotujLog(IMLog imLog)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdUzytkownik", imLog.getIdUzytkownik());
            jo.put("Data", imLog.getData());
            jo.put("Blad", imLog.getBlad());
        }
        catch(JSONException ex)
        {
            Log.e("System/przygotujLog", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for one mileage entry: user, car, dates, start/stop flags, position and mileage.
     */
    private JSONObject przygotujEwidencje(Ewidencja ewidencja)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdUzytkownik", ewidencja.getIdUzytkownik());
            jo.put("IdSamochod", ewidencja.getIdSamochod());
            jo.put("Data", ewidencja.getData());
            jo.put("DataZapisu", ewidencja.getDataZapisu());
            jo.put("IsStart", ewidencja.getIsStart());
            jo.put("IsStop", ewidencja.getIsStop());
            jo.put("Dlugosc", ewidencja.getDlugosc());
            jo.put("Szerokosc", ewidencja.getSzerokosc());
            jo.put("Przebieg", ewidencja.getPrzebieg());
        }
        catch(JSONException ex)
        {
            Log.e("System/wyslijDokument", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for one customer photo. It carries the photo data, the description and the IsSync flag
     * as currently stored.
     */
    private JSONObject przygotujKontrahentZdjecie(KontrahentZdjecie kontrahentZdjecie)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdKontrahentZdjecie", kontrahentZdjecie.IdKontrahentZdjecie);
            jo.put("IdKontrah", kontrahentZdjecie.IdKontrah);
            jo.put("Zdjecie", kontrahentZdjecie.Zdjecie);
            jo.put("DataZapisu", kontrahentZdjecie.DataZapisu);
            jo.put("IsSync", kontrahentZdjecie.IsSync);
            jo.put("Opis", kontrahentZdjecie.Opis);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujKontrahentZdjecie", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for one customer-survey assignment, including its current IsSync value.
     */
    private JSONObject przygotujKontrahDefAnkiety(KontrahDefAnkiety kontrahDefAnkiety)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdKontrahDefAnkiety", kontrahDefAnkiety.IdKontrahDefAnkiety);
            jo.put("IdKontrah", kontrahDefAnkiety.IdKontrah);
            jo.put("IdDefAnkiety", kontrahDefAnkiety.IdDefAnkiety);
            jo.put("IdUzytkownik", kontrahDefAnkiety.IdUzytkownik);
            jo.put("IsSync", kontrahDefAnkiety.IsSync);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujKontrahDefAnkiety", ex.getMessage());
        }
        return jo;
    }

    /**
     * Survey header with its parameter rows nested under AnkietaParamList.
     */
    private JSONObject przygotujAnkieta(Ankieta ankieta, List<AnkietaParam> ankietaParamList)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdAnkieta", ankieta.IdAnkieta);
            jo.put("IdDefAnkiety", ankieta.IdDefAnkiety);
            jo.put("IdKontrah", ankieta.IdKontrah);
            jo.put("DataZapisu", ankieta.DataZapisu);
            jo.put("IdUzytkownik", ankieta.IdUzytkownik);

            // Rows are collected first and attached after the loop, so a JSONException while
            // adding a row leaves the header without any AnkietaParamList.
            JSONArray ja = new JSONArray();
            JSONObject jop;
            for(AnkietaParam ankietaParam :ankietaParamList)
            {
                jop = new JSONObject();
                jop.put("IdAnkieta", ankietaParam.IdAnkieta);
                jop.put("IdDefAnkiety", ankietaParam.IdDefAnkiety);
                jop.put("IdParanListWart", ankietaParam.IdParanListWart);
                jop.put("IdDefAnParametr", ankietaParam.IdDefAnParametr);
                jop.put("Wartosc", ankietaParam.Wartosc);
                ja.put(jop);
            }

            // Attached only after every row has been added.
            jo.put("AnkietaParamList", ja);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujAnkieta", ex.getMessage());
        }
        return jo;
    }

    /**
     * Route header with its customer stops nested under TrasaKontrahList.
     */
    private JSONObject przygotujTrasaSync(Trasa trasa)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdTrasa", trasa.IdTrasa);
            jo.put("IdUzytkownik", trasa.IdUzytkownik);
            jo.put("DataZapisu", trasa.DataZapisu);
            jo.put("Data", trasa.Data);
            jo.put("Dlugosc", trasa.Dlugosc);
            jo.put("Szerokosc", trasa.Szerokosc);

            JSONArray ja = new JSONArray();
            JSONObject jop;
            // Each stop carries its position and the IsOdwiedzono flag. A failure here skips the
            // TrasaKontrahList key entirely.
            for(TrasaKontrah trasaKontrah :trasa.TrasaKontrahList)
            {
                jop = new JSONObject();
                jop.put("IdTrasa", trasaKontrah.IdTrasa);
                jop.put("IdKontrah", trasaKontrah.IdKontrah);
                jop.put("Dlugosc", trasaKontrah.Dlugosc);
                jop.put("Szerokosc", trasaKontrah.Szerokosc);
                jop.put("IsOdwiedzono", trasaKontrah.IsOdwiedzono);
                ja.put(jop);
            }

            jo.put("TrasaKontrahList", ja);
        }
        catch(JSONException ex)
        {
            Log.e("IMSystem/przygotujTrasa", ex.getMessage());
        }
        return jo;
    }

    /**
     * Document header fields, followed by the lines under DokumentPozList.
     */
    private JSONObject przygotujDokument(Dokument dokument, List<DokumentPoz> dokumentPozList)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdDokument", dokument.getIdDokument());
            jo.put("DataZapisu", dokument.getDataZapisu());
            jo.put("DataSync", dokument.getDataSync());
            jo.put("Termin", dokument.getTermin());
            jo.put("IdKontrah", dokument.getIdKontrah());
            jo.put("IdDefDok", dokument.getIdDefDok());
            jo.put("NrDokZew", dokument.getNrDokZew());
            jo.put("NrDokWew", dokument.getNrDokWew());
            jo.put("Uwagi", dokument.getUwagi());
            jo.put("Dlugosc", dokument.getDlugosc());
            jo.put("Szerokosc", dokument.getSzerokosc());
            jo.put("IsUstawionoGPS", dokument.getIsUstawionoGPS());
            jo.put("IdUzytkownik", dokument.getIdUzytkownik());
            jo.put("IdMagazyn", dokument.getIdMagazyn());
            jo.put("IdMagazynNa", dokument.getIdMagazynNa());
            jo.put("Wersja", dokument.getWersja());
            jo.put("IsWydrukowano", dokument.getIsWydrukowano());
            jo.put("IsAnulowano", dokument.getIsAnulowano());
            jo.put("IdAkwizytor", dokument.IdAkwizytor);
            jo.put("IdNaglZam", dokument.IdNaglZam);
            jo.put("NrDokZewZam", dokument.NrDokZewZam);
            jo.put("DataDokZam", dokument.DataDokZam);
            jo.put("DrukarkaSys", dokument.DrukarkaSys);
            jo.put("Nip", dokument.Nip);
            jo.put("RaportDobowyMax", dokument.RaportDobowyMax);
            jo.put("RaportDobowyCurrent", dokument.RaportDobowyCurrent);
            jo.put("Drukarka", dokument.Drukarka);

            // Lines are collected first and attached after the loop, so a JSONException leaves the
            // header without DokumentPozList.
            JSONArray ja = new JSONArray();
            JSONObject jop;
            for(DokumentPoz dokumentPoz : dokumentPozList)
            {
                jop = new JSONObject();
                jop.put("IdDokument", dokumentPoz.getIdDokument());
                jop.put("IdKartoteka", dokumentPoz.getIdKartoteka());
                jop.put("Indeks", dokumentPoz.getIndeks());
                jop.put("NazwaSkr", dokumentPoz.getNazwaSkr());
                jop.put("CenaNetto", dokumentPoz.getCenaNetto());
                jop.put("CenaBrutto", dokumentPoz.getCenaBrutto());
                jop.put("Vat", dokumentPoz.getVat());
                jop.put("Ilosc", dokumentPoz.getIlosc());
                jop.put("IloscZwrot", dokumentPoz.getIloscZwrot());
                jop.put("Uwagi", dokumentPoz.getUwagi());
                jop.put("Klatka", dokumentPoz.getKlatka());
                jop.put("IloscZwrot", dokumentPoz.getIloscZwrot());
                jop.put("IdPozZam", dokumentPoz.IdPozZam);
                jop.put("IloscBezLeg", dokumentPoz.IloscBezLeg);
                jop.put("Reklamacje", dokumentPoz.Reklamacje);
                ja.put(jop);
            }

            // Added only when every line was serialized.
            jo.put("DokumentPozList", ja);
        }
        catch(JSONException ex)
        {
            Log.e("System/wyslijDokument", ex.getMessage());
        }
        return jo;
    }

    /**
     * Body for one printer parameter record: user, printer identifier, parameters, CRK and entry
     * date.
     */
    private JSONObject przygotujDrukarkaParam(DrukarkaParam drukarkaParam)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("IdUzytkownik", drukarkaParam.getIdUzytkownik());
            jo.put("IdentyfikatorDrukarki", drukarkaParam.getIdentyfikatorDrukarki());
            jo.put("Params", drukarkaParam.getParams());
            jo.put("CRK", drukarkaParam.getCrk());
            jo.put("DataWpisu", drukarkaParam.getDataWpisu());
        }
        catch(JSONException ex)
        {
            Log.e("System/wyslijDrukarkaParam", ex.getMessage());
        }
        return jo;
    }

    /**
     * Completion of a SystemZapisz save, passed straight to the host so it can start its next
     * step.
     */
    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja)
    {
        _delegate.ZakonczonoZapisywanie(operacja);
    }

    @Override
    public void inicjalizacjaZakonczona()
    {
    }

    /**
     * This overload and the next are empty; every task result is handled by the Boolean, String
     * overload below.
     */
    @Override
    public void ZakonczonoPobieranie(Operacja operacja, String response)
    {

    }
    @Override
    public void ZakonczonoPobieranie(Operacja operacja)
    {

    }

    /**
     * Single completion point for the requests started here. On success it first handles a token
     * response, then either starts the parked operation or routes the response by
     * _operacjaPrzetwarzana to its saver or countdown. On error it shows the message, clears both
     * operation fields and the sync flag, and reports to the initializer, the sales object or the
     * delegate.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean isError, String response)
    {
        // Success path. Fetch results are saved, per-row uploads count down, and single uploads
        // report at once.
        if (!isError)
        {
            // Token response: it is stored in Token before anyone is notified, so a parked
            // operation started below already has it.
            if (_operacjaPrzetwarzana == Operacja.GetToken)
            {
                Token.SetToken(response);
                // Exactly one listener is told about the token: the initializer, else the sales
                // object, else the delegate.
                if (_systemInicjalizacja!=null)
                    _systemInicjalizacja.ZakonczonoPobieranie(isError, response);
                else if (_systemSprzedaz!=null)
                    _systemSprzedaz.ZakonczonoPobieranie(isError, response);
                else
                    _delegate.ZakonczonoPobieranie(Operacja.GetToken);
                // With nothing parked this was a plain token request, and returning keeps the
                // response out of the result chain.
                if (_operacjaOczekujaca==null)
                    return;
            }


            // Starts the parked operation anew. Its method clears _operacjaOczekujaca, so its own
            // later callback falls into the result chain. A parked GetToken matches none of these
            // branches, and nothing further is started.
            if (_operacjaOczekujaca!=null)
            {
                if (_operacjaOczekujaca == Operacja.PobierzKontrahentow)
                    pobierzKontrahentow();
                else if (_operacjaOczekujaca == Operacja.PobierzKartoteki)
                    pobierzKartoteki();
                else if (_operacjaOczekujaca == Operacja.PobierzDaneUzytkownika)
                    pobierzDaneUzytkownika();
                else if (_operacjaOczekujaca == Operacja.PobierzStany)
                    pobierzStany();
                else if (_operacjaOczekujaca == Operacja.PobierzDefDok)
                    pobierzDefDok();
                else if (_operacjaOczekujaca == Operacja.WyslijDokument)
                    wyslijDokumenty();
                else if (_operacjaOczekujaca == Operacja.PobierzWersje)
                    pobierzWersje();
                else if (_operacjaOczekujaca == Operacja.Cena1)
                    pobierzCennik();
                else if (_operacjaOczekujaca == Operacja.Cena2)
                    pobierzDefCeny();
                else if (_operacjaOczekujaca == Operacja.Cena3)
                    pobierzKartBezProm();
                else if (_operacjaOczekujaca == Operacja.Cena4)
                    pobierzKontrahBezProm();
                else if (_operacjaOczekujaca == Operacja.Cena5)
                    pobierzPromTowDlaGrKart();
                else if (_operacjaOczekujaca == Operacja.Cena6)
                    pobierzPromTowDlaGrKtr();
                else if (_operacjaOczekujaca == Operacja.Cena7)
                    pobierzPromTowDlaKart();
                else if (_operacjaOczekujaca == Operacja.Cena8)
                    pobierzPromTowDlaKtr();
                else if (_operacjaOczekujaca == Operacja.Cena9)
                    pobierzPromTow();
                else if (_operacjaOczekujaca == Operacja.Cena10)
                    pobierzWystCechPromTow();
                else if (_operacjaOczekujaca == Operacja.Cena11)
                    pobierzWystGrKart();
                else if (_operacjaOczekujaca == Operacja.Cena12)
                    pobierzWystGrKtr();
                else if (_operacjaOczekujaca == Operacja.Cena13)
                    pobierzZestGrupaKartList();
                else if (_operacjaOczekujaca == Operacja.Cena14)
                    pobierzZestGrupaKontrahList();
                else if (_operacjaOczekujaca == Operacja.Cena15)
                    pobierzPromTowDlaMag();
                else if (_operacjaOczekujaca == Operacja.Cena16)
                    pobierzPromTowDlaDok();
                else if (_operacjaOczekujaca == Operacja.PobierzKredyty)
                    pobierzKredyty();
                else if (_operacjaOczekujaca == Operacja.PobierzGrupaKart)
                    pobierzGrupaKart();
                else if (_operacjaOczekujaca == Operacja.PobierzRejestr)
                    pobierzRejestr();
                else if (_operacjaOczekujaca == Operacja.PobierzId)
                    pobierzId();
                else if (_operacjaOczekujaca == Operacja.PobierzSamochod)
                    pobierzSamochod();
                else if (_operacjaOczekujaca == Operacja.WyslijEwidencje)
                    wyslijEwidencje();
                else if (_operacjaOczekujaca == Operacja.PobierzMagazyn)
                    pobierzMagazyny();
                else if (_operacjaOczekujaca == Operacja.PobierzEwidencje)
                    pobierzEwidencje();
                else if (_operacjaOczekujaca == Operacja.PobierzUzytkownikSamochod)
                    pobierzUzytkownikSamochod();
                else if (_operacjaOczekujaca == Operacja.PobierzUzytkownikKartoteka)
                    pobierzUzytkownikKartoteka();
                else if (_operacjaOczekujaca == Operacja.WyslijLog)
                    wyslijLog();
                else if (_operacjaOczekujaca == Operacja.ZajmijDrukarke)
                    zajmijDrukarke();
                else if (_operacjaOczekujaca == Operacja.ZwolnijDrukarke)
                    zwolnijDrukarke();
                else if (_operacjaOczekujaca == Operacja.PobierzRozrachunek)
                    pobierzRozrachunek();
                else if (_operacjaOczekujaca == Operacja.PobierzWersjaOpis)
                    pobierzWersjaOpis();
                else if (_operacjaOczekujaca == Operacja.AlertKonf)
                    pobierzAlertKonf();
                else if (_operacjaOczekujaca == Operacja.DefAnGrupaPar)
                    pobierzDefAnGrupaPar();
                else if (_operacjaOczekujaca == Operacja.DefAnkiety)
                    pobierzDefAnkiety();
                else if (_operacjaOczekujaca == Operacja.ParanTyp)
                    pobierzParanTyp();
                else if (_operacjaOczekujaca == Operacja.DefAnParametr)
                    pobierzDefAnParametr();
                else if (_operacjaOczekujaca == Operacja.ParanListWart)
                    pobierzParanListWart();
                else if (_operacjaOczekujaca == Operacja.WyslijAnkieta)
                    wyslijAnkiety();
                else if (_operacjaOczekujaca == Operacja.WyslijKontrahDefAnkiety)
                    wyslijKontrahDefAnkiety();
                else if (_operacjaOczekujaca == Operacja.KontrahDefAnkiety)
                    pobierzKontrahDefAnkiety();
                else if (_operacjaOczekujaca == Operacja.WyslijKontrahentZdjecie)
                    wyslijKontrahentZdjecie();
                else if (_operacjaOczekujaca == Operacja.Wiadomosc)
                    pobierzWiadomosc();
                else if (_operacjaOczekujaca == Operacja.WiadomoscDefDok)
                    pobierzWiadomoscDefDok();
                else if (_operacjaOczekujaca == Operacja.Kierowca)
                    pobierzKierowca();
                else if (_operacjaOczekujaca == Operacja.PobierzZamowienie)
                    pobierzZamowienie();
                else if (_operacjaOczekujaca == Operacja.PobierzKartotekaCenaSprz)
                    pobierzKartotekaCenaSprz();
                else if (_operacjaOczekujaca == Operacja.WyslijKontrahTelefonSync)
                    wyslijKontrahTelefonSync();
                else if (_operacjaOczekujaca == Operacja.WyslijGps)
                    wyslijGps();
                else if (_operacjaOczekujaca == Operacja.PobierzOstatnieOfeOdb)
                    pobierzOstatnieOfeOdb();
                else if (_operacjaOczekujaca == Operacja.WyslijTrasa)
                    wyslijTrasa();
                else if (_operacjaOczekujaca == Operacja.PobierzKontrahentWizyta)
                    pobierzKontrahentWizyta();
                else if (_operacjaOczekujaca == Operacja.PobierzKartotekaCenaNastepna)
                    pobierzKartotekaCenaNastepna();
                else if (_operacjaOczekujaca == Operacja.WyslijDrukarkaParams)
                    wyslijDrukarkaParams();
                else if (_operacjaOczekujaca == Operacja.WyslijTankowanie)
                    wyslijTankowanie();
                else if (_operacjaOczekujaca == Operacja.PobierzTrasa)
                    pobierzTrasa();
                else if (_operacjaOczekujaca == Operacja.WyslijKartotekaCenaSprz)
                    wyslijKartotekaCenaSprzs();
                else if (_operacjaOczekujaca == Operacja.WyslijKartotekaCenaNastepna)
                    wyslijKartotekaCenaNastepna();
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzKontrahentow)
            {
                // From here each fetch response goes to the saver of the operation that was
                // started; savers finish asynchronously through ZakonczonoZapisywanie.
                zapiszKontrahentow(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzKartoteki)
            {
                zapiszKartoteki(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzDaneUzytkownika)
            {
                zapiszDaneUzytkownika(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzStany)
            {
                zapiszStany(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzDefDok)
            {
                zapiszDefDok(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzWersje)
            {
                zapiszWersje(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena1)
            {
                zapiszCennik(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena2)
            {
                zapiszDefCeny(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena3)
            {
                zapiszKartBezProm(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena4)
            {
                zapiszKontrahBezProm(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena5)
            {
                zapiszPromTowDlaGrKart(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena6)
            {
                zapiszPromTowDlaGrKtr(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena7)
            {
                zapiszPromTowDlaKart(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena8)
            {
                zapiszPromTowDlaKtr(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena9)
            {
                zapiszPromTow(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena10)
            {
                zapiszWystCechPromTow(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena11)
            {
                zapiszWystGrKart(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena12)
            {
                zapiszWystGrKtr(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena13)
            {
                zapiszZestGrupaKartList(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena14)
            {
                zapiszZestGrupaKontrahList(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena15)
            {
                zapiszPromTowDlaMag(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Cena16)
            {
                zapiszPromTowDlaDok(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzKredyty)
            {
                zapiszKredyty(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzGrupaKart)
            {
                zapiszGrupaKart(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzRejestr)
            {
                zapiszRejestr(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzId)
            {
                zapiszId(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzSamochod)
            {
                zapiszSamochod(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzMagazyn)
            {
                zapiszMagazyny(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzEwidencje)
            {
                zapiszEwidencje(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzUzytkownikSamochod)
            {
                zapiszUzytkownikSamochod(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzUzytkownikKartoteka)
            {
                zapiszUzytkownikKartoteka(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzRozrachunek)
            {
                zapiszRozrachunek(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzWersjaOpis)
            {
                zapiszWersjaOpis(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.AlertKonf)
            {
                zapiszAlertKonf(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.DefAnGrupaPar)
            {
                zapiszDefAnGrupaPar(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.DefAnkiety)
            {
                zapiszDefAnkiety(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.ParanTyp)
            {
                zapiszParanTyp(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.DefAnParametr)
            {
                zapiszDefAnParametr(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.ParanListWart)
            {
                zapiszParanListWart(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijLog)
            {
                // The log upload already reported WyslijLog when it was sent, so the server's
                // answer is reported as a finished save.
                _delegate.ZakonczonoZapisywanie(SystemZapisz.Operacja.WyslijLog);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijEwidencje)
            {
                // One mileage entry confirmed; the delegate hears WyslijEwidencje only when the
                // last one arrives.
                _pozostaleEwidencjeDoSync--;
                if (_pozostaleEwidencjeDoSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijEwidencje);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijDokument)
            {
                // One document confirmed; completion is reported once the counter reaches zero.
                _pozostaleDokumentyDoSync--;
                if (_pozostaleDokumentyDoSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijDokument);
            }
            else if (_operacjaPrzetwarzana == Operacja.ZajmijDrukarke)
            {
                // The printer response text is passed on with the operation, so the host can read
                // the server's answer.
                _delegate.ZakonczonoPobieranie(Operacja.ZajmijDrukarke, response);
            }
            else if (_operacjaPrzetwarzana == Operacja.ZwolnijDrukarke)
            {
                _delegate.ZakonczonoPobieranie(Operacja.ZwolnijDrukarke, response);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijAnkieta)
            {
                _pozostaleAnkietyDoSync--;
                if (_pozostaleAnkietyDoSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijAnkieta);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijKontrahDefAnkiety)
            {
                _pozostaleKontrahDefAnkietyDoSync--;
                if (_pozostaleKontrahDefAnkietyDoSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahDefAnkiety);
            }
            else if (_operacjaPrzetwarzana == Operacja.KontrahDefAnkiety)
            {
                zapiszKontrahDefAnkiety(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijKontrahentZdjecie)
            {
                _pozostaleKontrahentZdjecieDoSync--;
                if (_pozostaleKontrahentZdjecieDoSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahentZdjecie);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijKontrahTelefonSync)
            {
                _pozostaleKontrahTelefonSync--;
                if (_pozostaleKontrahTelefonSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijKontrahTelefonSync);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijTrasa)
            {
                _pozostaleTrasaSync--;
                if (_pozostaleTrasaSync==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijTrasa);
            }
            else if (_operacjaPrzetwarzana == Operacja.Wiadomosc)
            {
                zapiszWiadomosc(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.WiadomoscDefDok)
            {
                zapiszWiadomoscDefDok(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.Kierowca)
            {
                zapiszKierowca(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzZamowienie)
            {
                zapiszZamowienie(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.PobierzKartotekaCenaSprz)
            {
                zapiszKartotekaCenaSprz(response);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijKartotekaCenaSprz)
            {
                _pozostaleKartotekaCenaSprz--;
                if (_pozostaleKartotekaCenaSprz==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijKartotekaCenaSprz);
            }
            else if (_operacjaPrzetwarzana == Operacja.WyslijKartotekaCenaNastepna)
            {
                _pozostaleKartotekaCenaNastepna--;
                if (_pozostaleKartotekaCenaNastepna==0)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijKartotekaCenaNastepna);
            }
            else if (_operacjaPrzetwarzana == Operacja.ZmienHaslo)
                _delegate.ZakonczonoPobieranie(Operacja.ZmienHaslo);
            else if (_operacjaPrzetwarzana == Operacja.WyslijGps)
                _delegate.ZakonczonoPobieranie(Operacja.WyslijGps);
            else if (_operacjaPrzetwarzana == Operacja.WyslijTankowanie)
                _delegate.ZakonczonoPobieranie(Operacja.WyslijTankowanie);
            else if (_operacjaPrzetwarzana == Operacja.PobierzOstatnieOfeOdb)
                zapiszOstatnieOfeOdb(response);
            else if (_operacjaPrzetwarzana == Operacja.PobierzTrasa)
                zapiszTrasa(response);
            else if (_operacjaPrzetwarzana == Operacja.PobierzKontrahentWizyta)
                zapiszKontrahentWizyta(response);
            else if (_operacjaPrzetwarzana == Operacja.PobierzKartotekaCenaNastepna)
                zapiszKartotekaCenaNastepna(response);
            else if (_operacjaPrzetwarzana == Operacja.WyslijDrukarkaParams)
            {
                // Printer parameter uploads count down _pozostaleDokumentyDoSync, which
                // wyslijDrukarkaParams set before starting its requests.
                _pozostaleDokumentyDoSync--;
                if (_pozostaleDokumentyDoSync==0 && _delegate!=null)
                    _delegate.ZakonczonoPobieranie(Operacja.WyslijDrukarkaParams);
            }
        }
        else
        {
            // Error path. The message is shown only when an activity exists.
            if (_activity != null)
                SnackbarHelper.showMessage(_activity, "Wystąpił błąd o treści: "+response);
            // With both fields null, callbacks from requests still running after this error match
            // no branch and are dropped, so upload countdowns started before it never report
            // completion.
            _operacjaOczekujaca = null;
            _operacjaPrzetwarzana = null;
            // Clears the global sync-in-progress flag, so the app no longer treats a sync as
            // running.
            if (App.IsSynchronizacjaWToku)
                App.IsSynchronizacjaWToku = false;
            // The initializer takes precedence over the sales object; a plain activity host gets
            // the error through the delegate.
            if (_systemInicjalizacja!=null || _systemSprzedaz!=null)
            {
                if (_systemInicjalizacja!=null)
                {
                    // With an initializer attached and _isMoznaUsunacBaze true, all local data is
                    // deleted before the initializer is told of the error.
                    if (_isMoznaUsunacBaze)
                    {
                        DB db = new DB(_activity);
                        db.deleteAll();
                        db.close();
                    }
                    // The initializer gets the error flag and the server's message unchanged.
                    _systemInicjalizacja.ZakonczonoPobieranie(isError, response);
                }
                else if (_systemSprzedaz!=null)
                {
                    _systemSprzedaz.ZakonczonoPobieranie(isError, response);
                }
            }
            else if (_delegate != null)
                _delegate.ZakonczonoPobieranie(isError, response);
        }
    }
}
