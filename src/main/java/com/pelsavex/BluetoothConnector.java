/*
 * Opens an RFCOMM connection to a device by trying each candidate service UUID in turn until one
 * socket connects. Discovery is cancelled first when the platform permission allows it. The first
 * socket that connects is returned wrapped, and every socket that fails is closed. When all of
 * them fail, the last failure becomes the cause of the thrown IOException.
 */
package com.pelsavex;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Laczy z urzadzeniem Bluetooth (drukarka fiskalna) przez RFCOMM, probujac po kolei podanych UUID.
 */
public class BluetoothConnector {

    // Serial Port Profile
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The device to connect to; secure chooses which socket factory connect uses.
     */
    private final BluetoothDevice _device;
    private final boolean _secure;
    private final BluetoothAdapter _adapter;
    private final List<UUID> _uuidCandidates;
    private final Context _context;

    /**
     * uuidCandidates null oznacza standardowy UUID portu szeregowego (SPP). Context sluzy do
     * sprawdzenia uprawnienia przed przerwaniem wyszukiwania urzadzen; moze byc null.
     */
    public BluetoothConnector(BluetoothDevice device, boolean secure, BluetoothAdapter adapter,
                              List<UUID> uuidCandidates, Context context) {
        _device = device;
        _secure = secure;
        _adapter = adapter;
        _context = context;
        // A null or empty list falls back to a single SPP candidate, so connect always has at
        // least one UUID to try.
        if (uuidCandidates == null || uuidCandidates.isEmpty()) {
            _uuidCandidates = new ArrayList<>();
            _uuidCandidates.add(SPP_UUID);
        } else {
            _uuidCandidates = uuidCandidates;
        }
    }

    /**
     * Zwraca pierwsze gniazdo, ktore sie polaczylo; IOException gdy zadne.
     */
    public BluetoothSocketWrapper connect() throws IOException {
        // wyszukiwanie urzadzen spowalnia i zrywa polaczenia RFCOMM
        if (_adapter != null && moznaPrzerwacWyszukiwanie())
            _adapter.cancelDiscovery();

        // Can stay null only if no UUID was tried, which the constructor rules out.
        IOException ostatniBlad = null;
        for (UUID uuid : _uuidCandidates) {
            // When secure is false, the socket is created without asking for link authentication.
            BluetoothSocket socket = _secure
                    ? _device.createRfcommSocketToServiceRecord(uuid)
                    : _device.createInsecureRfcommSocketToServiceRecord(uuid);
            try {
                socket.connect();
                return new BluetoothSocketWrapper(socket);
            } catch (IOException e) {
                ostatniBlad = e;
                // The failed socket is closed before the next UUID is tried. An error while
                // closing is ignored, because the connect error is the one reported.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        throw new IOException("Nie udało się połączyć z " + _device.getAddress(), ostatniBlad);
    }

    // od Androida 12 cancelDiscovery wymaga BLUETOOTH_SCAN
    private boolean moznaPrzerwacWyszukiwanie() {
        // Before Android 12 no runtime permission is needed. From then on, a null context leaves
        // discovery running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            return true;
        return _context != null
                && ContextCompat.checkSelfPermission(_context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Holds the connected socket for callers that need the raw BluetoothSocket.
     */
    public static class BluetoothSocketWrapper {
        private final BluetoothSocket _socket;

        public BluetoothSocketWrapper(BluetoothSocket socket) {
            _socket = socket;
        }

        public BluetoothSocket getUnderlyingSocket() {
            return _socket;
        }
    }
}
