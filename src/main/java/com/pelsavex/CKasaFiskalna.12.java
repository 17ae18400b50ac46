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

public class CKasaFiskalna {

    // Prints a WZ document on the Bluetooth printer. Returns null when printing could not start,
    // true or false depending on the printer status read afterwards.
    private Boolean WzNew(Activity activity, Dokument dok, List<DokumentPoz> dokpoz, Boolean kopia) {
        Kontrahent kontrahent = new Kontrahent();
        Boolean wynik = false;
        int NumerBledu = 0;

        NumerBledu = IsInnyBlad(activity);
        // Code -1 aborts with null and shows no message. The codes checked below are the only ones
        // with a user message.
        if (NumerBledu == -1) {
            return null;
        }
        if (NumerBledu == 5) {
            Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
            return null;
        }
        if (NumerBledu == 6) {
            Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
            return null;
        }
        if (NumerBledu == 7) {
            Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
            return null;
        }


        Wersja(activity);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dev = null;

        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices) {
            // The saved printer address is compared case-insensitively. If several bonded devices
            // match, the last one wins.
            if (bt.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                dev = bt;
            }
        }

        try {
            DB db = new DB(activity);
            kontrahent = db.getKontrahent(dok.getIdKontrah());
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            db.close();

            BluetoothConnector bc = new BluetoothConnector(dev, false, btAdapter, null, activity);
            BluetoothSocket gniazdo;
            try {
                gniazdo = bc.connect().getUnderlyingSocket();
            } catch (IOException ioe) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            Thread.sleep(500);

            // The bond state is checked again after connecting. An unbonded device aborts before
            // any data is written.
            if (dev.getBondState() != BluetoothDevice.BOND_BONDED) {
                Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            } else {
                // status drukarki
                begin();
                put(0);//addr
                putSemi();
                put(200);//port
                putSemi();
                put(1);//params
                put("$w");//end char
                end();
                // The status frame is copied out now, because the final status frame below reuses
                // the same begin/put/end builder.
                byte[] status_drukarki = toByteArray();

                //dane do drukarki
                //teraz pobieram dane do wydruku

                List<byte[]> items = new ArrayList<byte[]>();

                items.add(dodajLinie("W Z", 1, 1, 0));

                items.add(dodajLinie("", 0, 0, 0));

                // kopia is unboxed here. A null value throws, the outer catch handles it, and the
                // method returns null.
                if (kopia == false) {
                    items.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));
                } else {
                    items.add(dodajLinie("K O P I A", 1, 0, 0));
                }

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("Nr dok.: " + dok.getNrDokWew(), 0, 0, 0));

                items.add(dodajLinie("Data wyst.: " + CDate.getDateFromDateTimeStringFV(dok.getDataZapisu()), 0, 0, 0));

                items.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                items.add(dodajLinie("K L I E N T", 1, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                // Line breaks in the name and address become spaces, so the text is wrapped as one
                // paragraph by FormatujTekstNF.
                String tekst0 = (kontrahent.getNazwaDl().replace("\n", " ").replace("\r", " ")) + " " + (kontrahent.getAdres().replace("\n", " ").replace("\r", " "));
                List<String> linie = CFunkcje.FormatujTekstNF(tekst0);
                for (String x : linie) {
                    items.add(dodajLinie(x, 0, 0, 0));
                }

                items.add(dodajLinie("NIP: " + kontrahent.getNIP(), 0, 0, 0));

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                items.add(dodajLinie("P O Z Y C J E", 1, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                List<KartotekaVat> kartotekaVat = new ArrayList<KartotekaVat>();

                int a = 1;
                for (DokumentPoz p : dokpoz) {
                    // Quantity is rounded to 2 decimals before the gross is computed. The printed
                    // quantity and the amounts therefore agree.
                    double ilosc = CFunkcje.round(p.getIlosc(), 2);
                    double wartBrutto = CFunkcje.round(ilosc * p.getCenaBrutto(), 2);
                    // The VAT is taken out of the gross amount, not added to the net. The rate is
                    // a fraction. For example, a rate of 0.23 on a gross of 123.00 gives (0.23 ×
                    // 123 × 100) / (23 + 100) = 23.00, so the net is 100.00.
                    double wartVat = CFunkcje.round((p.getVat() * wartBrutto * 100) / (p.getVat() * 100 + 100), 2);
                    double wartNetto = CFunkcje.round(wartBrutto - wartVat, 2);


                    items.add(dodajLinie("LP: " + String.valueOf(a), 0, 0, 0));

                    String naz = "Nazwa: " + p.getNazwaSkr();
                    linie = CFunkcje.FormatujTekstNF(naz);
                    for (String x : linie) {
                        items.add(dodajLinie(x, 0, 0, 0));
                    }

                    items.add(dodajLinie("Ilość: " + String.format("%.2f", ilosc), 0, 0, 0));

                    items.add(dodajLinie("Cena Brutto: " + String.format("%.2f", p.getCenaBrutto()), 0, 0, 0));

                    items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", wartNetto), 0, 0, 0));

                    // The rate is shown as a whole percent. The cast truncates, so 0.08 prints as
                    // 8, while a rate like 0.055 would print as 5.
                    items.add(dodajLinie(String.valueOf((int) (p.getVat() * 100)) + "%: " + String.format("%.2f", wartVat), 0, 0, 0));

                    items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", wartBrutto), 0, 0, 0));

                    items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));


                    //kartoteka VAT
                    kartotekaVat = addKartotekaVat(kartotekaVat, p);
                    a++;
                }

                items.add(dodajLinie("P O D S U M O W A N I E   V A T", 1, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                for (KartotekaVat kartV : kartotekaVat) {

                    items.add(dodajLinie("Stawka: " + String.valueOf((int) (kartV.getVat() * 100)) + "%", 0, 0, 0));

                    items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", (kartV.getWartNetto())), 0, 0, 0));

                    items.add(dodajLinie("Wart. Vat: " + String.format("%.2f", (kartV.getWartVat())), 0, 0, 0));

                    items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", (kartV.getWartBrutto())), 0, 0, 0));

                    items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                }

                double sumaWartNetto = 0;
                double sumaWartVat = 0;
                double sumaWartBrutto = 0;
                // The totals come from the per-rate VAT records, not from the per-line values
                // printed above. The two can differ by rounding.
                for (KartotekaVat k : kartotekaVat) {
                    sumaWartNetto = sumaWartNetto + k.getWartNetto();
                    sumaWartVat = sumaWartVat + k.getWartVat();
                    sumaWartBrutto = sumaWartBrutto + k.getWartBrutto();
                }

                items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", (sumaWartNetto)), 0, 0, 0));

                items.add(dodajLinie("Wart. Vat: " + String.format("%.2f", (sumaWartVat)), 0, 0, 0));

                items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", (sumaWartBrutto)), 0, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                items.add(dodajLinie("SUMA: " + String.format("%.2f", (sumaWartBrutto)), 0, 1, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                // The first element must be a whole number in digits, because Long.valueOf parses
                // it. The second element is padded to form the "/100" fraction.
                String[] podzial = CFunkcje.PodzielLiczbeDlaSlownie(sumaWartBrutto);

                String sumaSlownie = "Słownie: " + CTranslacja.translacja(Long.valueOf(podzial[0])) + " PLN, " + CFunkcje.padRight(podzial[1]) + "/100";

                linie = CFunkcje.FormatujTekstNF(sumaSlownie);
                for (String x : linie) {
                    items.add(dodajLinie(x, 0, 0, 0));
                }

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("...................................................", 1, 0, 0));
                linie = CFunkcje.FormatujTekstNF("Podpis wyst. dokument");
                for (String x : linie) {
                    items.add(dodajLinie(x, 0, 0, 0));
                }

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("...................................................", 1, 0, 0));
                linie = CFunkcje.FormatujTekstNF("Podpis odb. dokument");
                for (String x : linie) {
                    items.add(dodajLinie(x, 0, 0, 0));
                }

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("", 0, 0, 0));

                items.add(dodajLinie("...................................................", 1, 0, 0));

                //status drukarki
                begin();
                put(1);//addr
                putSemi();
                put(200);//port
                putSemi();
                put(0);//params
                putSemi();
                put(0);
                put("$w");//end char
                end();
                // This second frame differs from the first: its address is 1 and its params are 0
                // followed by an extra 0 field. It is sent after all lines so the status read
                // afterwards reflects the finished print.
                byte[] status_drukarki_na_koniec = toByteArray();

                // The socket must still be connected after the pause. Otherwise nothing is sent
                // and the method returns null.
                if (gniazdo != null && gniazdo.isConnected()) {
                    ConnectedThread connectedThread = new ConnectedThread(gniazdo);
                    // Character 12 is the ASCII form feed. It is written before the opening status
                    // frame.
                    connectedThread.write(String.valueOf((char) 12).getBytes());
                    //status drukarki na poczatek
                    connectedThread.write(status_drukarki);

                    //pozycje
                    for (byte[] item : items) {
                        connectedThread.write(item);
                        // A 100 ms pause after each line paces the printer. The total wait grows
                        // with the document, so 60 lines take about 6 seconds.
                        Thread.sleep(100);
                    }
                    //status drukarki na koniec
                    connectedThread.write(status_drukarki_na_koniec);
                    // This wait lets the last frame be processed before the thread is cancelled
                    // and the status is read again.
                    Thread.sleep(500);

                    connectedThread.cancel();
                    NumerBledu = IsInnyBlad(activity);
                    // Codes 5, 6 and 7 after printing show a warning but still return true,
                    // because the data was already sent. Before printing, the same codes abort
                    // with null.
                    if (NumerBledu == 5) {
                        Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                        return true;
                    } else if (NumerBledu == 6) {
                        Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                        return true;
                    } else if (NumerBledu == 7) {
                        Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                        return true;
                    } else {
                        // Only status 4 counts as success and returns true. Any other code that
                        // reaches here returns false.
                        wynik = (NumerBledu == 4);
                    }
                    return wynik;
                } else {
                    Toast.makeText(activity.getBaseContext(), "Błąd połączenia z drukarką!", Toast.LENGTH_LONG).show();
                    return null;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * The cast to T is unchecked and T is inferred by the caller. This lets any Throwable, checked
     * ones included, be thrown without a throws clause. The RuntimeException return type only lets
     * callers write "throw rethrow$(e)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
