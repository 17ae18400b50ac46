package com.pelsavex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.pelsavex.stubs.engine.EngineSerwer;
import com.pelsavex.stubs.printer.DrukarkaBluetooth;
import com.pelsavex.stubs.printer.DrukarkaFiskalna;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part for the start runner and the tests: the stand-ins plugged in, the device set up
 * as a phone is, activities started as Android starts them, and the app left to settle.
 */
final class TestHost {
    private static final AtomicInteger wToku = new AtomicInteger();
    private static final ExecutorService watek = Executors.newSingleThreadExecutor();
    /** The activities started, each with its controller, so that one can come back on top. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> kontrolery = new java.util.HashMap<>();
    static DrukarkaFiskalna drukarka;
    static String serwer;

    private TestHost() { }

    /** A fresh server stand-in, the printer paired, location in high accuracy mode. */
    static void urzadzenie() throws Exception {
        EngineSerwer.stop();
        serwer = EngineSerwer.start();
        EngineSerwer.kierujMapyGoogle();
        drukarka = DrukarkaBluetooth.podlacz();
        // The user allowed Bluetooth when the app first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // AsyncTasks run one after another on a real thread, as AsyncTask.execute does.
        ShadowPausedAsyncTask.overrideExecutor(zadanie -> {
            wToku.incrementAndGet();
            watek.execute(() -> {
                try {
                    zadanie.run();
                } finally {
                    wToku.decrementAndGet();
                }
            });
        });
    }

    /** The app's process ended and started again: App.onCreate runs anew over the same files. */
    static void restart() throws Exception {
        zakonczProces();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The end of the test: the process and the server stand-in go. */
    static void koniecProcesu() throws Exception {
        zakonczProces();
        koniecTimerow();
        koniecFileProvider();
        kontrolery.clear();
        App.Lokalizacja = null;
        App.ApiClient = null;
        EngineSerwer.stop();
    }

    /** Process state that a new start of the app would not have: the DB helper and App's globals. */
    private static void zakonczProces() throws Exception {
        Field instancja = DB.class.getDeclaredField("_instance");
        instancja.setAccessible(true);
        DB db = (DB) instancja.get(null);
        if (db != null)
            db.close();
        instancja.set(null, null);
        App.UserName = "user@company.example";
        App.Password = "PASSWORD_PLACEHOLDER";
        App.EngineHost = null;
        App.IdUzytkownik = 0;
        App.IsSynchronizacjaWToku = false;
        App.IsWymusZakonczenieZmiany = false;
        App.IsWymusAktualizacje = false;
        App.IsServiceRunning = false;
        App.IsCRKServiceRunning = false;
        App.IsReadPrinterSettingsServiceRunning = false;
        Token.Reset();
    }

    /** Runs the main looper and the background work until both are quiet. */
    static void ustal() throws InterruptedException {
        long koniec = System.currentTimeMillis() + 30000;
        int spokoj = 0;
        while (spokoj < 5 && System.currentTimeMillis() < koniec) {
            boolean praca = wToku.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
            spokoj = praca ? 0 : spokoj + 1;
        }
    }

    /** Starts the activity the intent names, as Android does, and lets it settle. */
    static <T extends Activity> T uruchom(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> klasa = (Class<T>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> kontroler = Robolectric.buildActivity(klasa, intent).setup();
        T activity = kontroler.get();
        kontrolery.put(activity, kontroler);
        ustal();
        return activity;
    }

    /**
     * Starts what the activity asked Android to start last. On a phone the intent crosses to the
     * system in a Parcel, so the child works on copies of the extras, not on the caller's objects.
     */
    static <T extends Activity> T nastepna(Activity activity) throws Exception {
        return uruchom(przezParcel(shadowOf(activity).getNextStartedActivity()));
    }

    static Intent przezParcel(Intent intent) {
        if (intent == null)
            return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent kopia = Intent.CREATOR.createFromParcel(parcel);
            kopia.setExtrasClassLoader(TestHost.class.getClassLoader());
            return kopia;
        } finally {
            parcel.recycle();
        }
    }

    /** Taps the list row the predicate picks and hands the child's result to the parent. */
    static void wybierz(Activity rodzic, Activity dziecko, int lista, java.util.function.Predicate<Object> ktory) throws Exception {
        android.widget.ListView lv = dziecko.findViewById(lista);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (ktory.test(lv.getAdapter().getItem(i))) {
                lv.performItemClick(null, i, i);
                oddaj(rodzic, dziecko);
                return;
            }
        throw new AssertionError("no such row");
    }

    /** Main menu, Ustawienia, "Wybor drukarki", the paired stand-in printer tapped and handed back. */
    static UstawieniaActivity wybierzDrukarke(MainActivity main) throws Exception {
        klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = nastepna(main);
        klik(ustawienia, R.id.btnWyborDrukarkiUstawienia);
        wybierz(ustawienia, nastepna(ustawienia), R.id.lvDrukarkaDrukarka, o -> DrukarkaBluetooth.NAZWA.equals(o));
        return ustawienia;
    }

    /** The app's raw threads (printing, services): polls until the condition holds. */
    static void czekaj(java.util.function.BooleanSupplier warunek, long ms) throws InterruptedException {
        long koniec = System.currentTimeMillis() + ms;
        while (!warunek.getAsBoolean() && System.currentTimeMillis() < koniec)
            ustal();
        org.junit.Assert.assertTrue(warunek.getAsBoolean());
    }

    /** The map NawigacjaActivity draws on, once its markers are placed. */
    static GoogleMap mapa(NawigacjaActivity activity) throws Exception {
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapaNawigacja)).getMapAsync(m -> mapa[0] = m);
        czekaj(() -> mapa[0] != null && !mapa[0].getMarkers().isEmpty(), 5000);
        return mapa[0];
    }

    static String tekst(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Launches the app from its launcher entry, as the phone's home screen does. */
    static MainActivity start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return uruchom(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * First setup as a user does it: main menu, Ustawienia, the server's address, Zapisz; then
     * Ustawienia again and "Odswiez dane" for the full download, closed with OK, back on the main
     * menu (which then asks for the shift).
     */
    static MainActivity skonfiguruj() throws Exception {
        MainActivity main = start();
        klik(main, R.id.btnUstawieniaMain);
        UstawieniaActivity ustawienia = nastepna(main);
        ((android.widget.EditText) ustawienia.findViewById(R.id.txtEngineHostUstawienia)).setText(serwer);
        klik(ustawienia, R.id.btnZapiszUstawienia);
        oddaj(main, ustawienia);
        klik(main, R.id.btnUstawieniaMain);
        ustawienia = nastepna(main);
        klik(ustawienia, R.id.btnOdswiezDaneUstawienia);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
            oddaj(main, ustawienia);
        }
        return main;
    }

    /**
     * A document saved as the sales screens save it: number from its type, the downloaded
     * customer and items, the location where it was written; pozycje holds {IdKartoteka, Ilosc, CenaBrutto} triples.
     */
    static Dokument zapiszDokument(long id, int idDefDok, int nr, int idKontrah, String dataZapisu, boolean wyslany,
                                   int wydrukowano, double... pozycje) {
        DB db = DB.getInstance(RuntimeEnvironment.getApplication());
        DefDok defDok = db.getDefDok(idDefDok);
        Dokument d = new Dokument();
        d.setIdDokument(id);
        d.setIdDefDok(idDefDok);
        d.setNrDokWew(CFunkcje.getNrDokWew(defDok, nr));
        d.setIdKontrah(idKontrah);
        d.setDataZapisu(dataZapisu);
        d.setDataSync(wyslany ? dataZapisu : "");
        d.setIsSync(wyslany);
        d.setIdUzytkownik(App.IdUzytkownik);
        d.setIsWydrukowano(wydrukowano);
        d.setIdMagazyn(1);
        d.IdAkwizytor = 11;
        d.Drukarka = App.Drukarka.getNazwa();
        // written at the customer's door: the phone's location then
        d.setSzerokosc(db.getKontrahent(idKontrah).Latitude);
        d.setDlugosc(db.getKontrahent(idKontrah).Longitude);
        d.setIsUstawionoGPS(1);
        List<DokumentPoz> lista = new ArrayList<>();
        for (int i = 0; i < pozycje.length; i += 3) {
            Kartoteka k = db.getKartoteka((int) pozycje[i]);
            DokumentPoz p = new DokumentPoz();
            p.setIdDokument(id);
            p.setIdKartoteka(k.getIdKartoteka());
            p.setIndeks(k.getIndeks());
            p.setNazwaSkr(k.getNazwaSkr());
            p.setVat(k.getVat());
            p.setIlosc(pozycje[i + 1]);
            p.setCenaBrutto(pozycje[i + 2]);
            p.setCenaNetto(CFunkcje.round(pozycje[i + 2] / (1 + k.getVat()), 2));
            lista.add(p);
        }
        db.addDokument(d);
        db.addDokumentPoz(lista, App.IdUzytkownik);
        return d;
    }

    /** In the archive every shown document ticked, "Drukuj zaznaczone", the question answered Tak. */
    static void drukujWszystkie(ArchiwumActivity archiwum) throws InterruptedException {
        android.widget.ListView lista = archiwum.findViewById(R.id.lvDokumentArchiwum);
        shadowOf(lista).populateItems();
        for (int i = 0; i < lista.getChildCount(); i++)
            lista.getChildAt(i).findViewById(R.id.chkIsZaznaczonoArchiwum).performClick();
        klik(archiwum, R.id.btnDrukujZaznaczoneArchiwum);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ustal();
    }

    /** A tap on a row of a list. */
    static void wybierz(Activity activity, int idListy, int pozycja) throws InterruptedException {
        android.widget.ListView lista = activity.findViewById(idListy);
        shadowOf(lista).populateItems();
        lista.performItemClick(lista.getChildAt(pozycja), pozycja, lista.getAdapter().getItemId(pozycja));
        ustal();
    }

    /**
     * Hands a finished child's result back, through a Parcel, to the activity that started it,
     * which then is on top again and resumes.
     */
    static void oddaj(Activity rodzic, Activity dziecko) throws InterruptedException {
        ustal();
        org.junit.Assert.assertTrue(dziecko.isFinishing());
        shadowOf(rodzic).receiveResult(dziecko.getIntent(), shadowOf(dziecko).getResultCode(), przezParcel(shadowOf(dziecko).getResultIntent()));
        if (!rodzic.isFinishing())
            kontrolery.get(rodzic).pause().resume();
        ustal();
    }

    static void wpisz(Activity activity, int id, String tekst) {
        ((TextView) activity.findViewById(id)).setText(tekst);
    }

    /** Rows in one of the app's tables. */
    static int liczba(String tabela) {
        try (android.database.Cursor c = DB.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select count(*) from " + tabela, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The message of the dialog shown last, or null. */
    static String ostatniDialog() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Picks a day in the date dialog the button opened, as the user does, and confirms it. */
    static void wybierzDate(Activity a, int idPrzycisku, int dni) throws Exception {
        klik(a, idPrzycisku);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dni);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ustal();
    }

    /** The summary's Wyślij, "print?" Nie, and the result handed back to the document. */
    static void wyslijBezWydruku(Activity dok, DokumentWyslijActivity wyslij) throws Exception {
        klik(wyslij, R.id.btnWyslijDokumentWyslij);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        oddaj(dok, wyslij);
    }

    static void klik(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        ustal();
    }

    /** The texts shown on the screen, top to bottom. */
    static List<String> teksty(View widok) {
        List<String> res = new ArrayList<>();
        if (widok.getVisibility() != View.VISIBLE)
            return res;
        if (widok instanceof TextView && ((TextView) widok).getText().length() > 0)
            res.add(((TextView) widok).getText().toString());
        if (widok instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) widok).getChildCount(); i++)
                res.addAll(teksty(((ViewGroup) widok).getChildAt(i)));
        return res;
    }

    /**
     * Cancels the timers the app left running (its services' java.util.Timer threads): the end of
     * a process takes them along, but here they would fire into the next test (pom: add-opens).
     */
    static void koniecTimerow() throws Exception {
        for (Thread watek : Thread.getAllStackTraces().keySet()) {
            if (!watek.getClass().getName().equals("java.util.TimerThread") || !watek.getName().matches("Timer-\\d+"))
                continue;
            Field kolejka = watek.getClass().getDeclaredField("queue");
            Field nowe = watek.getClass().getDeclaredField("newTasksMayBeScheduled");
            kolejka.setAccessible(true);
            nowe.setAccessible(true);
            Object zadania = kolejka.get(watek);
            java.lang.reflect.Method wyczysc = zadania.getClass().getDeclaredMethod("clear");
            wyczysc.setAccessible(true);
            synchronized (zadania) {
                nowe.setBoolean(watek, false);
                wyczysc.invoke(zadania);
                zadania.notify();
            }
        }
    }

    /**
     * Forgets the FileProvider's roots, which it keeps in a static cache for the life of the
     * process: a new process reads them afresh, here a later test would get this test's folders.
     */
    static void koniecFileProvider() throws Exception {
        Field pamiec = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        pamiec.setAccessible(true);
        ((java.util.Map<?, ?>) pamiec.get(null)).clear();
    }
}
