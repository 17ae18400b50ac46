/*
 * A started and bindable service that sets App.IsCRKServiceRunning while alive. Once a bound
 * caller invokes readDataFromCRK, a timer runs immediately and then every three hours. If
 * App.Drukarka has an address and a name, it asks CKasaFiskalna to fetch data; otherwise it shows
 * a message. Destroying the service clears the flag and cancels the timer with all its tasks.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CRKService extends Service {

    /**
     * One Timer thread runs every scheduled task in turn. After cancel() it accepts no new tasks,
     * and scheduling throws IllegalStateException.
     */
    private Timer timer = new Timer();
    private CKasaFiskalna cKasaFiskalna = new CKasaFiskalna();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        App.IsCRKServiceRunning = true;
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service has a fresh timer with no task until readDataFromCRK is called.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        App.IsCRKServiceRunning = false;
        timer.cancel();
        super.onDestroy();
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Lets clients in the same process reach the service instance directly through getService.
     */
    public class LocalBinder extends Binder {
        CRKService getService() {
            return CRKService.this;
        }
    }

    /**
     * Each call adds one more repeating task to the same timer, so calling it twice doubles the
     * fetches. The task runs on the timer thread, not the UI thread.
     */
    public void readDataFromCRK(Activity activity) {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (App.Drukarka != null && cKasaFiskalna != null && App.Drukarka.getDrukarka() != null && !App.Drukarka.getDrukarka().equals("") && App.Drukarka.getNazwa() != null && !App.Drukarka.getNazwa().equals("")) {
                        cKasaFiskalna.getDataFromCRK();
                    } else {
                        SnackbarHelper.showMessage(activity, "Brak możliwości pobrania danych z CRK - podłącz drukarkę.");
                    }
                }
                catch (ExceptionInInitializerError e) {
                    Log.e("CRKService", "Nie udało się zainicjalizować usługi");
                }
            }
        }, 0, TimeUnit.HOURS.toMillis(3));
    }
}
