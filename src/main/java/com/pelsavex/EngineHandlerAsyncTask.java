/*
 * Runs one web API request on a worker thread and hands the outcome to the IMSystem callback, with
 * the request chosen by TypWywolania. A constructor fixes the call type, the controller and action
 * names and at most one payload: none, a JSON object, a JSON array or a string map. onPreExecute
 * raises the shared App.IsDownloadDataActive flag and can show a progress text. doInBackground
 * sends the request through the matching EngineHandler method and turns the handler's error text
 * or reply into IsBlad and Blad. onPostExecute lowers the flag, marks successfully sent local
 * records and calls ZakonczonoPobieranie; nothing checks that a constructor's payload matches the
 * type it is used with.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An AsyncTask instance can be executed only once, so each request needs a new
 * EngineHandlerAsyncTask built with the constructor whose payload the chosen call type reads. The
 * result passed from the worker thread to the UI thread is the handler's raw reply string, with
 * failure carried separately in IsBlad and Blad.
 */
public class EngineHandlerAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * The call type is the single switch for all three phases: it picks the progress text in
     * onPreExecute, the EngineHandler method and payload in doInBackground, and the local
     * follow-up in onPostExecute. A constant that is not named in one of doInBackground's explicit
     * branches falls through to a plain GET by controller and action, so a new constant is sent as
     * a GET unless it is added to a branch there.
     */
    public enum TypWywolaniaEnum {
        GetToken,
        PobierzDaneUzytkownika,
        PobierzKontrahentow,
        PobierzKartoteki,
        PobierzStany,
        PobierzCeny,
        PobierzDefDok,
        WyslijDokument,
        PobierzWersje,
        /**
         * Cena1 to Cena16 all take the GET path and trigger no local follow-up; they differ only
         * in the n/16 step number shown by onPreExecute.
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
        PobierzCenyZakupowe,
        PobierzGrupaKart,
        PobierzRejestr,
        PobierzId,
        PobierzSamochod,
        WyslijEwidencje,
        PobierzMagazyny,
        PobierzEwidencje,
        PobierzUzytkownikSamochod,
        PobierzUzytkownikKartoteka,
        WyslijLog,
        ZajmijDrukarke,
        ZwolnijDrukarke,
        PobierzRozrachunek,
        PobierzWersjaOpis,
        AlertKonf,
        //ANKIETY
        DefAnGrupaPar,
        DefAnkiety,
        ParanTyp,
        DefAnParametr,
        ParanListWart,
        WyslijAnkieta,
        WyslijKontrahDefAnkiety,
        KontrahDefAnkiety,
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
        Trasa,
        PobierzTrasa,
        KontrahentWizyta,
        PobierzKartotekaCenaNastepna,
        WyslijKartotekaCenaNastepna,
        WyslijDrukarkaParams
    }

    /**
     * Public failure flag that every constructor resets to false, with Blad reset to an empty
     * string. doInBackground sets it on a handler error, a rejected token reply or any thrown
     * exception, and onPostExecute tests it first to choose between the failure report and the
     * local updates.
     */
    public Boolean IsBlad;
    public String Blad;
    public TypWywolaniaEnum TypWywolania;
    /**
     * No constructor sets Login or Haslo, and only the ZmienHaslo path reads them, so a caller has
     * to assign both before calling execute.
     */
    public String Login;
    public String Haslo;

    private Activity _activity;
    private List<NameValuePair> _parametry;
    /**
     * Each task creates its own handler; its IsBlad, Blad and Result fields are read right after
     * the call in doInBackground.
     */
    private EngineHandler _engineHandler;
    private IMSystem _system;
    /**
     * This flag is unboxed in onPreExecute, so it must not be null, and when it is true mDelegate
     * must be non-null as well.
     */
    private Boolean _isPokazProgressBar;
    /**
     * These controller and action names are passed to every EngineHandler call except the GetToken
     * one, which posts only the credential map.
     */
    private String _kontroler;
    private String _akcja;
    /**
     * This array is the request body for PobierzKartoteki, PobierzKontrahentow, WyslijGps and
     * WyslijTankowanie, and only the JSONArray constructor sets it.
     */
    private JSONArray _jsonArrayParametry;
    /**
     * This object is the request body for the JSON-object send types listed in doInBackground, and
     * it is set by the three constructors that take a JSONObject.
     */
    private JSONObject _jsonParametry;
    /**
     * This is the local record id marked after a successful send. Only the constructor with an
     * idDokument parameter sets it; with any other constructor it stays 0.
     */
    private long _idDokument;
    /**
     * These five values identify the record that is flagged after WyslijEwidencje succeeds, and
     * only the constructor that takes idUzytkownik, idSamochod, data, isStart and isStop sets
     * them.
     */
    private int _ewiIdUzytkownik;
    private int _ewiIdSamochod;
    private String _ewiData;
    private int _ewiIsStart;
    private int _ewiIsStop;

    private List<String> _postParametry;

    private List<String> _postWartosci;


    /**
     * The context is held weakly. onPostExecute copes with both a null reference and a context
     * that has already been collected.
     */
    private WeakReference<Context> mContext;
    /**
     * The delegate is used only in onPreExecute, and only when _isPokazProgressBar is true.
     */
    private ProgressBarInterface mDelegate;


    /**
     * This string map is posted for PobierzStany and PobierzRozrachunek, and only the HashMap
     * constructor sets it.
     */
    private HashMap<String, String> _hashMapParametry;

    //region GetToken
    public EngineHandlerAsyncTask(IMSystem system, List<NameValuePair> parametry, TypWywolaniaEnum typWywolania,
                                  Activity activity, Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        // This is the GetToken form. kontroler, akcja and every payload field stay null, which the
        // GetToken path tolerates because it builds its own credential map.
        super();
        _system = system;
        _parametry = parametry;
        _engineHandler = new EngineHandler();
        _activity = activity;
        _isPokazProgressBar = isPokazProgressBar;

        TypWywolania = typWywolania;

        Blad = "";
        IsBlad = false;
        mContext = context;
        mDelegate = delegate;
    }
    //endregion

    //region Pobierz
    public EngineHandlerAsyncTask(IMSystem system, TypWywolaniaEnum typWywolania, String kontroler, String akcja,
                                  Activity activity, Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        // This form stores no payload, so it suits the types that reach newGetData, and also
        // ZmienHaslo once Login and Haslo have been assigned.
        super();
        _system = system;
        _engineHandler = new EngineHandler();
        _kontroler = kontroler;
        _akcja = akcja;
        _activity = activity;
        _isPokazProgressBar = isPokazProgressBar;

        TypWywolania = typWywolania;

        Blad = "";
        IsBlad = false;
        mContext = context;
        mDelegate = delegate;
    }
    //endregion

    //region PobierzData

    public EngineHandlerAsyncTask(IMSystem system,
                                  TypWywolaniaEnum typWywolania,
                                  String kontroler, String akcja,
                                  JSONObject jsonParametry,
                                  Activity activirt, long idDokument,
                                  Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
             // This is the only constructor that sets _idDokument. Use it for the send types that
             // flag a record by id on success: WyslijDokument, WyslijAnkieta,
             // WyslijKontrahDefAnkiety, WyslijKontrahentZdjecie, WyslijKontrahTelefonSync, Trasa
             // and WyslijDrukarkaParams.
             super();
            _system = system;
            _engineHandler = new EngineHandler();

            _kontroler = kontroler;
            _akcja = akcja;

            _activity = activirt;

            _jsonParametry = jsonParametry;
            _idDokument = idDokument;

            _isPokazProgressBar = isPokazProgressBar;

            TypWywolania = typWywolania;

            Blad = "";
            IsBlad = false;
            mContext = context;
            mDelegate = delegate;
    }

    public EngineHandlerAsyncTask(IMSystem system,
                                  TypWywolaniaEnum typWywolania,
                                  String kontroler, String akcja,
                                  JSONObject jsonParametry,
                                  Activity activirt,
                                  Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        // This JSON-object form takes no id. A send type built with it still posts its body, but
        // on success it flags the record with id 0.
        super();
        _system = system;
        _engineHandler = new EngineHandler();

        _kontroler = kontroler;
        _akcja = akcja;

        _activity = activirt;

        _jsonParametry = jsonParametry;

        _isPokazProgressBar = isPokazProgressBar;

        TypWywolania = typWywolania;

        Blad = "";
        IsBlad = false;
        mContext = context;
        mDelegate = delegate;
    }

    public EngineHandlerAsyncTask(IMSystem system,
                                  TypWywolaniaEnum typWywolania,
                                  String kontroler, String akcja,
                                  JSONObject jsonParametry,
                                  Activity activirt,
                                  int idUzytkownik,
                                  int idSamochod,
                                  String data,
                                  int isStart,int isStop,
                                  Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
            // This is the only constructor that fills the five _ewi fields read after
            // WyslijEwidencje succeeds; the JSON object is still the request body.
            super();
            _system = system;
            _engineHandler = new EngineHandler();

            _kontroler = kontroler;
            _akcja = akcja;

            _activity = activirt;

            _jsonParametry = jsonParametry;

            _isPokazProgressBar = isPokazProgressBar;

            _ewiIdUzytkownik = idUzytkownik;
            _ewiIdSamochod = idSamochod;
            _ewiData = data;
            _ewiIsStart = isStart;
            _ewiIsStop = isStop;



            TypWywolania = typWywolania;

            Blad = "";
            IsBlad = false;
            mContext = context;
            mDelegate = delegate;
        }



    public EngineHandlerAsyncTask(IMSystem system,
                                  TypWywolaniaEnum typWywolania,
                                  String kontroler, String akcja,
                                  JSONArray jsonArrayParametry,
                                  Activity activirt,
                                  Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        // This form is for the four types that doInBackground sends through
        // newPostAkcjaJSONArrayData.
        super();
        _system = system;
        _engineHandler = new EngineHandler();

        _kontroler = kontroler;
        _akcja = akcja;

        _activity = activirt;

        _jsonArrayParametry = jsonArrayParametry;

        _isPokazProgressBar = isPokazProgressBar;

        TypWywolania = typWywolania;

        Blad = "";
        IsBlad = false;
        mContext = context;
        mDelegate = delegate;

    }
    //endregion

    //region PobierzData

    public EngineHandlerAsyncTask(IMSystem system,
                                  TypWywolaniaEnum typWywolania,
                                  String kontroler, String akcja,
                                  HashMap<String, String> hashMapParametry,
                                  Activity activirt,
                                  Boolean isPokazProgressBar, ProgressBarInterface delegate, WeakReference<Context> context) {
        // This form is for PobierzStany and PobierzRozrachunek, whose branch passes the map to
        // newPostAkcjaData.
        super();
        _system = system;
        _engineHandler = new EngineHandler();

        _kontroler = kontroler;
        _akcja = akcja;

        _activity = activirt;

        _hashMapParametry = hashMapParametry;

        _isPokazProgressBar = isPokazProgressBar;

        TypWywolania = typWywolania;

        Blad = "";
        IsBlad = false;

        mContext = context;
        mDelegate = delegate;
    }
    //endregion

    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground. The shared flag raised here is lowered
        // again at the start of onPostExecute.
        App.IsDownloadDataActive = true;
        if (_isPokazProgressBar) {
            mDelegate.startProgressBar();

            // Each current TypWywolaniaEnum constant has its own branch here. A constant added
            // without one still starts the progress bar but shows no text.
            if (TypWywolania == TypWywolaniaEnum.GetToken)
                mDelegate.showProgressInfo("Pobieram uprawnienia do serwera...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzKontrahentow)
                mDelegate.showProgressInfo("Pobieram kontrahentów...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzKartoteki)
                mDelegate.showProgressInfo("Pobieram kartoteki...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzDaneUzytkownika)
                mDelegate.showProgressInfo("Pobieram dane użytkownika...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzStany)
                mDelegate.showProgressInfo("Pobieram stany...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzCeny)
                mDelegate.showProgressInfo("Pobieram ceny...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzDefDok)
                mDelegate.showProgressInfo("Pobieram definicje dokumentów...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijDokument)
                mDelegate.showProgressInfo("Wysyłam dokument...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzWersje)
                mDelegate.showProgressInfo("Pobieram dane o aktualizacji...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzKredyty)
                mDelegate.showProgressInfo("Pobieram limity kontrahentów...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzCenyZakupowe)
                mDelegate.showProgressInfo("Pobieram ceny zakupowe...");
            else if (TypWywolania == TypWywolaniaEnum.Cena1)
                mDelegate.showProgressInfo("Pobieram cennik (1/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena2)
                mDelegate.showProgressInfo("Pobieram cennik (2/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena3)
                mDelegate.showProgressInfo("Pobieram cennik (3/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena4)
                mDelegate.showProgressInfo("Pobieram cennik (4/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena5)
                mDelegate.showProgressInfo("Pobieram cennik (5/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena6)
                mDelegate.showProgressInfo("Pobieram cennik (6/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena7)
                mDelegate.showProgressInfo("Pobieram cennik (7/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena8)
                mDelegate.showProgressInfo("Pobieram cennik (8/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena9)
                mDelegate.showProgressInfo("Pobieram cennik (9/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena10)
                mDelegate.showProgressInfo("Pobieram cennik (10/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena11)
                mDelegate.showProgressInfo("Pobieram cennik (11/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena12)
                mDelegate.showProgressInfo("Pobieram cennik (12/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena13)
                mDelegate.showProgressInfo("Pobieram cennik (13/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena14)
                mDelegate.showProgressInfo("Pobieram cennik (14/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena15)
                mDelegate.showProgressInfo("Pobieram cennik (15/16)");
            else if (TypWywolania == TypWywolaniaEnum.Cena16)
                mDelegate.showProgressInfo("Pobieram cennik (16/16)");
            else if (TypWywolania == TypWywolaniaEnum.PobierzGrupaKart)
                mDelegate.showProgressInfo("Pobieram grupy kartotekowe...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzRejestr)
                mDelegate.showProgressInfo("Pobieram rejestr dokumentów...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzId)
                mDelegate.showProgressInfo("Pobieram id...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzSamochod)
                mDelegate.showProgressInfo("Pobieram samochody...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijEwidencje)
                mDelegate.showProgressInfo("Wysyłam ewidencje...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzMagazyny)
                mDelegate.showProgressInfo("Pobieram magazyny...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzEwidencje)
                mDelegate.showProgressInfo("Pobieram ewidencje...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzUzytkownikSamochod)
                mDelegate.showProgressInfo("Pobieram uprawnienia do samochodów...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzUzytkownikKartoteka)
                mDelegate.showProgressInfo("Pobieram uprawnienia do kartoteka...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijLog)
                mDelegate.showProgressInfo("Wysyłam raport błędów...");
            else if (TypWywolania == TypWywolaniaEnum.ZajmijDrukarke)
                mDelegate.showProgressInfo("Wysyłam rezerwację drukarki...");
            else if (TypWywolania == TypWywolaniaEnum.ZwolnijDrukarke)
                mDelegate.showProgressInfo("Oddaję drukarkę...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzRozrachunek)
                mDelegate.showProgressInfo("Pobieram rozrachunki...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzWersjaOpis)
                mDelegate.showProgressInfo("Pobieram historię wersji...");
            else if (TypWywolania == TypWywolaniaEnum.AlertKonf)
                mDelegate.showProgressInfo("Pobieram powiadomienia operatora...");
            else if (TypWywolania == TypWywolaniaEnum.DefAnGrupaPar)
                mDelegate.showProgressInfo("Pobieram ankiety (1/5");
            else if (TypWywolania == TypWywolaniaEnum.DefAnkiety)
                mDelegate.showProgressInfo("Pobieram ankiety (2/5)");
            else if (TypWywolania == TypWywolaniaEnum.ParanTyp)
                mDelegate.showProgressInfo("Pobieram ankiety (3/5)");
            else if (TypWywolania == TypWywolaniaEnum.DefAnParametr)
                mDelegate.showProgressInfo("Pobieram ankiety (4/5)");
            else if (TypWywolania == TypWywolaniaEnum.ParanListWart)
                mDelegate.showProgressInfo("Pobieram ankiety (5/5)");
            else if (TypWywolania == TypWywolaniaEnum.WyslijAnkieta)
                mDelegate.showProgressInfo("Wysyłam ankietę (1/2)");
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahDefAnkiety)
                mDelegate.showProgressInfo("Wysyłam ankietę (2/2)");
            else if (TypWywolania == TypWywolaniaEnum.KontrahDefAnkiety)
                mDelegate.showProgressInfo("Pobieram rejestr ankiet...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahentZdjecie)
                mDelegate.showProgressInfo("Wysyłam zdjęcia...");
            else if (TypWywolania == TypWywolaniaEnum.Wiadomosc)
                mDelegate.showProgressInfo("Pobieram wiadomości (1/2)");
            else if (TypWywolania == TypWywolaniaEnum.WiadomoscDefDok)
                mDelegate.showProgressInfo("Pobieram wiadomości (2/2)");
            else if (TypWywolania == TypWywolaniaEnum.Kierowca)
                mDelegate.showProgressInfo("Pobieram listę kierowców...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzZamowienie)
                mDelegate.showProgressInfo("Pobieram zamówienia...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzKartotekaCenaSprz)
                mDelegate.showProgressInfo("Pobieram ostatnie ceny sprzedaży...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijKartotekaCenaSprz)
                mDelegate.showProgressInfo("Wysyłam ostatnie ceny sprzedaży...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijVersion)
                mDelegate.showProgressInfo("Wysyłam dane urządzenia...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahTelefonSync)
                mDelegate.showProgressInfo("Wysyłam nr telefonu klienta...");
            else if (TypWywolania == TypWywolaniaEnum.ZmienHaslo)
                mDelegate.showProgressInfo("Zmieniam hasło...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijGps)
                mDelegate.showProgressInfo("Wysyłam statystyki...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijTankowanie)
                mDelegate.showProgressInfo("Wysyłam tankowania...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzOstatnieOfeOdb)
                mDelegate.showProgressInfo("Pobieram stan inw...");
            else if (TypWywolania == TypWywolaniaEnum.Trasa)
                mDelegate.showProgressInfo("Wysyłam trasę...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzTrasa)
                mDelegate.showProgressInfo("Pobieram trasy...");
            else if (TypWywolania == TypWywolaniaEnum.KontrahentWizyta)
                mDelegate.showProgressInfo("Pobieram dane wizyt...");
            else if (TypWywolania == TypWywolaniaEnum.PobierzKartotekaCenaNastepna)
                mDelegate.showProgressInfo("Pobieram ceny następne...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijKartotekaCenaNastepna)
                mDelegate.showProgressInfo("Wysyłam ceny następne...");
            else if (TypWywolania == TypWywolaniaEnum.WyslijDrukarkaParams)
                mDelegate.showProgressInfo("Wysyłam parametry pracy drukarki...");
        }
    }

    /**
     * This runs on a worker thread and makes exactly one EngineHandler call, picked from five
     * forms: a token post, a string-map post, a password change, a JSON-array post, a JSON-object
     * post, or the fallback GET. It then classifies the outcome into IsBlad and Blad and returns
     * the handler's Result.
     */
    protected String doInBackground(Void... params) {

        // The outer catch takes whatever the inner one lets through, including Errors. Both
        // handlers store toString(), for example java.lang.OutOfMemoryError, so a thrown failure
        // still reaches onPostExecute as IsBlad with readable text.
        try {
            try {
                if (TypWywolania == TypWywolaniaEnum.GetToken) {
                    // This is an OAuth 2 password-grant form body. The credentials come from
                    // App.UserName and App.Password, not from the list stored by the GetToken
                    // constructor.
                    HashMap<String, String> parametryMap = new HashMap<>();
                    parametryMap.put("grant_type", "password");
                    parametryMap.put("userName", App.UserName);
                    parametryMap.put("password", App.Password);

                    _engineHandler.performPostCall(parametryMap);

                    // Each branch copies the handler's error right after the call. The
                    // classification below recomputes IsBlad and Blad from the same text, so
                    // whenever the handler's Blad is non-null these copies are overwritten.
                    if (_engineHandler.IsBlad) {
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }
                } else if(TypWywolania == TypWywolaniaEnum.PobierzStany ||
                        TypWywolania == TypWywolaniaEnum.PobierzRozrachunek){
                    // Because these types post a string map, they must be built with the HashMap
                    // constructor; with any other constructor the map passed here is null.
                    _engineHandler.newPostAkcjaData(_kontroler, _akcja, _hashMapParametry);
                    if (_engineHandler.IsBlad){
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }
                }
                else if (TypWywolania == TypWywolaniaEnum.ZmienHaslo){
                    // The password change takes the public Login and Haslo fields and no
                    // controller or action.
                    _engineHandler.newPostAkcjaZmienHaslo(Login,Haslo);
                    if (_engineHandler.IsBlad){
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }
                }
                else if (TypWywolania == TypWywolaniaEnum.PobierzKartoteki ||
                        TypWywolania == TypWywolaniaEnum.PobierzKontrahentow ||
                        TypWywolania == TypWywolaniaEnum.WyslijGps||
                        TypWywolania == TypWywolaniaEnum.WyslijTankowanie){
                    // The array posted here comes only from the JSONArray constructor.
                    _engineHandler.newPostAkcjaJSONArrayData(_kontroler, _akcja, _jsonArrayParametry);
                    if (_engineHandler.IsBlad){
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }
                }
                else if (TypWywolania == TypWywolaniaEnum.WyslijDokument
                        || TypWywolania == TypWywolaniaEnum.WyslijEwidencje
                        || TypWywolania == TypWywolaniaEnum.WyslijLog
                        || TypWywolania == TypWywolaniaEnum.ZajmijDrukarke
                        || TypWywolania == TypWywolaniaEnum.ZwolnijDrukarke
                        || TypWywolania == TypWywolaniaEnum.WyslijAnkieta
                        || TypWywolania == TypWywolaniaEnum.WyslijKontrahDefAnkiety
                        || TypWywolania == TypWywolaniaEnum.WyslijKontrahentZdjecie
                        || TypWywolania == TypWywolaniaEnum.WyslijKartotekaCenaSprz
                        || TypWywolania == TypWywolaniaEnum.WyslijVersion
                        || TypWywolania == TypWywolaniaEnum.WyslijKontrahTelefonSync
                        || TypWywolania == TypWywolaniaEnum.Trasa
                        || TypWywolania == TypWywolaniaEnum.WyslijKartotekaCenaNastepna
                        || TypWywolania == TypWywolaniaEnum.WyslijDrukarkaParams) {

                    // This branch covers every send type whose body is a single JSON object; the
                    // onPostExecute updates for these types depend on the reply text.
                    _engineHandler.newPostAkcjaJSONData(_kontroler, _akcja, _jsonParametry);
                    if (_engineHandler.IsBlad){
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }

                } else {
                    // Every other type is a GET by controller and action only, including Cena1 to
                    // Cena16, the survey downloads, PobierzWersje and PobierzDaneUzytkownika.
                    _engineHandler.newGetData(_kontroler, _akcja);

                    if (_engineHandler.IsBlad) {
                        Blad = _engineHandler.Blad;
                        IsBlad = true;
                    }

                }

                // Any non-null handler error counts as a failure, whatever the branch above
                // decided, so the handler has to leave Blad null on success. The text is then
                // matched by lowercase substrings. For example, java.net.ConnectException:
                // Connection refused lands in the first branch, where GetToken gets a fixed
                // message in place of the raw text.
                if (_engineHandler.Blad != null) {
                    if (_engineHandler.Blad.toLowerCase().contains("refused")){
                        IsBlad = true;
                        if (TypWywolania == TypWywolaniaEnum.GetToken)
                            Blad = "Serwer nie odpowiada!";
                        else
                            Blad = _engineHandler.Blad;
                    }
                    else if (_engineHandler.Blad.toLowerCase().contains("error") ||
                            _engineHandler.Blad.toLowerCase().contains("denied")){
                        IsBlad = true;
                        if (TypWywolania == TypWywolaniaEnum.GetToken)
                            Blad = "Niepoprawne dane logowania!";
                        else
                            Blad = _engineHandler.Blad;
                    }
                    else{
                        // Any other non-null error text is kept unchanged for every call type.
                        IsBlad = true;
                        Blad = _engineHandler.Blad;
                    }

                    // Whatever the call type, a failure classified in this block also lowers the
                    // shared App.IsSynchronizacjaWToku flag.
                    if (App.IsSynchronizacjaWToku)
                        App.IsSynchronizacjaWToku = false;
                } else if (TypWywolania == TypWywolaniaEnum.GetToken && !_engineHandler.Result.toLowerCase().contains("access_token")) {
                    // This is reached only when the handler reported no error. A GetToken reply
                    // without access_token, such as an empty JSON object, is treated as rejected
                    // credentials.
                    IsBlad = true;
                    Blad = "Niepoprawne dane logowania!";

                    if (App.IsSynchronizacjaWToku)
                        App.IsSynchronizacjaWToku = false;
                } else if (TypWywolania == TypWywolaniaEnum.GetToken && _engineHandler.Result.toLowerCase().contains("błąd")) {
                    // This is reached only when the reply does contain access_token, because the
                    // previous test handled every other GetToken reply. Such a reply that also
                    // contains błąd is reported as a communication error.
                    IsBlad = true;
                    Blad = "Błąd komunikacji z WebApi!";

                    if (App.IsSynchronizacjaWToku)
                        App.IsSynchronizacjaWToku = false;
                }

            } catch (RuntimeException runtimeException) {
                // This is the only place the stack trace is printed; the outer Throwable handler
                // records the text without printing it.
                runtimeException.printStackTrace();
                IsBlad = true;
                Blad = runtimeException.toString();
            }
        } catch(Throwable e){
            IsBlad = true;
            Blad = e.toString();
        }
        // Returns the handler's raw result even when IsBlad is set; onPostExecute reads IsBlad
        // first, so a failed call never reaches the result-based sync branches.
        return _engineHandler.Result;
    }

    /**
     * This runs on the UI thread with the value doInBackground returned. The download flag is
     * lowered first, so it is already clear when ZakonczonoPobieranie runs on either path.
     */
    protected void onPostExecute(String result) {
        App.IsDownloadDataActive = false;
        // On failure no local record is touched, and the callback receives TRUE with the error
        // text.
        if (IsBlad)
            _system.ZakonczonoPobieranie(Boolean.TRUE, Blad);
        else {


            DB bazaDanych;
            Context lokalContext = null;
            // If mContext is null, or its referent has been collected, lokalContext stays null and
            // is passed to DB.getInstance unchanged.
            if(mContext != null) {
                lokalContext = mContext.get();
            }
            bazaDanych = DB.getInstance(lokalContext);
            // Send types mark their local record only when the reply contains true. This is a
            // substring test, so both true and {"ok":true} pass, and a reply of false leaves the
            // record unmarked.
            if (TypWywolania == TypWywolaniaEnum.WyslijDokument) {
                if (result.contains("true")) {
                    // This uses _idDokument, so the task has to come from the constructor that
                    // takes idDokument.
                    bazaDanych.dokumentSync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijEwidencje){
                if (result.contains("true")) {
                    // The five _ewi values stored by their constructor identify the ewidencja
                    // record to flag.
                    bazaDanych.setEwidencjaSync(_ewiIdUzytkownik, _ewiIdSamochod, _ewiData, _ewiIsStart, _ewiIsStop);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijAnkieta){
                if (result.contains("true")) {
                    bazaDanych.setAnkietaSync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahDefAnkiety){
                // WyslijAnkieta and WyslijKontrahDefAnkiety are two separate tasks, and each flags
                // its own record by _idDokument when its reply contains true.
                if (result.contains("true")) {
                    bazaDanych.setKontrahDefAnkietySync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahentZdjecie){
                if (result.contains("true")) {
                    bazaDanych.setKontrahentZdjecieSync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijKontrahTelefonSync){
                if (result.contains("true")) {
                    // The long id is narrowed to int for both lookups, so it must lie within int
                    // range. The pending phone entry is read first and copied with
                    // setKontrahentTelefon, and only then is the sync entry marked.
                    KontrahTelefonSync tel = bazaDanych.getKontrahTelefonSync((int)_idDokument);
                    bazaDanych.setKontrahentTelefon((int)_idDokument, tel.Telefon);

                    bazaDanych.setKontrahTelefonSync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijGps) {
                if (result.contains("true")) {
                    // The GPS data went out as one JSON array with no id, so the removal call
                    // takes no id either.
                    bazaDanych.deleteGps();
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijTankowanie) {
                if (result.contains("true")) {
                    // Tankowanie is handled like WyslijGps: it was sent as one JSON array, and the
                    // no-argument delete runs only after a reply containing true.
                    bazaDanych.deleteTankowanie();
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.Trasa){
                if (result.contains("true")) {
                    // Trasa is sent as a JSON object and flagged by _idDokument, like the document
                    // send types.
                    bazaDanych.setTrasaSync(_idDokument);
                    bazaDanych.close();
                }
            }
            else if (TypWywolania == TypWywolaniaEnum.WyslijDrukarkaParams){
                if (result.contains("true")) {
                    // The printer parameters record is flagged by _idDokument, so this type needs
                    // the constructor that takes idDokument.
                    bazaDanych.setDrukarkaParamSync(_idDokument);
                    bazaDanych.close();
                }
            }

            // This call happens for every type that did not fail, including send types whose reply
            // lacked true. The callback receives FALSE and the raw reply text.
            _system.ZakonczonoPobieranie(Boolean.FALSE, result);
        }
    }
}
