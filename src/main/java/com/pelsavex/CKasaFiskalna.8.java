package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Prints packaging (Opk), MM and inventory documents on a Bluetooth fiscal printer. Every public
 * method returns false on failure and reports the reason on the main thread, because these methods
 * may be called from a worker thread where Toasts and Snackbars cannot be shown directly.
 */
public class CKasaFiskalna {

    /**
     * Connects to the paired printer whose address matches App.Drukarka, builds the printout for
     * the document and sends it. The copy flag switches between the original and the copy layout,
     * and powierzenie picks the title line. Returns true only when the printer worker reports '1'.
     * The socket is always closed in the finally block, including on every early return after a
     * connection is made.
     */
    public Boolean Opk(Activity context, Dokument dokument, List<DokumentPoz> listaPodstawowa, Boolean powierzenie, boolean copy) {

        BluetoothDevice bluetoothDevice = null;
        BluetoothSocket bluetoothSocket = null;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // The loop does not break, so if several bonded devices share the configured address the
        // last match wins. The comparison ignores case because Bluetooth addresses may be stored
        // in either case.
        for (BluetoothDevice currentDevice : pairedDevices) {
            if(currentDevice.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                bluetoothDevice = currentDevice;
            }
        }

        // No bonded device has the configured address. Nothing has been opened yet, so there is
        // nothing to close.
        if (bluetoothDevice == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        } else {
            try {
                // The contractor and user are read before connecting. If either lookup returns
                // null, the later getters throw, the general catch handles it, and the method
                // returns false.
                DB dp = DB.getInstance(context);
                Kontrahent k = dp.getKontrahent(dokument.getIdKontrah());
                Uzytkownik u = dp.getUzytkownik(App.IdUzytkownik);

                BluetoothConnector bluetoothConnector = new BluetoothConnector(bluetoothDevice, false, bluetoothAdapter, null, context);
                try {
                    // A failed connect shows its own message and returns false. The outer finally
                    // still runs, but the socket is still null at that point.
                    bluetoothSocket = bluetoothConnector.connect().getUnderlyingSocket();
                } catch (IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                }

                // This check runs after the connection attempt. It covers a device that lost its
                // bond between the device lookup and the connect.
                if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) // Nie sparowany
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                }

                if (!copy) // Bez kopii
                {
                    // Builds the opening command frame from the begin/put/putSemi/end sequence.
                    // toByteArray reads the buffer that this sequence fills, so the order of these
                    // calls must stay as it is.
                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    byte[] header = toByteArray();
                    List<byte[]> out = new ArrayList<>();
                    // Every line after this one is encoded separately by dodajLinie and kept in
                    // order. The numeric arguments control how each line is styled; titles and
                    // separators use 1 in the second argument.
                    out.add(dodajLinie("", 0, 0, 0));
                    if (powierzenie)
                        out.add(dodajLinie("POWIERZENIE OPAK." , 1, 1, 0));
                    else
                        out.add(dodajLinie("ZWROT OPAK.", 1, 1, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("D O K U M E N T", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("Nr dok.: " + dokument.getNrDokWew(), 0, 0, 0));
                    out.add(dodajLinie("Wystawiający: " + u.getNazwiskoImie(), 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("K L I E N T", 1, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    // Line breaks are removed from the name and address so that FormatujTekstNF
                    // can wrap the joined text into printer-width lines on its own. A stray CR or
                    // LF would otherwise break the layout.
                    String t = k.getNazwaDl().replace("\n", "").replace("\r", "") +
                            " " + k.getAdres().replace("\n", "").replace("\r", "");
                    List<String> t2 = CFunkcje.FormatujTekstNF(t);
                    for (String s : t2) {
                        out.add(dodajLinie(s, 0, 0, 0));
                    }
                    out.add(dodajLinie("NIP: " + k.getNIP(), 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O Z Y C J E", 1, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    // Line numbers start at 1 and follow the order of listaPodstawowa. For
                    // example, the second item prints as "Lp. 2 <short name>". An empty list
                    // prints only the section headers.
                    int i = 0;
                    for (DokumentPoz l : listaPodstawowa) {
                        i++;
                        List<String> t3 = CFunkcje.FormatujTekst("Lp. " + String.valueOf(i) + " " + l.getNazwaSkr());
                        for (String s : t3) {
                            out.add(dodajLinie(s, 0, 0, 0));
                        }
                        out.add(dodajLinie("Ilość: " + String.valueOf(l.getIlosc()) + " szt.", 0, 0, 0));
                        out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    }
                    // The blank lines leave room for a handwritten signature above each signature
                    // caption.
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O D P I S   W Y S T .   D O K .", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O D P I S   O D B .   D O K .", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    // Builds the closing command frame, which is sent after all the body lines.
                    begin();
                    put(1);
                    putSemi();
                    put(22);
                    putSemi();
                    put(0);
                    putSemi();
                    put(0);
                    put("$w");
                    end();
                    byte[] header2 = toByteArray();

                    // The socket can drop between connecting and this point. If it has, the body
                    // is never sent.
                    if (bluetoothSocket.isConnected()) {
                        CountDownLatch latch = new CountDownLatch(1);
                        ConnectedThread connectedThread = new ConnectedThread(bluetoothSocket,latch, false, false, false, false);
                        // A character 12 is written before the worker thread starts, followed by a
                        // 500 ms pause, so the printer settles before the opening frame arrives.
                        // Keep this write, the pause and start() in this order.
                        connectedThread.write(String.valueOf((char)12).getBytes());
                        Thread.sleep(500);
                        connectedThread.start();
                        connectedThread.write(header);
                        for (byte[] x : out) {
                            connectedThread.write(x);
                        }
                        connectedThread.write(header2);
                        // Character 5 is written last, after the closing frame. The latch is then
                        // used to wait until the worker thread finishes.
                        connectedThread.write(String.valueOf((char)5).getBytes());
                        latch.await(); //wait writing to be finished
                        // return true only if ConnectedThread return with 1 and not exception
                        return (connectedThread.Result == '1');
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SnackbarHelper.showMessage(context, "Błąd połączenia z drukarką fiskalną. [16]");
                            }
                        });
                        return false;
                    }
                } // Bez kopii
                else     //kopia
                {
                    // The copy branch produces the same layout as the original except for the "K O
                    // P I A" line and the third ConnectedThread flag. Any change to the layout has
                    // to be made in both branches.
                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    byte[] header = toByteArray();
                    List<byte[]> out = new ArrayList<>();
                    out.add(dodajLinie("", 0, 0, 0));
                    if (powierzenie)
                        out.add(dodajLinie("POWIERZENIE OPAK." , 1, 1, 0));
                    else
                        out.add(dodajLinie("ZWROT OPAK.", 1, 1, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("K O P I A", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("D O K U M E N T", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("Nr dok.: " + dokument.getNrDokWew(), 0, 0, 0));
                    out.add(dodajLinie("Wystawiający: " + u.getNazwiskoImie(), 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("K L I E N T", 1, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    String t = k.getNazwaDl().replace("\n", "").replace("\r", "") +
                            " " + k.getAdres().replace("\n", "").replace("\r", "");
                    List<String> t2 = CFunkcje.FormatujTekstNF(t);
                    for (String s : t2) {
                        out.add(dodajLinie(s, 0, 0, 0));
                    }
                    out.add(dodajLinie("NIP: " + k.getNIP(), 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O Z Y C J E", 1, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    int i = 0;
                    for (DokumentPoz l : listaPodstawowa) {
                        i++;
                        List<String> t3 = CFunkcje.FormatujTekst("Lp. " + String.valueOf(i) + " " + l.getNazwaSkr());
                        for (String s : t3) {
                            out.add(dodajLinie(s, 0, 0, 0));
                        }
                        out.add(dodajLinie("Ilość: " + String.valueOf(l.getIlosc()) + " szt.", 0, 0, 0));
                        out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    }
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O D P I S   W Y S T .   D O K .", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O D P I S   O D B .   D O K .", 1, 0, 0));
                    out.add(dodajLinie("", 0, 0, 0));
                    begin();
                    put(1);
                    putSemi();
                    put(22);
                    putSemi();
                    put(0);
                    putSemi();
                    put(0);
                    put("$w");
                    end();
                    byte[] header2 = toByteArray();

                    if (bluetoothSocket.isConnected()) {

                        CountDownLatch latch = new CountDownLatch(1);
                        // The third constructor argument is true here and false for the original.
                        // This is the only difference in how the worker thread is set up for a
                        // copy.
                        ConnectedThread connectedThread = new ConnectedThread(bluetoothSocket, latch, true, false, false, false);
                        connectedThread.write(String.valueOf((char)12).getBytes());
                        Thread.sleep(500);
                        connectedThread.start();
                        connectedThread.write(header);
                        for (byte[] x : out) {
                            connectedThread.write(x);
                        }
                        connectedThread.write(header2);
                        connectedThread.write(String.valueOf((char)5).getBytes());
                        latch.await(); //wait writing to be finished
                        // return true only if ConnectedThread return with 1 and not exception
                        return (connectedThread.Result == '1');
                    }
                    else
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SnackbarHelper.showMessage(context, "Błąd połączenia z drukarką fiskalną. [17]");
                            }
                        });
                        return false;
                    }
                }     //kopia
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    // Closing can fail by itself. That error is only logged, so it never replaces
                    // the result already chosen.
                    if(bluetoothSocket != null) { bluetoothSocket.close(); }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the printer state before printing an MM document. Codes 5, 6 and 7 from IsInnyBlad
     * ask the user to leave the printer menu, load paper or charge the battery. Code -1 fails
     * without a message. Any other value goes on to MMNew.
     */
    public Boolean MM(Activity context, Dokument dokument, List<DokumentPoz> listaPodstawowa, boolean copy) {

        int wynik;
        wynik = this.IsInnyBlad(context);

        if (wynik == 5) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        if (wynik == 6) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        if (wynik == 7) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        // No message is shown here, presumably because IsInnyBlad has already reported the
        // problem.
        if (wynik == -1) {
            return false;
        }

        return this.MMNew(context, dokument, listaPodstawowa, copy);

    }

    /**
     * Runs the same pre-check as MM, with the same codes and messages. When the check passes, it
     * calls Wersja before InwentaryzacjaNew.
     */
    public Boolean Inwentaryzacja(Activity context, Dokument dokument, List<DokumentPoz> listaPodstawowa, boolean copy) {

        int wynik;

        wynik = this.IsInnyBlad(context);

        if (wynik == 5) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        if (wynik == 6) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        if (wynik == 7) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        if (wynik == -1) {
            return false;
        }

        // The return value of Wersja is ignored, so the inventory printout is attempted whatever
        // Wersja returns.
        this.Wersja(context);

        return this.InwentaryzacjaNew(context, dokument, listaPodstawowa, copy);

    }
}
