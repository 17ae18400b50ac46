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
import java.util.concurrent.CountDownLatch;

public class CKasaFiskalna
{
    /**
     * Prints a warehouse transfer document on the paired printer in two passes: first the
     * "ORYGINAŁ" frame set, then, only if that succeeds, the "KOPIA" set. Returns true only if
     * both passes report '1'. Every failure returns false, sometimes with a Toast or snackbar.
     */
    private Boolean MMOld(Activity activity, Dokument dokument, List<DokumentPoz> pozycje) {
        BluetoothDevice mDrukarkaDevice = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothSocket mBTSocket = null;

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        // There is no break, so if several bonded devices match the configured address, the last
        // one in iteration order is used.
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                mDrukarkaDevice = device;
            }
        }

        // With no matching bonded device, the method returns before any database access or
        // connection is attempted.
        if (mDrukarkaDevice == null) {
            Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show();
            return  false;
        }

        // Total of all item quantities, printed later as "Suma ilości pełnych". The sum is an int
        // with no overflow check. An empty item list gives 0, and the item loops then print
        // nothing between the separators.
        int iLicznikSuma = 0;
        for (DokumentPoz poz : pozycje)
        {
            iLicznikSuma += poz.getIlosc();
        }

        try {
            DB       db        = DB.getInstance(activity);
            // The returned contractor is discarded, and nothing else in this method uses this
            // call.
            db.getKontrahent(dokument.getIdKontrah());
            Uzytkownik _Uzytkownik	= db.getUzytkownik(App.IdUzytkownik);
            Magazyn  Mag_ZrodloGlob  = db.getMagazyn( dokument.getIdMagazyn() );
            Magazyn  Mag_DocelowyGlob  = db.getMagazyn( dokument.getIdMagazynNa() );

            // getIdSamochod() is called on _Uzytkownik without a null check. A missing user throws
            // here and is handled by the catch below.
            Samochod Samochod_GlobP = db.getSamochod(_Uzytkownik.getIdSamochod());
            // A missing car is replaced with an empty Samochod, so the "Nr rej." line still prints
            // whatever getNrRej() returns for a new object instead of aborting.
            if (Samochod_GlobP == null) Samochod_GlobP = new Samochod();

            com.pelsavex.BluetoothConnector bleConn =
                    new com.pelsavex.BluetoothConnector(
                            mDrukarkaDevice, false, bluetoothAdapter, null, activity
                    );
            try {
                // If connecting fails, a Toast is shown and false is returned. mBTSocket is still
                // null at that point, so the finally block has nothing to close.
                mBTSocket = bleConn.connect().getUnderlyingSocket();
            }
            catch (IOException e) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return false;
            }

            // The bond state is checked again after connecting. If the device is no longer bonded,
            // a Toast is shown and the method falls through to return false.
            if (mDrukarkaDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                // Each frame is built from begin() to end() and captured with toByteArray()
                // straight away. The header and the footer are captured separately from the
                // txt_KOPIA list because they are written before and after the list.
                begin();
                put(0);
                putSemi();
                put(22);
                putSemi();
                put(2);
                put("$w");
                end();
                byte[] HEADER_KOPIA = toByteArray();

                // Frames are sent in list order, so the order of these add() calls is the order
                // they are printed.
                List<byte[]> txt_KOPIA = new ArrayList<>();

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put("<<< PRZESUNIĘCIE MAGAZYNOWE >>>");
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("       <<< ORYGINAŁ >>>");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("           DOKUMENT");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                // header lines print only the first wrapped line
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Nr dok.: " + dokument.getNrDokWew()).get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Wystawiający: " + _Uzytkownik.getNazwiskoImie()).get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Nr rej.: " + Samochod_GlobP.getNrRej()).get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Z mag.: " + Mag_ZrodloGlob.getNazwaMag()).get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Na mag.: " + Mag_DocelowyGlob.getNazwaMag()).get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("            POZYCJE");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                // The item counter starts at 1 for the first item, giving "Lp. 1", "Lp. 2", and so
                // on.
                int iLp = 0;
                for (DokumentPoz poz : pozycje)
                {
                    iLp++;
                    // Unlike the header lines, every wrapped line of the item label is printed. A
                    // long name can therefore take several frames, while the quantity lines below
                    // keep only the first wrapped line.
                    for (String zawijanyStr : CFunkcje.FormatujTekst("Lp. " + String.valueOf(iLp) + " " + poz.getNazwaSkr())) {
                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(zawijanyStr);
                        putCR();
                        end();
                        txt_KOPIA.add(toByteArray());
                    }

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Ilość: " + String.valueOf(poz.getIlosc()) + " szt.").get(0));
                    putCR();
                    end();
                    txt_KOPIA.add(toByteArray());

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Ilość zwrócona: " + String.valueOf(poz.getIloscZwrot()) + " szt.").get(0));
                    putCR();
                    end();
                    txt_KOPIA.add(toByteArray());

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Ilość bez legalizacji: " + String.valueOf(poz.IloscBezLeg) + " szt.").get(0));
                    putCR();
                    end();
                    txt_KOPIA.add(toByteArray());

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(CFunkcje.FormatujTekst("Reklamacje: " + String.valueOf(poz.IloscBezLeg) + " szt.").get(0));
                    putCR();
                    end();
                    txt_KOPIA.add(toByteArray());
                }

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put(CFunkcje.FormatujTekst("Suma ilości pełnych: " + String.valueOf(iLicznikSuma) + " szt.").get(0));
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("     PODPIS WYST. DOKUMENT");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("     PODPIS ODB. DOKUMENT");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(255);
                put("$w");
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put("...................................................");
                putCR();
                end();
                txt_KOPIA.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");

                put("              UWAGI");
                putCR();

                end();
                txt_KOPIA.add(toByteArray());

                // The closing frame has a leading field and more fields than the line frames. It
                // is sent after all line frames and just before the final control byte.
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
                byte[] FOOTER = toByteArray();

                // If the socket is no longer connected, a snackbar with code [18] is shown and the
                // method falls through to return false.
                if (mBTSocket.isConnected()) {
                    CountDownLatch mILatch = new CountDownLatch(1);
                    // A fresh latch and ConnectedThread are made for this pass; the thread gets
                    // the socket that the second pass reuses, so the socket is not closed here but
                    // only in the finally block once both passes are done.
                    ConnectedThread mIConnectedThread = new ConnectedThread(
                            mBTSocket, mILatch, false, false, false, false
                    );
                    // This byte is written before start() and is followed by a 500 ms pause, so it
                    // reaches the printer ahead of the header; keep the write, the sleep and
                    // start() in this order when changing the sequence.
                    mIConnectedThread.write(String.valueOf((char) 12).getBytes());
                    Thread.sleep(500);
                    mIConnectedThread.start();
                    mIConnectedThread.write(HEADER_KOPIA);
                    // Every frame is written before any result is awaited, so the whole document
                    // is queued before the reply is read.
                    for (byte[] _txt_KOPIA : txt_KOPIA) {
                        mIConnectedThread.write(_txt_KOPIA);
                    }
                    mIConnectedThread.write(FOOTER);
                    // This control byte ends each pass's sequence, and the latch is awaited only
                    // after it has been written.
                    mIConnectedThread.write(String.valueOf((char) 5).getBytes());

                    // await() has no timeout, so this call blocks the calling thread until the
                    // ConnectedThread counts the latch down. If that never happens, the method
                    // never returns. An interrupt here throws InterruptedException, which the
                    // generic catch below turns into a false result.
                    mILatch.await();
                    // The copy is printed only when the first pass reports '1'. Any other result
                    // cancels the thread and returns false, so no copy is ever sent after a failed
                    // first pass.
                    if (mIConnectedThread.Result == '1') {
                        // The copy frames are rebuilt rather than reusing txt_KOPIA, because the
                        // title block differs ("KOPIA" instead of "ORYGINAŁ"). The rest of the
                        // layout must be kept in step with the first pass by hand.
                        begin();
                        put(0);
                        putSemi();
                        put(22);
                        putSemi();
                        put(2);
                        put("$w");
                        end();
                        byte[] HEADER = toByteArray();

                        List<byte[]> txt = new ArrayList<>();

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put("<<< PRZESUNIĘCIE MAGAZYNOWE >>>");
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("        <<< KOPIA >>>");
                        putCR();

                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(254);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("           DOKUMENT");
                        putCR();

                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(254);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Nr dok.: " + dokument.getNrDokWew()).get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Wystawiający: " + _Uzytkownik.getNazwiskoImie()).get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Nr rej.: " + Samochod_GlobP.getNrRej()).get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Z mag.: " + Mag_ZrodloGlob.getNazwaMag()).get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Na mag.: " + Mag_DocelowyGlob.getNazwaMag()).get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(254);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("            POZYCJE");
                        putCR();

                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(254);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        // The counter is reset so that the copy numbers its items from 1 again,
                        // matching the original.
                        iLp = 0;
                        for (DokumentPoz poz : pozycje)
                        {
                            iLp++;
                            for (String zawijanyStr : CFunkcje.FormatujTekst("Lp. " + String.valueOf(iLp) + " " + poz.getNazwaSkr())) {
                                begin();
                                put(22);
                                putSemi();
                                put(14);
                                put("$w");
                                put(zawijanyStr);
                                putCR();
                                end();
                                txt.add(toByteArray());
                            }

                            begin();
                            put(22);
                            putSemi();
                            put(14);
                            put("$w");
                            put(CFunkcje.FormatujTekst("Ilość: " + String.valueOf(poz.getIlosc()) + " szt.").get(0));
                            putCR();
                            end();
                            txt.add(toByteArray());

                            begin();
                            put(22);
                            putSemi();
                            put(14);
                            put("$w");
                            put(CFunkcje.FormatujTekst("Ilość zwrócona: " + String.valueOf(poz.getIloscZwrot()) + " szt.").get(0));
                            putCR();
                            end();
                            txt.add(toByteArray());

                            begin();
                            put(22);
                            putSemi();
                            put(14);
                            put("$w");
                            put(CFunkcje.FormatujTekst("Ilość bez legalizacji: " + String.valueOf(poz.IloscBezLeg) + " szt.").get(0));
                            putCR();
                            end();
                            txt.add(toByteArray());

                            begin();
                            put(22);
                            putSemi();
                            put(14);
                            put("$w");
                            put(CFunkcje.FormatujTekst("Reklamacje: " + String.valueOf(poz.IloscBezLeg) + " szt.").get(0));
                            putCR();
                            end();
                            txt.add(toByteArray());
                        }

                        begin();
                        put(22);
                        putSemi();
                        put(254);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(CFunkcje.FormatujTekst("Suma ilości pełnych: " + String.valueOf(iLicznikSuma) + " szt.").get(0));
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put("...................................................");
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("     PODPIS WYST. DOKUMENT");
                        putCR();

                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put("...................................................");
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("     PODPIS ODB. DOKUMENT");
                        putCR();

                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(255);
                        put("$w");
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put("...................................................");
                        putCR();
                        end();
                        txt.add(toByteArray());

                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");

                        put("              UWAGI");
                        putCR();

                        end();
                        txt.add(toByteArray());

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
                        // The footer bytes are rebuilt with the same fields as the first pass and
                        // replace the earlier array.
                        FOOTER = toByteArray();

                        // The socket is checked again because the first pass may have dropped the
                        // connection. If it did, a snackbar with code [19] is shown and the method
                        // returns false.
                        if (mBTSocket.isConnected()) {
                            CountDownLatch mLatch = new CountDownLatch(1);
                            // This differs from the first pass only in the third constructor flag,
                            // which is true here and false there; the rest of the send sequence is
                            // the same.
                            ConnectedThread mConnectedThread = new ConnectedThread(
                                    mBTSocket, mLatch, true, false, false, false
                            );
                            mConnectedThread.write(String.valueOf((char) 12).getBytes());
                            Thread.sleep(500);
                            mConnectedThread.start();
                            mConnectedThread.write(HEADER);
                            for (byte[] _txt : txt) {
                                mConnectedThread.write(_txt);
                            }
                            mConnectedThread.write(FOOTER);
                            mConnectedThread.write(String.valueOf((char) 5).getBytes());

                            mLatch.await();
                            // This is the only path that returns true, and it needs both passes to
                            // report '1'. If the first pass succeeded and this one failed, the
                            // method still returns false even though one printout may already
                            // exist.
                            return mConnectedThread.Result == '1';
                        } else {
                            SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [19]");
                        }
                    } else {
                        // The first pass's thread is cancelled only on this failure path. On the
                        // success path it is left as it is while a second thread is started on the
                        // same socket.
                        mIConnectedThread.cancel();
                        return false;
                    }
                } else {
                    SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [18]");
                }
            } else {
                Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (mBTSocket != null) {
                try {
                    mBTSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
    
}
