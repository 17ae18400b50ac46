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

public class CKasaFiskalna {

    /**
     * Prints a packaging-status confirmation for the given document positions. Returns true only
     * when the data was sent and the follow-up status check returns 4, 5, 6 or 7; any failure
     * before that returns false.
     */
    public Boolean InwentaryzacjaNew(Activity mainActivity, Dokument dokument, List<DokumentPoz> lPozycje, Boolean copy)
    {
        Kontrahent kontrah = new Kontrahent();

        Boolean result = false;
        // The status check runs on a separate connection before the print connection is opened; 5,
        // 6 and 7 abort with a message to the user, -1 aborts silently because IsInnyBlad has
        // already shown its own message.
        int a = IsInnyBlad(mainActivity);
        if (a == 5) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return result;
        } else if (a == 6) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return result;
        } else if (a == 7) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return result;
        } else if (a == -1) {
            return result;
        }

        Wersja(mainActivity);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        BluetoothDevice device = null;
        // Without a break the last paired device whose address matches wins; the address
        // comparison ignores case.
        for (BluetoothDevice iterator : pairedDevices) {
            if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                device = iterator;
            }
        }
        try {
            @SuppressWarnings("UnusedAssignment")
            BluetoothSocket mmSocket = null;
            DB db = DB.getInstance(mainActivity);
            Kontrahent k = db.getKontrahent(dokument.getIdKontrah());
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            BluetoothConnector mBluetoothConnector = new BluetoothConnector(device, false, btAdapter, null, mainActivity);
            BluetoothConnector.BluetoothSocketWrapper wrapper;
            try {
                wrapper = mBluetoothConnector.connect();
                mmSocket = wrapper.getUnderlyingSocket();
            } catch (IOException e2) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return result;
            }
            // The pause after connecting lets the link settle before the bond state is checked and
            // data is written; the same 500 ms delay appears in every method that opens a
            // connection.
            Thread.sleep(500);

            // device is not null-checked here; if the printer is not paired, IsInnyBlad has
            // already returned -1, so execution normally does not reach this point with a null
            // device.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return result;
            }

            // begin, put, putSemi and end build a command in a shared buffer that toByteArray then
            // reads out. Each header must be taken with toByteArray before the next begin, or its
            // content is lost.
            begin();
            put(0);
            putSemi();
            // The start header is the sequence 0;200;1$w and the stop header is 1;200;0;0$w; they
            // wrap the text lines and must be sent in that order around them.
            put(200);
            putSemi();
            put(1);
            put("$w");
            end();
            byte[] StartHeader = toByteArray();

            List<byte[]> lWiersze = new ArrayList<>();
            lWiersze.add(dodajLinie("POTWIERDZENIE", 1, 1, 0));
            lWiersze.add(dodajLinie("STANU OPAKOWAŃ", 1, 1, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            // The copy flag changes only this marker line; the rest of the printout is identical
            // for original and copy.
            if (!copy) {
                lWiersze.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));
            } else {
                lWiersze.add(dodajLinie("K O P I A", 1, 0, 0));
            }
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("Nr dok.: " + CFunkcje.getNrDokWewView(dokument.getNrDokWew()), 0, 0, 0));
            lWiersze.add(dodajLinie("Data wyst.: " + CDate.getDateFromDateTimeStringFV(dokument.getDataZapisu()), 0, 0, 0));
            lWiersze.add(dodajLinie("Wystawiający: " +uzytkownik.getNazwiskoImie(), 0, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
            lWiersze.add(dodajLinie("D A N E   K L I E N T A", 1, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

            // Line breaks in the name and address are turned into spaces so FormatujTekstNF alone
            // decides where lines wrap.
            String nazwa = k.getNazwaDl().replace("\n", " ").replace("\r", " ");
            List<String> lNazwa = CFunkcje.FormatujTekstNF(nazwa);
            for (String s : lNazwa)
                lWiersze.add(dodajLinie(s, 0, 0, 0));

            String adres = k.getAdres().replace("\n", " ").replace("\r", " ");
            List<String> lAdres = CFunkcje.FormatujTekstNF(adres);
            for (String s : lAdres)
                lWiersze.add(dodajLinie(s, 0, 0, 0));

            lWiersze.add(dodajLinie("NIP: "+ k.getNIP(), 0, 0, 0));

            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
            lWiersze.add(dodajLinie("P O Z Y C J E", 1, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

            List<String> lTmp = new ArrayList<>();
            int lp = 1;
            for (DokumentPoz p : lPozycje)
            {
                // The quantity is rounded to two decimals before printing, so 2.456 prints as
                // 2.46; String.valueOf still drops trailing zeros, so 2.50 prints as 2.5.
                double ilosc = CFunkcje.round(p.getIlosc(), 2);

                lWiersze.add(dodajLinie("LP: "+ String.valueOf(lp), 0, 0, 0));
                lp += 1;

                nazwa = "Nazwa: " + p.getNazwaSkr();
                lTmp = CFunkcje.FormatujTekstNF(nazwa);
                for (String s : lTmp)
                    lWiersze.add(dodajLinie(s, 0, 0, 0));

                lWiersze.add(dodajLinie("Ilość: " + String.valueOf(ilosc), 0, 0, 0));

                lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
            }

            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("...................................................", 1, 0, 0));
            lTmp = CFunkcje.FormatujTekstNF("Imię i nazwisko osoby odbierającej potwierdzenie");
            for (String s : lTmp)
                lWiersze.add(dodajLinie(s, 0, 0, 0));

            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("...................................................", 1, 0, 0));
            lTmp = CFunkcje.FormatujTekstNF("Pieczęć i czytelny podpis klienta");
            for (String s : lTmp)
                lWiersze.add(dodajLinie(s, 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));

            begin();
            put(1);
            putSemi();
            put(200);
            putSemi();
            put(0);
            putSemi();
            put(0);
            put("$w");
            end();
            byte[] StopHeader = toByteArray();

            // The socket is checked again right before writing because the connection may have
            // dropped while the lines were being built.
            if (mmSocket == null || !mmSocket.isConnected()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Błąd połączenia z drukarką!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return result;
            } else {
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket);
                // Character 12 (form feed) is sent first in every print and query path, ahead of
                // any header or command.
                String codeCutT = String.valueOf((char) 12);
                mConnectedThread.write(codeCutT.getBytes());
                mConnectedThread.write(StartHeader); //$$ -  przestawienie czcionki
                for (byte[] w : lWiersze) {
                    mConnectedThread.write(w);
                    // The 100 ms pause after each line throttles writes so the printer's input
                    // buffer is not overrun; long documents therefore take about 0.1 s per line.
                    Thread.sleep(100);
                }
                mConnectedThread.write(StopHeader);
                // The wait before cancel gives the stop header time to be transmitted before the
                // socket is closed.
                Thread.sleep(500);
                mConnectedThread.cancel();
            }

            // After printing, the state is queried again. Codes 5, 6, 7 and 4 return true even
            // when a warning is shown, because the data was already sent; any other code falls
            // through to the final return of false.
            int b = IsInnyBlad(mainActivity);
            if (b == 5) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return true;
            } else if (b == 6) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return true;
            } else if (b == 7) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return true;
            } else if (b == 4) {
                return true;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Checks that the configured printer is paired and reachable by sending a form feed followed,
     * after half a second, by character 7. Toasts are shown directly, so this must run on the UI
     * thread.
     */
    public Boolean Test(Activity mainActivity) {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            BluetoothDevice device = null;
            for (BluetoothDevice iterator : pairedDevices) {
                if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                    device = iterator;
                }
            }
            if (device == null) {
                Toast.makeText(mainActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show();
                return false;
            }
            BluetoothSocket mmSocket = null;
            BluetoothConnector mBluetoothConnector = new BluetoothConnector(device, false, btAdapter, null, mainActivity);
            CountDownLatch mCountDownLatch = new CountDownLatch(1);
            BluetoothConnector.BluetoothSocketWrapper wrapper;
            wrapper = mBluetoothConnector.connect();
            mmSocket = wrapper.getUnderlyingSocket();
            if (mmSocket == null || !mmSocket.isConnected()) {
                Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną.", Toast.LENGTH_SHORT).show();
                return false;
            }
            ConnectedThread mConnectedThread = new ConnectedThread(mmSocket);

            String codeCutT =  String.valueOf((char) 12);
            mConnectedThread.write(codeCutT.getBytes());

            Thread.sleep(500);

            String beep = String.valueOf((char) 7);
            mConnectedThread.write(beep.getBytes());

            mConnectedThread.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads message id, fills the [KIEROWCA], [TELEFON], [DATA_GODZINA] and [DATA] placeholders
     * and prints it; an unknown id prints nothing.
     */
    public void DrukujWiadomosc(int id, Activity mainActivity) {
        DB db = DB.getInstance(mainActivity);
        Wiadomosc w = db.getWiadomosc(id);
        Uzytkownik uzytkownik = null;
        if (w != null) {
            try {
                // A failed user lookup is swallowed, leaving uzytkownik null, so the replace calls
                // below throw NullPointerException.
                uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            } catch (Exception e) {
            }

            String text;
            text = w.Wiadomosc.replace("[KIEROWCA]", uzytkownik.getNazwiskoImie());
            text = text.replace("[TELEFON]", uzytkownik.Telefon);
            // [DATA_GODZINA] is replaced before [DATA]. Because [DATA] is a prefix of
            // [DATA_GODZINA], swapping the two would turn the longer placeholder into the date
            // followed by _GODZINA].
            text = text.replace("[DATA_GODZINA]", CDate.getDateTime());
            text = text.replace("[DATA]", CDate.getDate());
            drukujWiadomosc(text, mainActivity);
        }
    }

    /**
     * Follows the same status, connect, headers and lines sequence as InwentaryzacjaNew but
     * returns nothing. Results reach the user only through toasts.
     */
    private void drukujWiadomosc(String wiadomosc, Activity mainActivity) {

        int a = IsInnyBlad(mainActivity);
        if (a == 5) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return;
        } else if (a == 6) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return;
        } else if (a == 7) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            return;
        } else if (a == -1) {
            return;
        }

        Wersja(mainActivity);

        BluetoothDevice device = null;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();

        for (BluetoothDevice iterator : pairedDevices) {
            if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                device = iterator;
            }
        }

        try {
            @SuppressWarnings("UnusedAssignment")
            BluetoothSocket mmSocket = null;
            BluetoothConnector mBluetoothConnector = new BluetoothConnector(device, false, btAdapter, null, mainActivity);

            BluetoothConnector.BluetoothSocketWrapper wrapper;
            try {
                wrapper = mBluetoothConnector.connect();
                mmSocket = wrapper.getUnderlyingSocket();
            } catch (IOException e2) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return;
            }
            Thread.sleep(500);

            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                return;
            }

            begin();
            put(0);
            putSemi();
            put(200);
            putSemi();
            put(1);
            put("$w");
            end();
            byte[] StartHeader = toByteArray();

            List<byte[]> lWiersze = new ArrayList<>();
            lWiersze.add(dodajLinie("WIADOMOŚĆ", 1, 1, 0));

            lWiersze.add(dodajLinie("", 0, 0, 0));

            // Message text is wrapped with FormatujTekstDlugiDlaWiadomosci rather than
            // FormatujTekstNF, so the line width rules can differ from those used for documents.
            List<String> lWiadomosc = CFunkcje.FormatujTekstDlugiDlaWiadomosci(wiadomosc);
            for (String s : lWiadomosc)
                lWiersze.add(dodajLinie(s, 0, 0, 0));

            begin();
            put(1);
            putSemi();
            put(200);
            putSemi();
            put(0);
            putSemi();
            put(0);
            put("$w");
            end();
            byte[] StopHeader = toByteArray();

            if (mmSocket != null && mmSocket.isConnected()) {
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket);
                String codeCutT = String.valueOf((char) 12);
                mConnectedThread.write(codeCutT.getBytes());
                mConnectedThread.write(StartHeader); //$$ -  przestawienie czcionki
                for (byte[] w : lWiersze) {
                    mConnectedThread.write(w);
                    Thread.sleep(100);
                }

                mConnectedThread.write(StopHeader);
                Thread.sleep(500);

                mConnectedThread.cancel();


                //Sprawdź czy poprawnie wydrukowano dokument
                int b = IsInnyBlad(mainActivity);
                if (b == 5) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                } else if (b == 6) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                } else if (b == 7) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(mainActivity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [1]", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "^c" query and waits for the reply; returns null on every path.
     */
    public String NazwaDrukarki(Activity mainActivity) {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
            BluetoothDevice device = null;
            for (BluetoothDevice iterator : pairedDevices) {
                if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                    device = iterator;
                }
            }
            if (device == null) {
                Toast.makeText(mainActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show();
                return null;
            }
            BluetoothSocket mmSocket = null;
            BluetoothConnector mBluetoothConnector = new BluetoothConnector(device, false, btAdapter, null, mainActivity);
            CountDownLatch mCountDownLatch = new CountDownLatch(1);
            BluetoothConnector.BluetoothSocketWrapper wrapper;

            try {
                wrapper = mBluetoothConnector.connect();
                mmSocket = wrapper.getUnderlyingSocket();
            } catch (IOException e) {
                Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [2]", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (mmSocket == null || !mmSocket.isConnected()) {
                Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [3]", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                // The latch counts down 500 times before await returns, so this call blocks until
                // the reader thread has delivered that many signals; with no reply it waits
                // indefinitely.
                CountDownLatch latch = new CountDownLatch(500);
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket, latch, true, false, false, true);
                String codeCutT = String.valueOf((char) 12);
                mConnectedThread.write(codeCutT.getBytes());
                Thread.sleep(500);
                mConnectedThread.start();
                begin();
                put("^c");
                end();
                mConnectedThread.write(toByteArray());
                latch.await();
                mConnectedThread.cancel();

                // Reads the fourth- to sixth-last collected characters of the reply; fewer than
                // six entries throws IndexOutOfBoundsException, which the outer catch turns into
                // null. The values are not returned, and the method always yields null.
                String NazwaPortu0 = mConnectedThread.CharResult.get(mConnectedThread.CharResult.size() - 6);
                String NazwaPortu1 = mConnectedThread.CharResult.get(mConnectedThread.CharResult.size() - 5);
                String NazwaPortu2 = mConnectedThread.CharResult.get(mConnectedThread.CharResult.size() - 4);
                String NazwaPortu3 = mConnectedThread.CharResult.get(mConnectedThread.CharResult.size() - 3);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens its own Bluetooth connection to the configured printer, asks for its state and closes
     * again. Returns the printer's status digit, or -1 when the printer is not paired, the
     * connection fails or any exception occurs.
     */
    public int IsInnyBlad(Activity mainActivity) {
        BluetoothDevice device = null;

        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();


            for (BluetoothDevice iterator : pairedDevices) {
                if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                    device = iterator;
            }

            if (device == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mainActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show();
                    }
                });
                return -1;
            }
            @SuppressWarnings("UnusedAssignment")
            BluetoothSocket mmSocket = null;
            BluetoothConnector mBluetoothConnector = new BluetoothConnector(device, false, btAdapter, null, mainActivity);
            CountDownLatch mCountDownLatch = new CountDownLatch(1);
            BluetoothConnector.BluetoothSocketWrapper wrapper;


            try {
                wrapper = mBluetoothConnector.connect();
                mmSocket = wrapper.getUnderlyingSocket();
            } catch (IOException e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [4]", Toast.LENGTH_SHORT).show();
                    }
                });
                return -1;
            }
            Thread.sleep(500);

            if (mmSocket == null || !mmSocket.isConnected()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [5]", Toast.LENGTH_SHORT).show();
                    }
                });
                return -1;
            } else {
                CountDownLatch latch = new CountDownLatch(1);
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket, latch, true, false, true, false);
                // The listener thread is started before the status request is written so the
                // single-character reply cannot arrive before anyone is reading; the latch of 1
                // releases after that one response.
                mConnectedThread.start();
                // zapytanie o stan drukarki, odpowiedź to cyfra kodu stanu
                String codeF1 = String.valueOf((char) 16);
                mConnectedThread.write(codeF1.getBytes());
                latch.await();
                mConnectedThread.cancel();
                Thread.sleep(500);
                // Character.getNumericValue turns the reply character into its digit, so '5'
                // becomes 5; a non-digit reply yields -1, which callers treat the same as a
                // connection failure.
                int a = Character.getNumericValue(mConnectedThread.Result);
                return a;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
