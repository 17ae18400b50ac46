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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CKasaFiskalna {

    /**
     * Prints the outward-issue document on the Bluetooth fiscal printer, either as the original
     * or, when kopia is true, as a copy. Returns false if no bonded device matches the configured
     * address, the connection fails, the device is not bonded, the socket is not connected, or any
     * exception occurs. Returns true only after the sending thread has released the latch.
     */
    private Boolean WZOld(Activity activity, Dokument dokument, List<DokumentPoz> listaPozycji, boolean kopia)
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice urzadzenie = null;
        // The loop does not stop at the first hit, so if more than one bonded device matched the
        // configured address, the last one would be used. The address comparison ignores case.
        for (BluetoothDevice temp: bluetoothAdapter.getBondedDevices())
        {
            if (temp.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
            {
                urzadzenie = temp;
            }
        }
        if (urzadzenie == null)
        {
            // The toast is posted to the main looper so the message can be shown even when this
            // method runs on a worker thread. The early return happens straight away, without
            // waiting for the toast.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!",
                        Toast.LENGTH_LONG).show();
            });
            return false;
        }
        BluetoothSocket bluetoothSocket = null;
        try
        {
            DB db = new DB(activity);
            Kontrahent kontrahent = db.getKontrahent(dokument.getIdKontrah());
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            // The database is closed before any Bluetooth work, so it is not held open during the
            // connect and print time, which can be slow.
            db.close();

            // The connector is built with the matched bonded device and the default adapter. The
            // false and null arguments are passed unchanged.
            BluetoothConnector bluetoothConnector = new BluetoothConnector
                    (urzadzenie, false, bluetoothAdapter, null, activity);
            try {
                // Only an IOException from connect is caught here. Any other exception from the
                // connector goes to the outer catch and gives false.
                bluetoothSocket = bluetoothConnector.connect().getUnderlyingSocket();
            }
            catch (IOException e)
            {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!",
                            Toast.LENGTH_LONG).show();
                });
                return false;
            }

            // The bond state is checked only after a connection is made. If this check fails, the
            // finally block still closes the socket that was just opened.
            if (!(urzadzenie.getBondState() == BluetoothDevice.BOND_BONDED))
            {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!",
                            Toast.LENGTH_LONG).show();
                });
                return false;
            }

            // This collects the returned quantities from every line item, each rounded to two
            // places before it is added. For example, 1.004 and 2.006 give 1.0 + 2.01 = 3.01. The
            // total is printed in the footer frame.
            double iloscZwrot = 0.0D;

            if (!kopia) {
                begin();
                put(0);
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(2);//typ transakcji
                put("$w");
                end();
                // The transaction header is kept apart from the body list because it must be sent
                // first, before all the body frames.
                byte[] l_glowka_transakcji = toByteArray();

                // Each element is one complete frame built by begin() … end(). The frames are sent
                // one by one in the order they are added here.
                List<byte[]> zawartosc_transakcji = new ArrayList<byte[]>();
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("   <<< WYDANIE NA ZEWNĄTRZ >>>");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("       <<< ORYGINAŁ >>>");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("           DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                // FormatujTekst returns wrapped lines, but only the first one is printed here. Any
                // text past the first wrapped line is left out of the printout.
                put(CFunkcje.FormatujTekst("Nr dok.: " + CFunkcje.getNrDokWewView(dokument.getNrDokWew())).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                // Only the definition id 10342 prints PRZELEW. Every other id prints GOTÓWKA.
                if (dokument.getIdDefDok() == 10342) {//płatność przelewem
                    put(CFunkcje.FormatujTekst("Sposób płat.: PRZELEW").get(0));
                }
                else
                {
                    put(CFunkcje.FormatujTekst("Sposób płat.: GOTÓWKA").get(0));
                }
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                // Only the first wrapped line of the issuer's name is printed.
                put(CFunkcje.FormatujTekst("Wystawiający: " + uzytkownik.getNazwiskoImie()).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("            NABYWCA");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // A contractor index above -1 means a separate payer record exists. In that case
                // the P* name and address go under NABYWCA, and the contractor's own data goes
                // into an extra ODBIORCA section. At -1 or below, the contractor's own data
                // appears as NABYWCA and there is no ODBIORCA section.
                if (kontrahent.getPIdKontrah() > -1)
                {
                    // Line breaks are removed before the text is wrapped, so only FormatujTekst
                    // decides where lines end. Each wrapped line becomes its own frame, and each
                    // frame is closed by putCR.
                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getPNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getPAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }
                }
                else
                {
                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }
                }
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                // The NIP is printed as one line even when the buyer data came from the payer
                // record. This NIP always comes from the contractor record.
                put(CFunkcje.FormatujTekst("NIP: " + kontrahent.getNIP()).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                if (kontrahent.getPIdKontrah() > -1)
                {
                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put("            ODBIORCA");
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(254);//ciągła pozioma kreska
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    // Under ODBIORCA the contractor's own name and address are wrapped into as
                    // many lines as needed.
                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(254);//ciągła pozioma kreska
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("           UWAGI");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // The notes are wrapped into several frames. If the notes wrap to an empty list,
                // no note lines are printed between the two rules.
                for (String oTekst : CFunkcje.FormatujTekst(dokument.getUwagi()))
                {
                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(oTekst);
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("            POZYCJE");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // Line numbers start at 1 and follow the order of listaPozycji. An empty list
                // prints only the POZYCJE header and its rules.
                int licznik = 0;
                for (DokumentPoz oP : listaPozycji) {

                    licznik++;

                    // The name may wrap over several lines. Only the first of those lines carries
                    // the "Lp. n" prefix.
                    for (String oTekst : CFunkcje.FormatujTekst("Lp. " + String.valueOf(licznik) + " " + oP.getNazwaSkr())) {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    // The quantity is printed with Java's default double formatting, so 2 units
                    // print as "2.0 szt.".
                    put(CFunkcje.FormatujTekst("Ilość: " + String.valueOf(oP.getIlosc()) + " szt.").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    // Prices are rounded to two places before printing. Because String.valueOf is
                    // used, 12.5 prints as "12.5", not "12.50".
                    put(CFunkcje.FormatujTekst("Cena netto: " + String.valueOf(CFunkcje.round(oP.getCenaNetto(), 2)) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Cena brutto: " + String.valueOf(CFunkcje.round(oP.getCenaBrutto(), 2)) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    // The line value is the rounded gross price times the unrounded quantity. The
                    // product is not rounded again, so a long binary fraction can end up in the
                    // printout.
                    put(CFunkcje.FormatujTekst("Cena (wartość): " + String.valueOf(CFunkcje.round(oP.getCenaBrutto(), 2) * oP.getIlosc()) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    double iloscL = CFunkcje.round(oP.getIlosc(), 2);
                    // This adds to the running total that is printed in the footer.
                    iloscZwrot = iloscZwrot + CFunkcje.round(oP.getIloscZwrot(), 2);
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // The run of new-line frames leaves blank space where the issuer's signature goes,
                // above the dotted line.
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("     PODPIS WYST. DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                // A second run of blank frames leaves room for the recipient's signature.
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("     PODPIS ODB. DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());


                // This footer frame has a different field layout from the body frames. It starts
                // with the print-range field, then the station number, the transaction type and
                // the high length byte.
                begin();
                put(1);//zakres wydruku 1-2 1 - tylko tekst 2 - kod kreskowy  2 - oba  0 - 0
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(1);//typ transakcji
                putSemi();
                put(0);//starszy bit dlugosci tekstu
                put("$w");
                // The total is printed with default double formatting. For example, a total of 3
                // prints as "Zwrot 3.0 but.".
                put("Zwrot " + String.valueOf(iloscZwrot) + " but.");
                putCR();
                end();
                byte[] l_stopka_transakcji = toByteArray();

                // The connection is checked again after all frames are built, just before sending.
                // If it is no longer connected, nothing is written and false is returned.
                if (bluetoothSocket.isConnected()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    // The first flag is false here for the original and true in the copy branch.
                    // That is the only difference in how the thread is built.
                    ConnectedThread protokolBluetooth = new ConnectedThread(bluetoothSocket, latch, false, false, false, false);//wysyłanie
                    // This first write happens before the thread is started. The half-second pause
                    // gives it time before the transaction frames follow.
                    String text = "\f";
                    protokolBluetooth.write(text.getBytes());
                    Thread.sleep(500);
                    // The write order matters: header frame, every body frame in list order,
                    // footer frame, then the single character 5. The printed layout follows the
                    // order of the list exactly.
                    protokolBluetooth.start();

                    protokolBluetooth.write(l_glowka_transakcji);

                    for (byte[] oElementTransakcji : zawartosc_transakcji) {
                        protokolBluetooth.write(oElementTransakcji);
                    }
                    protokolBluetooth.write(l_stopka_transakcji);
                    text = String.valueOf((char) 5);
                    protokolBluetooth.write(text.getBytes());
                    // This blocks until ConnectedThread counts the latch down. There is no
                    // timeout, so this call waits for as long as the latch stays at one.
                    latch.await();
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The code in brackets tells this failure apart from the copy branch,
                        // which shows 23.
                        SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [22]");
                    });

                    return false;
                }
            }
            else
            {
                // The copy branch builds the same frames as the original branch. The only
                // differences are the KOPIA label instead of ORYGINAŁ, the first ConnectedThread
                // flag, and the error code shown.
                begin();
                put(0);
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(2);//typ transakcji
                put("$w");
                end();
                byte[] l_glowka_transakcji = toByteArray();

                // A new frame list is built here, because the copy path makes its own full set of
                // frames.
                List<byte[]> zawartosc_transakcji = new ArrayList<byte[]>();
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("   <<< WYDANIE NA ZEWNĄTRZ >>>");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                // This label is the visible difference between the two printouts.
                put("        <<< KOPIA >>>");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("           DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Nr dok.: " + CFunkcje.getNrDokWewView(dokument.getNrDokWew())).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                if (dokument.getIdDefDok() == 10342) {//płatność przelewem
                    put(CFunkcje.FormatujTekst("Sposób płat.: PRZELEW").get(0));
                }
                else
                {
                    put(CFunkcje.FormatujTekst("Sposób płat.: GOTÓWKA").get(0));
                }
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Wystawiający: " + uzytkownik.getNazwiskoImie()).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("            NABYWCA");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // The buyer and recipient rule matches the original branch: an index above -1
                // means the payer's data is shown as NABYWCA.
                if (kontrahent.getPIdKontrah() > -1)
                {
                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getPNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getPAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }
                }
                else
                {
                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }
                }
                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("NIP: " + kontrahent.getNIP()).get(0));
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                if (kontrahent.getPIdKontrah() > -1)
                {
                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put("            ODBIORCA");
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(254);//ciągła pozioma kreska
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    for (String oTekst : CFunkcje.FormatujTekst(kontrahent.getNazwaDl().replace("\n", "").replace("\r", "") + " " + kontrahent.getAdres().replace("\n", "").replace("\r", "")))
                    {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(254);//ciągła pozioma kreska
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("           UWAGI");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                for (String oTekst : CFunkcje.FormatujTekst(dokument.getUwagi()))
                {
                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(oTekst);
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("            POZYCJE");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                // Numbering restarts at 1 for the copy.
                int licznik = 0;
                for (DokumentPoz oP : listaPozycji) {

                    licznik++;

                    for (String oTekst : CFunkcje.FormatujTekst("Lp. " + String.valueOf(licznik) + " " + oP.getNazwaSkr())) {
                        begin();
                        put(22);//nr stanowiska
                        putSemi();
                        put(14);
                        put("$w");
                        put(oTekst);
                        putCR();
                        end();
                        zawartosc_transakcji.add(toByteArray());
                    }

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Ilość: " + String.valueOf(oP.getIlosc()) + " szt.").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Cena netto: " + String.valueOf(CFunkcje.round(oP.getCenaNetto(), 2)) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Cena brutto: " + String.valueOf(CFunkcje.round(oP.getCenaBrutto(), 2)) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    // As in the original, the unrounded product of rounded price and quantity is
                    // printed.
                    put(CFunkcje.FormatujTekst("Cena (wartość): " + String.valueOf(CFunkcje.round(oP.getCenaBrutto(), 2) * oP.getIlosc()) + " zł").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    double iloscL = CFunkcje.round(oP.getIlosc(), 2);
                    // iloscZwrot starts from zero before this branch, so the copy's footer shows
                    // the same total as the original would.
                    iloscZwrot = iloscZwrot + CFunkcje.round(oP.getIloscZwrot(), 2);
                }

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(254);//ciągła pozioma kreska
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("     PODPIS WYST. DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(14);
                put("$w");
                put("     PODPIS ODB. DOKUMENT");
                putCR();
                end();
                zawartosc_transakcji.add(toByteArray());

                begin();
                put(22);//nr stanowiska
                putSemi();
                put(255);//nowa linia
                put("$w");
                end();
                zawartosc_transakcji.add(toByteArray());


                begin();
                // This uses the same footer layout as the original branch.
                put(1);//zakres wydruku 1-2 1 - tylko tekst 2 - kod kreskowy  2 - oba  0 - 0
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(1);//typ transakcji
                putSemi();
                put(0);//starszy bit dlugosci tekstu
                put("$w");
                put("Zwrot " + String.valueOf(iloscZwrot) + " but.");
                putCR();
                end();
                byte[] l_stopka_transakcji = toByteArray();

                if (bluetoothSocket.isConnected()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    // The true first flag is the only difference in how the sending thread is
                    // configured for a copy.
                    ConnectedThread protokolBluetooth = new ConnectedThread(bluetoothSocket, latch, true, false, false, false);//wysyłanie
                    String text = "\f";
                    protokolBluetooth.write(text.getBytes());
                    Thread.sleep(500);
                    protokolBluetooth.start();

                    protokolBluetooth.write(l_glowka_transakcji);

                    for (byte[] oElementTransakcji : zawartosc_transakcji) {
                        protokolBluetooth.write(oElementTransakcji);
                    }
                    protokolBluetooth.write(l_stopka_transakcji);
                    text = String.valueOf((char) 5);
                    protokolBluetooth.write(text.getBytes());
                    latch.await();
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Code 23 marks a connection failure in the copy branch.
                        SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [23]");
                    });

                    return false;
                }

            }

            // This is reached only after one of the two branches has finished waiting on its
            // latch.
            return true;
        }
        catch (Exception ex)
        {
            // Every checked and runtime failure lands here and gives false. That includes an
            // interruption during the sleep or the latch wait.
            ex.printStackTrace();
            return false;
        }
        finally {
            // This runs on every exit path after a socket is obtained, including the early false
            // returns, so the socket is always closed once it exists.
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
