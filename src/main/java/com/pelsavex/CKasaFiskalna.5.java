package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Reads settings, network settings, checkout info and CRK sync data from the fiscal printer paired
 * over Bluetooth. Each read opens its own connection, sends one framed command and parses the
 * buffered reply. Every public method returns null on all paths, so callers learn the outcome only
 * from the stored data or the toasts.
 */
public class CKasaFiskalna {

    /**
     * Passing a null source skips the IsInnyBlad status check and all toasts. On success this also
     * runs ReadNetworkSettings and ReadCheckoutInfo, each over a new connection.
     */
    public Boolean ReadSettings(Activity source){
        BluetoothAdapter adapter;
        if (source != null) {
            // Codes 5, 6 and 7 are shown to the user and -1 aborts silently. Any other value
            // continues to the connection attempt.
            int blad = IsInnyBlad(source);
            if(blad == 5) {
                Toast.makeText(source.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 6) {
                Toast.makeText(source.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 7){
                Toast.makeText(source.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if (blad == -1)
                return null;

            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        BluetoothSocket bs = null;
        BluetoothDevice bd = null;
        // If several bonded devices match the stored address, the last one wins. If none match, bd
        // stays null, and the later getBondState call throws into the outer catch.
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                bd = device;
        }
        try {
            BluetoothConnector bluetoothConnector;
            bluetoothConnector = new BluetoothConnector(bd, false, adapter, null, source);
            try{
                bs = bluetoothConnector.connect().getUnderlyingSocket();
            }
            catch(IOException ex){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            // Gives the link time to settle before the bond state is checked.
            Thread.sleep(500);
            if(bd.getBondState() != BluetoothDevice.BOND_BONDED){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            }

            if (bs != null) {
                if (bs.isConnected()){

                    // Each command sends one reply. The latch is counted down once by
                    // ConnectedThread, so await blocks with no timeout until that happens.
                    CountDownLatch m_Latch = new CountDownLatch(1);
                    ConnectedThread c = new ConnectedThread(bs, m_Latch, true, true, false, false);
                    // form feed sent before the command
                    String s = String.valueOf((char)12);
                    // The form feed is written before the reader thread starts, so anything the
                    // printer sends in reply to it is not captured.
                    c.write(s.getBytes());
                    Thread.sleep(500);

                    c.start();

                    // The frame built here asks for settings in the range given by the two numbers
                    // after "^c".
                    begin();
                    put(0);
                    putSemi();
                    put(1);
                    put("^c");
                    put(0);
                    putSlash();
                    put(224);
                    putSlash();
                    end();
                    c.write(toByteArray());
                    m_Latch.await();
                    c.cancel();

                    String k = "";
                    StringBuilder builder = new StringBuilder();
                    if (c.CharResult != null) {
                        for (String string : c.CharResult) {
                            builder.append(string);
                        }
                    }
                    k = builder.toString();
                    // reply holds pairs: setting number, value
                    String[] res1 = k.split("c");
                    res1 = res1[1].split("\r");

                    // The clear runs before the loop, so a partly parsed reply leaves only the
                    // entries read before the failure.
                    PrinterSettings.getSettings().clear();
                    // The reply is walked as number/value pairs. With an odd count, res1[i + 1] on
                    // the last step throws ArrayIndexOutOfBoundsException, which is not caught
                    // here and aborts the remaining calls. A key that does not parse as a number
                    // only skips that pair.
                    for (int i = 0; i <= res1.length - 1; i += 2) {
                        try {
                            // 59-61 are network settings, read by ReadNetworkSettings
                            if (Integer.parseInt(res1[i]) == 59 || Integer.parseInt(res1[i]) == 60 || Integer.parseInt(res1[i]) == 61)
                                continue;
                            PrinterSettings.addSetting(Integer.parseInt(res1[i]), res1[i + 1]);
                        }
                        catch (NumberFormatException e){

                        }
                    }
                    // Runs after the loop so the network values in 59-61 are written after the
                    // clear and not lost.
                    ReadNetworkSettings(source, false);
                    ReadCheckoutInfo(source);
                    return null;
                }
            }

            if (source != null)
                Toast.makeText(source, "Błąd połączenia z drukarką fiskalną. [11]", Toast.LENGTH_LONG).show();
            return null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When eth is false it queries interface 0, otherwise interface 1. The reply is stored in
     * settings 59-61 without clearing first, so a second pass overwrites the first.
     */
    public Boolean ReadNetworkSettings(Activity source, boolean eth){
        BluetoothAdapter adapter;
        if (source != null) {
            int blad = IsInnyBlad(source);
            if(blad == 5) {
                Toast.makeText(source.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 6) {
                Toast.makeText(source.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 7){
                Toast.makeText(source.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if (blad == -1)
                return null;

            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        BluetoothSocket bs = null;
        BluetoothDevice bd = null;
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                bd = device;
        }
        try {
            BluetoothConnector bluetoothConnector;
            bluetoothConnector = new BluetoothConnector(bd, false, adapter, null, source);
            try{
                bs = bluetoothConnector.connect().getUnderlyingSocket();
            }
            catch(IOException ex){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            Thread.sleep(500);
            if(bd.getBondState() != BluetoothDevice.BOND_BONDED){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            }

            if (bs != null) {
                if (bs.isConnected()){

                    CountDownLatch m_Latch = new CountDownLatch(1);
                    ConnectedThread c = new ConnectedThread(bs, m_Latch, true, true, false, false);
                    // form feed sent before the command
                    String s = String.valueOf((char)12);
                    c.write(s.getBytes());
                    Thread.sleep(500);

                    c.start();

                    begin();
                    // The interface number comes before the semicolon, for example "0;?if" or
                    // "1;?if".
                    put(eth ? 1 : 0);
                    putSemi();
                    put("?if");
                    end();
                    c.write(toByteArray());
                    m_Latch.await();
                    c.cancel();

                    String k = "";
                    StringBuilder builder = new StringBuilder();
                    if (c.CharResult != null) {
                        for (String string : c.CharResult) {
                            builder.append(string);
                        }
                    }
                    k = builder.toString();
                    // "$" is escaped because split takes a regular expression.
                    String[] res1 = k.split("\\$if");
                    res1 = res1[1].split("\r");

                    // lines 2-4 of the reply are stored as settings 59-61
                    for (int i = 0; i <= res1.length - 1; ++i) {
                        try {
                            if (i == 2)
                                PrinterSettings.addSetting(59, res1[i]);
                            else if (i == 3)
                                PrinterSettings.addSetting(60, res1[i]);
                            else if (i == 4)
                                PrinterSettings.addSetting(61, res1[i]);
                        }
                        catch (NumberFormatException e){

                        }
                    }

                    // This recurses at most once, since the call with eth = true goes through the
                    // same check and only recurses again if the reply still contains both markers.
                    if(k.contains("P1$if") && k.contains("eth0"))
                        ReadNetworkSettings(source, true);
                    return null;
                }
            }

            if (source != null)
                Toast.makeText(source, "Błąd połączenia z drukarką fiskalną. [12]", Toast.LENGTH_LONG).show();
            return null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores two fields of the checkout status reply in PrinterSettings.getCheckoutInfo, keyed by
     * Polish labels that other code may look up as they are.
     */
    public Boolean ReadCheckoutInfo(Activity source){
        BluetoothAdapter adapter;
        if (source != null) {
            int blad = IsInnyBlad(source);
            if(blad == 5) {
                Toast.makeText(source.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 6) {
                Toast.makeText(source.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                return null;
            }
            if(blad == 7){
                Toast.makeText(source.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                return null;
            }
            if (blad == -1)
                return null;

            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        BluetoothSocket bs = null;
        BluetoothDevice bd = null;
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                bd = device;
        }
        try {
            BluetoothConnector bluetoothConnector;
            bluetoothConnector = new BluetoothConnector(bd, false, adapter, null, source);
            try{
                bs = bluetoothConnector.connect().getUnderlyingSocket();
            }
            catch(IOException ex){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            Thread.sleep(500);
            if(bd.getBondState() != BluetoothDevice.BOND_BONDED){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            }

            if (bs != null) {
                if (bs.isConnected()){

                    CountDownLatch m_Latch = new CountDownLatch(1);
                    ConnectedThread c = new ConnectedThread(bs, m_Latch, true, true, false, false);
                    // form feed sent before the command
                    String s = String.valueOf((char)12);
                    c.write(s.getBytes());
                    Thread.sleep(500);

                    c.start();

                    begin();
                    // The number 24 goes directly in front of "#s" with no semicolon.
                    put(24);
                    put("#s");
                    end();
                    c.write(toByteArray());
                    m_Latch.await();
                    c.cancel();

                    String k = "";
                    StringBuilder builder = new StringBuilder();
                    if (c.CharResult != null) {
                        for (String string : c.CharResult) {
                            builder.append(string);
                        }
                    }
                    k = builder.toString();
                    String[] res1 = k.split("3#X");
                    // The reply after "3#X" is split on semicolons, and fields 3 and 4 are taken.
                    // A shorter reply throws into the outer catch, and nothing is stored.
                    res1 = res1[1].split(";");

                    PrinterSettings.getCheckoutInfo().put("Ilość zapisanych raportów", res1[3]);
                    PrinterSettings.getCheckoutInfo().put("Ilosć wolnych Rekordów w pamięci fiskalnej", res1[4]);

                    return null;
                }
            }

            if (source != null)
                Toast.makeText(source, "Błąd połączenia z drukarką fiskalną. [13]", Toast.LENGTH_LONG).show();
            return null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs without an Activity and skips the status check and toasts, so failures are silent. On
     * success it appends a new, unsynced CRK record to the database.
     */
    public Boolean getDataFromCRK(){
        BluetoothAdapter adapter;

        adapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothSocket bs = null;
        BluetoothDevice bd = null;
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // An empty stored address matches no device, leaving bd null, and getBondState
                // then throws into the catch.
                if (!App.Drukarka.getDrukarka().equals(""))
                    if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                        bd = device;
            }
            try {
                BluetoothConnector bluetoothConnector;
                bluetoothConnector = new BluetoothConnector(bd, false, adapter, null, null);
                try{
                    bs = bluetoothConnector.connect().getUnderlyingSocket();
                }
                catch(IOException ex){
                    return null;
                }
                Thread.sleep(500);
                if(bd.getBondState() != BluetoothDevice.BOND_BONDED){
                    return null;
                }

                if (bs != null) {
                    if (bs.isConnected()){

                        CountDownLatch m_Latch = new CountDownLatch(1);
                        ConnectedThread c = new ConnectedThread(bs, m_Latch, true, true, false, false);
                        // form feed sent before the command
                        String s = String.valueOf((char)12);
                        c.write(s.getBytes());
                        Thread.sleep(500);

                        c.start();

                        begin();
                        put("?PROC");
                        end();
                        c.write(toByteArray());
                        m_Latch.await();
                        c.cancel();

                        String k = "";
                        StringBuilder builder = new StringBuilder();
                        if (c.CharResult != null) {
                            for (String string : c.CharResult) {
                                builder.append(string);
                            }
                        }
                        k = builder.toString();
                        String[] res1 = k.split("PROC");
                        // Split into lines: line 0 is the last sync date, line 1 is the last
                        // successful sync date and line 2 is the counters.
                        res1 = res1[1].split("\r");

                        // line 2 has the form "amount/last"
                        CRK crk = new CRK();
                        for (int i = 0; i <= res1.length - 1; i ++) {
                            if(i == 0)
                                crk.setLastSyncDate(res1[i]);
                            else if(i == 1)
                                crk.setLastOkSyncDate(res1[i]);
                            else if(i == 2){
                                // For example, "5/120" gives a JPK amount to sync of 5 and a last
                                // JPK of 120. A line without "/" or with non-numeric parts throws,
                                // and no record is saved.
                                crk.setJpkAmountToSync(Integer.parseInt(res1[i].split("/")[0]));
                                crk.setLastJpk(Integer.parseInt(res1[i].split("/")[1]));
                            }
                        }
                        // Each call gets a fresh document id, so repeated reads add rows instead
                        // of updating one.
                        crk.setId(CFunkcje.getIdDokument());
                        crk.setSync(false);
                        DB.getInstance(null).addCrk(crk);
                        return null;
                    }
                }
                return null;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        return null;
    }

}
