/*
 * On each broadcast, starts a synchronisation through SystemInicjalizacja, but only when
 * CPolaczenie.isWystarczajacePolaczenie accepts App.AlarmActivity and App.IsSynchronizacjaWToku
 * shows no sync already running; the flag is then set to true. The AsyncResponse callbacks have
 * empty bodies, so this receiver takes no action when any operation finishes.
 */
package com.pelsavex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver implements AsyncResponse {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CPolaczenie.isWystarczajacePolaczenie(App.AlarmActivity) && !App.IsSynchronizacjaWToku) {
            SystemInicjalizacja systemInicjalizacja = new SystemInicjalizacja(App.AlarmActivity, false, false);
            systemInicjalizacja.inicjalizuj();
            App.IsSynchronizacjaWToku = true;
        }
    }

    @Override
    public void ZakonczonoPobieranie(Boolean bool, String str) {
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String str) {
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
    }

    @Override
    public void inicjalizacjaZakonczona() {
    }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {
    }
}
