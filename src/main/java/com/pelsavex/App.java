/*
 * Holds process-wide state in static fields of the Application subclass and fills them from local
 * storage. zaladujUstawienia builds the printer from shared preferences, reads the stored config
 * and user, then calls OdswiezZmienneGlobalne. That method looks the user up again by
 * IdUzytkownik, so it only gives a result once the id is set, and it copies the user's warehouse,
 * price definition, bank data and IsPH flag into the statics. onCreate registers callbacks that
 * check the device location mode each time an activity resumes. ZaladujTrasowkeNaDzisiaj offers
 * navigation over today's route stops, or shows a toast when there are none.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class App extends MultiDexApplication {

    public static GoogleApiClient ApiClient;
    public static Location Lokalizacja;

    // Globalne ustawienia
    public static String EngineHost;
    /**
     * Default credentials: zaladujUstawienia replaces UserName only when the config holds a
     * non-empty name, and Password only when the matching user has a non-null password.
     */
    public static String UserName = "user@company.example";
    public static String Password = "PASSWORD_PLACEHOLDER";
    public static int IdUzytkownik;

    public static Drukarka Drukarka;

    // Na podstawie użytkownika
    public static int IdMagazyn;
    public static int IdDefCeny;
    public static int IsPH;
    public static String BankNazwa;
    public static String BankNrKonta;

    // Aktualizacja
    public static String NazwaMag;
    /**
     * These flags are boxed Boolean, so comparisons should use equals or unboxing rather than ==.
     */
    public static Boolean IsSynchronizacjaWToku = false;
    public static Boolean IsWymusZakonczenieZmiany = false;
    public static Boolean IsWymusAktualizacje = false;
    public static int RodzajSynchronizacji;
    public static int DistanceCheckInterval = 900000; // 15 minut
    public static double DistanceRange = 5;
    public static Activity AlarmActivity;

    // flagi serwisów
    public static boolean IsServiceRunning = false;
    public static boolean IsCRKServiceRunning = false;
    public static boolean IsReadPrinterSettingsServiceRunning = false;

    // Global Activities
    public static Activity Main;

    public static boolean IsDownloadDataActive = false;

    /**
     * One builder shared by the whole process; anything appended stays until it is cleared
     * explicitly.
     */
    public static StringBuilder printerLogs = new StringBuilder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The callbacks apply to every activity of the app, so the location check runs on each
        // resume without any code in the activities themselves.
        registerActivityLifecycleCallbacks (new App.MyActivityLifecycleCallbacks());
    }

    /**
     * The settings saved by the last setup: the host and user from Config, the logged-in user's id
     * and password from Uzytkownik, the chosen printer from MyPrefs. Read at each launch of
     * MainActivity, which stands where a login would.
     */
    public static void zaladujUstawienia(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The printer object is built before the config check, so App.Drukarka exists even when no
        // config is stored.
        Drukarka = new Drukarka();
        Drukarka.setDrukarka(prefs.getString("DrukarkaAdres", ""));
        Drukarka.setNazwa(prefs.getString("DrukarkaNazwa", ""));

        DB db = DB.getInstance(context);
        Config config = db.getConfig();
        // With no config row, every field set below keeps its previous or default value.
        if (config == null)
            return;
        EngineHost = config.getEngineHost();
        RodzajSynchronizacji = config.getRodzajSynchronizacji();
        if (config.getUserName() != null && !config.getUserName().equals(""))
            UserName = config.getUserName();
        try {
            Uzytkownik uzytkownik = db.getUzytkownik(UserName);
            if (uzytkownik != null) {
                IdUzytkownik = uzytkownik.getIdUzytkownik();
                Drukarka.setIdUzytkownik(IdUzytkownik);
                if (uzytkownik.getHaslo() != null)
                    Password = uzytkownik.getHaslo();
                // Runs only when a user row was found, after IdUzytkownik is assigned, because
                // OdswiezZmienneGlobalne looks the user up by that id.
                OdswiezZmienneGlobalne(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        public void onActivityCreated (Activity activity, Bundle bundle){}

        public void onActivityDestroyed (Activity activity){}

        public void onActivityPaused (Activity activity){}

        /**
         * Runs on every resume of every activity, so while the mode stays wrong the dialog comes
         * back each time the user returns to the app.
         */
        public void onActivityResumed(final Activity activity){

            LocationManager locationManager = (LocationManager)
                    activity.getSystemService(Context.LOCATION_SERVICE);

            try {
                // 3 = tryb wysokiej dokładności
                if (getLocationMode(activity) != 3) {
                    // The dialog cannot be cancelled and has only the settings button, so the user
                    // must leave for the system location settings.
                    new AlertDialog.Builder(activity)
                            .setTitle("Demo Mobile")
                            .setMessage("Proszę włączyć usługi lokalizacyjne i ustawić tryb wysokiej dokładności!")
                            .setCancelable (false)
                            .setPositiveButton ("Włącz GPS", new  DialogInterface.OnClickListener() {
                                public void onClick( DialogInterface dialog, int which) {
                                    Intent intent =  new
                                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            })
                            .create()
                            .show();
                }
            } catch (Settings.SettingNotFoundException e) {
                // If the setting cannot be read, only the stack trace is printed and no dialog is
                // shown.
                e.printStackTrace();
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle){}

        public void onActivityStarted(Activity activity){}

        public void onActivityStopped(Activity activity){}

        public int getLocationMode(Activity activity) throws Settings.SettingNotFoundException {
            return Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
    }


    public static void OdswiezZmienneGlobalne(Context activity) {
        // Opens its own DB object rather than the shared instance, and closes it in the finally
        // block whether or not the lookup succeeds.
        DB db = new DB(activity);
        try {
            Uzytkownik uz = db.getUzytkownik(App.IdUzytkownik);
            db.getSamochod(uz.getIdSamochod());
            App.IdMagazyn = uz.getIdMagazyn();
            App.IdDefCeny = uz.getIdDefCeny();

            App.BankNazwa = uz.getBankNazwa();
            App.BankNrKonta = uz.getBankNrKonta();
            App.IsPH = uz.IsPH;


        } catch (Exception e) {
            // If no user matches IdUzytkownik, the dereference throws, the exception is caught
            // here, and the globals keep their earlier values.
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public static void ZaladujTrasowkeNaDzisiaj(final Activity activity) {
        final DB db = DB.getInstance(activity);
        long idTras = db.getTrasowkaNaDzisiaj();
        // The route is fetched before idTras is checked; the condition below tests idTras first,
        // so the route's stop list is only read when idTras is above -1.
        final Trasa trasa = db.getTrasa(idTras, true);

        if (idTras > -1 && trasa.TrasaKontrahList.size() > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("InfinityMobile")
                    .setMessage("Znaleziono trasówkę na dzisiaj. Czy chcesz przejść do nawigacji?")
                    .setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ArrayList<Kontrahent> kontrahList = new ArrayList<Kontrahent>();

                            for (TrasaKontrah tk : trasa.TrasaKontrahList) {
                                Kontrahent kontrah = db.getKontrahent(tk.IdKontrah);

                                // Each contractor takes the coordinates stored on the route stop,
                                // replacing whatever the contractor record held, so navigation
                                // goes to the positions saved for the route.
                                kontrah.Longitude = tk.Dlugosc;
                                kontrah.Latitude = tk.Szerokosc;

                                kontrahList.add(kontrah);
                            }

                            Intent intent = new Intent(activity, NawigacjaActivity.class);
                            intent.putExtra("IsNawiguj", 1);
                            // The contractor list is passed to the navigation screen as
                            // parcelables, in route order, together with IsNawiguj set to 1.
                            intent.putParcelableArrayListExtra("KontrahentList", kontrahList);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        } else {
            // Shown both when no route is found for today and when the route has no stops.
            Toast.makeText(activity, "Nie odnaleziono trasówki na dzisiaj!", Toast.LENGTH_LONG).show();
        }
    }
}
