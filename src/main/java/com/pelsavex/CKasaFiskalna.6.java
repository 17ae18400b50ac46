package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the sales report and sends it to the Bluetooth printer. Each line is prepared as its own
 * byte buffer before sending.
 */
public class CKasaFiskalna {


    /**
     * Raport sprzedazy
     */
    public Boolean RaportSprzedazy(Activity activity,
                                   List<RaportSprzedazy> raportSprzedazy,
                                   double iloscSuma, double iloscZwrotSuma, String dataOd, String dataDo, Boolean czyKopia,
                                   double sumaA, double sumaB, double iloscBezLegSuma, double iloscReklamacjeSuma, double sumaKartaParagon, double sumaGotowkaParagon,
                                   double sumaKartaFv, double sumaGotowkaFv, double sumaPrzelewFv, double sumaGotowkaWz, double sumaPrzelewWz) {
        // The method has three outcomes. null means nothing was printed: the printer reported an
        // error, could not be reached, was not paired, or an exception was thrown. true or false
        // means the data was sent, and the status read afterwards decides which.
        Boolean result = true;
        Kontrahent kontrahent = new Kontrahent();

        // The printer status is checked before any connection is made, so a printer in its menu,
        // out of paper or low on battery is reported to the user and no report is built. A result
        // of -1 also stops the method, without a message.
        int iBlad = IsInnyBlad(activity);
        if (iBlad == 5) {
            Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
            return null;
        } else if (iBlad == 6) {
            Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
            return null;
        } else if (iBlad == 7) {
            Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
            return null;
        } else if (iBlad == -1)
            return null;


        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Object bluetoothDevice = null;

        Set<BluetoothDevice> bondedBluetoothDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedBluetoothDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                bluetoothDevice = device;
            }
        }

        try {

            DB db = DB.getInstance(activity);
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);

            List<byte[]> buforyLista = new ArrayList<>();

            BluetoothConnector bluetoothConnector = new BluetoothConnector((BluetoothDevice) bluetoothDevice, false, bluetoothAdapter, null, activity);
            BluetoothSocket bluetoothSocket = null;
            try {
                bluetoothSocket = bluetoothConnector.connect().getUnderlyingSocket();
            } catch (IOException e) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }

            // The pause gives the newly opened socket time to settle before the bond state is
            // checked and data is sent.
            Thread.sleep(500);

            // Every buffer is built only when the device is bonded. bufor and buforKoniec are
            // captured in between the line buffers, so the order of the begin/put/end blocks sets
            // the order in which they are sent.
            if (((BluetoothDevice) bluetoothDevice).getBondState() == BluetoothDevice.BOND_BONDED) {

                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    // bufor is the opening sequence. It is sent once, before the first line, and
                    // buforKoniec is sent after the last line.
                    byte[] bufor = toByteArray();

                    buforyLista.add(dodajLinie("<<< RAPORT SPRZEDAŻY >>>", 1, 1, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    if (!czyKopia)
                        buforyLista.add(dodajLinie("<<< ORYGINAŁ >>>", 1, 0, 0));
                    else
                        buforyLista.add(dodajLinie("<<< KOPIA >>>", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("SZCZEGÓŁY", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));
                    buforyLista.add(dodajLinie("Raport od: " + dataOd, 0, 0, 0));
                    buforyLista.add(dodajLinie("Raport do: " + dataDo, 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("POZYCJE", 1, 0, 0));
                    int lp = 0;
                    // Each item prints 19 lines, starting with a blank separator. lp numbers the
                    // items from 1 in list order. With an empty list, only the headers and summary
                    // are printed.
                    for (RaportSprzedazy raport : raportSprzedazy) {
                        lp++;
                        buforyLista.add(dodajLinie("", 0, 0, 0));
                        buforyLista.add(dodajLinie("Lp. " + String.valueOf(lp), 0, 0, 0));
                        buforyLista.add(dodajLinie("Nazwa: " + raport.getNazwaSkr(), 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (SPRZEDAŻ):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getIloscSprzedaz()) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (MAGAZYN):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getIloscMagazyn()) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (PARAGON):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getIloscDlaPar()) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (FAKTURA):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getIloscDlaFV()) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość zwrócona (pustych):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getIloscZwrot()) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (zwrócona) pustych bez leg.:", 0, 0, 0));
                        // IloscBezLeg and Reklamacje are read as fields, while the other amounts
                        // use getters.
                        buforyLista.add(dodajLinie(String.valueOf(raport.IloscBezLeg) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (REKLAMACJE):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.Reklamacje) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Wartość:", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getWartosc()) + " zł", 0, 0, 0));
                    }
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("PODSUMOWANIE", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("Podsumowanie FV:", 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA KARTA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaKartaFv), 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA GOTÓWKA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaGotowkaFv), 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA PRZELEW:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaPrzelewFv), 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));

                    buforyLista.add(dodajLinie("Podsumowanie PARAGON:", 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA KARTA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaKartaParagon), 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA GOTÓWKA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaGotowkaParagon), 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));

                    buforyLista.add(dodajLinie("Podsumowanie WZ:", 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA GOTÓWKA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaGotowkaWz), 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA PRZELEW:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(sumaPrzelewWz), 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));

                    buforyLista.add(dodajLinie("Ilość (SUMA):", 0, 0, 0));
                    // Quantity totals are rounded to two decimals. The per-item amounts above are
                    // printed as they are.
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(iloscSuma, 2)) + " szt.", 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA:", 0, 0, 0));
                    // Each part is rounded to two decimals before it is added, so the printed
                    // totals match the rounded figures printed above. For example, 10.004 card
                    // plus 5.004 card prints as 10.0 + 5.0 = 15.0, not 15.01. The sum of rounded
                    // doubles is rounded again when printed, because double addition can leave
                    // small binary remainders.
                    double sumaGotowka = CFunkcje.round(sumaGotowkaFv, 2) + CFunkcje.round(sumaGotowkaParagon, 2) + CFunkcje.round(sumaGotowkaWz, 2);
                    double sumaPrzelew = CFunkcje.round(sumaPrzelewFv, 2) + CFunkcje.round(sumaPrzelewWz , 2);
                    double sumaKarta = CFunkcje.round(sumaKartaFv, 2) + CFunkcje.round(sumaKartaParagon, 2);
                    // The grand total is cash plus transfer plus card. Each of these is rounded to
                    // two places again, so that the total matches the three lines printed below
                    // it.
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(sumaGotowka ,2) + CFunkcje.round(sumaPrzelew ,2) + CFunkcje.round(sumaKarta, 2)) + " zł", 0, 0, 0));
                    buforyLista.add(dodajLinie("Pods. (ZŁ) KARTA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(sumaKarta ,2)) + " zł", 0, 0, 0));
                    buforyLista.add(dodajLinie("Pods. (ZŁ) GOTÓWKA:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(sumaGotowka ,2)) + " zł", 0, 0, 0));
                    buforyLista.add(dodajLinie("Pods. (ZŁ) PRZELEW:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(sumaPrzelew ,2)) + " zł", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("Ilość (SUMA) ZWROT:", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(iloscZwrotSuma, 2)) + " szt.", 0, 0, 0));
                    buforyLista.add(dodajLinie("Ilość (BEZ LEG.):", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(iloscBezLegSuma, 2)) + " szt.", 0, 0, 0));
                    buforyLista.add(dodajLinie("Ilość (REKLAMACJE):", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(iloscReklamacjeSuma, 2)) + " szt.", 0, 0, 0));

                    // The blank lines leave space for handwritten signatures and remarks at the
                    // end of the printout.
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("................................", 1, 0, 0));
                    buforyLista.add(dodajLinie("PODPIS WYST. DOKUMENT", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("................................", 1, 0, 0));
                    buforyLista.add(dodajLinie("PODPIS ODB. DOKUMENT", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));

                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("................................", 1, 0, 0));
                    buforyLista.add(dodajLinie("UWAGI", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));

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
                    byte[] buforKoniec = toByteArray();

                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    ConnectedThread connectedThread = new ConnectedThread(bluetoothSocket);
                    char cFormFeed = 12;
                    // A form feed, character 12, is sent first, before the opening sequence.
                    connectedThread.write(String.valueOf(cFormFeed).getBytes());
                    connectedThread.write(bufor);
                    // poszczególne linie wysyłane z odstępem, aby drukarka zdążyła je przyjąć
                    for (byte[] x : buforyLista) {
                        connectedThread.write(x);
                        // Sending the lines too quickly can overflow the printer's input. The 100
                        // ms gap applies to every line, so a report with n items takes at least
                        // 2.3 + 0.1·(57 + 19n) seconds to send.
                        Thread.sleep(100);
                    }
                    connectedThread.write(buforKoniec);
                    // The wait lets the printer take in the closing sequence before the connection
                    // is closed.
                    Thread.sleep(500);
                    connectedThread.cancel();

                    // The status is read again after sending. For codes 5, 6 and 7 the method
                    // shows the message and returns result, which is still true, because the data
                    // has already gone to the printer.
                    iBlad = IsInnyBlad(activity);
                    if (iBlad == 5) {
                        Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                        return result;
                    } else if (iBlad == 6) {
                        Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                        return result;
                    } else if (iBlad == 7) {
                        Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                        return result;
                    }

                    // Returns true only when the status read after printing is 4. Any other status
                    // not handled above gives false, so false means the data was sent but the
                    // printer did not report that state.
                    return (iBlad == 4);
                } else {
                    // The socket was opened, but it was closed or null by the time of sending. The
                    // [14] in the message tells this case apart from the other connection
                    // messages.
                    Toast.makeText(activity, "Błąd połączenia z drukarką fiskalną. [14]", Toast.LENGTH_LONG).show();
                    return null;
                }
            } else {
                Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dodaj linie
     */
    private byte[] dodajLinie(String linia, int param, int dw, int sz){
        // Builds one printed line with the builder methods (begin/put/end). Its fields are
        // separated by semicolons and followed by "$w", then the text and a carriage return. param
        // and dw are the only variable fields. The report passes 1 for headers. dw is 1 only for
        // the title. sz is not used. An empty string still gives a buffer that holds just the
        // fixed fields and the CR, which moves the paper by one line.
        byte[] bufor;
        begin();
        put(200);
        putSemi();
        put(0);
        putSemi();
        put(0);
        putSemi();
        put(0);
        putSemi();
        put(0);
        putSemi();
        put(param);
        putSemi();
        put(dw);
        put("$w");
        put(linia);
        putCR();
        end();
        bufor = toByteArray();
        return bufor;
    }

}
