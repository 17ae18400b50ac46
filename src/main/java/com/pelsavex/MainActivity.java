/*
 * Serves as the app's main menu screen, gating access to the document, route, customer and
 * settings screens and driving two background flows: app self-update and manual data
 * synchronization. At start it requests the latest version info; the completion callback then
 * checks it and may offer a download, which a broadcast receiver installs once the file's package
 * name and signatures match the installed app. The Synchronizuj button starts a chain of upload
 * operations in which each completed step, reported through ZakonczonoPobieranie, starts the next.
 * Shared App flags (forced update, forced shift end, sync in progress) set here and elsewhere
 * decide which buttons may proceed.
 */
package com.pelsavex;

import static com.pelsavex.IMSystem.Operacja.*;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {
    private Button btnDokumentSprzedaz;
    private Button btnDokumentMagazyn;
    private Button btnUstawienia;
    private Button btnArchiwum;
    private Button btnSynchronizuj;
    private LinearLayout llSynchronizuj;
    private Button btnEwidencjaPracyStop;
    private Button btnWyloguj;
    private TextView tvAktualizacjaStatus;
    private Button btnWyjdz;
    private Button btnHistoriaWersji;
    private TextView txtAlert;
    private Button btnKontrahenci;
    private Button btnZamowienia;
    private Button btnRejestracjaTankowania;
    private Button btnTrasowka;
    private Button btnNawiguj;
    private Button btnCyklOdwiedzin;
    private Button btnInfoKierowca;
    private Button btnStatusSynchronizacji;

    @BindView(R.id.vProgress)
    View vProgress;
    @BindView(R.id.tvProgressInfo)
    TextView tvProgressInfo;

    private LocationManager _locationManager;
    private DownloadManager _downloadManager;
    /**
     * Id returned by DownloadManager.enqueue for the current update; the receiver ignores
     * completion broadcasts carrying any other id.
     */
    private long _downloadReference;
    private PackageInfo _pInfo;
    private Uri _uri;
    /**
     * Absolute path of the downloaded APK; stays null until a download is enqueued, so the
     * receiver does nothing before that.
     */
    private String _finalDestination;
    private Boolean _isDzialamWTle;
    /**
     * True from the Synchronizuj tap until the final upload step or a successful-completion
     * callback, so a second tap cannot start a parallel chain.
     */
    private Boolean _isSynchronizuje;
    private AlarmManager _alarmManager;
    private PendingIntent _pendingIntent;
    /**
     * Reset to false at each sync start so the "sync finished" message is shown once per run.
     */
    private Boolean _isPokazanoKomunikat;

    /**
     * Registered only when an update download is enqueued; it reacts to ACTION_DOWNLOAD_COMPLETE
     * broadcasts and launches the system installer for the downloaded APK.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri apkUri;
            final String authority;
            long idPobierania = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // A broadcast without the extra yields -1, which never equals a real enqueue id, so
            // foreign or malformed broadcasts stop here.
            if (idPobierania != _downloadReference || _finalDestination == null) {
                return;
            }
            // The file must pass the package-name and signature check before any install screen is
            // opened.
            if (!isPakietAktualizacji(new File(_finalDestination))) {
                return;
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                // Reads the authority declared for the app's FileProvider component; a missing
                // component throws NameNotFoundException, which is only logged and no install
                // starts.
                ProviderInfo providerInfo = packageManager.getProviderInfo(new ComponentName(context, FileProvider.class), PackageManager.GET_META_DATA);
                authority = providerInfo.authority;

                //Zabezpieczenie z Android 8
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 on, the installer is launched only when the app holds the
                    // install-unknown-apps permission; otherwise the download is left unused.
                    boolean b = packageManager.canRequestPackageInstalls();
                    if(b) {
                        File apkFile = new File(_finalDestination);
                        apkUri = androidx.core.content.FileProvider.getUriForFile(MainActivity.this, authority, apkFile);
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        installIntent.setData(apkUri);
                        startActivity(installIntent);
                    }
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File apkFile = new File(_finalDestination);
                    apkUri = androidx.core.content.FileProvider.getUriForFile(MainActivity.this, authority, apkFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    installIntent.setData(apkUri);
                    startActivity(installIntent);
                }
                else {
                    // Before Android 7 the plain file URI is passed together with the APK MIME
                    // type so the package installer handles it.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    installIntent.setDataAndType(_uri, "application/vnd.android.package-archive");
                    startActivity(installIntent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
            }
        }
    };

    /**
     * Wykonywany przy uruchomieniu aktywności
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Binds vProgress and tvProgressInfo; must precede any startProgressBar or endProgressBar
        // call.
        ButterKnife.bind(this);

        // Replaces the process-wide handler so uncaught exceptions on any thread go through
        // LoggingExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        // The saved user logs in again: after Wyloguj or a password change too.
        App.zaladujUstawienia(this);

        try {
            // _pInfo must be filled before inicjalizujFormatke, which shows its versionName, and
            // before aktualizacjaStop compares versions.
            _pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Views are looked up before the version request so the completion callback can write to
        // tvAktualizacjaStatus.
        inicjalizujFormatke();

        // Only requests the version info; the result arrives later in ZakonczonoPobieranie with
        // PobierzWersje, which calls aktualizacjaStop.
        aktualizacjaStart();

        // Exposes this instance through App.Main to code outside the activity.
        App.Main = this;

        // A RuntimeException from startService, which Android throws for background start
        // restrictions among other cases, is swallowed so the menu still opens.
        if (!App.IsServiceRunning) {
            try {
                Intent intent = new Intent(getBaseContext(), GPService.class);
                startService(intent);
            } catch (RuntimeException e) {}
        }
        // Unlike the GPS service above, these starts are not wrapped, and each also calls a read
        // method directly on a newly created service object.
        if (!App.IsCRKServiceRunning) {
            CRKService service = new CRKService();
            Intent intent = new Intent(getBaseContext(), service.getClass());
            startService(intent);
            service.readDataFromCRK(MainActivity.this);
        }
        if(!App.IsReadPrinterSettingsServiceRunning){
            ReadPrinterSettingsService service= new ReadPrinterSettingsService();
            Intent intent = new Intent(getBaseContext(), service.getClass());
            startService(intent);
            service.readPrinterSettings();
        }

        // Both flags start false so the sync button is usable right away.
        _isDzialamWTle = false;
        _isSynchronizuje = false;

        // Runs last, after settings are loaded, so the logout button can show the current user.
        zaloguj();
    }

    /**
     * Wywoływany gdy aplikacja zostaje otwarta
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Wywoływane podczas wznowienia aktywności
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every return to the menu, so starting or closing a shift in another screen
        // takes effect immediately.
        sprawdzZmiane();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Back does nothing here; the screen is left only through Wyjdz, which goes to the launcher,
     * or Wyloguj, which finishes it.
     */
    @Override
    public void onBackPressed() {
        // Przycisk wstecz jest celowo zablokowany
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 (shift stop), 2 (settings) and 4 (forced password change) all log out on
        // RESULT_OK; code 3 carries a scan result in the SCAN_RESULT extra, which is shown as a
        // message.
        if(requestCode == 1){
            if(resultCode == RESULT_OK) {
                wyloguj();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                wyloguj();
            }
        } else if (requestCode == 3){
            if(resultCode == RESULT_OK){
                String scanContents = data.getStringExtra("SCAN_RESULT");
                SnackbarHelper.showMessage(MainActivity.this, scanContents);
            }
        } else if (requestCode == 4) {
            if(resultCode == RESULT_OK){
                wyloguj();
            }
        }
    }

    /**
     * Sprawdza czy jest rozpoczęta ewidencja pracy i ew. przekierowuje.
     * Sprawdza też datę ewidencji.
     */
    private void sprawdzZmiane() {
        // While an update is forced, shift checks are skipped because isMoznaKontynuowacPrace
        // blocks work anyway.
        if (!App.IsWymusAktualizacje) {
            try {
                // Any exception from the database or views is printed and the screen stays as it
                // is.
                DB db = DB.getInstance(this);
                // Until the user's data is downloaded (Ustawienia) no shift can be started.
                if (db.getUzytkownik(App.IdUzytkownik) == null)
                    return;

                // The most recent record decides the branch: none or stopped means a new shift
                // must be started; started on another date means yesterday's shift is still open.
                Ewidencja ewidencja = db.getOstatniaEwidencja();

                if (ewidencja == null || ewidencja.getIsStop() == 1) {
                    Intent ewStart = new Intent(getBaseContext(), EwidencjaPracyStartActivity.class);
                    startActivity(ewStart);
                } else if (ewidencja.getIsStart() == 1 && !ewidencja.getData().equals(CDate.getDate())) {
                    // This flag makes isMoznaKontynuowacPrace refuse every gated button until the
                    // old shift is closed; this method only sets it.
                    App.IsWymusZakonczenieZmiany = true;
                    SnackbarHelper.showMessage(this, "Aby kontynuowa\u0107 prac\u0119 prosz\u0119 zako\u0144czy\u0107 zmian\u0119 z poprzedniego dnia!");
                } else {
                    // Only with a shift open today are the alert title shown and today's route
                    // loaded.
                    AlertKonf alertKonf = db.getAlertKonf();
                    txtAlert.setText(alertKonf.Tytul);
                    App.ZaladujTrasowkeNaDzisiaj(this);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pobiera informację o najnowszej wersji aplikacji
     */
    private void aktualizacjaStart() {
        // Without a sufficient connection no version request is made, so no update prompt appears
        // in this session.
        if (CPolaczenie.isWystarczajacePolaczenie(this)) {
            new IMSystem(this, null, true, false).Wykonaj(PobierzWersje);
        }
    }

    /**
     * Po pobraniu informacji o wersji proponuje aktualizację, jeżeli jest nowsza wersja aplikacji
     */
    private void aktualizacjaStop() {
        // Uses the version record read from the database; when it is null nothing happens.
        DB db = DB.getInstance(MainActivity.this);
        Wersja wersja = db.getWersja();
        if (wersja !=null){
            String lokalizacjaAkt = wersja.getLokalizacjaAkt();
            // Read but not used further in this method.
            String targetPath = _pInfo.applicationInfo.dataDir;

            // A forced password change is launched with code 4; its RESULT_OK in onActivityResult
            // logs the user out.
            if(wersja.IsWymusZmianeHasla == 1){
                Intent intent = new Intent(MainActivity.this, ZmienHasloActivity.class);
                intent.putExtra("IsWymuszono", (wersja.IsWymusZmianeHasla == 1));
                MainActivity.this.startActivityForResult(intent, 4);
            }

            // versionName is parsed as a decimal, so e.g. installed "1.4" against stored 1.5 gives
            // 1.4 < 1.5 and the update dialog appears; equal or higher values show nothing.
            if (Double.parseDouble(_pInfo.versionName) < wersja.getWersja()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja!");
                builder.setMessage("Dost\u0119pna jest nowa wersja programu. Czy chcesz przeprowadzi\u0107 aktualizacj\u0119?");
                builder.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        DB db = DB.getInstance(MainActivity.this);
                        List<Long> dokuments = db.getDokumentsDoSync();
                        // Updating is refused while any document is still waiting to be sent,
                        // since the list from getDokumentsDoSync is non-empty.
                        if (dokuments.size() > 0) {
                            SnackbarHelper.showMessage(MainActivity.this, "Nie mo\u017cna zaktualizowa\u0107 systemu dop\u00f3ki wszystkie dokumenty nie zostan\u0105 wys\u0142ane do centrali (usu\u0144 z archiwum dokumenty oczekuj\u0105ce)!");

                            // When the forcing date is today or earlier the update becomes
                            // mandatory (App.IsWymusAktualizacje), which blocks gated buttons and
                            // skips shift checks.
                            Date data = CDate.getDateFromString(wersja.getDataWymuszenia());
                            try {
                                if (data.compareTo(CDate.getDateDzisiaj()) <= 0) {
                                    App.IsWymusAktualizacje = true;
                                    tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja! Aby kontynowa\u0107 prosz\u0119 wykona\u0107 aktualizacj\u0119! Przejd\u017a do Ustawie\u0144, a nast\u0119pnie Pobierz aktualizacj\u0119!");
                                } else {
                                    tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja! Wymuszenie instalacji nast\u0105pi " + wersja.getDataWymuszenia() + "!");
                                }
                            } catch (NullPointerException e) {
                                // Reached when the date string does not parse and data is null, so
                                // compareTo throws; the text then shows the raw forcing date.
                                tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja! Wymuszenie instalacji nast\u0105pi " + wersja.getDataWymuszenia() + "!");
                            }
                        } else {
                            // Sprawdź czy instalacja z nieznanych źródeł jest dozwolona
                            boolean zezwolNaPobieranie = false;

                            // Android 8+ uses the per-app install permission; older versions read
                            // the global unknown-sources setting, where 1 means allowed and a
                            // missing setting leaves it false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                zezwolNaPobieranie = getPackageManager().canRequestPackageInstalls();
                            }
                            else {
                                try {
                                    if (Settings.Secure.getInt(getContentResolver(), android.provider.Settings.Secure.INSTALL_NON_MARKET_APPS) == 1) {
                                        zezwolNaPobieranie = true;
                                    }
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Without permission the user is sent to the matching settings screen
                            // and nothing is downloaded; tapping Tak again after granting it
                            // starts the download.
                            if(!zezwolNaPobieranie) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))));
                                }
                                else {
                                    startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
                                }
                            }
                            // Pobierz plik aktualizacji
                            if (zezwolNaPobieranie) {
                                // The receiver is registered before enqueueing so the completion
                                // broadcast cannot be missed.
                                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                                registerReceiver(downloadReceiver, filter);

                                // Roaming is disallowed, so the download waits while the device is
                                // roaming.
                                _downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                Uri uri = Uri.parse(lokalizacjaAkt);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setAllowedOverRoaming(false);
                                request.setTitle("Aktualizacja Borvan Systems");

                                // Target is the public Downloads folder plus a fixed subfolder;
                                // the file name is the next value of CFunkcje.getIdDokument() with
                                // ".apk", e.g. id 1234 gives .../1234.apk.
                                String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                                String fileName = String.valueOf(CFunkcje.getIdDokument()) + ".apk";
                                String targetDir = "BorvanSystems/";
                                destination += targetDir;
                                destination += fileName;
                                // _uri, _finalDestination and _downloadReference are set together
                                // here; the receiver needs all three to match the finished
                                // download and install it.
                                _uri = Uri.parse("file://" + destination);

                                _finalDestination = destination;

                                request.setDestinationUri(_uri);

                                _downloadReference = _downloadManager.enqueue(request);
                            }
                        }
                    }
                });
                // Declining has no effect when the forcing date is empty; otherwise a date on or
                // before today makes the update mandatory, and a later one is just announced.
                builder.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                         if(!wersja.getDataWymuszenia().equals("")){
                             if(CDate.getDateFromString(wersja.getDataWymuszenia()).compareTo(CDate.getDateDzisiaj()) <= 0){
                                 App.IsWymusAktualizacje = true;
                                 tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja! Aby kontynowa\u0107 prosz\u0119 wykona\u0107 aktualizacj\u0119! Przejd\u017a do Ustawie\u0144, a nast\u0119pnie Pobierz aktualizacj\u0119!");
                             } else{
                                 tvAktualizacjaStatus.setText("Dost\u0119pna jest nowa aktualizacja! Wymuszenie instalacji nast\u0105pi " + wersja.getDataWymuszenia() + "!");
                             }
                         }
                    }
                });
                // The dialog has no cancel handler, so dismissing it without a button changes
                // nothing.
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Sprawdza czy pobrany plik jest pakietem tej aplikacji podpisanym tym samym certyfikatem
     */
    private boolean isPakietAktualizacji(File apkFile) {
        PackageManager pm = getPackageManager();
        // Reads the archive with signatures; an unreadable file gives null and the check fails.
        PackageInfo archiwum = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Rejects archives without signatures or with a package name different from this app.
        if (archiwum == null || archiwum.signatures == null || archiwum.signatures.length == 0 || !getPackageName().equals(archiwum.packageName)) {
            return false;
        }
        try {
            PackageInfo zainstalowany = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element and in order, so both
            // must have the same count and the same signatures; a missing installed package
            // returns false.
            return Arrays.equals(archiwum.signatures, zainstalowany.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Usuwa pliki z podanego folderu
     */
    private void oproznijFolder(File file) {
        //Usun pliki
        if(file.exists()) {
            // listFiles returns null for a non-directory or on I/O error, which is skipped; only
            // regular files at the top level are deleted, subfolders stay.
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Wyświetla zalogowanego użytkownika na przycisku wylogowania
     */
    private void zaloguj() {
        DB db = DB.getInstance(this);
        try {
            // If the user row is missing or a name is null the exception is printed and the button
            // keeps its layout text.
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            btnWyloguj.setText("Wyloguj "  + uzytkownik.getUserName().toUpperCase() + " - " + uzytkownik.getNazwiskoImie());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wylogowanie się z systemu
     */
    private void wyloguj() {
        // Session ids go back to -1 and the store name to empty, so the next screen must pick a
        // user again.
        App.IdUzytkownik = -1;
        App.IdMagazyn = -1;
        App.IdDefCeny = -1;
        App.NazwaMag = "";

        App.IsWymusAktualizacje = false;

        // Clearing this flag lets the next onCreate start GPService again.
        App.IsServiceRunning = false;

        // Finishes only this activity; the repeating alarm set in inicjalizujFormatke is not
        // cancelled here.
        finish();
    }

    /**
     * Inicjalizacja komponentów na formatce
     */
    private void inicjalizujFormatke() {
        //Button Main
        btnDokumentSprzedaz = findViewById(R.id.btnDokumentSprzedazMain);
        // All views come from activity_main; a missing id would give null and fail at the
        // setOnClickListener calls below.
        btnDokumentMagazyn = findViewById(R.id.btnDokumentMagazynMain);
        btnUstawienia = findViewById(R.id.btnUstawieniaMain);
        btnArchiwum = findViewById(R.id.btnArchiwumMain);
        btnSynchronizuj = findViewById(R.id.btnSynchronizujMain);
        llSynchronizuj = findViewById(R.id.llSynchronizujMain);
        btnEwidencjaPracyStop = findViewById(R.id.btnEwidencjaPracyStopMain);
        btnWyloguj = findViewById(R.id.btnWylogujMain);
        tvAktualizacjaStatus = findViewById(R.id.tvAktualizacjaStatusMain);
        btnWyjdz = findViewById(R.id.btnWyjdzMain);
        btnHistoriaWersji = findViewById(R.id.btnHistoriaWersjiMain);
        txtAlert = findViewById(R.id.txtAlertMain);

        //Button SFA
        btnKontrahenci = findViewById(R.id.btnKontrahenciMain);
        btnZamowienia = findViewById(R.id.btnZamowieniaMain);
        btnRejestracjaTankowania = findViewById(R.id.btnRejestracjaTankowaniaMain);
        btnTrasowka = findViewById(R.id.btnTrasowkaMain);
        btnNawiguj = findViewById(R.id.btnNawigujMain);
        btnCyklOdwiedzin = findViewById(R.id.btnCyklOdwiedzinMain);
        btnInfoKierowca = findViewById(R.id.btnInfoKierowcaMain);

        //Button Main
        btnDokumentSprzedaz.setOnClickListener(btnDokumentOnClick);
        // The listener fields are initialized with the instance, before onCreate runs, so they are
        // non-null when attached here.
        btnDokumentMagazyn.setOnClickListener(btnDokumentMagazynOnClick);
        btnUstawienia.setOnClickListener(btnUstawieniaOnClick);
        btnArchiwum.setOnClickListener(btnArchiwumOnClick);
        btnSynchronizuj.setOnClickListener(btnSynchronizujOnClick);
        btnEwidencjaPracyStop.setOnClickListener(btnEwidencjaPracyStopOnClick);
        btnWyloguj.setOnClickListener(btnWylogujOnClick);
        btnWyjdz.setOnClickListener(btnWyjdzOnClick);
        btnHistoriaWersji.setOnClickListener(btnHistoriaWersjiOnClick);

        //Button SFA
        btnKontrahenci.setOnClickListener(btnKontrahenciOnClick);
        btnZamowienia.setOnClickListener(btnZamowieniaOnClick);
        btnRejestracjaTankowania.setOnClickListener(btnRejestracjaTankowaniaOnClick);
        btnTrasowka.setOnClickListener(btnTrasowkaOnClick);
        btnNawiguj.setOnClickListener(btnNawigujOnClick);
        btnCyklOdwiedzin.setOnClickListener(btnCyklOdwiedzinOnClick);
        btnInfoKierowca.setOnClickListener(btnInfoKierowcaOnClick);

        // Shown until aktualizacjaStop replaces it with an update notice.
        tvAktualizacjaStatus.setText("Wersja aplikacji " + _pInfo.versionName);

        //Alarm
        App.AlarmActivity = this;
        // App.AlarmActivity is set just above so code handling the alarm can reach this screen.
        _alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+; request code 0 with the
        // same receiver intent yields the same PendingIntent each time.
        _pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Scheduling with the same PendingIntent replaces any earlier alarm, so recreating the
        // activity does not stack alarms; the first fires about 15 minutes from now, then roughly
        // every 15 minutes, waking the device.
        _alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, _pendingIntent);
    }

    /**
     * Sprawdza czy można kontynuować pracę
     */
    private Boolean isMoznaKontynuowacPrace() {
        Boolean wynik = false;

        // Both printer address and name must be stored and non-empty before any other condition is
        // checked.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String drukarkaAdres = prefs.getString("DrukarkaAdres", null);
        String drukarkaNazwa = prefs.getString("DrukarkaNazwa", null);

        // Checks run in a fixed order and the first failing one shows its message: forced update,
        // missing fiscal printer when App.IsPH is 0, unfinished previous shift, then a last
        // document neither printed nor cancelled.
        if (drukarkaAdres != null && !drukarkaAdres.equals("") && drukarkaNazwa != null && !drukarkaNazwa.equals("")) {
            if (App.IsWymusAktualizacje) {
                SnackbarHelper.showMessage(this, "Aby kontynuowa\u0107 prac\u0119 prosz\u0119 zaktualizowa\u0107 aplikacj\u0119!");
                return wynik;
            } else if (App.IsPH == 0 && "".equals(App.Drukarka.getNazwa())) {
                // Only when App.IsPH is 0 is a selected fiscal printer name required in
                // App.Drukarka.
                SnackbarHelper.showMessage(this, "Aby kontynuowa\u0107 prosz\u0119 najpierw wybra\u0107 drukark\u0119 fiskaln\u0105 w ustawieniach!");
                return wynik;
            } else if (App.IsWymusZakonczenieZmiany) {
                SnackbarHelper.showMessage(this, "Aby kontynuowa\u0107 prac\u0119 prosz\u0119 zako\u0144czy\u0107 zmian\u0119 z poprzedniego dnia!");
                return wynik;
            } else {
                DB db = DB.getInstance(this);
                // Checked last because it needs a database read.
                if (db.getIsBrakAkcjiNaOstatnimDokumencie()) {
                    SnackbarHelper.showMessage(this, "Aby kontynuowa\u0107 prac\u0119 prosz\u0119 wydrukowa\u0107 albo anulowa\u0107 ostatnio wystawiony dokument!");
                    return wynik;

                }
            }
            // Reached only when every check passed; every other path returns false.
            return true;
        } else {
            SnackbarHelper.showMessage(MainActivity.this, "Brak wybranej drukarki - prosz\u0119 wybra\u0107 drukark\u0119 fiskaln\u0105 w ustawieniach!");
            return wynik;
        }
    }

    /**
     * Only a successful result clears the sync flags and hides the progress view; a failure leaves
     * them as they were.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean sukces, String wiadomoscWyjatku) {
        if (sukces) {
            App.IsSynchronizacjaWToku = false;
            _isSynchronizuje = false;
            endProgressBar();
        }
    }

    @Override
    public void inicjalizacjaZakonczona() {

    }

    /**
     * Called once per completed IMSystem operation; the operation value decides whether to finish
     * the version check or start the next upload.
     */
    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
        // PobierzWersje is the version request started in aktualizacjaStart.
        if (operacja == PobierzWersje) {
            aktualizacjaStop();
            endProgressBar();
        } else if (operacja == InicjalizacjaZakonczona) {
            endProgressBar();

            App.IsSynchronizacjaWToku = false;
        } else if (operacja == WyslijDokument) {
            // The upload chain begins with WyslijEwidencje (from the sync button) and runs:
            // WyslijDokument, WyslijAnkieta, WyslijKontrahDefAnkiety, WyslijKontrahentZdjecie,
            // WyslijKartotekaCenaSprz, WyslijKontrahTelefonSync, WyslijGps, WyslijTankowanie,
            // WyslijTrasa, WyslijKartotekaCenaNastepna. Each step starts only after the previous
            // one reports completion, so uploads run one at a time.
            new IMSystem(this, null, true, false).Wykonaj(WyslijAnkieta);
        } else if (operacja == WyslijEwidencje) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijDokument);
        } else if (operacja == WyslijAnkieta) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijKontrahDefAnkiety);
        } else if (operacja == WyslijKontrahDefAnkiety) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijKontrahentZdjecie);
        } else if (operacja == WyslijKontrahentZdjecie) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijKartotekaCenaSprz);
        } else if (operacja == WyslijKartotekaCenaSprz) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijKontrahTelefonSync);
        } else if (operacja == WyslijKontrahTelefonSync) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijGps);
        } else if(operacja == WyslijGps) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijTankowanie);
        } else if(operacja == WyslijTankowanie) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijTrasa);
        } else if (operacja == WyslijTrasa) {
            new IMSystem(this, null, true, false).Wykonaj(WyslijKartotekaCenaNastepna);
        } else if (operacja == WyslijKartotekaCenaNastepna) {
            // Final step of the chain: allows a new sync, removes the stored next-price rows and
            // closes the database.
            _isSynchronizuje = false;
            DB db = DB.getInstance(this);
            db.deleteKartotekaCenaNastepna();
            db.close();

            endProgressBar();
            // The message appears once per run, because the sync button resets the flag.
            if (!_isPokazanoKomunikat) {
                SnackbarHelper.showMessage(MainActivity.this, "Synchronizacja zako\u0144czona!");
                _isPokazanoKomunikat = true;
            }
        }
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String s) {

    }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {

    }

    @Override
    public void startProgressBar() {
        // vProgress is bound by ButterKnife in onCreate; these three methods assume that binding
        // has happened.
        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressInfo(String info) {
        tvProgressInfo.setText(info);
    }

    @Override
    public void endProgressBar() {
        vProgress.setVisibility(View.GONE);
    }




    /**
     * Each gated button opens its screen only when isMoznaKontynuowacPrace returns true.
     */
    View.OnClickListener btnCyklOdwiedzinOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, CyklOdwiedzinActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnInfoKierowcaOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, InformacjaDlaKierowcyActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Loads today's route directly instead of opening a screen.
     */
    View.OnClickListener btnNawigujOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            App.ZaladujTrasowkeNaDzisiaj(MainActivity.this);
        }
    };

    View.OnClickListener btnTrasowkaOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, TrasowkaActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnRejestracjaTankowaniaOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, RejestracjaTankowaniaActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnZamowieniaOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, ZamowieniaDoRealizacjiActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnKontrahenciOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, ZmienKontrahZarzadzanieActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Version history, archive, settings, logout and exit are not gated, so they stay reachable
     * during a forced update or an open old shift.
     */
    View.OnClickListener btnHistoriaWersjiOnClick = v -> {
        Intent intent = new Intent(MainActivity.this, WersjaOpisActivity.class);
        startActivity(intent);
    };

    /**
     * Sends the user to the home screen without finishing this activity, so the session stays in
     * memory.
     */
    View.OnClickListener btnWyjdzOnClick = v -> {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    };

    View.OnClickListener btnWylogujOnClick = v -> {
        wyloguj();
    };

    /**
     * Only the fiscal printer condition is checked, so a shift can be closed even while other
     * gates block work; started with code 1, whose RESULT_OK logs out.
     */
    View.OnClickListener btnEwidencjaPracyStopOnClick = v -> {
        if (App.IsPH == 0 && App.Drukarka.getNazwa().equals("")) {
            SnackbarHelper.showMessage(MainActivity.this, "Aby kontynuowa\u0107 prosz\u0119 najpierw wybra\u0107 drukark\u0119 fiskaln\u0105 w ustawieniach!");
        } else {
            Intent intent = new Intent(MainActivity.this, EwidencjaPracyStopActivity.class);
            MainActivity.this.startActivityForResult(intent, 1);
        }
    };

    View.OnClickListener btnDokumentOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, DokumentActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnDokumentMagazynOnClick = v -> {
        if (isMoznaKontynuowacPrace()) {
            Intent intent = new Intent(MainActivity.this, DokumentMagazynActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnArchiwumOnClick = v -> {
        Intent intent = new Intent(MainActivity.this, ArchiwumActivity.class);
        startActivity(intent);
    };

    /**
     * Settings open with wymusKonfiguracje set to true and code 2, whose RESULT_OK logs out so new
     * settings are loaded on the next start.
     */
    View.OnClickListener btnUstawieniaOnClick = v -> {
        Intent intent = new Intent(MainActivity.this, UstawieniaActivity.class);
        intent.putExtra("wymusKonfiguracje", true);
        MainActivity.this.startActivityForResult(intent, 2);
    };

    View.OnClickListener btnSynchronizujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pending-document flag is read before the connection check, even if an earlier
            // branch then wins.
            DB db = DB.getInstance(MainActivity.this);
            Boolean isBrakAkcjiNaOstatnimDokumencie = db.getIsBrakAkcjiNaOstatnimDokumencie();

            // Checks in order: connection, this screen's own running sync, a data sync flagged in
            // App, and an unfinished last document; the first match shows its message.
            if (!CPolaczenie.isWystarczajacePolaczenie(MainActivity.this)) {
                SnackbarHelper.showMessage(MainActivity.this, "Aby kontynuowa\u0107 prosz\u0119 nawi\u0105za\u0107 po\u0142\u0105czenie z internetem lub sprawdzi\u0107 poziom zasi\u0119gu!");
            } else if (_isSynchronizuje) {
                SnackbarHelper.showMessage(MainActivity.this, "Synchronizacja w toku!");
            } else if (App.IsSynchronizacjaWToku) {
                SnackbarHelper.showMessage(MainActivity.this, "Aby wys\u0142a\u0107 zam\u00f3wienia prosz\u0119 poczeka\u0107 na doko\u0144czenie synchronizacji danych!");
            } else if (isBrakAkcjiNaOstatnimDokumencie) {
                SnackbarHelper.showMessage(MainActivity.this, "Aby kontynuowa\u0107 prac\u0119 prosz\u0119 wydrukowa\u0107 albo anulowa\u0107 ostatnio wystawiony dokument!");
            } else {
                // The flag is set before the first operation starts so a quick second tap hits the
                // "sync in progress" branch.
                _isSynchronizuje = true;
                _isPokazanoKomunikat = false;
                // Starts the upload chain continued in ZakonczonoPobieranie(IMSystem.Operacja).
                new IMSystem(MainActivity.this, null, true, false).Wykonaj(WyslijEwidencje);
            }
        }
    };
}
