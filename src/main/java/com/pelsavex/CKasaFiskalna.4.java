package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Builds a fiscal invoice as separate blocks (header, footer, item lines, summary) and sends them
 * over a Bluetooth socket.
 */
public class CKasaFiskalna {

    /**
     * One 4096-byte buffer is reused for every block. Each block must be cut off with toByteArray
     * before the next begin. Content beyond 4096 bytes would not fit into one block.
     */
    ByteBuffer _byteBuffer = ByteBuffer.allocate(4096);

    /**
     * Returns null when nothing was sent to the printer, and true once all blocks were written.
     * The caller must handle all three values: null, true and false. On every path,
     * App.printerLogs is stored to the database through addPrinterLogs.
     */
    public Boolean Faktura(Activity activity, Dokument dok, List<DokumentPoz> poz, boolean kopia) {
        //region LOGS
        DB db = DB.getInstance(activity);
        App.printerLogs.append(new Date()).append("\n");
        // The internal number must contain "/". Without it, indexOf returns -1 and substring
        // throws. This call is outside the try block, so the exception reaches the caller.
        App.printerLogs.append("Rozpoczynam wydruk: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
        //endregion
        int status = IsInnyBlad(activity);
        // The status is checked before anything is built or connected. Statuses 5, 6 and 7 show
        // the matching hint. A status of -1 fails without any message.
        if (status == 5) {
            Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Status DLE: ").append("5").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            db.addPrinterLogs(App.printerLogs.toString());
            //endregion
            return null;
        }
        else if (status == 6) {
            Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Status DLE: ").append("6").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            db.addPrinterLogs(App.printerLogs.toString());
            //endregion
            return null;
        }
        else if (status == 7) {
            Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Status DLE: ").append("7").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            db.addPrinterLogs(App.printerLogs.toString());
            //endregion
            return null;
        }
        else if (status == -1) {
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Status DLE: ").append("-1").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            db.addPrinterLogs(App.printerLogs.toString());
            //endregion
            return null;
        }
        double wersja = Wersja(activity);
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btDev = null;

        //region LOGS
        App.printerLogs.append(new Date()).append("\n");
        App.printerLogs.append("Wersja: ").append(wersja).append("\n");
        //endregion
        Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
        // The printer is chosen by comparing the bonded device's address with the stored address,
        // ignoring case. If several devices match, the last one wins.
        for (BluetoothDevice iterator : devices) {
            if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                btDev = iterator;
                //region LOGS
                App.printerLogs.append(new Date()).append("\n");
                App.printerLogs.append("Blue Device: ").append(btDev).append("\n");
                App.printerLogs.append("Drukarka: ").append(App.Drukarka.getNazwa()).append("\n");
                //endregion
            }
        }
        // The loop sees only bonded devices. A printer that is not paired ends here as "not
        // detected".
        if (btDev == null) {
            Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Błąd: ").append("Nie wykryto drukarki fiskalnej!").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            //endregion
            db.addPrinterLogs(App.printerLogs.toString());
            return null;
        }
        try {
            BluetoothConnector btC = new BluetoothConnector(btDev, false, btAdapter, null, activity);
            BluetoothSocket btSoc = null;
            db = DB.getInstance(activity);
            Kontrahent kontrah = db.getKontrahent(dok.getIdKontrah());
            Uzytkownik uzytk = db.getUzytkownik(App.IdUzytkownik);
            DefDok dd = db.getDefDok(dok.getIdDefDok());
            if (dd.getIsUsluga() == 0) {
                for (DokumentPoz _poz : poz) {
                    CFunkcje.round(_poz.getIlosc(), 2);
                }
            }
            try {
                // A connection failure gets its own message and returns null, separate from the
                // general catch below.
                btSoc = btC.connect().getUnderlyingSocket();
            } catch (IOException e) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                //region LOGS
                App.printerLogs.append(new Date()).append("\n");
                App.printerLogs.append("Błąd: ").append("Brak połączenia z drukarką!").append("\n");
                App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                db.addPrinterLogs(App.printerLogs.toString());
                //endregion
                return null;
            }
            // This short wait after connecting happens before the pairing state is checked and any
            // data is written.
            Thread.sleep(500);
            if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                List<byte[]> pozycjePoDodaniu = new ArrayList<byte[]>();

                double sumaP = 0;
                int lp = 1;
                // Item numbers start at 1 and follow the order of the list. Quantity and unit
                // price are rounded to 2 places before they are multiplied. For example, 3 × 12.50
                // gives a value of 37.5.
                for (DokumentPoz p : poz) {

                    double ilosc = CFunkcje.round(p.getIlosc(), 2);
                    double cenaJEDN = CFunkcje.round(p.getCenaBrutto(), 2);
                    double wartosc = CFunkcje.round(ilosc * cenaJEDN, 2);

                    // LINIA DO RAPORTU
                    begin();
                    put(String.valueOf(lp));
                    put("$l"); // POCZĄTEK OPISU
                    put(p.getNazwaSkr());
                    putCR();
                    // The decimal point must be a dot in the printer format, so any comma is
                    // replaced.
                    put(String.valueOf(ilosc).replace(',', '.'));
                    putCR();
                    // The VAT rate picks the tax letter: 0.23 gives A, 0.08 gives B, 0.05 gives C
                    // and 0 gives D. Any other rate gives E.
                    if (p.getVat() == 0.23)
                        put('A');
                    else if (p.getVat() == 0.08)
                        put('B');
                    else if (p.getVat() == 0.05)
                        put('C');
                    else if (p.getVat() == 0.00)
                        put('D');
                    else
                        put('E');
                    putSlash();
                    put(String.valueOf(cenaJEDN).replace(',', '.'));
                    putSlash();
                    put(String.valueOf(wartosc).replace(',', '.'));
                    putSlash();
                    end();
                    pozycjePoDodaniu.add(toByteArray());
                    lp++;
                    // The running total is rounded after each addition. The summary below prints
                    // this total, so it must equal the sum of the item values.
                    sumaP = CFunkcje.round((sumaP + wartosc), 2);
                }
                // NAGŁÓWEK
                List<String> longTextAddress = new ArrayList<String>();
                String sAdres = "";
                if (kontrah.getPIdKontrah() > -1) {
                    sAdres = "Odbiorca: " + kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ") + " " + kontrah.getAdres().replace("\n", " ").replace("\r", " ");
                } else {
                    sAdres = kontrah.getAdres().replace("\n", " ").replace("\r", " ");
                }
                for (String helpText : CFunkcje.FormatujTekstDlugi(sAdres)) {
                    longTextAddress.add(helpText);
                }
                // zostawia najwyżej 6 linii adresu
                for (int i = longTextAddress.size() - 1; i >= 6; i--) {
                    // Only the first 6 address lines are kept, because their count goes into the
                    // header just below.
                    longTextAddress.remove(i);
                }

                begin();
                put('1');
                putSemi();
                // This field declares how many address lines follow. It must match the lines
                // written after the document number.
                put(longTextAddress.size());
                putSemi();
                put('1');
                putSemi();
                put('2');
                putSemi();
                put('0');
                putSemi();
                put('0');
                putSemi();
                put('0');
                putSemi();
                put('0');

                put("$h");
                put(CFunkcje.getNrDokWewView(dok.getNrDokWew()));
                putCR();


                for (String line : longTextAddress) {
                    put(line.trim());
                    putCR();
                }
                put(kontrah.getNIP());
                putCR();
                if (!kopia) {
                    // These three document definitions count as card payments. The same check
                    // appears in the footer and the summary, and all three must agree.
                    if (dok.getIdDefDok() == 10388 || dok.getIdDefDok() == 10162 || dok.getIdDefDok() == 10174) {
                        put(CDate.getReverseDateString(CDate.getDate()));
                        putCR();
                        put("Karta");
                        putCR();
                    } else {
                        put(CDate.getReverseDateString(CDate.getDate()));
                        putCR();
                        put("Gotówka");
                        putCR();
                    }
                } else {
                    // A copy prints the payment due date and bank transfer. The original prints
                    // today's date and the card or cash payment.
                    put(CDate.getReverseDateString(dok.getTermin()));
                    putCR();
                    put("Przelew");
                    putCR();
                }
                double sumaZW = 0;
                for (DokumentPoz _poz : poz) {
                    // Each return quantity is rounded to 2 places before it is added to the return
                    // line.
                    sumaZW += CFunkcje.round(_poz.getIloscZwrot(), 2);
                }
                String skrImie = "";
                // When a parent contractor exists, its long name and address are printed.
                // Otherwise the contractor's own long name is printed.
                if (kontrah.getPIdKontrah() > -1) {
                    skrImie = kontrah.getPNazwaDl().replace("\n", " ").replace("\r", " ") + " " + kontrah.getPAdres().replace("\n", " ").replace("\r", " ");
                } else {
                    skrImie = kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ");
                }

                put("");
                putCR();
                put(uzytk.getNazwiskoImie());
                putCR();
                put("Zwrot " + sumaZW + " but.");
                putCR();
                put(skrImie);
                putCR();

                end();

                byte[] naglowekByte = toByteArray();

                begin();
                put(0);
                putSemi();
                put(1);
                putSemi();
                put(1);
                putSemi();
                put(0);
                putSemi();
                // Expects a save date of the form "YYYY-MM-DD hh:mm". The year is cut to its last
                // two digits, and the day is the part before the space. Any other format throws,
                // and the general catch ends the print with null.
                String[] dane = dok.getDataZapisu().split("-");
                String rok = dane[0].substring(2);
                String miesiac = dane[1];
                String dzien = dane[2].split(" ")[0];
                put(rok);
                putSemi();
                put(miesiac);
                putSemi();
                put(dzien);
                putSemi();
                put(0);
                putSemi();
                put(0);
                putSemi();
                put(0);
                putSemi();
                put(0);
                putSemi();
                put(0);
                put("@c");
                put(dok.getTermin());
                putCR();
                if (!kopia) {
                    if (dok.getIdDefDok() == 10388 || dok.getIdDefDok() == 10162 || dok.getIdDefDok() == 10174) {
                        put("Karta");
                    } else {
                        put("Gotówka");
                    }
                } else {
                    put("Przelew");
                }

                putCR();
                put("");
                putCR();
                put("");
                putCR();
                put("");
                putCR();
                put("");
                putCR();

                StringBuilder ZapłataPrzelew = new StringBuilder();
                if (dd.getIsPrzelew() == 1) {
                    // An empty contractor account number falls back to the account in
                    // App.BankNrKonta. Spaces are removed from the account number either way.
                    if (kontrah.getBankNrKonta().equals("")) {
                        // ESC and 0x7C go before each account line, and a line feed separates the
                        // label from the number.
                        _byteBuffer.put((byte) 0x1b);
                        _byteBuffer.put((byte) 0x7c);
                        put("Płatność na rachunek:");

                        _byteBuffer.put((byte) 10);
                        _byteBuffer.put((byte) 0x1b);
                        _byteBuffer.put((byte) 0x7c);
                        put(App.BankNrKonta.replace(" ", ""));
                    } else {
                        _byteBuffer.put((byte) 0x1b);
                        _byteBuffer.put((byte) 0x7c);
                        put("Płatność na rachunek:");

                        _byteBuffer.put((byte) 10);
                        _byteBuffer.put((byte) 0x1b);
                        _byteBuffer.put((byte) 0x7c);
                        put(kontrah.getBankNrKonta().replace(" ", ""));
                    }
                    if (sumaP > 15000) {
                        longTextAddress.add("Mechanizm Podzielonej Płatności");
                    }

                }

                put(ZapłataPrzelew.toString());
                putCR();
                put(skrImie);
                putCR();
                end();
                byte[] stopkaByte = toByteArray();
                begin();
                put(1);
                putSemi();
                put(0);
                putSemi();
                put(3);
                putSemi();
                put(0);
                putSemi();
                put(0);
                putSemi();
                put(1);
                putSemi();
                // This field is 1 for an original and 0 for a copy.
                if (!kopia) {
                    put(1);
                } else {
                    put(0);
                }
                putSemi();
                put(1);
                putSemi();
                put(1);
                putSemi();

                put("$e");
                put(0);
                putCR();
                put("Potwierdzam odbiór wyżej wymienionego");
                putCR();
                put("towaru/usługi........................");
                putCR();
                put(".....................................");
                putCR();
                if (dok.getIdDefDok() == 10388 || dok.getIdDefDok() == 10162 || dok.getIdDefDok() == 10174)
                    put("Zapłacono kartą");
                else {
                    if (!kopia)
                        put("Zapłacono gotówką");
                    else
                        put("");
                }
                putCR();
                String wylNabywca = kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ");
                String wystawca = uzytk.getNazwiskoImie().replace("\n", " ").replace("\r", " ");
                // Buyer and issuer names longer than 40 characters are cut to their first 39.
                if (wylNabywca.length() > 40)
                    put(wylNabywca.substring(0, 39));
                else
                    put(wylNabywca);
                putCR();
                if (wystawca.length() > 40)
                    put(wystawca.substring(0, 39));
                else
                    put(wystawca);
                putCR();
                put(2);
                putSlash();
                // The summary closes with the item total. It uses the same dot decimal point as
                // the item lines.
                put(String.valueOf(sumaP).replace(',', '.'));
                putSlash();
                end();

                byte[] podsumowanieByte = toByteArray();
                // Data is written only over a socket that is still connected. If the socket is
                // gone, nothing is sent and the method returns null.
                if (btSoc != null && btSoc.isConnected()) {
                    ConnectedThread ot = new ConnectedThread(btSoc);
                    // A form feed goes out first. Then the header, the footer, every item line and
                    // the summary follow in that order, each as one framed block.
                    ot.write(String.valueOf('\f').getBytes());
                    ot.write(naglowekByte);
                    ot.write(stopkaByte);
                    for (byte[] iterator : pozycjePoDodaniu) {
                        ot.write(iterator);
                    }
                    ot.write(podsumowanieByte);
                    // The pause gives the printer time to take in the last block before the stream
                    // is closed and the status is read again.
                    Thread.sleep(500);
                    ot.cancel();

                    // Once the data is sent, the method returns true for every status. A status of
                    // 5, 6 or 7 only raises a hint and is logged. The print itself is not rolled
                    // back.
                    int status2 = IsInnyBlad(activity);
                    if (status2 == 5) {
                        Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                        //region LOGS
                        App.printerLogs.append(new Date()).append("\n");
                        App.printerLogs.append("Status DLE: ").append("5").append("\n");
                        App.printerLogs.append("Kończę wydruk - TRUE: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                        db.addPrinterLogs(App.printerLogs.toString());
                        //endregion
                        return true;
                    } else if (status2 == 6) {
                        Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                        //region LOGS
                        App.printerLogs.append(new Date()).append("\n");
                        App.printerLogs.append("Status DLE: ").append("6").append("\n");
                        App.printerLogs.append("Kończę wydruk - TRUE: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                        db.addPrinterLogs(App.printerLogs.toString());
                        //endregion
                        return true;
                    } else if (status2 == 7) {
                        Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                        //region LOGS
                        App.printerLogs.append(new Date()).append("\n");
                        App.printerLogs.append("Status DLE: ").append("7").append("\n");
                        App.printerLogs.append("Kończę wydruk - TRUE: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                        db.addPrinterLogs(App.printerLogs.toString());
                        //endregion
                        return true;
                    } else {
                        //region LOGS
                        App.printerLogs.append(new Date()).append("\n");
                        // The log records whether the status equals 4, followed by the raw status
                        // value.
                        App.printerLogs.append("Wydruk zakończony powodzeniem - ").append(status2 == 4).append(" ").append(status2).append(":").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                        db.addPrinterLogs(App.printerLogs.toString());
                        //endregion
                        return true;
                    }
                } else {
                    Toast.makeText(activity, "Błąd połączenia z drukarką fiskalną. [10]", Toast.LENGTH_SHORT).show();
                    //region LOGS
                    App.printerLogs.append(new Date()).append("\n");
                    App.printerLogs.append("Błąd: ").append("Błąd połączenia z drukarką fiskalną. [10]").append("\n");
                    App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                    db.addPrinterLogs(App.printerLogs.toString());
                    //endregion
                    return null;
                }
            } else {
                Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                //region LOGS
                App.printerLogs.append(new Date()).append("\n");
                App.printerLogs.append("Błąd: ").append("Drukarka fiskalna niesparowana!").append("\n");
                App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
                db.addPrinterLogs(App.printerLogs.toString());
                //endregion
                return null;
            }
        } catch (Exception e) {
            // Any other failure (database, Bluetooth or date parsing) is logged with its message,
            // and the method returns null.
            e.printStackTrace();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Błąd: ").append(e.getMessage()).append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            db.addPrinterLogs(App.printerLogs.toString());
            //endregion
            return null;
        }
    }



}
