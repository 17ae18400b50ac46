package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Each query opens its own Bluetooth connection, sends one framed command built with begin, put
 * and end, and reads the reply collected by a ConnectedThread.
 */
public class CKasaFiskalna {
    /**
     * Returns the printer firmware version, or -1 on any connection, parse or other failure.
     */
    public double Wersja (final Activity mainActivity) {
        try
        {
            BluetoothDevice remoteDevice = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

            // The last bonded device whose address matches the configured printer address,
            // ignoring case, is used; with no match the caller gets the not-paired message.
            for (BluetoothDevice device : pairedDevices)
                if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                {
                    remoteDevice = device;
                }
            if (remoteDevice != null)
            {
                BluetoothConnector bluetoothConnector = new BluetoothConnector(remoteDevice, false, adapter, null, mainActivity);
                new CountDownLatch(1);
                BluetoothSocket socket;
                try {
                    BluetoothSocketWrapper tmpsock = bluetoothConnector.connect();
                    socket = tmpsock.getUnderlyingSocket();
                } catch (IOException ignored) {
                    // This method may run off the main thread, so toasts are posted to the main
                    // looper; failures are reported to the caller only as -1.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [6]", Toast.LENGTH_SHORT).show(); }
                    });
                    return -1;
                }
                if ((socket != null)&&(socket.isConnected())) {
                    CountDownLatch theLatch = new CountDownLatch(1);
                    ConnectedThread connectedThread = new ConnectedThread(socket, theLatch, true, true, false, false);

                    // A form feed is written before the reader thread starts, then a half-second
                    // pause lets the device settle so stale bytes are not read as the reply.
                    connectedThread.write(String.valueOf('\f').getBytes()); //clear readers
                    Thread.sleep(500);
                    connectedThread.start();

                    this.begin();
                    this.put("#v");
                    this.end();
                    connectedThread.write(this.toByteArray());

                    // Blocks until the connected thread counts the latch down; there is no
                    // timeout, so a device that never answers keeps this call waiting.
                    theLatch.await();
                    connectedThread.cancel();
                    String[] theDats = connectedThread.CharResult.toArray(new String[0]);

                    String res;
                    try {
                        // The version is taken from the four entries before the last two of the
                        // reply; a reply shorter than six entries falls into the catch and returns
                        // -1, and the concatenated text must parse as a double once slashes are
                        // removed.
                        res = theDats[theDats.length-6] + theDats[theDats.length-5] + theDats[theDats.length-4] + theDats[theDats.length-3];
                    } catch (ArrayIndexOutOfBoundsException ignored) { return -1;}
                    res = res.replace("/", "");
                    return Double.valueOf(res);
                }
                else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [7]", Toast.LENGTH_SHORT).show(); }
                    });
                    return -1;
                }
            }
            else
            {
                final Activity thisActivity = mainActivity;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() { Toast.makeText(thisActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show(); }
                });
                return -1;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns counters read with the status command, or null when the printer is not paired, not
     * connected, sends an empty reply or the reply cannot be parsed.
     */
    public KasaFiskalnaDeviceInfo DeviceInfo (Activity mainActivity) {
        try
        {
            BluetoothDevice remoteDevice = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices)
                if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                    remoteDevice = device;
            if (remoteDevice != null)
            {
                BluetoothConnector bluetoothConnector = new BluetoothConnector(remoteDevice, false, adapter, null, mainActivity);
                new CountDownLatch(1);
                BluetoothSocket socket;
                try {
                    socket = bluetoothConnector.connect().getUnderlyingSocket();
                } catch (IOException ignored) {
                    // Unlike the version query, toasts here are shown directly, so this method
                    // must be called on the UI thread or the toast itself throws and ends in the
                    // outer catch.
                    Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [8]", Toast.LENGTH_SHORT).show();
                    return null; }
                if ((socket != null)&&(socket.isConnected())) {
                    CountDownLatch theLatch = new CountDownLatch(1);
                    ConnectedThread connectedThread = new ConnectedThread(socket, theLatch, true, true, false, false);
                    connectedThread.write(String.valueOf('\f').getBytes()); //clear readers
                    Thread.sleep(500);
                    connectedThread.start();

                    this.begin();
                    this.put(90);
                    this.put("#s");
                    this.end();
                    connectedThread.write(this.toByteArray());

                    theLatch.await();
                    connectedThread.cancel();

                    StringBuilder sb = new StringBuilder();
                    for (String s : connectedThread.CharResult) {
                        sb.append(s);
                    }
                    String strTemp = sb.toString();

                    KasaFiskalnaDeviceInfo info = new KasaFiskalnaDeviceInfo();

                    if (!strTemp.trim().equals(""))
                    {
                        String[] str = strTemp.split("\r");
                        info.Drukarka = App.Drukarka.getDrukarka();
                        // Fields 5 and 6 of the carriage-return split reply are used; their sum is
                        // stored as the maximum and field 6 alone as the current count, e.g. 1800
                        // and 200 give 2000 and 200. Fewer than seven fields or non-numeric text
                        // throws and the outer catch returns null.
                        info.RaportDobowyMax = Integer.parseInt(str[5]) + Integer.valueOf(str[6]).intValue();
                        info.RaportDobowyCurrent = Integer.valueOf(str[6]);
                    }
                    else
                    {
                        info = null;
                    }
                    return info;
                } else {
                    Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [9]", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            else
            {
                Toast.makeText(mainActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

}
