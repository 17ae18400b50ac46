// Stand-in for the Bluetooth fiscal printer: puts the printer stand-in on Robolectric's Bluetooth as a bonded
// device and joins each socket the app opens to it (ShadowBluetoothSocket output sink / input feeder).
package com.pelsavex.stubs.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DrukarkaBluetooth {
    /** DrukarkaActivity pokazuje tylko urzadzenia z "DEON" w nazwie. */
    public static final String NAZWA = "DEON-F";
    public static final String ADRES = "00:1B:35:DE:0F:01";
    public static final String WERSJA = "2.01";

    private static final Map<String, DrukarkaFiskalna> drukarki = new ConcurrentHashMap<>();

    private DrukarkaBluetooth() {
    }

    /** Wlacza Bluetooth, dodaje sparowana drukarke NAZWA/ADRES i zwraca ja. */
    public static DrukarkaFiskalna podlacz() {
        return podlacz(NAZWA, ADRES);
    }

    public static DrukarkaFiskalna podlacz(String nazwa, String adres) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);

        BluetoothDevice urzadzenie = adapter.getRemoteDevice(adres);
        ShadowBluetoothDevice shadowUrzadzenia = Shadow.extract(urzadzenie);
        if (!(shadowUrzadzenia instanceof ShadowUrzadzeniaDrukarki))
            throw new IllegalStateException("Brak cienia ShadowUrzadzeniaDrukarki w konfiguracji Robolectric");
        shadowUrzadzenia.setName(nazwa);
        shadowUrzadzenia.setBondState(BluetoothDevice.BOND_BONDED);

        Set<BluetoothDevice> sparowane = new HashSet<>();
        if (adapter.getBondedDevices() != null)
            sparowane.addAll(adapter.getBondedDevices());
        sparowane.add(urzadzenie);
        shadowAdapter.setBondedDevices(sparowane);

        DrukarkaFiskalna drukarka = new DrukarkaFiskalna(nazwa, WERSJA);
        drukarki.put(adres.toUpperCase(Locale.ROOT), drukarka);
        return drukarka;
    }

    /** Nowe gniazdo RFCOMM do urzadzenia; drukarka slucha go od razu. */
    static BluetoothSocket noweGniazdo(BluetoothDevice urzadzenie) throws IOException {
        DrukarkaFiskalna drukarka = drukarki.get(urzadzenie.getAddress().toUpperCase(Locale.ROOT));
        if (drukarka == null)
            throw new IOException("Urządzenie " + urzadzenie.getAddress() + " nie odpowiada");
        BluetoothSocket gniazdo = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadowGniazda = Shadow.extract(gniazdo);
        drukarka.polacz(shadowGniazda.getOutputStreamSink(), shadowGniazda.getInputStreamFeeder(), gniazdo::isConnected);
        return gniazdo;
    }
}
