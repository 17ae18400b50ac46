// Stand-in for the Bluetooth fiscal printer: Robolectric shadow of BluetoothDevice that gives every RFCOMM
// socket the app opens its own pipes, joined to the printer stand-in (the stock shadow keeps one socket for all).
package com.pelsavex.stubs.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/** Rejestracja: robolectric.properties "shadows=com.pelsavex.stubs.printer.ShadowUrzadzeniaDrukarki" albo @Config(shadows=...). */
@Implements(BluetoothDevice.class)
public class ShadowUrzadzeniaDrukarki extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice urzadzenie;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // The UUID is ignored here; Android uses it to find the service.
        return DrukarkaBluetooth.noweGniazdo(urzadzenie);
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return DrukarkaBluetooth.noweGniazdo(urzadzenie);
    }
}
