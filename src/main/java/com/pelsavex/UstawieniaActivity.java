/*
 * Settings screen for the engine host address, the Bluetooth fiscal printer, data refreshes and
 * app updates. Button listeners start background work through IMSystem, IMSystemSprzedaz,
 * SystemInicjalizacja or CKasaFiskalna, and the results come back through the AsyncResponse
 * callbacks at the end of the class. The screen shares state with the rest of the app through the
 * static App fields (Drukarka, EngineHost, IdUzytkownik), the "MyPrefs" preferences and the DB
 * singleton. An update runs in stages: a version query, then a DownloadManager download, then a
 * broadcast receiver that opens the installer. A printer change follows the picker result with a
 * server claim, then an Id fetch.
 */
package com.pelsavex;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.Set;

/**
 * Implements AsyncResponse and ProgressBarInterface so that the background operations it starts
 * can report back here and drive the progress overlay.
 */
public class UstawieniaActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {

    /**
     * Bound by ButterKnife.bind in onCreate. The buttons and host field are looked up with
     * findViewById in inicjalizujFormatke instead.
     */
    @BindView(R.id.tvProgressInfo)
    TextView tvProgressInfo;

    @BindView(R.id.vProgress)
    View vProgress;

    private EditText txtEngineHost;
    private Button btnOdswiezDane;
    private Button btnWyborDrukarki;
    private Button btnTestDrukarki;
    private Button btnReadSettings;
    private Button btnReadLastPrinterLogs;
    private Button btnZapisz;
    private Button btnAnuluj;
    private Button btnPobierzAktualizacje;
    private Button btnOdswiezWarunkiSprzedazy;
    private Button btnOddajDrukarke;
    private Button btnZmienHaslo;
    private Button btnInstrukcja;
    /**
     * The bonded Bluetooth device whose address matches App.Drukarka, or null. The select and
     * return handlers use it as a gate: non-null means a printer is currently held, so a new one
     * cannot be picked.
     */
    private BluetoothDevice blueDevice;
    /**
     * Read from the launching intent's extras. When true, back presses are ignored and most
     * buttons are disabled.
     */
    private Boolean _wymusKonfiguracje;
    /**
     * The host text shown when the screen opened. Cancel copies it back into App.EngineHost.
     */
    private String _host;

    private DownloadManager _downloadManager;
    private PackageInfo _pInfo;
    /**
     * Id returned by DownloadManager.enqueue. The completion receiver queries only this id, so
     * other downloads finishing are ignored.
     */
    private long _downloadReference;

    /**
     * Opens the password screen with request code 1. When that screen returns RESULT_OK,
     * onActivityResult finishes this screen with RESULT_OK as well.
     */
    View.OnClickListener btnZmienHasloOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UstawieniaActivity.this, ZmienHasloActivity.class);
            startActivityForResult(intent, 1);
        }
    };

    View.OnClickListener btnInstrukcjaOnClick = view -> {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.firma.example/instrukcja-app-mobilna/"));
        // resolveActivity returns null when no installed app handles ACTION_VIEW for the link.
        // Checking it first avoids ActivityNotFoundException and shows a toast instead.
        if (browseIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browseIntent);
        } else {
            Toast.makeText(this, "Nie udało się otworzyć linku!", Toast.LENGTH_SHORT).show();
        }
    };

    public UstawieniaActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustawienia);
        ButterKnife.bind(this);

        // Sets the process-wide default handler. From here on, uncaught exceptions on any thread
        // without its own handler go to LoggingExceptionHandler, not only exceptions from this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        inicjalizujFormatke();
    }

    @Override
    public void onBackPressed() {
        // In forced-configuration mode, back does nothing. The save button stays enabled, and
        // zapiszInit calls finish, so saving is how the user leaves.
        if (!_wymusKonfiguracje)
            super.onBackPressed();
    }

    /**
     * Reads the stored config, wires every button and derives the printer button states. The
     * forced-config lockout is applied last, so it overrides the test button state set from the
     * paired-printer check.
     */
    private void inicjalizujFormatke() {
        Config config = DB.getInstance(this).getConfig();

        txtEngineHost = findViewById(R.id.txtEngineHostUstawienia);
        btnOdswiezDane = findViewById(R.id.btnOdswiezDaneUstawienia);
        btnWyborDrukarki = findViewById(R.id.btnWyborDrukarkiUstawienia);
        btnTestDrukarki = findViewById(R.id.btnTestDrukarkiUstawienia);
        btnReadSettings = findViewById(R.id.btnOdczytajUstawieniaZKasy);
        btnReadLastPrinterLogs = findViewById(R.id.btnOdczytajLogiOstWyd);
        btnZapisz = findViewById(R.id.btnZapiszUstawienia);
        btnAnuluj = findViewById(R.id.btnAnulujUstawienia);
        btnPobierzAktualizacje = findViewById(R.id.btnPobierzAktualizacjeUstawienia);
        btnOdswiezWarunkiSprzedazy = findViewById(R.id.btnOdswiezWarunkiSprzedazyUstawienia);
        btnOddajDrukarke = findViewById(R.id.btnOddajDrukarkeUstawienia);
        btnZmienHaslo = findViewById(R.id.btnZmienHasloUstawienia);
        btnInstrukcja = findViewById(R.id.btnInstrukcjaUstawienia);

        btnOdswiezDane.setOnClickListener(btnOdswiezDaneOnClick);
        btnWyborDrukarki.setOnClickListener(btnWyborDrukarkiOnClick);
        btnTestDrukarki.setOnClickListener(btnTestDrukarkiOnClick);
        btnReadSettings.setOnClickListener(btnReadSettingsOnClick);
        btnReadLastPrinterLogs.setOnClickListener(btnReadLastPrinterLogsOnClick);
        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        btnPobierzAktualizacje.setOnClickListener(btnPobierzAktualizacjeOnClick);
        btnOdswiezWarunkiSprzedazy.setOnClickListener(btnOdswiezWarunkiSprzedazyOnClick);
        btnOddajDrukarke.setOnClickListener(btnOddajDrukarkeOnClick);
        btnZmienHaslo.setOnClickListener(btnZmienHasloOnClick);
        btnInstrukcja.setOnClickListener(btnInstrukcjaOnClick);

        // Printer state is derived only when an address is stored. Otherwise the test button gets
        // a plain label, and the enabled states of the printer buttons stay as the layout defines
        // them.
        if (App.Drukarka != null && !App.Drukarka.getDrukarka().equals("")) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            blueDevice = null;
            // The loop has no break, so if several bonded devices match, the last one wins. The
            // comparison ignores case because the same address may be stored in upper or lower
            // case hex.
            for (BluetoothDevice device : pairedDevices) {
                if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                    blueDevice = device;
                }
            }

            String info = App.Drukarka.getNazwa();

            if (blueDevice != null) {
                btnTestDrukarki.setText("Test drukarki: " + info);
                btnTestDrukarki.setEnabled(true);

                btnReadSettings.setEnabled(true);
                btnReadLastPrinterLogs.setEnabled(true);
            } else {
                btnTestDrukarki.setText("Test drukarki: BRAK WYBRANEJ DRUKARKI");
                btnTestDrukarki.setEnabled(false);

                btnReadSettings.setEnabled(false);
                btnReadLastPrinterLogs.setEnabled(false);
            }
        } else {
            btnTestDrukarki.setText("Test drukarki");
        }

        Bundle extras = getIntent().getExtras();
        // Bundle.getBoolean returns false when the key is absent. The extras bundle itself is used
        // without a null check.
        _wymusKonfiguracje = extras.getBoolean("WymusKonfiguracje");

        // Without a saved config, the field is prefilled with a built-in default host.
        if (config != null) {
            txtEngineHost.setText(config.getEngineHost());
        } else {
            txtEngineHost.setText("http://erp.firma.example/InfinityMobileEngineTEST/");
        }

        // Snapshot taken after prefilling, so cancel restores exactly what was shown on entry.
        _host = txtEngineHost.getText().toString();

        // Save, the manual link and the read-settings and read-logs buttons are left untouched by
        // this lockout.
        if (_wymusKonfiguracje) {
            btnOdswiezDane.setEnabled(false);
            btnWyborDrukarki.setEnabled(false);
            btnTestDrukarki.setEnabled(false);
            btnAnuluj.setEnabled(false);
            btnPobierzAktualizacje.setEnabled(false);
            btnOdswiezWarunkiSprzedazy.setEnabled(false);
            btnOddajDrukarke.setEnabled(false);
            btnZmienHaslo.setEnabled(false);
        }
    }

    /**
     * Toggles eight buttons, including Zapisz. It leaves alone ZmienHaslo, Instrukcja and the
     * read-settings and read-logs buttons. It is used to block input while background loads run
     * and to unblock it in the completion callbacks. Passing true turns on btnTestDrukarki
     * whatever the paired-printer check decided.
     */
    private void setEnabled(Boolean isOn) {
        btnOdswiezDane.setEnabled(isOn);
        btnWyborDrukarki.setEnabled(isOn);
        btnTestDrukarki.setEnabled(isOn);
        btnAnuluj.setEnabled(isOn);
        btnPobierzAktualizacje.setEnabled(isOn);
        btnOdswiezWarunkiSprzedazy.setEnabled(isOn);
        btnOddajDrukarke.setEnabled(isOn);
        btnZapisz.setEnabled(isOn);
    }

    /**
     * With too weak a connection, nothing happens and no message is shown. Otherwise the version
     * query reports back through ZakonczonoPobieranie(Operacja) with PobierzWersje, which calls
     * aktualizacjaStop.
     */
    private void aktualizacjaStart() {
        if(CPolaczenie.isWystarczajacePolaczenie(this)) {
            IMSystem imSystem = new IMSystem(this, null, true, false);
            imSystem.Wykonaj(IMSystem.Operacja.PobierzWersje);
        }
    }

    /**
     * Deletes only plain files directly inside the folder, not subfolders or their contents. A
     * missing folder, or a null listFiles result, does nothing. Failed deletions are not reported.
     */
    private void oproznijFolder(File url) {
        if(url.exists()) {
            File[] files = url.listFiles();
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Second update stage. It compares the installed versionName, parsed as a double, against the
     * server version stored in DB. For example, "1.5" becomes 1.5, which is less than 1.6, so a
     * download starts. An equal or newer local version does nothing. A download is also refused
     * while documents are waiting to sync.
     */
    private void aktualizacjaStop() {
        try {
            _pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Wersja wersja = DB.getInstance(this).getWersja();
        if(wersja != null) {
            String link = wersja.getLokalizacjaAkt();
            String path = _pInfo.applicationInfo.dataDir;

            if (Double.valueOf(_pInfo.versionName) < wersja.getWersja()) {
                if (DB.getInstance(this).getDokumentsDoSync().size() > 0) {
                    SnackbarHelper.showMessage(this, "Nie można zaktualizować systemu dopóki wszystkie dokumenty nie zostaną wysłane do centrali (usuń z archiwum dokumenty oczekujące)!");
                } else {
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // The receiver is registered before enqueue, so the completion broadcast
                    // cannot arrive before anything is listening. It is registered again on every
                    // started download.
                    this.registerReceiver(downloadReceiver, filter);
                    _downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(link);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setAllowedOverRoaming(false);
                    request.setTitle("Aktualizacja Przykladsoft");
                    // Plain files in the folder built from the app data directory are cleared
                    // before the new download is queued.
                    File oProznij = new File(path + "files/Download");
                    oproznijFolder(oProznij);
                    // The package is saved under a fixed name in the app's external Downloads
                    // directory.
                    request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "InfinityMobileClient.apk");
                    _downloadReference = _downloadManager.enqueue(request);
                }
            }
        }
    }

    /**
     * Third update stage. On a completion broadcast, it queries DownloadManager for the stored id.
     * Only a STATUS_SUCCESSFUL row leads to the installer prompt. A failed download, or an empty
     * cursor, ends silently.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(_downloadReference);
                Cursor c = _downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        // "local_uri" is the column DownloadManager.COLUMN_LOCAL_URI names, and it
                        // holds the downloaded file's URI.
                        String uriString = c.getString(c.getColumnIndex("local_uri"));
                        Uri uri = Uri.parse(uriString);
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                        promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                        // FLAG_ACTIVITY_NEW_TASK starts the package installer as its own task.
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(promptInstall, 5000);
                    }
                }
            }
        }
    };

    /**
     * Undoes any in-memory host change and finishes with RESULT_CANCELED. The config row in DB is
     * not touched.
     */
    View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            App.EngineHost = _host;
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            zapiszInit();
        }
    };

    /**
     * Asks for confirmation before the update check. "Nie" only dismisses the dialog.
     */
    View.OnClickListener btnPobierzAktualizacjeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UstawieniaActivity.this);

            builder.setTitle("InfinityMobile");
            builder
                    .setMessage("Czy na pewno chcesz pobrać nową wersję?")
                    .setPositiveButton("Tak", (dialog, id) -> aktualizacjaStart())
                    .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    /**
     * Returning a printer passes three gates in order: a paired printer is held, no documents wait
     * to sync, and the connection is sufficient. Once the release request is sent, all "MyPrefs"
     * keys are cleared and blueDevice is reset at once. The globals and buttons are reset only
     * when the server answers "true" in ZakonczonoPobieranie.
     */
    View.OnClickListener btnOddajDrukarkeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DB db = DB.getInstance(UstawieniaActivity.this);
            if(blueDevice == null) {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Brak wybranej drukarki!");
            } else if(db.getDokumentsDoSync().size() > 0) {
                db.close();
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Aby oddać drukarkę proszę najpierw zsynchronizować dokumenty!");
            } else if(CPolaczenie.isWystarczajacePolaczenie(UstawieniaActivity.this)) {
                Drukarka drukarka = new Drukarka();
                drukarka.setIdUzytkownik(App.IdUzytkownik);
                drukarka.setDrukarka(App.Drukarka.getDrukarka());
                drukarka.setNazwa(App.Drukarka.getNazwa());

                IMSystem imSystem = new IMSystem(UstawieniaActivity.this, null, true, false);
                imSystem.Drukarka = drukarka;
                imSystem.Wykonaj(IMSystem.Operacja.ZwolnijDrukarke);

                SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.clear();
                editor.apply();
                blueDevice = null;
            }
        }
    };

    /**
     * Reads the settings from the fiscal printer. The click handler then waits 500 ms on the UI
     * thread before opening the screen that shows them.
     */
    View.OnClickListener btnReadSettingsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CKasaFiskalna CKasaFiskalna = new CKasaFiskalna();
            CKasaFiskalna.ReadSettings(UstawieniaActivity.this);
            CKasaFiskalna.getDataFromCRK();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(UstawieniaActivity.this, ReadPrinterSettingsActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener btnReadLastPrinterLogsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UstawieniaActivity.this, ReadPrinterLogsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Testing requires App.Drukarka to be non-null, with both a name and an address set.
     */
    View.OnClickListener btnTestDrukarkiOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (App.Drukarka == null || App.Drukarka.getNazwa().equals("") || App.Drukarka.getDrukarka().equals("")) {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Proszę wybrać drukarkę!");
            } else {
                CKasaFiskalna CKasaFiskalna = new CKasaFiskalna();
                CKasaFiskalna.Test(UstawieniaActivity.this);
            }
        }
    };

    /**
     * Picking a printer is refused while documents wait to sync, or while one is still held. The
     * picker returns through onActivityResult with request code 0.
     */
    View.OnClickListener btnWyborDrukarkiOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DB db = DB.getInstance(UstawieniaActivity.this);

            if (db.getDokumentsDoSync().size() > 0) {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Aby zmienić drukarkę proszę najpierw zsynchronizować dokumenty!");
            } else if (blueDevice != null) {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Aby zmienić drukarkę proszę najpierw oddać poprzednią!");
            } else {
                Intent intent = new Intent(UstawieniaActivity.this, DrukarkaActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    };

    View.OnClickListener btnOdswiezWarunkiSprzedazyOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fiscal-printer check applies only when App.IsPH is 0. Otherwise the refresh runs
            // even with no printer name. Buttons stay disabled until a completion callback
            // re-enables them.
            if (App.Drukarka.getNazwa().equals("") && App.IsPH == 0) {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Aby kontynuować proszę najpierw wybrać drukarkę fiskalną w ustawieniach!");
            } else {
                IMSystemSprzedaz imSystemSprzedaz = new IMSystemSprzedaz(UstawieniaActivity.this);
                imSystemSprzedaz.inicjalizuj();
                setEnabled(false);
            }
        }
    };

    View.OnClickListener btnOdswiezDaneOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // false is passed both to SystemInicjalizacja and to setEnabled, so the buttons are
            // disabled for the duration of the refresh.
            Boolean czyTestowanie = false;
            SystemInicjalizacja systemInicjalizacja = new SystemInicjalizacja(UstawieniaActivity.this, true, czyTestowanie);
            systemInicjalizacja.inicjalizuj();
            setEnabled(czyTestowanie);
        }
    };

    /**
     * Request code 0 is the printer picker and code 1 is the password change. Any other code, or a
     * result other than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (CPolaczenie.isWystarczajacePolaczenie(this)) {
                // The chosen printer replaces App.Drukarka before the server confirms the claim.
                // ZajmijDrukarke's callback clears it again if the claim is refused.
                App.Drukarka = (Drukarka) data.getSerializableExtra("Drukarka");
                DB.getInstance(UstawieniaActivity.this).addPrinterNameByMac(App.Drukarka.getDrukarka(), App.Drukarka.getNazwa());

                Drukarka drukarka = new Drukarka();
                drukarka.setIdUzytkownik(App.IdUzytkownik);
                drukarka.setDrukarka(App.Drukarka.getDrukarka());
                drukarka.setNazwa(App.Drukarka.getNazwa());

                IMSystem imSystem = new IMSystem(this, null, true, false);
                imSystem.Drukarka = drukarka;
                imSystem.Wykonaj(IMSystem.Operacja.ZajmijDrukarke);

                // Address and name are saved to "MyPrefs" immediately. The refusal branch in
                // ZakonczonoPobieranie clears them.
                SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("DrukarkaAdres", App.Drukarka.getDrukarka());
                editor.putString("DrukarkaNazwa", App.Drukarka.getNazwa());
                editor.apply();

                // Same paired-device lookup as in inicjalizujFormatke, so the buttons reflect
                // whether the new printer is bonded to this device.
                if (App.Drukarka != null && !App.Drukarka.getDrukarka().equals("")) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

                    blueDevice = null;
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                            blueDevice = device;
                        }
                    }

                    String info = App.Drukarka.getNazwa();

                    if (blueDevice != null) {
                        btnTestDrukarki.setText("Test drukarki: " + info);
                        btnTestDrukarki.setEnabled(true);

                        btnReadSettings.setEnabled(true);
                        btnReadLastPrinterLogs.setEnabled(true);
                    } else {
                        btnTestDrukarki.setText("Test drukarki: BRAK WYBRANEJ DRUKARKI");
                        btnTestDrukarki.setEnabled(false);

                        btnReadSettings.setEnabled(false);
                        btnReadLastPrinterLogs.setEnabled(false);
                    }
                }
            } else {
                SnackbarHelper.showMessage(UstawieniaActivity.this, "Do zmiany drukarki wymagane jest połączenie z internetem!");
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void zapiszInit() {
        DB db = DB.getInstance(UstawieniaActivity.this);

        Config conf = db.getConfig();
        if (conf == null) {
            conf = new Config();
        }

        conf.setEngineHost(txtEngineHost.getText().toString());
        conf.setRodzajSynchronizacji(0);
        db.setConfig(conf);

        App.EngineHost = txtEngineHost.getText().toString().trim();
        App.RodzajSynchronizacji = 0;
        finish();
    }

    /**
     * The progress overlay is hidden only when the operation reports it was performed. The buttons
     * are re-enabled either way.
     */
    @Override
    public void ZakonczonoPobieranie(Boolean wykonanaCzynnosc, String rodzajCzynnosciZewnetrznej) {
        if (wykonanaCzynnosc) {
            endProgressBar();
        }
        setEnabled(true);
    }

    /**
     * On the Id save stage, it persists the printer name to DB and enables the printer buttons
     * with the new name on the test label.
     */
    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operation) {
        if (operation == SystemZapisz.Operacja.Id) {
            DB.getInstance(UstawieniaActivity.this).setDrukarka(App.Drukarka.getNazwa());
            SnackbarHelper.showMessage(this, "Drukarka została pomyślnie zmieniona!");
            btnTestDrukarki.setText("Test drukarki: " + App.Drukarka.getNazwa());
            btnTestDrukarki.setEnabled(true);

            btnReadSettings.setEnabled(true);
            btnReadLastPrinterLogs.setEnabled(true);
        }
    }

    /**
     * On the printer claim reply, "false" means another user still holds the printer, so the
     * globals and prefs are wiped. Any other reply requests PobierzId when the connection is
     * sufficient. Without a connection, only the globals are reset and prefs keep the address. On
     * the release reply, only "true" resets the state, and any other content leaves everything as
     * it was.
     */
    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operation, String content) {
        if (operation == IMSystem.Operacja.ZajmijDrukarke) {
            if (content.equals("false")) {
                App.Drukarka.setDrukarka("");
                App.Drukarka.setNazwa("");
                App.Drukarka.setIdUzytkownik(-1);
                getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().apply();
                SnackbarHelper.showMessage(this, "Wybrana drukarka nie została oddana przez innego użytkownika!");
            } else if (CPolaczenie.isWystarczajacePolaczenie(this)) {
                IMSystem imSystem = new IMSystem(this, null, true, false);
                imSystem.Wykonaj(IMSystem.Operacja.PobierzId);
            } else {
                App.Drukarka.setNazwa("");
                App.Drukarka.setDrukarka("");
                App.Drukarka.setIdUzytkownik(-1);
                SnackbarHelper.showMessage(this, "Do zmiany drukarki wymagane jest połączenie z internetem!");
            }
        } else if (operation == IMSystem.Operacja.ZwolnijDrukarke) {
            if (content.equals("true")) {
                App.Drukarka.setNazwa("");
                App.Drukarka.setDrukarka("");
                App.Drukarka.setIdUzytkownik(-1);

                // The name was just cleared, so an empty name is written to DB.
                DB.getInstance(UstawieniaActivity.this).setDrukarka(App.Drukarka.getNazwa());
                SnackbarHelper.showMessage(this, "Drukarka została pomyślnie oddana!");
                btnTestDrukarki.setText("Test drukarki: BRAK WYBRANEJ DRUKARKI");
                btnTestDrukarki.setEnabled(false);

                btnReadSettings.setEnabled(false);
                btnReadLastPrinterLogs.setEnabled(false);

                endProgressBar();
            }

        }
    }

    /**
     * After a full initialization, it reloads the global variables from storage and shows a dialog
     * whose OK button closes the screen. A PobierzWersje result moves the update on to the
     * download stage.
     */
    @Override
    public void ZakonczonoPobieranie(final IMSystem.Operacja operation) {
        if (operation == IMSystem.Operacja.InicjalizacjaZakonczona) {
            App.OdswiezZmienneGlobalne(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("InfinityMobile").setMessage("Pobieranie zakończone!").setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            }).show();

            setEnabled(true);
        } else if (operation == IMSystem.Operacja.PobierzWersje) {
            aktualizacjaStop();
        }
    }

    /**
     * Nothing to do here, because initialization completion is handled through the Operacja
     * callback above.
     */
    @Override
    public void inicjalizacjaZakonczona() { }

    /**
     * Shows the progress overlay bound by ButterKnife. endProgressBar hides it with GONE, so it
     * takes no layout space.
     */
    @Override
    public void startProgressBar() {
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
}
