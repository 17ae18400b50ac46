package com.pelsavex;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Wysyla dane do drukarki fiskalnej i (po start()) czyta jej odpowiedz.
 * Rodzaj oczekiwanej odpowiedzi wybieraja flagi konstruktora:
 * ramka - cala ramka ESC P ... ESC \ (odpowiedz na zapytanie), znak po znaku w CharResult;
 * status - jeden znak stanu po DLE, wprost w Result (cyfra);
 * znaki - kazdy odebrany znak do CharResult i jedno odliczenie zatrzasku;
 * zadna z nich - bajt stanu po ENQ: Result '1' gdy ostatnie polecenia wykonano (bit CMD), inaczej '0'.
 * zamknij - po pelnej odpowiedzi watek sam zamyka gniazdo (bez niego gniazdo zostaje do dalszego uzycia).
 */
public class ConnectedThread extends Thread {
    private static final int ESC = 0x1B;
    private static final int BSLASH = '\\';
    private static final int ENQ_CMD = 0x04;

    private final BluetoothSocket mmSocket;
    private final InputStream mmInStream;
    private final OutputStream mmOutStream;
    /**
     * Every received byte is decoded on its own through Mazovia, one character per byte.
     */
    private final Charset _charset = new DOSCharsetProvider().charsetForName("cp-620");

    private CountDownLatch _latch;
    private boolean _zamknij;
    private boolean _ramka;
    private boolean _status;
    private boolean _znaki;

    public char Result;
    public List<String> CharResult = new ArrayList<>();

    public ConnectedThread(BluetoothSocket socket) {
        mmSocket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        // If getting the streams fails, the error is only printed and both streams stay null.
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mmInStream = tmpIn;
        mmOutStream = tmpOut;
    }

    /**
     * run() counts down the latch for every kind of answer, so a thread that will be started needs
     * this constructor with a non-null latch.
     */
    public ConnectedThread(BluetoothSocket socket, CountDownLatch latch, boolean zamknij, boolean ramka, boolean status, boolean znaki) {
        this(socket);
        _latch = latch;
        _zamknij = zamknij;
        _ramka = ramka;
        _status = status;
        _znaki = znaki;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        boolean koniec = false;
        int poprzedni = -1;
        try {
            while (!koniec) {
                // The read blocks until data arrives. End of stream (-1) ends the loop without
                // counting down the latch.
                int ile = mmInStream.read(buffer);
                if (ile < 0)
                    break;
                // Once the answer is complete, any remaining bytes of this read are dropped.
                for (int i = 0; i < ile && !koniec; i++) {
                    int b = buffer[i] & 0xFF;
                    // The flags are checked in the order znaki, ramka, status, so when several are
                    // set the first one wins.
                    if (_znaki) {
                        CharResult.add(znak(b));
                        _latch.countDown();
                        // One count per character, so the latch's initial count must equal the
                        // number of characters expected.
                        koniec = _latch.getCount() == 0;
                    } else if (_ramka) {
                        // znaki przed poczatkiem ramki pomijane
                        if (CharResult.isEmpty() && b != ESC)
                            continue;
                        CharResult.add(znak(b));
                        if (poprzedni == ESC && b == BSLASH) {
                            _latch.countDown();
                            koniec = true;
                        }
                        // The previous byte is kept across reads, so an ESC \ split between two
                        // reads is still recognised.
                        poprzedni = b;
                    } else if (_status) {
                        Result = (char) b;
                        _latch.countDown();
                        koniec = true;
                    } else {
                        // Only bit 0x04 of the ENQ reply is used; every other bit is ignored.
                        Result = (b & ENQ_CMD) != 0 ? '1' : '0';
                        _latch.countDown();
                        koniec = true;
                    }
                }
            }
        } catch (IOException e) {
            // gniazdo zamkniete (cancel) albo zerwane polaczenie
        }
        // The socket is closed here only after a complete answer. On an error or end of stream it
        // stays open.
        if (koniec && _zamknij)
            cancel();
    }

    private String znak(int b) {
        return new String(new byte[]{(byte) b}, _charset);
    }

    public void write(byte[] bytes) {
        try {
            mmOutStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        try {
            // Closing the socket also unblocks a pending read in run(), which then ends through
            // the caught IOException.
            mmSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
