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
import java.util.concurrent.CountDownLatch;

public class CKasaFiskalna
{
    private Boolean MMNew(Activity activity, Dokument dokument, List<DokumentPoz> lista, boolean lCopy)
        {
            // Drukuje MM

            Uzytkownik uzytkownik;
            Magazyn magazyn;
            Samochod samochod;
            Magazyn magazynNa;

            BluetoothSocket socket = null;
            int liczbaPelnychButli = 0;

            // Szukaj drukarki w parowanych urządzeniach
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice mmDevice=null;
            for(BluetoothDevice b : bluetoothAdapter.getBondedDevices())
                {
                    // The printer is matched by Bluetooth address, ignoring case, against
                    // App.Drukarka. If several bonded devices match, the last one found wins.
                    if(b.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                        {
                            mmDevice = b;
                        }
                }

            // If the configured printer is not paired, nothing is sent. The user is told through a
            // Toast posted to the main looper, because this method may run off the UI thread.
            if (mmDevice==null)
                {
                    // Drukarka nie wykryta

                    new Handler(Looper.getMainLooper()).post(() -> { Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show(); });
                    return false;
                }

            for (DokumentPoz pozycja : lista)
                {
                    // Sums getIlosc() over all lines for the "Suma ilości pełnych" total. The cast
                    // truncates the running sum after each addition, so fractional quantities are
                    // lost line by line; for example, 1.5 + 1.5 gives 2, not 3.
                    liczbaPelnychButli = (int) (liczbaPelnychButli + pozycja.getIlosc());
                }

            try
                {
                    DB DB = com.pelsavex.DB.getInstance (activity);
                    // The result is discarded; only the lookup itself happens here.
                    DB.getKontrahent(dokument.getIdKontrah());

                    uzytkownik = DB.getUzytkownik(App.IdUzytkownik);

                    magazyn = DB.getMagazyn(dokument.getIdMagazyn());

                    magazynNa = DB.getMagazyn(dokument.getIdMagazynNa());

                    // A user with no car record gets an empty Samochod, so the "Nr rej." line
                    // still prints without a null check. The user, source magazine and target
                    // magazine are used without such a fallback, and a null there ends in the
                    // generic catch, returning false.
                    samochod = DB.getSamochod(uzytkownik.getIdSamochod());
                    if (samochod==null)
                        {
                            samochod= new Samochod();
                        }

                    BluetoothConnector bluetoothConnector =
                            new BluetoothConnector(mmDevice, false, bluetoothAdapter, null, activity);

                    try
                        {
                            // A connection failure is reported to the user and returns false. The
                            // finally block still runs but finds socket still null.
                            BluetoothConnector.BluetoothSocketWrapper s = bluetoothConnector.connect();
                            socket = s.getUnderlyingSocket();
                        }
                    catch (IOException ex)
                        {
                            // Błąd połączenia
                            // Informacja
                            new Handler(Looper.getMainLooper()).post(() -> { Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show(); });
                            return false;
                        }

                    // Łączenie z drukarką
                    if (mmDevice.getBondState() != BluetoothDevice.BOND_BONDED )
                        {
                            // Błąd połączenia
                            // Informacja
                            new Handler(Looper.getMainLooper()).post(() -> { Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show(); });
                            return false;
                        }

                    // The original and copy branches build byte-for-byte identical output. The
                    // only differences are the "O R Y G I N A Ł" / "K O P I A" label, the status
                    // code in the snackbar text, the copy's initial delay and the ConnectedThread
                    // flag. Any layout change must be made in both branches.
                    if (!lCopy)
                        {
                            // Oryginał wydruku
                            // Drukuj
                            // Nagłówek

                            begin();
                            // The header frame is assembled through the shared
                            // begin/put/putSemi/end buffer, and toByteArray() is taken
                            // immediately. The footer reuses the same buffer later, so each frame
                            // must be read out before the next begin().
                            put(0);
                            putSemi();
                            put(200);
                            putSemi();
                            put(1);
                            put("$w");
                            end();
                            byte[] header = toByteArray();

                            List<byte[]> cialo = new ArrayList<byte[]>();

                            // Each dodajLinie call yields one packet, sent in list order after the
                            // header. The numeric arguments are passed as they stand: 1 is used
                            // for separators and titles, and the main title also sets the second
                            // argument to 1.
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("PRZESUNIĘCIE MAG.", 1, 1, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));

                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("D O K U M E N T", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("Nr dok.: " + dokument.getNrDokWew(), 0, 0, 0));
                            cialo.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));
                            cialo.add(dodajLinie("Nr rej.: " + samochod.getNrRej(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("Z mag.: " + magazyn.getNazwaMag(), 0, 0, 0));
                            cialo.add(dodajLinie("Na mag.: " + magazynNa.getNazwaMag(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            cialo.add(dodajLinie("P O Z Y C J E", 1, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            int p = 0;
                            for (DokumentPoz pozycja : lista)
                                {
                                    p++;

                                    // Towar

                                    cialo.add(dodajLinie("Lp. " + String.valueOf(p) + " " + pozycja.getNazwaSkr(), 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość: " + String.valueOf(pozycja.getIlosc()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość zwrócona (pustych): " + String.valueOf(pozycja.getIloscZwrot()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość (zwrócona) pustych bez leg.: " + String.valueOf(pozycja.IloscBezLeg) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Reklamacje: " + String.valueOf(pozycja.IloscBezLeg) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                                }

                            cialo.add(dodajLinie("Suma ilości pełnych: " + String.valueOf(liczbaPelnychButli) + " szt.", 0, 0, 0));

                            // The blank lines give vertical room before the signature blocks. Ten
                            // blank lines precede each signature title so there is space to sign
                            // by hand.
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("P O D P I S   W Y S T .   D O K .", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("P O D P I S   O D B .   D O K .", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("U W A G I", 1, 0, 0));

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
                            byte[] stopka = toByteArray();

                            // The socket is checked again just before sending. If it dropped while
                            // the packets were being built, the user gets a snackbar with code
                            // [20] (the copy branch uses [21]) and the call returns false.
                            if (!socket.isConnected())
                                {
                                    // Błąd połączenia
                                    // Informacja
                                    new Handler(Looper.getMainLooper()).post(() -> { SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [20]"); });
                                    return false;
                                }

                            char res = 0;

                            CountDownLatch latchD = new CountDownLatch(1);
                            ConnectedThread connectedThread = new ConnectedThread(socket,latchD, false, false, false, false);
                            // This first byte goes out before the thread starts, and the sleep
                            // gives the printer time to handle it before the header arrives. Keep
                            // this order and the pause when changing the sequence.
                            connectedThread.write(String.valueOf ((char) 12).getBytes());
                            Thread.sleep(500);

                            // The reader thread is started only after the first control byte and
                            // the 500 ms pause, so whatever the printer sends back to that byte is
                            // not part of what this thread reads for Result.
                            connectedThread.start();

                            // Nagłówek

                            connectedThread.write(header);

                            // Ciało dokumentu

                            for (byte[] pkt : cialo)
                                {
                                    connectedThread.write(pkt);
                                }

                            // Stopka

                            connectedThread.write(stopka);

                            // The closing control byte follows the footer. The printer's reply to
                            // the whole sequence is what the ConnectedThread turns into Result.
                            connectedThread.write(String.valueOf ((char) 5).getBytes());

                            // Blocks until the ConnectedThread counts the latch down. There is no
                            // timeout here, so if the printer never answers, this call and its
                            // calling thread wait indefinitely.
                            latchD.await();

                            res = connectedThread.Result;

                            // The call succeeds only when the reader thread has set Result to the
                            // character '1'; any other value, including the initial 0, is reported
                            // as failure.
                            return res == '1';

                        }
                    else
                        {
                            // Drukuje kopię

                            // Nagłówek

                            Thread.sleep(3000);
                            begin();
                            put(0);
                            putSemi();
                            put(200);
                            putSemi();
                            put(1);
                            put("$w");
                            end();
                            byte[] header =  toByteArray();

                            List<byte[]> cialo = new ArrayList<byte[]>();

                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("PRZESUNIĘCIE MAG.", 1, 1, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("K O P I A", 1, 0, 0));

                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("D O K U M E N T", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("Nr dok.: " + dokument.getNrDokWew(), 0, 0, 0));
                            cialo.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));
                            cialo.add(dodajLinie("Nr rej.: " + samochod.getNrRej(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("Z mag.: " + magazyn.getNazwaMag(), 0, 0, 0));
                            cialo.add(dodajLinie("Na mag.: " + magazynNa.getNazwaMag(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            cialo.add(dodajLinie("P O Z Y C J E", 1, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            int p = 0;
                            for (DokumentPoz pozycja : lista)
                                {
                                    p++;

                                    // Towar

                                    cialo.add(dodajLinie("Lp. " + String.valueOf(p) + " " + pozycja.getNazwaSkr(), 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość: " + String.valueOf(pozycja.getIlosc()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość zwrócona (pustych): " + String.valueOf(pozycja.getIloscZwrot()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość (zwrócona) pustych bez leg.: " + String.valueOf(pozycja.IloscBezLeg) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Reklamacje: " + String.valueOf(pozycja.IloscBezLeg) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                                }

                            cialo.add(dodajLinie("Suma ilości pełnych: " + String.valueOf(liczbaPelnychButli) + " szt.", 0, 0, 0));

                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("P O D P I S   W Y S T .   D O K .", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("P O D P I S   O D B .   D O K .", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("U W A G I", 1, 0, 0));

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
                            byte[] stopka = toByteArray();

                            if (!socket.isConnected())
                                {
                                    // Błąd połączenia
                                    // Informacja
                                    new Handler(Looper.getMainLooper()).post(() -> { SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [21]"); });
                                    return false;
                                }

                            char res = 0;

                            CountDownLatch latchD = new CountDownLatch(1);
                            // This differs from the original branch only in the third constructor
                            // flag (true here). It is how the ConnectedThread is told that this
                            // run prints a copy.
                            ConnectedThread connectedThread = new ConnectedThread(socket,latchD, true, false, false, false);
                            connectedThread.write(String.valueOf ((char) 12).getBytes());
                            Thread.sleep(500);

                            connectedThread.start();

                            // Nagłówek

                            connectedThread.write(header);

                            // Ciało dokumentu

                            for (byte[] pkt : cialo)
                                {
                                    connectedThread.write(pkt);
                                }

                            // Stopka

                            connectedThread.write(stopka);

                            connectedThread.write(String.valueOf ((char) 5).getBytes());

                            latchD.await();

                            res = connectedThread.Result;

                            return res == '1';

                        }
                }
            catch (IOException e)
                {
                    // Any failure after the printer lookup, including InterruptedException from
                    // the sleeps or the latch, ends in false. The finally block still closes the
                    // socket.
                    e.printStackTrace();
                    return false;
                }
            catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
            finally
                {
                    //-----------------------------------------------
                    if (socket!=null)
                        try
                            {
                                socket.close();
                            }
                        catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                }
        }

    /**
     * Accumulates gross, VAT and net totals per VAT rate. The list is modified in place and also
     * returned. getVat() is a fraction, so 0.23 means 23 %. Rates are compared with ==, so only
     * exactly equal doubles share a bucket.
     */
    public List<KartotekaVat> addKartotekaVat(List<KartotekaVat> lista, DokumentPoz poz)
        {
            // Iteruje po liście i jak nie znajdzie takiego VAT-u to dodaje
            // Jak znajdzie to dodaje wartość do sumy

            for (KartotekaVat v : lista)
                {
                    if (v.getVat() == poz.getVat())
                        {
                            // Dodaje
                            double WartBrutto = CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2);

                            // VAT is taken out of the gross value: gross * rate*100 / (rate*100 +
                            // 100). For example, gross 123.00 at rate 0.23 gives 123 * 23 / 123 =
                            // 23.00 VAT and 100.00 net.
                            double WartVat = CFunkcje.round(WartBrutto * poz.getVat() * 100 / (poz.getVat() * 100 + 100), 2);

                            // Net is derived as gross minus rounded VAT, so net + VAT always
                            // equals gross for each line, at two decimals.
                            double WartNetto = CFunkcje.round(WartBrutto - WartVat, 2);

                            // Each running total is rounded again after every addition, to keep
                            // floating-point drift out of the two-decimal sums.
                            v.setWartVat(CFunkcje.round(v.getWartVat() + WartVat, 2));
                            v.setWartNetto(CFunkcje.round(v.getWartNetto() + WartNetto, 2));
                            v.setWartBrutto(CFunkcje.round(v.getWartBrutto() + WartBrutto, 2));

                            return lista;
                        }
                }

            // No bucket exists for this rate yet, so a new one is started from this line's values
            // using the same formulas as above.
            KartotekaVat v = new KartotekaVat();
            double m_WartG = CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2);

            double m_VAT =  CFunkcje.round(m_WartG * poz.getVat() * 100 / (poz.getVat() * 100 + 100), 2);
            double m_WartJ = CFunkcje.round(m_WartG - m_VAT, 2);

            v.setVat(poz.getVat());
            v.setWartVat(CFunkcje.round(m_VAT,2));
            v.setWartNetto(m_WartJ);
            v.setWartBrutto(m_WartG);

            lista.add(v);
            return lista;
        }

    /**
     * Shows the message for this document definition first, then delegates the printing to WZOld
     * with the same arguments and returns its result.
     */
    public Boolean WZ (Activity activity, Dokument dokument, List<DokumentPoz> lista, boolean lCopy)
        {
            DrukujWiadomosc(dokument.getIdDefDok(), activity);

            return WZOld(activity, dokument, lista, lCopy);
        }
}
