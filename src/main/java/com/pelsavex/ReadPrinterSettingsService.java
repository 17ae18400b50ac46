/*
 * A service that can be started and bound; once readPrinterSettings is called, it schedules an
 * hourly timer task whose first run comes after one minute. Each run waits while
 * App.IsDownloadDataActive is set, and if the config flag is 0 it reads the settings through
 * CKasaFiskalna. It then builds the same text as the settings screen and stores a DrukarkaParam.
 * Only when no setting is missing does it send the record through IMSystem and set the flag to 1,
 * so later runs skip the read. App.IsReadPrinterSettingsServiceRunning follows the service's start
 * and destroy. Callers get the instance through LocalBinder.getService to call
 * readPrinterSettings.
 */
package com.pelsavex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Usługa serwisu drukarki
 */
public class ReadPrinterSettingsService extends Service
{
    /**
     * All tasks run on this one timer thread, and cancelling it in onDestroy stops them all; a
     * cancelled Timer accepts no new tasks.
     */
    private Timer timer = new Timer();
    private final IBinder binder = new LocalBinder();
    private CKasaFiskalna cKasaFiskalna = new CKasaFiskalna();
    /**
     * Uruchamianie usługi
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        App.IsReadPrinterSettingsServiceRunning = true;
        // With START_STICKY the system may recreate the service after killing it, and
        // onStartCommand can then receive a null intent.
        return START_STICKY;
    }

    /**
     * Niszczenie usługi
     */
    @Override
    public void onDestroy()
    {
        App.IsReadPrinterSettingsServiceRunning = false;
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Cykliczny odczyt ustawień drukarki i wysyłka danych do serwisu
     */
    public void readPrinterSettings()
    {
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                try
                {
                    // The task stays in this loop while a data download is active and goes on only
                    // after App.IsDownloadDataActive becomes false.
                    while (App.IsDownloadDataActive)
                    {
                        Thread.sleep(TimeUnit.MILLISECONDS.toSeconds(30));
                    }

                    DB db = DB.getInstance(ReadPrinterSettingsService.this);
                    Config config = db.getConfig();
                    // A flag of 0 means the settings have not been sent yet; once it is 1, every
                    // later run does nothing past this check.
                    if(config.getIsReadPrinterSettingsSync() == 0)
                    {
                        try {
                            // An ArrayIndexOutOfBoundsException from reading is swallowed, and the
                            // run goes on with whatever settings are present.
                            cKasaFiskalna.ReadSettings(null);
                        }
                        catch (ArrayIndexOutOfBoundsException e){
                            //To do: brak portu
                        }

                        // The record is sent and the flag set only when prepareParamsToSync stored
                        // a record with no missing setting; otherwise the next hourly run tries
                        // again.
                        if (prepareParamsToSync(prepareParams()))
                        {
                            sync();
                            config.setIsReadPrinterSettingsSync(1);
                            db.setConfig(config);
                        }
                    }
                }
                catch (ExceptionInInitializerError eie)
                {
                    // Initialisation errors end only this run; the timer keeps its schedule.
                    Log.e("ReadPrinterSettingsService", "Nie udało się zainicjalizować usługi");
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        };

        // The first run comes after 60000 ms and then repeats every 3600000 ms. Each call to
        // readPrinterSettings adds another task to the same timer.
        timer.scheduleAtFixedRate(timerTask, TimeUnit.MINUTES.toMillis(1), TimeUnit.HOURS.toMillis(1));
    }

    /**
     * Uses the same rules as the settings screen, including the port and USB lookups and the
     * placeholder for missing keys, and returns plain "name: value; \n" lines.
     */
    private String prepareParams()
    {
        LinkedHashMap<Integer, String> map = PrinterSettings.settingsNames;
        StringBuilder paramsToSync = new StringBuilder();

        for (Integer key : map.keySet())
        {
            String value;
            if(PrinterSettings.getSettings().get(key) != null)
            {
                value = PrinterSettings.getSettings().get(key);
            }
            else
            {
                value = "Nie otrzymano parametru...";
            }

            //podepnnie do pól
            try {
                if((PrinterSettings.getSettings().get(key) != null && key >= 42 && key <= 47)
                        || (key >= 175 && key <= 176))
                {
                    value = value + " - " + PrinterSettings.portMapper.get(Integer.parseInt(PrinterSettings.getSettings().get(key)));
                }
                else if(PrinterSettings.getSettings().get(key) != null && key == 222)
                {
                    StringBuilder idUzytkownik = new StringBuilder();
                    for(int key2 : PrinterSettings.usbWakeMapper.keySet())
                    {
                        if(PrinterSettings.getSettings().get(key).contains(String.valueOf(key2)))
                        {
                            idUzytkownik.append(PrinterSettings.usbWakeMapper.get(key2));
                            idUzytkownik.append(" ");
                        }
                    }

                    value = value + " - " + idUzytkownik;
                }
            }
            catch (NumberFormatException e) {
                //To do: brak portu
            }

            paramsToSync.append((map.get(key)))
                    .append(": ").append(value).append("; ").append("\n");
        }

        return paramsToSync.toString();
    }

    /**
     * Every missing setting leaves "Nie otrzymano parametru...; " in the text, so the contains
     * check below finds any missing value. In that case the method returns false and stores
     * nothing.
     */
    private boolean prepareParamsToSync(String params)
    {
        /** Obiekt drukarki do aktualizacji */
        DrukarkaParam drukarkaParam = new DrukarkaParam(CFunkcje.getIdDokument(), App.IdUzytkownik,
                Objects.equals(App.Drukarka, "") ? "Brak" : App.Drukarka.getNazwa(), CDate.getDateTime(),
                false);


        drukarkaParam.setParams(params);
        DB db = DB.getInstance(this);

        // The CRK text is set before the check, but it is saved only when the record passes.
        prepareCRK(drukarkaParam, db);

        if(drukarkaParam.getParams().contains("Nie otrzymano parametru...;"))
            return false;

        // The existing records are deleted before the add, so exactly one record stays stored for
        // sending.
        db.deleteDrukarkaParams();
        db.addDrukarkaParam(drukarkaParam);
        return true;
    }

    private void prepareCRK(DrukarkaParam drukarkaParam, DB db)
    {
        CRK lastCRK = db.getLastCRK();

        if(lastCRK != null)
        {
            drukarkaParam.setCrk("Data ostatniej synchronizacji: " +
                    lastCRK.getLastSyncDate() + "; \n" +
                    "Data ostatniej poprawnej synchronizacji: " +
                    lastCRK.getLastOkSyncDate() + "; \n" +
                    "Ostatnie JPK: " +
                    lastCRK.getLastJpk() + "; \n" +
                    "Ilość JPK do wysłania: " +
                    lastCRK.getJpkAmountToSync());

        }
        else
        {
            drukarkaParam.setCrk("Data ostatniej synchronizacji: " + "BRAK DANYCH; \n" +
                    "Data ostatniej poprawnej synchronizacji: " + "BRAK DANYCH; \n" +
                    "Ostatnie JPK: " + "BRAK DANYCH; \n" +
                    "Ilość JPK do wysłania: " + "BRAK DANYCH");
        }
    }

    private void sync()
    {
        // The IMSystem is created with a null context, because it runs from the service and not
        // from a screen.
        new IMSystem(null, null, false, false)
                .Wykonaj(IMSystem.Operacja.WyslijDrukarkaParams);
    }

    /**
     * Returned from onBind, so a bound client can call getService and reach this instance
     * directly.
     */
    public class LocalBinder extends Binder
    {
        ReadPrinterSettingsService getService()
        {
            return ReadPrinterSettingsService.this;
        }
    }
}
