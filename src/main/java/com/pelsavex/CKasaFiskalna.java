/*
 * Drives a Bluetooth fiscal printer: each public method finds the bonded device whose address
 * matches App.Drukarka.getDrukarka(), opens a socket through BluetoothConnector and writes command
 * frames through ConnectedThread. Frames are assembled in the one shared _byteBuffer: begin()
 * clears it and writes ESC 'P', the put helpers append the body, end() appends a two-digit hex XOR
 * checksum and ESC '\', and toByteArray() copies the bytes out, so each frame must be finished and
 * copied before begin() starts the next. Most printing methods first ask IsInnyBlad for a status
 * digit and stop with a toast on 5, 6 or 7 (printer menu open, no paper, battery low) or on -1.
 * Query methods such as Wersja, DeviceInfo and ReadSettings instead start ConnectedThread as a
 * reader, wait on a CountDownLatch and parse the characters it collected in CharResult into return
 * values, PrinterSettings or the database.
 */
package com.pelsavex;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CountDownLatch;
import com.pelsavex.BluetoothConnector.BluetoothSocketWrapper;
import java.util.Date;
import java.util.Iterator;



/**
 * Obsluga drukarki fiskalnej za pomoca portu Bluetooth
 *
 */
public class CKasaFiskalna {
    /**
     * Supplies the charset that put(String) uses to turn text into bytes; the same provider
     * instance is asked for the charset named "cp-620" on every string write, so every text field
     * of every frame goes through it.
     */
    private DOSCharsetProvider _dosCharsetProvider=new DOSCharsetProvider();

    //WYSLANE BAJTY
    private static final char STATUS = (char)0x05;
    /**
     * ESC opens every frame in begin() and, followed by the backslash, closes it in end(). getCRC
     * starts at index 2, so ESC and P must stay the first two bytes of the buffer or the checksum
     * would include them.
     */
    private static final char CHAR_ESC = (char)0x1B;
    private static final char CHAR_P = 0x50;
    /**
     * Written by putSemi() between the numeric parameters of a frame; most frame bodies here are
     * decimal numbers joined by this separator and ended by a two-character command such as $w,
     * $h, $l or $e.
     */
    private static final char CHAR_SEMI = ';';
    /**
     * Second byte of the closing pair that end() writes after the two checksum digits.
     */
    private static final char CHAR_BSLASH = '\\';
    /**
     * Written by putSlash() after each amount field, e.g. the price/value/ tail of the item frames
     * in Faktura and Paragon and the total in their closing frames.
     */
    private static final char CHAR_SLASH = '/';
    /**
     * putCR() writes it to end each text line inside a frame; put("") followed by putCR()
     * therefore produces a line with no text, which Faktura uses several times in a row.
     */
    private static final char CHAR_CR = '\r';
    private static final char CHAR_FF = (char)0xFF;
    /**
     * Same value as the (char) 7 that Test() writes after the form feed.
     */
    private static final char BEEP = (char)0x07;
    /**
     * InwentaryzacjaOld writes this byte alone before its header frame; it has the same value as
     * the (char) 12 and '\f' written literally by the other printing methods.
     */
    private static final char DEL = (char)0x0C;
    /**
     * Same value as the (char) 16 that IsInnyBlad writes on its own to ask the printer for its
     * status digit.
     */
    private static final char DLE = (char)0x10;

    //ZAWARTOSC

    private final byte[] HexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    /**
     * Folds the frame body into one byte by XOR, starting from 0xFF and skipping the ESC and P
     * that begin() wrote at indices 0 and 1. It reads with absolute get(i), so the buffer position
     * is not moved and end() can append the digits right after the body. Example: a body of the
     * single byte '0' (0x30) gives 0xFF ^ 0x30 = 0xCF, which putHex writes as "CF"; an empty body
     * leaves 0xFF, written as "FF".
     */
    private byte getCRC(ByteBuffer byteBuffer)
    {
        byte crc = -1;

        // The upper bound is position(), so only the bytes written since begin() are covered;
        // calling this after toByteArray() and before begin() would still see the old frame
        // length.
        for (int i = 2; i < byteBuffer.position(); i++)
            crc ^= byteBuffer.get(i);

        return crc;
    }

    /**
     * Starts a new frame: clear() sets position to 0 and limit back to the 4096-byte capacity,
     * which is also what allows writing again after toByteArray() has left limit equal to
     * position. Every frame this class sends opens with these two bytes.
     */
    public void begin() {
        _byteBuffer.clear();
        putESC();
        putP();
    }

    /**
     * Closes the frame as ESC P body CRC ESC \: the checksum is taken before the closing pair is
     * written, so it covers only the body. The toString() call runs toByteArray() once; flip()
     * sets limit to the frame length and the bulk get moves position back to that length, so the
     * caller's own toByteArray() afterwards sees the same length and returns the same bytes.
     */
    public void end() {
        putHex(getCRC(_byteBuffer));
        putESC();
        putBSlash();

        // toString() odczytuje bufor (flip), zostawiajac go gotowym do ponownego toByteArray()
        this.toString();
    }

    /**
     * Each put helper writes at the current position. After toByteArray() limit equals position,
     * so any put before the next begin() throws BufferOverflowException; every builder sequence in
     * this class therefore opens with begin().
     */
    public void putESC() {
        _byteBuffer.put((byte) CHAR_ESC);
    }

    public void putP() {
        _byteBuffer.put((byte) CHAR_P);
    }

    public void putBSlash() {
        _byteBuffer.put((byte) CHAR_BSLASH);
    }

    public void putSlash() {
        _byteBuffer.put((byte) CHAR_SLASH);
    }

    public void putCR() {
        _byteBuffer.put((byte) CHAR_CR);
    }

    public void putSemi() {
        _byteBuffer.put((byte) CHAR_SEMI);
    }

    /**
     * Casts the char to a single byte, keeping only its low 8 bits; callers pass ASCII letters and
     * digits such as 'A', '1' or ';', which stay unchanged. Text with Polish letters goes through
     * put(String) instead.
     */
    public void put(char value) {
        _byteBuffer.put((byte) value);
    }

    /**
     * Encodes the whole string with the charset the provider returns for "cp-620" before
     * appending, so Polish letters reach the printer in that encoding. The encoded length counts
     * against the 4096-byte capacity; an overflow throws BufferOverflowException, which the
     * printing methods catch as a generic failure.
     */
    public void put(String value) {
        byte[] toPut = value.getBytes(_dosCharsetProvider.charsetForName("cp-620"));
        _byteBuffer.put(toPut);
    }

    /**
     * Appends one raw byte without conversion; putHex uses it for the two ASCII digit bytes taken
     * from HexChars.
     */
    public void put(byte value) {
        _byteBuffer.put(value);
    }

    /**
     * Writes the decimal text of the number, not a binary value: put(200) appends the three bytes
     * '2', '0', '0', put(0) the single byte '0', and a negative number would start with '-'.
     */
    public void put(int number) {
        put(Integer.toString(number));
    }

    /**
     * Writes a byte as two uppercase hex digits, high nibble first, by indexing HexChars. The &
     * 0x0f mask matters for negative bytes: 0xCF is -49, -49 >> 4 is -4 after sign extension, and
     * -4 & 0x0f is 12, giving 'C'; the low nibble 0xF gives 'F'.
     */
    private void putHex(byte value) {
        byte lowBits = HexChars[value & 0x0f];
        byte highBits = HexChars[(value >> 4) & 0x0f];

        put(highBits);
        put(lowBits);
    }

    /**
     * Copies the bytes written since begin() into a new array: the length is read from position
     * before flip(), flip() sets limit to that length and position to 0, and the bulk get moves
     * position back to the end. The returned array is independent of the buffer, so the printing
     * methods can keep many of them in lists while the buffer is reused for the next frame.
     */
    public byte[] toByteArray() {
        byte[] routeMapIDs = new byte[_byteBuffer.position()];
        _byteBuffer.flip();
        _byteBuffer.get(routeMapIDs, 0, _byteBuffer.limit());
        return routeMapIDs;
    }

    /**
     * Decodes the current frame with the platform default charset; end() calls it only for its
     * effect on the buffer positions and discards the text.
     */
    public String toString() {
        return new String(this.toByteArray());
    }

    /**
     * Prints the packaging state confirmation with the older layout: one 22;14$w frame per printed
     * line, between a 0;22;2$w opening and a 1;200;0;0$w closing frame. Returns null whenever
     * printing does not start, and after sending returns _status (true) for statuses 4, 5, 6 and 7
     * and null for any other status. Toasts are made directly on the calling thread.
     */
    public Boolean InwentaryzacjaOld(Activity activity, Dokument doc, List<DokumentPoz> pozycje,Boolean copy){
        List<byte[]> byte_data_array;
        byte[] byte_data=null, byte_data_header=null,byte_data_footer=null;
        int nrWiersza=1;
        Kontrahent kontrahent = new Kontrahent();
        Boolean _status=true;

        // IsInnyBlad opens its own connection, asks for the status digit and closes it; 5, 6 and 7
        // are the states the toasts below describe, -1 covers lookup, connection and parse
        // failures, and any other value lets printing go on.
        int sprdrukarki=IsInnyBlad(activity);
        if(sprdrukarki==5){
            Toast.makeText(activity.getBaseContext(),"Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
            return null;
        }
        if(sprdrukarki==6){
            Toast.makeText(activity.getBaseContext(),"Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
            return null;
        }
        if(sprdrukarki==7){
            Toast.makeText(activity.getBaseContext(),"Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
            return null;
        }
        if(sprdrukarki==-1) return null;

        // The returned version is dropped here; the call still opens a connection and takes at
        // least half a second before printing starts.
        Wersja(activity);

        // The printer is the bonded device whose address equals the configured one, compared
        // case-insensitively; if several matched, the last one in the set would win.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice=null;

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for(BluetoothDevice dev:pairedDevices){
            if(dev.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) bluetoothDevice=dev;
        }

        try {
            try {

                DB db = DB.getInstance(activity);
                kontrahent = db.getKontrahent(doc.getIdKontrah());
                Uzytkownik uz= db.getUzytkownik(App.IdUzytkownik);

                // The connector is built before any frame; an IOException from connect() below
                // ends the method with a toast and null, while other exceptions reach the outer
                // catch and also give null.
                BluetoothConnector bluetoothConnector = new BluetoothConnector(bluetoothDevice, false, bluetoothAdapter, null, activity);

                BluetoothConnector.BluetoothSocketWrapper bluetoothSocketWrapper;
                try {
                    bluetoothSocketWrapper = bluetoothConnector.connect();
                } catch (IOException e) {
                    Toast.makeText(activity.getBaseContext(),"Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                    return null;
                }

                BluetoothSocket BTSocket = (bluetoothSocketWrapper ).getUnderlyingSocket();

                // Half-second pause after connecting and before the bond check and the first
                // write, the same pause most methods here take after connect().
                Thread.sleep(500);

                // 12 is the value of BluetoothDevice.BOND_BONDED, the constant the other methods
                // compare with; any other bond state ends the method with a toast and null.
                int stpar=bluetoothDevice.getBondState();
                if(stpar!=12) {
                    Toast.makeText(activity.getBaseContext(),"Drukarka fiskalna niesparowana!",Toast.LENGTH_LONG).show();
                    return  null;
                }

                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    byte_data = toByteArray();
                    byte_data_array = new ArrayList<>();

                // Opening frame 0;22;2$w, kept in byte_data_header and written right after the DEL
                // byte; MMOld and WZOld open their printouts with the same frame.
                begin();
                put(0);
                putSemi();
                put(22);
                putSemi();
                put(2);
                put("$w");
                end();
                byte_data_header = toByteArray();

                byte_data_array =new ArrayList<byte[]>();

                //NALEZY UTWORZYC HEADER
                begin();
                // Each printed line is its own frame 22;14$w followed by the text and CR; this one
                // carries no text after $w. Every frame is copied out with toByteArray() and
                // queued in byte_data_array in print order.
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                // Titles are centred by hand with leading spaces rather than by any frame field,
                // so changing their text changes their alignment.
                put("   <<< POTW. STANU OPAK. >>>");
                putCR();
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                if(!copy) {
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put("       <<< ORYGINAŁ >>>");
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }else{
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put("       <<< KOPIA >>>");
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());


                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                // FormatujTekst wraps text into a list of lines, but only element 0 is printed
                // here, so a document number long enough to wrap prints just its first line.
                List<String> arrTxt=CFunkcje.FormatujTekst("Nr dok.: " + doc.getNrDokWew());
                put(arrTxt.get(0));
                putCR();
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                // Same single-line rule for the issue date, which
                // CDate.getDateFromDateTimeStringFV derives from getDataZapisu().
                arrTxt=CFunkcje.FormatujTekst("Data wyst.: " + CDate.getDateFromDateTimeStringFV(doc.getDataZapisu()));
                put(arrTxt.get(0));
                putCR();
                end();
                byte_data_array.add(toByteArray());

                // The issuer line may wrap, so every wrapped piece gets its own 22;14 frame in
                // order.
                List<String> stArrTxt=CFunkcje.FormatujTekst("Wystawiający: "+uz.getNazwiskoImie());
                for(String txtA:stArrTxt) {
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(txtA);
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }

                begin();
                    begin();
                    put(22);
                    putSemi();
                    put(254);
                    put("$w");
                    end();
                    byte_data_array.add(toByteArray());

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put("           DANE KLIENTA");
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                    // Newlines and carriage returns in the customer name and address become spaces
                    // before the two are joined and wrapped, so a multi-line address prints as
                    // flowing text; the toCharArray()[0] calls only pick the single char for
                    // String.replace(char, char).
                    stArrTxt=CFunkcje.FormatujTekst(kontrahent.getNazwaDl().replace("\n".toCharArray()[0], " ".toCharArray()[0]).replace("\r".toCharArray()[0], " ".toCharArray()[0]) + " " + kontrahent.getAdres().replace("\n".toCharArray()[0], " ".toCharArray()[0]).replace("\r".toCharArray()[0], " ".toCharArray()[0]));
                for(String txtA:stArrTxt) {
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(txtA);
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                // The NIP line again keeps only the first wrapped line.
                arrTxt=CFunkcje.FormatujTekst("NIP: " + kontrahent.getNIP());
                put(arrTxt.get(0));
                putCR();
                end();
                byte_data_array.add(toByteArray());


                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());


                // Frames with 254 instead of 14 and no text frame the section titles; the same
                // pattern surrounds DANE KLIENTA above and closes each item below.
                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                byte_data_array.add(toByteArray());
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                put("           POZYCJE");
                putCR();
                end();
                byte_data_array.add(toByteArray());
                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                // Each position prints LP, the wrapped name, the quantity and one 254 frame; the
                // lists are rebuilt per item.
                List<String> stArrTxtLp = new ArrayList<>();
                for(DokumentPoz poz:pozycje){

                    // The quantity is rounded to two places and then printed as Java renders a
                    // double, e.g. 3.0 or 2.5, not with a fixed number of decimals.
                    double ilosc=CFunkcje.round(poz.getIlosc(),2);
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    // nrWiersza starts at 1 and is incremented after each item's frames, giving
                    // LP: 1, LP: 2 and so on in list order.
                    List<String> stringList=CFunkcje.FormatujTekst("LP: "+String.valueOf(nrWiersza));

                    put(stringList.get(0));
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                    stArrTxtLp = CFunkcje.FormatujTekst("Nazwa: " + poz.getNazwaSkr());
                    for(String stPoz:stArrTxtLp){
                        begin();
                        put(22);
                        putSemi();
                        put(14);
                        put("$w");
                        put(stPoz);
                        putCR();
                        end();
                        byte_data_array.add(toByteArray());
                    }
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    arrTxt=CFunkcje.FormatujTekst("Ilość: " + String.valueOf(ilosc));
                    put(arrTxt.get(0));
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                    begin();
                    put(22);
                    putSemi();
                    put(254);
                    put("$w");
                    end();
                    byte_data_array.add(toByteArray());
                    nrWiersza++;
                }

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());
                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());


                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                // The signature captions may wrap; each wrapped line becomes a separate 22;14
                // frame between the empty frames above and below.
                stArrTxt=CFunkcje.FormatujTekst("Imię i nazwisko osoby odbierającej potwierdzenie");
                for(String txtA:stArrTxt){
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(txtA);
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(254);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                stArrTxt=CFunkcje.FormatujTekst("Pieczęć i czytelny podpis klienta");
                for(String txtA:stArrTxt){
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    put(txtA);
                    putCR();
                    end();
                    byte_data_array.add(toByteArray());
                }

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                end();
                byte_data_array.add(toByteArray());

                // Closing frame 1;200;0;0$w, built after all lines and written last, after every
                // queued line frame.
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
                byte_data_footer = toByteArray();

                // The socket is checked only after every frame has been built; if it is null or
                // not connected, nothing is written and the method returns null with a toast.
                if (BTSocket != null && BTSocket.isConnected()) {
                    ConnectedThread mConnectedThread = new ConnectedThread(BTSocket);
                    // Wire order: the DEL byte, the opening frame, each queued line frame followed
                    // by a 100 ms pause, the closing frame, then 500 ms before cancel().
                    mConnectedThread.write(String.valueOf(DEL).getBytes());
                    //PRINT HEADER
                    mConnectedThread.write(byte_data_header);
                    for(byte[] data:byte_data_array) {
                        mConnectedThread.write(data);
                        Thread.sleep(100);
                    }
                    mConnectedThread.write(byte_data_footer);
                    Thread.sleep(500);
                    mConnectedThread.cancel();

                    // A second status query after printing; here the return value depends on what
                    // the printer reports.
                    int sprpapier=IsInnyBlad(activity);
                    if(sprpapier==5){
                        Toast.makeText(activity.getBaseContext(),"Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
                        return _status;
                    }
                    if(sprpapier==6){
                        Toast.makeText(activity.getBaseContext(),"Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
                        return _status;
                    }
                    if(sprpapier==7){
                        Toast.makeText(activity.getBaseContext(),"Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
                        return _status;
                    }
                    if(sprpapier==4){
                        return _status;
                    }
                    // Any status other than 4, 5, 6 or 7, including -1 from a failed query, gives
                    // null even though the frames were already written.
                    return null;
                } else {
                    Toast.makeText(activity.getBaseContext(),"Błąd połączenia z drukarką!", Toast.LENGTH_LONG).show();
                    return null;
                }
            }catch(IOException e)
            {
                e.printStackTrace();
                return null;
            }

        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }



    /**
     * Prints the same packaging confirmation as InwentaryzacjaOld but builds every line with
     * dodajLinie and brackets them with the 0;200;1$w and 1;200;0;0$w frames. Toasts are posted to
     * the main looper, so the method can run on a worker thread. Returns false on every failure
     * and true only when the status read after sending is 4, 5, 6 or 7.
     */
    public Boolean InwentaryzacjaNew(Activity mainActivity, Dokument dokument, List<DokumentPoz> lPozycje, Boolean copy)
    {
        Kontrahent kontrah = new Kontrahent();

        Boolean result = false;
        // Same status gate as the other printers; each case posts its toast to the main thread and
        // returns false.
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

        // Version query for its side effects only; the value is not used.
        Wersja(mainActivity);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        BluetoothDevice device = null;
        for (BluetoothDevice iterator : pairedDevices) {
            if (iterator.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                device = iterator;
            }
        }
        try {
            @SuppressWarnings("UnusedAssignment")
            BluetoothSocket mmSocket = null;
            // Customer and user are read before connecting; an exception from these reads lands in
            // the generic catch and returns false.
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
            // Pause after connecting, before the bond check, as in the other printers.
            Thread.sleep(500);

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

            // Start frame 0;200;1$w, written before the lines; InwentaryzacjaNew, drukujWiadomosc,
            // RaportSprzedazy and WzNew all pair it with the stop frame 1;200;0;0$w.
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
            // The second and third arguments become the sixth and seventh numeric fields of the
            // line frame: titles here use 1, 1, headings and rules 1, 0, plain text 0, 0.
            lWiersze.add(dodajLinie("POTWIERDZENIE", 1, 1, 0));
            lWiersze.add(dodajLinie("STANU OPAKOWAŃ", 1, 1, 0));
            lWiersze.add(dodajLinie("", 0, 0, 0));
            if (!copy) {
                lWiersze.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));
            } else {
                lWiersze.add(dodajLinie("K O P I A", 1, 0, 0));
            }
            lWiersze.add(dodajLinie("", 0, 0, 0));
            // The document number is passed through CFunkcje.getNrDokWewView before printing,
            // which InwentaryzacjaOld does not do.
            lWiersze.add(dodajLinie("Nr dok.: " + CFunkcje.getNrDokWewView(dokument.getNrDokWew()), 0, 0, 0));
            lWiersze.add(dodajLinie("Data wyst.: " + CDate.getDateFromDateTimeStringFV(dokument.getDataZapisu()), 0, 0, 0));
            lWiersze.add(dodajLinie("Wystawiający: " +uzytkownik.getNazwiskoImie(), 0, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
            lWiersze.add(dodajLinie("D A N E   K L I E N T A", 1, 0, 0));
            lWiersze.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

            // Name and address are wrapped separately with FormatujTekstNF, so the address starts
            // on its own line; each wrapped piece becomes one dodajLinie frame. Line breaks inside
            // them are replaced by spaces first.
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
                // Quantity rounded to two places; printed through String.valueOf, e.g. "Ilość:
                // 4.0".
                double ilosc = CFunkcje.round(p.getIlosc(), 2);

                // lp is printed before being incremented, so numbering starts at 1.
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

            // Socket checked after all frames are built; a null or disconnected socket posts a
            // toast and returns false without writing.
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
                // Form feed written first, as before each printout in this class.
                String codeCutT = String.valueOf((char) 12);
                mConnectedThread.write(codeCutT.getBytes());
                mConnectedThread.write(StartHeader); //$$ -  przestawienie czcionki
                // 100 ms between line frames; the stop frame follows, then 500 ms before cancel()
                // and the status query.
                for (byte[] w : lWiersze) {
                    mConnectedThread.write(w);
                    Thread.sleep(100);
                }
                mConnectedThread.write(StopHeader);
                Thread.sleep(500);
                mConnectedThread.cancel();
            }

            // Status after printing decides the result: 5, 6 and 7 post a toast and return true, 4
            // returns true.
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
        // Reached when the post-print status is none of 4 to 7; result is still false.
        return result;
    }

    /**
     * Checks that the configured printer can be reached: connects, writes a form feed, waits 500
     * ms, writes byte 7 and closes the writer. Returns true when nothing throws, and false when
     * the device is not among the bonded devices, the socket is null or not connected, or any
     * exception occurs, including an IOException from connect(), which only the outer catch
     * handles. It sends no framed command and reads no reply.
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
            // The missing-device case is reported here with a short toast made on the calling
            // thread.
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

            // (char) 12 is written as a bare byte, outside any ESC P frame.
            String codeCutT =  String.valueOf((char) 12);
            mConnectedThread.write(codeCutT.getBytes());

            Thread.sleep(500);

            // Byte 7 is likewise written unframed, 500 ms after the form feed.
            String beep = String.valueOf((char) 7);
            mConnectedThread.write(beep.getBytes());

            // cancel() ends the writer once both bytes are written; true is returned after the try
            // if no exception occurred.
            mConnectedThread.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads the stored message with the given id, fills its placeholders and prints it through
     * drukujWiadomosc; when no message exists under that id nothing is printed. WZ passes a
     * document definition id here, so a message stored under that id is printed before the WZ
     * document.
     */
    public void DrukujWiadomosc(int id, Activity mainActivity) {
        DB db = DB.getInstance(mainActivity);
        Wiadomosc w = db.getWiadomosc(id);
        Uzytkownik uzytkownik = null;
        // The database is queried before any printer work; only a found message leads to a
        // connection.
        if (w != null) {
            try {
                uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            } catch (Exception e) {
            }

            String text;
            // Placeholders are replaced by plain literal substitution, every occurrence:
            // [KIEROWCA] by the user's getNazwiskoImie(), [TELEFON] by the user's Telefon,
            // [DATA_GODZINA] by CDate.getDateTime() and [DATA] by CDate.getDate().
            text = w.Wiadomosc.replace("[KIEROWCA]", uzytkownik.getNazwiskoImie());
            text = text.replace("[TELEFON]", uzytkownik.Telefon);
            text = text.replace("[DATA_GODZINA]", CDate.getDateTime());
            text = text.replace("[DATA]", CDate.getDate());
            drukujWiadomosc(text, mainActivity);
        }
    }

    /**
     * Prints a titled free-text message in the dodajLinie layout: status gate, version query,
     * connection, the 0;200;1$w start frame, a WIADOMOŚĆ title, a blank line, the wrapped message
     * and the 1;200;0;0$w stop frame. It returns nothing; failures show a posted toast or print a
     * stack trace.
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

        // Version query result not used, as in the other printers.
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

            // Title frame uses 1, 1 like the other document titles, followed by one empty line.
            List<byte[]> lWiersze = new ArrayList<>();
            lWiersze.add(dodajLinie("WIADOMOŚĆ", 1, 1, 0));

            lWiersze.add(dodajLinie("", 0, 0, 0));

            // FormatujTekstDlugiDlaWiadomosci splits the message into printable lines; each one
            // becomes its own dodajLinie frame in order.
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

            // Frames are written only if the socket is connected; otherwise a posted toast reports
            // error [1].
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
                // The status read after printing only produces toasts here; there is no result to
                // return.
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
     * Sends the ^c query and reads four characters from the end of the reply, but returns null on
     * every path. The latch starts at 500, so await() returns only after its count has been
     * brought down to zero by ConnectedThread.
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
                // Count of 500 rather than 1 as in the other queries; await() below has no
                // timeout.
                CountDownLatch latch = new CountDownLatch(500);
                // The latch and four flags go to ConnectedThread; this combination (true, false,
                // false, true) differs from the ones used by IsInnyBlad and Wersja.
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket, latch, true, false, false, true);
                String codeCutT = String.valueOf((char) 12);
                mConnectedThread.write(codeCutT.getBytes());
                Thread.sleep(500);
                // The form feed and 500 ms pause come before start(), and the query frame is
                // written after it.
                mConnectedThread.start();
                begin();
                put("^c");
                end();
                // The ^c frame is the only framed command written; the reply is collected by the
                // running thread.
                mConnectedThread.write(toByteArray());
                latch.await();
                mConnectedThread.cancel();

                // The four values are read counting back from the end of CharResult, at size-6
                // through size-3; with fewer than six entries get() throws
                // IndexOutOfBoundsException, which the catch below turns into null.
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
     * Returns the printer's status as a number: it connects, writes the single byte 16, waits
     * until ConnectedThread counts the latch down, and converts the collected Result char with
     * Character.getNumericValue. A missing device, a failed connect and a socket that is null or
     * not connected each post a toast and return -1; any exception returns -1; a reply char with
     * no numeric value also gives -1, and letters give 10 and above. Each call takes two 500 ms
     * pauses.
     */
    public int IsInnyBlad(Activity mainActivity) {
        BluetoothDevice device = null;

        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();


            // Same address match as elsewhere; with no match the method posts a toast and returns
            // -1, which every caller treats as a stop.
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
                // A failed connect() posts toast [4] and returns -1 without reaching the sleep.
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
            // Pause after connecting, before the socket check and the query.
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
                // One count: ConnectedThread releases the caller after the status reply.
                CountDownLatch latch = new CountDownLatch(1);
                ConnectedThread mConnectedThread = new ConnectedThread(mmSocket, latch, true, false, true, false);
                mConnectedThread.start();
                // zapytanie o stan drukarki, odpowiedź to cyfra kodu stanu
                String codeF1 = String.valueOf((char) 16);
                // The status query is one unframed byte, sent after start() so the reader is
                // already running when the reply comes.
                mConnectedThread.write(codeF1.getBytes());
                // await() has no timeout; the method returns only after ConnectedThread counts the
                // latch down.
                latch.await();
                mConnectedThread.cancel();
                // Another 500 ms after cancel() before the result is converted and before the
                // caller opens its next connection.
                Thread.sleep(500);
                // Example: Result '4' gives 4, which RaportSprzedazy and WzNew turn into true; '6'
                // gives 6, the no-paper case.
                int a = Character.getNumericValue(mConnectedThread.Result);
                return a;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Asks the printer for its version with the #v frame and returns it as a double, or -1 on any
     * failure. The reply characters in CharResult are read from the end: the four entries at
     * length-6 to length-3 are joined, slashes removed and parsed; e.g. "2", "/", "0", "1" give
     * "2/01", then "201", then 201.0. The final Activity parameter is what the posted Runnables
     * use for their toasts.
     */
    public double Wersja (final Activity mainActivity) {
        try
        {
            BluetoothDevice remoteDevice = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices)
                if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                {
                    remoteDevice = device;
                }
            // A missing device posts a toast through a separate final copy of the Activity and
            // returns -1.
            if (remoteDevice != null)
            {
                BluetoothConnector bluetoothConnector = new BluetoothConnector(remoteDevice, false, adapter, null, mainActivity);
                new CountDownLatch(1);
                BluetoothSocket socket;
                try {
                    BluetoothSocketWrapper tmpsock = bluetoothConnector.connect();
                    socket = tmpsock.getUnderlyingSocket();
                } catch (IOException ignored) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [6]", Toast.LENGTH_SHORT).show(); }
                    });
                    return -1;
                }
                // The query runs only on a connected socket; otherwise toast [7] and -1.
                if ((socket != null)&&(socket.isConnected())) {
                    CountDownLatch theLatch = new CountDownLatch(1);
                    ConnectedThread connectedThread = new ConnectedThread(socket, theLatch, true, true, false, false);

                    // The form feed is written before start(), then 500 ms pass before the reader
                    // thread begins.
                    connectedThread.write(String.valueOf('\f').getBytes()); //clear readers
                    Thread.sleep(500);
                    // The reader is started before the #v frame is built and written, so it is
                    // already running when the reply arrives.
                    connectedThread.start();

                    this.begin();
                    this.put("#v");
                    this.end();
                    connectedThread.write(this.toByteArray());

                    // Blocks with no timeout until ConnectedThread releases the single count.
                    theLatch.await();
                    connectedThread.cancel();
                    // toArray copies the collected characters so they can be indexed from the end.
                    String[] theDats = connectedThread.CharResult.toArray(new String[0]);

                    String res;
                    try {
                        // With fewer than six entries an index goes negative and the
                        // ArrayIndexOutOfBoundsException is turned into -1 here.
                        res = theDats[theDats.length-6] + theDats[theDats.length-5] + theDats[theDats.length-4] + theDats[theDats.length-3];
                    } catch (ArrayIndexOutOfBoundsException ignored) { return -1;}
                    // After the slashes are removed, a result that is still not numeric makes
                    // Double.valueOf throw NumberFormatException, which the outer catch also turns
                    // into -1.
                    res = res.replace("/", "");
                    return Double.valueOf(res);
                }
                else
                {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() { Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [7]", Toast.LENGTH_SHORT).show(); }
                    });
                    return -1;
                }
            }
            else
            {
                final Activity thisActivity = mainActivity;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() { Toast.makeText(thisActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show(); }
                });
                return -1;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Queries 90#s, joins the reply and splits it at carriage returns; fields 5 and 6 are parsed
     * as integers. RaportDobowyCurrent is field 6 and RaportDobowyMax is the sum of both, e.g.
     * "1500" and "23" give 1523 and 23. A blank reply returns null, as do connection failures and
     * exceptions such as fewer than seven fields or non-numeric values. Toasts are made on the
     * calling thread.
     */
    public KasaFiskalnaDeviceInfo DeviceInfo (Activity mainActivity) {
        try
        {
            BluetoothDevice remoteDevice = null;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices)
                if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                    remoteDevice = device;
            if (remoteDevice != null)
            {
                BluetoothConnector bluetoothConnector = new BluetoothConnector(remoteDevice, false, adapter, null, mainActivity);
                new CountDownLatch(1);
                BluetoothSocket socket;
                try {
                    // A failed connect() shows toast [8] and returns null.
                    socket = bluetoothConnector.connect().getUnderlyingSocket();
                } catch (IOException ignored) {
                    Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [8]", Toast.LENGTH_SHORT).show();
                    return null; }
                if ((socket != null)&&(socket.isConnected())) {
                    CountDownLatch theLatch = new CountDownLatch(1);
                    ConnectedThread connectedThread = new ConnectedThread(socket, theLatch, true, true, false, false);
                    connectedThread.write(String.valueOf('\f').getBytes()); //clear readers
                    Thread.sleep(500);
                    connectedThread.start();

                    this.begin();
                    // put(90) writes the digits "90" in front of the #s command inside one frame.
                    this.put(90);
                    this.put("#s");
                    this.end();
                    connectedThread.write(this.toByteArray());

                    theLatch.await();
                    connectedThread.cancel();

                    StringBuilder sb = new StringBuilder();
                    // Every collected piece is appended in order to rebuild the reply text.
                    for (String s : connectedThread.CharResult) {
                        sb.append(s);
                    }
                    String strTemp = sb.toString();

                    KasaFiskalnaDeviceInfo info = new KasaFiskalnaDeviceInfo();

                    // trim() means a reply of only spaces or line breaks also counts as empty and
                    // returns null.
                    if (!strTemp.trim().equals(""))
                    {
                        // "\r" is a plain character in the regex, so the reply is cut at every
                        // carriage return; empty trailing pieces are dropped by split.
                        String[] str = strTemp.split("\r");
                        info.Drukarka = App.Drukarka.getDrukarka();
                        // Integer.parseInt and Integer.valueOf both throw NumberFormatException on
                        // non-digits, and the outer catch then returns null.
                        info.RaportDobowyMax = Integer.parseInt(str[5]) + Integer.valueOf(str[6]).intValue();
                        info.RaportDobowyCurrent = Integer.valueOf(str[6]);
                    }
                    else
                    {
                        info = null;
                    }
                    return info;
                } else {
                    Toast.makeText(mainActivity, "Błąd połączenia z drukarką fiskalną. [9]", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
            else
            {
                Toast.makeText(mainActivity, "Wybrana drukarka nie znajduje się na liście urządzeń sparowanych!", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }



    /**
     * The one frame buffer shared by every builder method; 4096 bytes is the largest frame that
     * fits, and a longer one throws BufferOverflowException, which the calling method's catch
     * turns into its failure result. Because all methods write into it, frames must be built one
     * at a time and copied out with toByteArray() before the next begin().
     */
    ByteBuffer _byteBuffer = ByteBuffer.allocate(4096);

    public Boolean Faktura(Activity activity, Dokument dok, List<DokumentPoz> poz, boolean kopia) {
        //region LOGS
        DB db = DB.getInstance(activity);
        App.printerLogs.append(new Date()).append("\n");
        // The log uses the document number up to its first '/', so getNrDokWew() must contain a
        // slash: "15/FV" logs "15", while a number without '/' makes substring throw
        // StringIndexOutOfBoundsException here, outside any try, straight to the caller.
        App.printerLogs.append("Rozpoczynam wydruk: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
        //endregion
        int status = IsInnyBlad(activity);
        if (status == 5) {
            Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
            //region LOGS
            App.printerLogs.append(new Date()).append("\n");
            App.printerLogs.append("Status DLE: ").append("5").append("\n");
            App.printerLogs.append("Kończę wydruk z błędem - NULL: ").append(dok.getNrDokWew().substring(0, dok.getNrDokWew().indexOf("/"))).append("\n");
            // addPrinterLogs receives the whole text held in App.printerLogs, which this method
            // appends to and does not clear.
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
        // The version is kept here, but only to be written to the log.
        double wersja = Wersja(activity);
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btDev = null;

        //region LOGS
        App.printerLogs.append(new Date()).append("\n");
        App.printerLogs.append("Wersja: ").append(wersja).append("\n");
        //endregion
        Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
        // Every matching device is logged with its address and the configured printer name; the
        // last match is used.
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
        // Without a matching device the method toasts, logs and returns null before connecting.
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
            // Customer, user and document definition are read before connecting; the definition
            // decides the transfer text in the @c frame.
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
                // A failed connect() toasts, logs and returns null; other exceptions go to the
                // outer catch, which also logs.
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
            // Half a second after connecting before the bond check and frame building.
            Thread.sleep(500);
            if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                List<byte[]> pozycjePoDodaniu = new ArrayList<byte[]>();

                double sumaP = 0;
                int lp = 1;
                // Item frames are built first and queued, because sumaP must be known before the
                // summary frame.
                for (DokumentPoz p : poz) {

                    // Quantity and unit price are rounded to two places and their product rounded
                    // again: 2 × 12.30 gives 24.6.
                    double ilosc = CFunkcje.round(p.getIlosc(), 2);
                    double cenaJEDN = CFunkcje.round(p.getCenaBrutto(), 2);
                    double wartosc = CFunkcje.round(ilosc * cenaJEDN, 2);

                    // LINIA DO RAPORTU
                    begin();
                    // Item frame body: lp, $l, the short name, CR, the quantity, CR, the VAT
                    // letter, then price/value/; lp counts from 1 in list order.
                    put(String.valueOf(lp));
                    put("$l"); // POCZĄTEK OPISU
                    put(p.getNazwaSkr());
                    putCR();
                    put(String.valueOf(ilosc).replace(',', '.'));
                    putCR();
                    // The VAT letter is picked by exact double comparison with the literals 0.23,
                    // 0.08, 0.05 and 0.00; a rate stored as any other value, even one differing
                    // only in the last binary digit, falls through to 'E'.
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
                    // sumaP is the running total of the rounded line values, rounded after every
                    // addition: 24.6 + 10.05 gives 34.65. It is printed in the summary and
                    // compared with 15000 below.
                    sumaP = CFunkcje.round((sumaP + wartosc), 2);
                }
                // NAGŁÓWEK
                List<String> longTextAddress = new ArrayList<String>();
                String sAdres = "";
                // A PIdKontrah of 0 or more selects "Odbiorca: " with the customer's own name and
                // address; otherwise only the address is printed. Line breaks become spaces in
                // both.
                if (kontrah.getPIdKontrah() > -1) {
                    sAdres = "Odbiorca: " + kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ") + " " + kontrah.getAdres().replace("\n", " ").replace("\r", " ");
                } else {
                    sAdres = kontrah.getAdres().replace("\n", " ").replace("\r", " ");
                }
                // FormatujTekstDlugi splits the address text; the loop below trims the list from
                // the end, e.g. eight lines lose indices 7 and 6 and six remain.
                for (String helpText : CFunkcje.FormatujTekstDlugi(sAdres)) {
                    longTextAddress.add(helpText);
                }
                // zostawia najwyżej 6 linii adresu
                for (int i = longTextAddress.size() - 1; i >= 6; i--) {
                    longTextAddress.remove(i);
                }

                // Header frame '1';N;'1';'2';'0';'0';'0';'0'$h, where N is the number of address
                // lines actually written below, so it is taken after the list has been cut to six.
                begin();
                put('1');
                putSemi();
                // put(int) writes N as decimal text, e.g. "3" for three lines.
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
                    // Each address line is trimmed so wrap spaces do not start or end a printed
                    // line.
                    put(line.trim());
                    putCR();
                }
                // The NIP is written as stored, followed by CR.
                put(kontrah.getNIP());
                putCR();
                // For the original (kopia false) the header carries today's date from CDate; for
                // kopia true it carries the document's due date and "Przelew".
                if (!kopia) {
                    // Definitions 10388, 10162 and 10174 print "Karta"; the same three ids are
                    // tested again in the @c frame and in the summary's payment sentence.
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
                    // getTermin() is passed through CDate.getReverseDateString in the header, but
                    // the @c frame below writes it unchanged.
                    put(CDate.getReverseDateString(dok.getTermin()));
                    putCR();
                    put("Przelew");
                    putCR();
                }
                // sumaZW adds each item's return quantity rounded to two places; 2.0 and 3.0 print
                // as "Zwrot 5.0 but.".
                double sumaZW = 0;
                for (DokumentPoz _poz : poz) {
                    sumaZW += CFunkcje.round(_poz.getIloscZwrot(), 2);
                }
                // With PIdKontrah 0 or more the line uses the getPNazwaDl and getPAdres values,
                // otherwise the customer's own long name; it is printed in the header and again in
                // the @c frame.
                String skrImie = "";
                if (kontrah.getPIdKontrah() > -1) {
                    skrImie = kontrah.getPNazwaDl().replace("\n", " ").replace("\r", " ") + " " + kontrah.getPAdres().replace("\n", " ").replace("\r", " ");
                } else {
                    skrImie = kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ");
                }

                // put("") writes nothing, so this pair produces an empty line before the user's
                // name.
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

                // @c frame: 0;1;1;0;YY;MM;DD;0;0;0;0;0 followed by @c, the due date and payment
                // lines.
                begin();
                put(0);
                putSemi();
                put(1);
                putSemi();
                put(1);
                putSemi();
                put(0);
                putSemi();
                // getDataZapisu() must look like "YYYY-MM-DD hh:mm:ss": rok keeps the last two
                // digits of the year, dzien drops the time part, giving YY, MM and DD. A value
                // without two '-' separators or with a year shorter than two characters throws,
                // and the catch logs and returns null.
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
                // The due date follows @c exactly as getTermin() returns it.
                put("@c");
                // Payment word below uses the same kopia and definition-id rule as the header.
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
                // Bank lines are written as raw bytes: ESC and 0x7c before each text line and byte
                // 10 between lines. They go straight into _byteBuffer, so they are still inside
                // the frame and covered by the checksum end() computes.
                if (dd.getIsPrzelew() == 1) {
                    // An empty customer account falls back to App.BankNrKonta; spaces are removed
                    // from whichever number is printed.
                    if (kontrah.getBankNrKonta().equals("")) {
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
                    // The extra line is added only when the rounded total is above 15000; exactly
                    // 15000.0 does not add it.
                    if (sumaP > 15000) {
                        _byteBuffer.put((byte) 10);
                        _byteBuffer.put((byte) 0x1b);
                        _byteBuffer.put((byte) 0x7c);
                        put("Mechanizm Podzielonej Płatności");
                    }

                }

                put(ZapłataPrzelew.toString());
                putCR();
                put(skrImie);
                putCR();
                end();
                byte[] stopkaByte = toByteArray();
                // Summary frame 1;0;3;0;0;1;X;1;1;$e, where X is 1 for the original and 0 for
                // kopia.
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
                // This seventh field is the only place kopia changes the summary frame's numeric
                // header.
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

                // After $e come a 0, the receipt confirmation text in three lines, and the payment
                // sentence.
                put("$e");
                put(0);
                putCR();
                put("Potwierdzam odbiór wyżej wymienionego");
                putCR();
                put("towaru/usługi........................");
                putCR();
                put(".....................................");
                putCR();
                // Card definitions always print "Zapłacono kartą"; otherwise the original prints
                // "Zapłacono gotówką" and kopia an empty line.
                if (dok.getIdDefDok() == 10388 || dok.getIdDefDok() == 10162 || dok.getIdDefDok() == 10174)
                    put("Zapłacono kartą");
                else {
                    if (!kopia)
                        put("Zapłacono gotówką");
                    else
                        put("");
                }
                putCR();
                // Line breaks in the buyer and issuer names become spaces before the length check.
                String wylNabywca = kontrah.getNazwaDl().replace("\n", " ").replace("\r", " ");
                String wystawca = uzytk.getNazwiskoImie().replace("\n", " ").replace("\r", " ");
                // Names longer than 40 characters are cut to their first 39: a 45-character name
                // prints 39 characters, while one of exactly 40 prints whole.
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
                // Closes with 2/total/, the total written by String.valueOf with a decimal point,
                // e.g. 2/34.65/.
                put(2);
                putSlash();
                put(String.valueOf(sumaP).replace(',', '.'));
                putSlash();
                end();

                byte[] podsumowanieByte = toByteArray();
                // The socket is checked after all frames are built; if it is null or not
                // connected, error [10] is logged and null returned.
                if (btSoc != null && btSoc.isConnected()) {
                    ConnectedThread ot = new ConnectedThread(btSoc);
                    ot.write(String.valueOf('\f').getBytes());
                    // Wire order: form feed, header, the @c frame, the item frames, then the
                    // summary; no pause separates them, unlike the 100 ms used by the line-based
                    // printers.
                    ot.write(naglowekByte);
                    ot.write(stopkaByte);
                    for (byte[] iterator : pozycjePoDodaniu) {
                        ot.write(iterator);
                    }
                    ot.write(podsumowanieByte);
                    Thread.sleep(500);
                    ot.cancel();

                    // The status after printing only chooses the toast and log text; all four
                    // branches return true.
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
                        // The success log records whether the status was 4, followed by the raw
                        // status and the document number prefix.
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
            // Any exception inside the try, including buffer overflow or a date parse failure, is
            // logged with its message and gives null.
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



    /**
     * Reads the printer's configuration into PrinterSettings, then chains ReadNetworkSettings and
     * ReadCheckoutInfo, each opening its own connection. With a null source the status gate and
     * toasts are skipped and BluetoothConnector receives null, so it can run without an Activity.
     * Returns null on every path; results are visible only through PrinterSettings.
     */
    public Boolean ReadSettings(Activity source){
        BluetoothAdapter adapter;
        // With an Activity, statuses 5, 6 and 7 stop with a toast and -1 stops silently, as in the
        // printing methods.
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
            // The device found by the loop above is passed as is; connect() failing with
            // IOException returns null, with a toast only when source is not null.
            bluetoothConnector = new BluetoothConnector(bd, false, adapter, null, source);
            try{
                bs = bluetoothConnector.connect().getUnderlyingSocket();
            }
            catch(IOException ex){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            // Pause after connecting, then the bond check.
            Thread.sleep(500);
            if(bd.getBondState() != BluetoothDevice.BOND_BONDED){
                if (source != null)
                    Toast.makeText(source.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show();
                return null;
            }

            if (bs != null) {
                if (bs.isConnected()){

                    CountDownLatch m_Latch = new CountDownLatch(1);
                    // Single-count latch; ConnectedThread releases it once the reply has been
                    // collected.
                    ConnectedThread c = new ConnectedThread(bs, m_Latch, true, true, false, false);
                    // form feed sent before the command
                    String s = String.valueOf((char)12);
                    c.write(s.getBytes());
                    Thread.sleep(500);

                    // start() follows the form feed and pause, so the reader is running before the
                    // query frame is written.
                    c.start();

                    // Query frame 0;1^c0/224/.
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
                    String[] res1 = k.split("c", 2);
                    // The split with limit 2 above cuts at the first lowercase 'c' anywhere in the
                    // reply and keeps the rest whole; a reply without 'c' has no res1[1], and the
                    // exception ends in the outer catch with no settings changed.
                    res1 = res1[1].split("\r");

                    // Old settings are cleared only after a reply has been received and split, so
                    // a failed read before this point leaves them in place.
                    PrinterSettings.getSettings().clear();
                    // Walks the list two at a time: "1\rABC\r2\rXYZ" gives setting 1 = ABC and
                    // setting 2 = XYZ. A key that is not an integer skips that pair; an odd count
                    // makes res1[i + 1] throw ArrayIndexOutOfBoundsException, which escapes to the
                    // outer catch and skips the two chained reads.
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
                    // Settings 59-61 are filled by this call after the clear() above, so they are
                    // not wiped by it.
                    ReadNetworkSettings(source, false);
                    ReadCheckoutInfo(source);
                    // The chained calls' results are not used; null is returned in every case.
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
     * Reads interface data with the ?if query and stores three lines of the reply in
     * PrinterSettings. The eth flag chooses the 0 or 1 written before the query. When a reply
     * contains both "P1$if" and "eth0", the method calls itself with eth true, and that second
     * reply then overwrites settings 59-61.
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
                    // eth false writes "0;?if", eth true writes "1;?if".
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
                    // The regex \$if matches the literal "$if" (the dollar escaped); res1[1] is
                    // the text between the first "$if" and the next one, if any.
                    String[] res1 = k.split("\\$if");
                    res1 = res1[1].split("\r");

                    // lines 2-4 of the reply are stored as settings 59-61
                    for (int i = 0; i <= res1.length - 1; ++i) {
                        // Example: a piece "a\rb\rX\rY\rZ" stores X, Y and Z under 59, 60 and 61;
                        // a shorter reply stores only the lines it has, and any earlier values of
                        // the missing keys stay.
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

                    // The recursive call repeats the status gate, connection and query, and
                    // returns null like this one.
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
     * Sends 24#s and stores two fields of the reply in PrinterSettings.getCheckoutInfo() under the
     * two labels shown. With a null source the status gate and toasts are skipped. Returns null on
     * every path.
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
                    // put(24) writes the digits "24" directly in front of #s.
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
                    // The text after the first "3#X" marker is split on semicolons and fields 3
                    // and 4 are kept: "a;b;c;12;345" stores 12 and 345. A missing marker or too
                    // few fields throws and ends in the catch.
                    String[] res1 = k.split("3#X");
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
     * Reads the ?PROC reply into a new CRK record and stores it with DB.getInstance(null).addCrk.
     * It takes no Activity, shows no toasts and skips the status gate, passing null to
     * BluetoothConnector. Every path returns null.
     */
    public Boolean getDataFromCRK(){
        BluetoothAdapter adapter;

        adapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothSocket bs = null;
        BluetoothDevice bd = null;
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // An empty configured address skips the comparison for every device, leaving bd
                // null.
                if (!App.Drukarka.getDrukarka().equals(""))
                    if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                        bd = device;
            }
            try {
                BluetoothConnector bluetoothConnector;
                // Connect failures return null silently.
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
                        // The ?PROC query is the whole frame body.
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
                        // The reply is split at "PROC" and the piece after the first marker is cut
                        // into lines.
                        String[] res1 = k.split("PROC");
                        res1 = res1[1].split("\r");

                        // line 2 has the form "amount/last"
                        CRK crk = new CRK();
                        for (int i = 0; i <= res1.length - 1; i ++) {
                            if(i == 0)
                                crk.setLastSyncDate(res1[i]);
                            else if(i == 1)
                                crk.setLastOkSyncDate(res1[i]);
                            else if(i == 2){
                                crk.setJpkAmountToSync(Integer.parseInt(res1[i].split("/")[0]));
                                crk.setLastJpk(Integer.parseInt(res1[i].split("/")[1]));
                            }
                        }
                        // The record gets a new id from CFunkcje.getIdDokument() and
                        // setSync(false) before it is added.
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




    /**
     * Raport sprzedazy
     */
    public Boolean RaportSprzedazy(Activity activity,
                                   List<RaportSprzedazy> raportSprzedazy,
                                   double iloscSuma, double iloscZwrotSuma, String dataOd, String dataDo, Boolean czyKopia,
                                   double sumaA, double sumaB, double iloscBezLegSuma, double iloscReklamacjeSuma, double sumaKartaParagon, double sumaGotowkaParagon,
                                   double sumaKartaFv, double sumaGotowkaFv, double sumaPrzelewFv, double sumaGotowkaWz, double sumaPrzelewWz) {
        // result starts true and is returned for statuses 5, 6 and 7 after printing; status 4 also
        // gives true, any other status false, and any failure before sending gives null.
        Boolean result = true;
        Kontrahent kontrahent = new Kontrahent();

        // Status gate with direct toasts; -1 returns null silently.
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
        // The matched device is stored in an Object variable and cast back to BluetoothDevice
        // where used.
        for (BluetoothDevice device : bondedBluetoothDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                bluetoothDevice = device;
            }
        }

        try {

            // Only the user is read from the database; all figures come from the parameters.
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

            Thread.sleep(500);

            // Frames are built only when the device is bonded; otherwise a toast and null.
            if (((BluetoothDevice) bluetoothDevice).getBondState() == BluetoothDevice.BOND_BONDED) {

                    // Start frame 0;200;1$w, matched by the stop frame built after the lines.
                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    byte[] bufor = toByteArray();

                    // Every printed line is a separate dodajLinie frame queued in buforyLista in
                    // print order.
                    buforyLista.add(dodajLinie("<<< RAPORT SPRZEDAŻY >>>", 1, 1, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    // czyKopia picks the ORYGINAŁ or KOPIA heading; nothing else in the report
                    // depends on it.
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
                    // lp is incremented before use, so rows are numbered from 1.
                    int lp = 0;
                    for (RaportSprzedazy raport : raportSprzedazy) {
                        lp++;
                        buforyLista.add(dodajLinie("", 0, 0, 0));
                        buforyLista.add(dodajLinie("Lp. " + String.valueOf(lp), 0, 0, 0));
                        // Each report row prints 19 frames: a blank line, the number, the name,
                        // and eight label/value pairs for seven quantities and the value.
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
                        buforyLista.add(dodajLinie(String.valueOf(raport.IloscBezLeg) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Ilość (REKLAMACJE):", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.Reklamacje) + " szt.", 0, 0, 0));
                        buforyLista.add(dodajLinie("Wartość:", 0, 0, 0));
                        buforyLista.add(dodajLinie(String.valueOf(raport.getWartosc()) + " zł", 0, 0, 0));
                    }
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("PODSUMOWANIE", 1, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    // The FV, PARAGON and WZ blocks print the parameter sums unrounded, through
                    // String.valueOf.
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

                    // The summed quantity is rounded to two places before printing.
                    buforyLista.add(dodajLinie("Ilość (SUMA):", 0, 0, 0));
                    buforyLista.add(dodajLinie(String.valueOf(CFunkcje.round(iloscSuma, 2)) + " szt.", 0, 0, 0));
                    buforyLista.add(dodajLinie("SUMA:", 0, 0, 0));
                    // Each payment sum is rounded per document type before adding: cash 100.004 +
                    // 50.126 + 0 becomes 100.0 + 50.13 + 0 = 150.13.
                    double sumaGotowka = CFunkcje.round(sumaGotowkaFv, 2) + CFunkcje.round(sumaGotowkaParagon, 2) + CFunkcje.round(sumaGotowkaWz, 2);
                    double sumaPrzelew = CFunkcje.round(sumaPrzelewFv, 2) + CFunkcje.round(sumaPrzelewWz , 2);
                    double sumaKarta = CFunkcje.round(sumaKartaFv, 2) + CFunkcje.round(sumaKartaParagon, 2);
                    // The grand total rounds the three payment sums again and adds them, e.g.
                    // 150.13 + 20.0 + 5.5 = 175.63, printed with " zł".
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

                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    buforyLista.add(dodajLinie("", 0, 0, 0));
                    // Signature rule and caption lines use 1, 0 like the headings.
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

                    // Stop frame 1;200;0;0$w, built last.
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

                // The socket is checked after every frame has been built; if it is not connected,
                // error [14] and null.
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    ConnectedThread connectedThread = new ConnectedThread(bluetoothSocket);
                    char cFormFeed = 12;
                    // Form feed, start frame, each queued line with 100 ms after it, stop frame,
                    // then 500 ms before cancel().
                    connectedThread.write(String.valueOf(cFormFeed).getBytes());
                    connectedThread.write(bufor);
                    // poszczególne linie wysyłane z odstępem, aby drukarka zdążyła je przyjąć
                    for (byte[] x : buforyLista) {
                        connectedThread.write(x);
                        Thread.sleep(100);
                    }
                    connectedThread.write(buforKoniec);
                    Thread.sleep(500);
                    connectedThread.cancel();

                    // The same variable is reused for the status read after printing.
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

                    // Only status 4 gives true here; other digits and -1 give false.
                    return (iBlad == 4);
                } else {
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
        // Builds one printable line as the frame 200;0;0;0;0;param;dw$w followed by the text and
        // CR, and returns its bytes. param and dw are written as decimal fields, so a caller's 1
        // or 0 changes only those two characters. Because begin() clears the shared buffer, any
        // frame in progress must already have been copied out before this is called.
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
        // Example: dodajLinie("NIP: 1", 1, 0, 0) produces the body "200;0;0;0;0;1;0$wNIP: 1" plus
        // CR between ESC P and the checksum.
        put(param);
        putSemi();
        put(dw);
        // No separator between the dw digit and $w; the text follows $w directly.
        put("$w");
        put(linia);
        putCR();
        end();
        // The returned array is a fresh copy, so callers can collect many lines in a list while
        // the buffer is reused.
        bufor = toByteArray();
        return bufor;
    }


		
	public Boolean Paragon(Activity activity, Dokument k, List<DokumentPoz> Poz){
		// The log lines below take the document number up to its first '/', so getNrDokWew() must
		// contain a slash or substring throws.
		DB db = DB.getInstance(activity);
		int IsBlad = IsInnyBlad(activity);
		if(IsBlad == 5) {
			Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
			// Every early exit appends a timestamped entry with the status and saves the whole
			// accumulated log with addPrinterLogs.
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 5 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == 6) {
			Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 6 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == 7) {
			Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 7 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == -1 ) {
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + (-1) + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());

			return null;
		}
		// result stays true for all outcomes after sending; failures return null directly.
		Boolean result = true;		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = null;
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // Each matching device is logged with the configured printer name.
        for (BluetoothDevice dev : pairedDevices) {
        	if(dev.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())){
        		App.printerLogs.append(new Date() + "\n" +	
        				"Blue Device: " + dev + "\n" +
        				"Drukarka: " + App.Drukarka.getNazwa() + "\n");
        		device = dev;
        	}
        }
        // The try block below is the single statement of this if's else, so when no device
        // matches, the method logs and falls through to the final return null.
        if(device == null) {
			Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show(); 
        	App.printerLogs.append(new Date() + "\n" +	
                    "Błąd: " + "Nie wykryto drukarki fiskalnej!" + "\n" +
                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
        }
        else
			
        	try {	
			      
        		// Customer, user and document definition are read after the connector is built and
        		// before connecting.
        		BluetoothConnector bluetoothConnector = new BluetoothConnector(device, false, mBluetoothAdapter, null, activity);
        		db = DB.getInstance(activity);
        		Kontrahent ko = db.getKontrahent(k.getIdKontrah());
        		Uzytkownik u = db.getUzytkownik(App.IdUzytkownik);
        		DefDok dd = db.getDefDok(k.getIdDefDok());
        		
        		if(dd.getIsUsluga() == 0) {
	        		for(DokumentPoz p : Poz) {		
	        			CFunkcje.round(p.getIlosc(), 2);
	        		}
        		}
        		// A failed connect() toasts, logs and returns null.
        		BluetoothSocket s = null;
        		try {
        			s = bluetoothConnector.connect().getUnderlyingSocket();
        		} catch(IOException e) {
					Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show(); 
					App.printerLogs.append(new Date() + "\n" +	
		                    "Błąd: " + "Brak połączenia z drukarką!" + "\n" +
		                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
					db.addPrinterLogs(App.printerLogs.toString());
					return null;
        		}
        		// Pause after connecting, before the bond check.
        		Thread.sleep(500);
        		//sprawdzic czy drukarka sparowana

    			if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
    				Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show(); 
    				App.printerLogs.append(new Date() + "\n" +	
    	                    "Błąd: " + "Drukarka fiskalna niesparowana!" + "\n" +
    	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
    				db.addPrinterLogs(App.printerLogs.toString());
        			return null;
    			}

        		// The opening frame depends on k.Nip: an empty value sends '1' $h and the customer
        		// NIP; otherwise the item count, 1;0;1, $h and the customer NIP twice, each
        		// followed by CR.
        		if(k.Nip.isEmpty()) {
        			
	        		begin();
	        		put('1'); 
	        		put("$h");
	        		put(ko.getNIP());
	        		end();
        		}
        		else {
	        		//Otwarcie paragonu fiskalnego
	        		begin();
	        		// Poz.size() is written as decimal text, e.g. "3" for three items.
	        		put(Poz.size());
	        		put(";");
	        		put(1);
	        		put(";");
	        		put(0);
	        		put(";");
	        		put(1);
	        		put("$h");
	        		put(ko.getNIP());        		
	        		putCR();
	        		put(ko.getNIP());
	        		putCR();
	        		end();
        		}
        		ConnectedThread connectedThread = null;
        		// drukuj captures the opening frame before the item loop reuses the buffer.
        		byte[] drukuj = toByteArray();
        		byte[] koniec;
        		List Dane = new ArrayList();
        		double WartBrutto = 0;
        		double WartNetto = 0;
        		// For each item the quantity and gross price are rounded to two places and the
        		// line value rounded again: 3 × 4.99 gives 14.97. WartBrutto sums the rounded
        		// return quantities, not money, and feeds the "Zwrot" text.
        		for(DokumentPoz p : Poz) {		
    				double ilosc = CFunkcje.round(p.getIlosc(), 2);
        			double cenaBrutto = CFunkcje.round(p.getCenaBrutto(), 2);
	        				
	        		double wartBrutto = ilosc * cenaBrutto;
	        		double nettoPoz = CFunkcje.round(wartBrutto, 2);
	        		WartBrutto += CFunkcje.round(p.getIloscZwrot(), 2);
	        			//Wydruk pozycji
		        		begin();
		        		put('1');
		        		put("$l");
		        		// Item text is the index and short name joined by a space, then CR and the
		        		// quantity.
		        		put(p.getIndeks() + " " + p.getNazwaSkr());
		        		putCR();
		        		put(String.valueOf(ilosc).replace(',', '.'));
		        		putCR();
		        		// Same exact-equality VAT mapping as in Faktura: 0.23 A, 0.08 B, 0.05 C,
		        		// 0.0 D, anything else E.
		        		if(p.getVat() == 0.23)
		        			put('A');
		        		else if(p.getVat() == 0.08)
		        			put('B');
		        		else if(p.getVat() == 0.05)
		        			put('C');
		        		else if(p.getVat() == 0.0)
		        			put('D');
		        		else
		        			put('E');
		        		putSlash();
		        		put(String.valueOf(cenaBrutto).replace(',', '.'));
		        		putSlash();
		        		put(String.valueOf(nettoPoz).replace(',', '.'));
		        		putSlash();
		        		end();
		        		koniec = toByteArray();
			            
		        		Dane.add(koniec);
	
			            // WartNetto is the running sum of rounded line values, rounded after each
			            // addition; it is the amount written in the closing frame.
			            WartNetto = CFunkcje.round(WartNetto + nettoPoz, 2);
        		}
        	
        		//Zakończenie paragonu fiskalnego
        		begin();  
        		// Closing frame: twelve ';'-terminated single-digit fields, where the ninth is 1
        		// for definitions 10387 and 10392 and 0 otherwise, then $y.
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('1');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		// znacznik zalezny od definicji dokumentu
        		if(dd.getIdDefDok() == 10387 || dd.getIdDefDok() == 10392)
        			put('1');
        		else
        			put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('1');
        		put(';');
        		// After $y come 0, the user's name, the return text and "1", each on its own line,
        		// then the amount fields.
        		put("$y");
        		put("0");
        		putCR();
        		put(u.getNazwiskoImie());
        		putCR();
        		// The return text ends with the document number up to its first '/' in
        		// parentheses, e.g. "Zwrot 2.0 but. (15)".
        		put("Zwrot "+String.valueOf(WartBrutto)+" but. " + "(" + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + ")");
        		putCR();
        		put("1");
        		putCR();
        		// Amount fields: WartNetto/0/0/0/, for definitions 10387 and 10392 WartNetto/
        		// again, then 0/.
        		put(String.valueOf(WartNetto).replace(',', '.'));
        		putSlash();
        		put('0');
        		putSlash();
        		put('0');
        		putSlash();
        		put('0');
        		putSlash();
        		// dla tych definicji dokumentu kwota podawana jest ponownie
        		if(dd.getIdDefDok() == 10387 || dd.getIdDefDok() == 10392) {
        			put(String.valueOf(WartNetto).replace(',', '.'));
        			putSlash();
        		}
        		put('0');
        		putSlash();
        		end(); 
        		koniec = toByteArray();
        	
        		// Frames are written only to a connected socket; otherwise error [15] is toasted,
        		// logged and null returned.
        		if(s != null && s.isConnected()) {
        			connectedThread = new ConnectedThread(s);
        			
            		char command = '\f';
			        // Wire order: form feed, opening frame, item frames without pauses, closing
			        // frame, then 500 ms before cancel().
			        connectedThread.write(String.valueOf(command).getBytes());
			        
			        connectedThread.write(drukuj);	

		        	for(Object o: Dane) {
		        		byte[] dr = (byte[]) o;
			        	connectedThread.write(dr);
		        	}
			        
	        		connectedThread.write(koniec);
			        Thread.sleep(500);
			        connectedThread.cancel();
					
					// The status after printing only selects the toast and log text; every branch
					// returns result.
					int IsBlad2 = IsInnyBlad(activity);
					if(IsBlad2 == 5) { 
						Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 5 + "\n" +
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						
						return result;
					}
					else if(IsBlad2 == 6) {
						Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show(); 
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 6 + "\n" +
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
					else if(IsBlad2 == 7) {
						Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show(); 
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 7 + "\n" +	
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
					else {
						// The success log records whether the status was 4, the status itself and
						// the number prefix.
						App.printerLogs.append(new Date() + "\n" +	
				                "Wydruk zakończony powodzeniem " + "- " + (IsBlad2 == 4) + " " + IsBlad2 + ":" + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
        		}
        		else {
        			Toast.makeText(activity.getBaseContext(), "Błąd połączenia z drukarką! [15]", Toast.LENGTH_LONG).show();
    				App.printerLogs.append(new Date() + "\n" +	
    	                    "Błąd: " + "Błąd połączenia z drukarką fiskalną. [15]" + "\n" +
    	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
        			db.addPrinterLogs(App.printerLogs.toString());
        			return null;
        		}   
			      
			} catch (Exception e) {
				// Exceptions are logged with their message before null is returned.
				e.printStackTrace();
				App.printerLogs.append(new Date() + "\n" +	
	                    "Błąd: " + e.getMessage() + "\n" +
	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
				db.addPrinterLogs(App.printerLogs.toString());
				return null;
			}
		// Reached only when no device matched above.
		return null;
	}



    /**
     * Prints a packaging handover or return, chosen by powierzenie, without a status gate. The
     * dodajLinie lines sit between a 0;200;1$w start and a 1;22;0;0$w stop frame, followed by byte
     * 5; the result is true only when ConnectedThread's Result is '1'. The socket is closed in
     * finally on every exit once connect() has returned one, including the success return.
     */
    public Boolean Opk(Activity context, Dokument dokument, List<DokumentPoz> listaPodstawowa, Boolean powierzenie, boolean copy) {

        BluetoothDevice bluetoothDevice = null;
        BluetoothSocket bluetoothSocket = null;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice currentDevice : pairedDevices) {
            if(currentDevice.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                bluetoothDevice = currentDevice;
            }
        }

        // A missing device posts a toast to the main thread and returns false.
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
                // Customer and user are read before connecting; an exception here reaches the
                // catch and returns false.
                DB dp = DB.getInstance(context);
                Kontrahent k = dp.getKontrahent(dokument.getIdKontrah());
                Uzytkownik u = dp.getUzytkownik(App.IdUzytkownik);

                // A failed connect() posts a toast and returns false; finally then finds no socket
                // to close.
                BluetoothConnector bluetoothConnector = new BluetoothConnector(bluetoothDevice, false, bluetoothAdapter, null, context);
                try {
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

                // No pause between connect and the bond check here, unlike the status-gated
                // printers.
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

                // The two branches differ only in the O R Y G I N A Ł / K O P I A line and the
                // third ConnectedThread argument, false here and true for the copy.
                if (!copy) // Bez kopii
                {
                    begin();
                    put(0);
                    putSemi();
                    put(200);
                    putSemi();
                    put(1);
                    put("$w");
                    end();
                    // Start frame 0;200;1$w; the stop frame below is 1;22;0;0$w, not the
                    // 1;200;0;0$w used by InwentaryzacjaNew.
                    byte[] header = toByteArray();
                    List<byte[]> out = new ArrayList<>();
                    out.add(dodajLinie("", 0, 0, 0));
                    // The title line uses 1, 1; the other headings use 1, 0.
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
                    // Line breaks in name and address are removed without adding a space, so
                    // "A\nB" becomes "AB"; InwentaryzacjaNew and WzNew replace them with spaces
                    // instead.
                    String t = k.getNazwaDl().replace("\n", "").replace("\r", "") +
                            " " + k.getAdres().replace("\n", "").replace("\r", "");
                    // FormatujTekstNF wraps the joined name and address; each piece becomes one
                    // line.
                    List<String> t2 = CFunkcje.FormatujTekstNF(t);
                    for (String s : t2) {
                        out.add(dodajLinie(s, 0, 0, 0));
                    }
                    out.add(dodajLinie("NIP: " + k.getNIP(), 0, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    out.add(dodajLinie("P O Z Y C J E", 1, 0, 0));
                    out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    int i = 0;
                    // i is incremented before use, so items are numbered from 1.
                    for (DokumentPoz l : listaPodstawowa) {
                        i++;
                        // The item line is wrapped with FormatujTekst and every wrapped piece is
                        // printed.
                        List<String> t3 = CFunkcje.FormatujTekst("Lp. " + String.valueOf(i) + " " + l.getNazwaSkr());
                        for (String s : t3) {
                            out.add(dodajLinie(s, 0, 0, 0));
                        }
                        // getIlosc() is printed unrounded through String.valueOf, e.g. 2.0 as "2.0
                        // szt.".
                        out.add(dodajLinie("Ilość: " + String.valueOf(l.getIlosc()) + " szt.", 0, 0, 0));
                        out.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                    }
                    // Ten empty lines precede each signature heading and ten more follow the first
                    // one.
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
                    // Stop frame 1;22;0;0$w, written after all lines.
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

                    // The frames are sent only if the socket reports connected; otherwise a
                    // snackbar is posted with error [16] and false returned.
                    if (bluetoothSocket.isConnected()) {
                        CountDownLatch latch = new CountDownLatch(1);
                        // The latch is handed to ConnectedThread, which counts it down when it
                        // finishes; Result is read only after that.
                        ConnectedThread connectedThread = new ConnectedThread(bluetoothSocket,latch, false, false, false, false);
                        // Form feed and 500 ms before start(), then the frames without pauses.
                        connectedThread.write(String.valueOf((char)12).getBytes());
                        Thread.sleep(500);
                        connectedThread.start();
                        connectedThread.write(header);
                        for (byte[] x : out) {
                            connectedThread.write(x);
                        }
                        connectedThread.write(header2);
                        // Byte 5, the value of the STATUS constant, is written unframed after the
                        // stop frame.
                        connectedThread.write(String.valueOf((char)5).getBytes());
                        // Blocks with no timeout until ConnectedThread counts the latch down; the
                        // comparison below is with the character '1', not the number 1.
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
                    // Copy branch: identical frames except the K O P I A line.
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
                        // Third argument true for the copy; the rest of the sequence matches the
                        // original branch.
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
                // IOException and all other exceptions both return false; finally still closes the
                // socket.
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    // Closing errors are printed and swallowed, so they never change the returned
                    // value.
                    if(bluetoothSocket != null) { bluetoothSocket.close(); }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gates MMNew behind the status check: 5, 6 and 7 post a toast and return false, -1 returns
     * false. MMNew has no status check of its own, so this is the only status query for an MM
     * printout.
     */
    public Boolean MM(Activity context, Dokument dokument, List<DokumentPoz> listaPodstawowa, boolean copy) {

        int wynik;
        // The gate uses this object's IsInnyBlad, which opens and closes its own connection before
        // MMNew connects again.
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

        // The MMNew result is returned unchanged: true only when the printer's Result was '1'.
        return this.MMNew(context, dokument, listaPodstawowa, copy);

    }

    /**
     * Same status gate as MM, followed by Wersja and InwentaryzacjaNew. InwentaryzacjaNew repeats
     * both the status query and the version query, so each runs twice before the print connection
     * is opened.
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

        // The version value is discarded.
        this.Wersja(context);

        // InwentaryzacjaNew returns false on failure and true only for post-print statuses 4 to 7.
        return this.InwentaryzacjaNew(context, dokument, listaPodstawowa, copy);

    }


    /**
     * Prints a stock movement twice over one socket: the original frames first and, only if that
     * run's Result is '1', the copy with the third ConnectedThread argument set to true. Returns
     * the copy's Result == '1' and false on every other path; the socket is closed in finally.
     */
    private Boolean MMOld(Activity activity, Dokument dokument, List<DokumentPoz> pozycje) {
        BluetoothDevice mDrukarkaDevice = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothSocket mBTSocket = null;

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                mDrukarkaDevice = device;
            }
        }

        if (mDrukarkaDevice == null) {
            Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show();
            return  false;
        }

        // += on an int with a double operand narrows after each addition, so fractions are dropped
        // step by step: 0 + 2.5 gives 2, then 2 + 1.7 gives 3.
        int iLicznikSuma = 0;
        for (DokumentPoz poz : pozycje)
        {
            iLicznikSuma += poz.getIlosc();
        }

        try {
            // The customer read below is not stored; the warehouses are read by getIdMagazyn() and
            // getIdMagazynNa().
            DB       db        = DB.getInstance(activity);
            db.getKontrahent(dokument.getIdKontrah());
            Uzytkownik _Uzytkownik	= db.getUzytkownik(App.IdUzytkownik);
            Magazyn  Mag_ZrodloGlob  = db.getMagazyn( dokument.getIdMagazyn() );
            Magazyn  Mag_DocelowyGlob  = db.getMagazyn( dokument.getIdMagazynNa() );

            // A user without a car record gets an empty Samochod, so getNrRej() has an object to
            // call.
            Samochod Samochod_GlobP = db.getSamochod(_Uzytkownik.getIdSamochod());
            if (Samochod_GlobP == null) Samochod_GlobP = new Samochod();

            // Connect failures toast and return false; finally then has no socket.
            com.pelsavex.BluetoothConnector bleConn =
                    new com.pelsavex.BluetoothConnector(
                            mDrukarkaDevice, false, bluetoothAdapter, null, activity
                    );
            try {
                mBTSocket = bleConn.connect().getUnderlyingSocket();
            }
            catch (IOException e) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return false;
            }

            // All frames are built only when the device is bonded; otherwise a toast and false.
            if (mDrukarkaDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                begin();
                put(0);
                putSemi();
                put(22);
                putSemi();
                put(2);
                put("$w");
                end();
                // HEADER_KOPIA and txt_KOPIA carry the first run, whose text line reads ORYGINAŁ.
                byte[] HEADER_KOPIA = toByteArray();

                // Each printed line is one 22;14 frame, with text-less 22;254 and 22;255 frames
                // between sections, all queued in print order.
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

                // Items are numbered from 1; each name line is wrapped and every piece printed,
                // while the quantity lines print only their first wrapped line.
                int iLp = 0;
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
                        txt_KOPIA.add(toByteArray());
                    }

                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
                    // Quantities are printed unrounded through String.valueOf.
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
                    put(CFunkcje.FormatujTekst("Reklamacje: " + String.valueOf(poz.Reklamacje) + " szt.").get(0));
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
                // The total uses the truncated int sum computed before the try.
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

                // First run: form feed, 500 ms, start(), header, lines, footer, byte 5, then
                // await(); Result decides whether the copy is built.
                if (mBTSocket.isConnected()) {
                    CountDownLatch mILatch = new CountDownLatch(1);
                    // The third argument is false for the first run; the copy below passes true.
                    ConnectedThread mIConnectedThread = new ConnectedThread(
                            mBTSocket, mILatch, false, false, false, false
                    );
                    // The form feed is written before the reader is started.
                    mIConnectedThread.write(String.valueOf((char) 12).getBytes());
                    Thread.sleep(500);
                    mIConnectedThread.start();
                    mIConnectedThread.write(HEADER_KOPIA);
                    for (byte[] _txt_KOPIA : txt_KOPIA) {
                        mIConnectedThread.write(_txt_KOPIA);
                    }
                    mIConnectedThread.write(FOOTER);
                    // Byte 5 follows the footer so ConnectedThread has a reply to report in
                    // Result.
                    mIConnectedThread.write(String.valueOf((char) 5).getBytes());

                    // No timeout on the wait.
                    mILatch.await();
                    // Only a Result of '1' leads to the copy; anything else cancels the writer and
                    // returns false.
                    if (mIConnectedThread.Result == '1') {
                        begin();
                        put(0);
                        putSemi();
                        put(22);
                        putSemi();
                        put(2);
                        put("$w");
                        end();
                        // The copy rebuilds every frame from scratch; its text differs only in the
                        // KOPIA line, and FOOTER is rebuilt with the same content.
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

                        // iLp is reset so the copy numbers items from 1 again.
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
                            put(CFunkcje.FormatujTekst("Reklamacje: " + String.valueOf(poz.Reklamacje) + " szt.").get(0));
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
                        // FOOTER is reassigned with an identical stop frame.
                        FOOTER = toByteArray();

                        // The copy is sent only if the socket is still connected.
                        if (mBTSocket.isConnected()) {
                            CountDownLatch mLatch = new CountDownLatch(1);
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
                            // The copy's Result alone decides the return value.
                            return mConnectedThread.Result == '1';
                        } else {
                            // Here SnackbarHelper is called directly on the current thread, not
                            // posted, and the method falls through to return false.
                            SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [19]");
                        }
                    } else {
                        // The first writer is cancelled only on this path; the finally block
                        // closes the socket either way.
                        mIConnectedThread.cancel();
                        return false;
                    }
                } else {
                    // Disconnected before the first run: snackbar [18], then return false.
                    SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [18]");
                }
            } else {
                // Unbonded device: direct toast, then return false.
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
            // Every path that connected reaches this close, including the return from inside the
            // copy branch.
            if (mBTSocket != null) {
                try {
                    mBTSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after any message or exception path.
        return false;
    }


    /**
     * Prints a stock movement, original or copy, with dodajLinie lines between a 0;200;1$w start
     * and a 1;22;0;0$w stop frame, followed by byte 5. MM runs the status check before calling it.
     * Returns true only if ConnectedThread's Result is '1'; every failure posts a toast or
     * snackbar to the main thread and returns false, and the socket is closed in finally.
     */
    private Boolean MMNew(Activity activity, Dokument dokument, List<DokumentPoz> lista, boolean lCopy)
        {
            // Drukuje MM

            Uzytkownik uzytkownik;
            Magazyn magazyn;
            Samochod samochod;
            Magazyn magazynNa;

            BluetoothSocket socket = null;
            // Summed from getIlosc() with truncation after every addition.
            int liczbaPelnychButli = 0;

            // Szukaj drukarki w parowanych urządzeniach
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The last bonded device with the configured address is used; none posts a toast and
            // returns false.
            BluetoothDevice mmDevice=null;
            for(BluetoothDevice b : bluetoothAdapter.getBondedDevices())
                {
                    if(b.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
                        {
                            mmDevice = b;
                        }
                }

            if (mmDevice==null)
                {
                    // Drukarka nie wykryta

                    new Handler(Looper.getMainLooper()).post(() -> { Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show(); });
                    return false;
                }

            for (DokumentPoz pozycja : lista)
                {
                    // The (int) cast after each addition drops the fraction at every step: 0 + 1.5
                    // gives 1, then 1 + 1.5 gives 2.
                    liczbaPelnychButli = (int) (liczbaPelnychButli + pozycja.getIlosc());
                }

            try
                {
                    // The local variable named DB shadows the class name, hence the fully
                    // qualified com.pelsavex.DB on the right.
                    DB DB = com.pelsavex.DB.getInstance (activity);
                    DB.getKontrahent(dokument.getIdKontrah());

                    uzytkownik = DB.getUzytkownik(App.IdUzytkownik);

                    magazyn = DB.getMagazyn(dokument.getIdMagazyn());

                    magazynNa = DB.getMagazyn(dokument.getIdMagazynNa());

                    // A user without a car gets an empty Samochod so the Nr rej. line can still be
                    // built.
                    samochod = DB.getSamochod(uzytkownik.getIdSamochod());
                    if (samochod==null)
                        {
                            samochod= new Samochod();
                        }

                    // The connector is created after all database reads; a read failure ends in
                    // the catch before any connection.
                    BluetoothConnector bluetoothConnector =
                            new BluetoothConnector(mmDevice, false, bluetoothAdapter, null, activity);

                    try
                        {
                            // IOException from connect() posts a toast and returns false.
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

                    // lCopy picks the branch; the copy branch waits three seconds before building
                    // its frames.
                    if (!lCopy)
                        {
                            // Oryginał wydruku
                            // Drukuj
                            // Nagłówek

                            begin();
                            put(0);
                            putSemi();
                            put(200);
                            putSemi();
                            put(1);
                            put("$w");
                            end();
                            // Start frame 0;200;1$w.
                            byte[] header = toByteArray();

                            List<byte[]> cialo = new ArrayList<byte[]>();

                            cialo.add(dodajLinie("", 0, 0, 0));
                            // Title with 1, 1, then an empty line and the ORYGINAŁ marker.
                            cialo.add(dodajLinie("PRZESUNIĘCIE MAG.", 1, 1, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));

                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("D O K U M E N T", 1, 0, 0));
                            cialo.add(dodajLinie("", 0, 0, 0));
                            cialo.add(dodajLinie("Nr dok.: " + dokument.getNrDokWew(), 0, 0, 0));
                            cialo.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));
                            // The registration line comes from the user's car, or is whatever an
                            // empty Samochod returns.
                            cialo.add(dodajLinie("Nr rej.: " + samochod.getNrRej(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                            cialo.add(dodajLinie("Z mag.: " + magazyn.getNazwaMag(), 0, 0, 0));
                            cialo.add(dodajLinie("Na mag.: " + magazynNa.getNazwaMag(), 0, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            cialo.add(dodajLinie("P O Z Y C J E", 1, 0, 0));

                            cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                            int p = 0;
                            // Items numbered from 1; each prints the name line, four quantity
                            // lines and a rule, all unrounded and unwrapped.
                            for (DokumentPoz pozycja : lista)
                                {
                                    p++;

                                    // Towar

                                    cialo.add(dodajLinie("Lp. " + String.valueOf(p) + " " + pozycja.getNazwaSkr(), 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość: " + String.valueOf(pozycja.getIlosc()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość zwrócona (pustych): " + String.valueOf(pozycja.getIloscZwrot()) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Ilość (zwrócona) pustych bez leg.: " + String.valueOf(pozycja.IloscBezLeg) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("Reklamacje: " + String.valueOf(pozycja.Reklamacje) + " szt.", 0, 0, 0));
                                    cialo.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                                }

                            // Total of full quantities as the truncated int computed before the
                            // try.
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
                            // Last heading before the stop frame; nothing is written under it.
                            cialo.add(dodajLinie("U W A G I", 1, 0, 0));

                            // Stop frame 1;22;0;0$w.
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

                            // The socket is checked with isConnected() only after all frames are
                            // built.
                            if (!socket.isConnected())
                                {
                                    // Błąd połączenia
                                    // Informacja
                                    new Handler(Looper.getMainLooper()).post(() -> { SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [20]"); });
                                    return false;
                                }

                            // res holds the reply character read after the latch is released.
                            char res = 0;

                            CountDownLatch latchD = new CountDownLatch(1);
                            // Third argument false for the original; the copy passes true.
                            ConnectedThread connectedThread = new ConnectedThread(socket,latchD, false, false, false, false);
                            // Form feed and 500 ms before start().
                            connectedThread.write(String.valueOf ((char) 12).getBytes());
                            Thread.sleep(500);

                            // Reader started before the header so it is running for the whole
                            // printout.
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

                            // Byte 5, the STATUS value, ends the sequence.
                            connectedThread.write(String.valueOf ((char) 5).getBytes());

                            // No timeout on the wait.
                            latchD.await();

                            res = connectedThread.Result;

                            // Compared with the character '1'.
                            return res == '1';

                        }
                    else
                        {
                            // Drukuje kopię

                            // Nagłówek

                            Thread.sleep(3000);
                            // The three-second pause above runs only in the copy branch, before
                            // any frame is built.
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
                            // The only text that differs from the original branch.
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
                                    cialo.add(dodajLinie("Reklamacje: " + String.valueOf(pozycja.Reklamacje) + " szt.", 0, 0, 0));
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
                            // Third argument true for the copy.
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

                            // Result read after await(), as in the original branch.
                            res = connectedThread.Result;

                            return res == '1';

                        }
                }
            catch (IOException e)
                {
                    // Both catch blocks return false; finally still runs.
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
                                // Closing errors are printed and do not change the return value.
                                socket.close();
                            }
                        catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                }
        }

    /**
     * Adds one item to a per-rate VAT summary and returns the same list it was given. Gross is
     * quantity × gross price rounded to two places, VAT is gross × (rate × 100) / (rate × 100 +
     * 100) rounded, and net is gross minus VAT; e.g. 3 × 12.30 at 0.23 gives 36.9 gross, 36.9 × 23
     * / 123 = 6.9 VAT and 30.0 net.
     */
    public List<KartotekaVat> addKartotekaVat(List<KartotekaVat> lista, DokumentPoz poz)
        {
            // Iteruje po liście i jak nie znajdzie takiego VAT-u to dodaje
            // Jak znajdzie to dodaje wartość do sumy

            for (KartotekaVat v : lista)
                {
                    // Rates are matched by exact double equality, so 0.23 and a value differing
                    // only in its last binary digit form separate entries.
                    if (v.getVat() == poz.getVat())
                        {
                            // Dodaje
                            double WartBrutto = CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2);

                            // Example with rate 0.08 and gross 20.0: 20 × 8 / 108 = 1.4814…,
                            // rounded to 1.48.
                            double WartVat = CFunkcje.round(WartBrutto * poz.getVat() * 100 / (poz.getVat() * 100 + 100), 2);

                            // Net is derived by subtraction, so net plus VAT always equals the
                            // rounded gross.
                            double WartNetto = CFunkcje.round(WartBrutto - WartVat, 2);

                            // Each stored total is rounded again after adding, so repeated
                            // additions keep two decimals.
                            v.setWartVat(CFunkcje.round(v.getWartVat() + WartVat, 2));
                            v.setWartNetto(CFunkcje.round(v.getWartNetto() + WartNetto, 2));
                            v.setWartBrutto(CFunkcje.round(v.getWartBrutto() + WartBrutto, 2));

                            // The first matching entry takes the amounts; the loop stops there.
                            return lista;
                        }
                }

            // No entry for this rate yet: a new one is created with the item's own amounts.
            KartotekaVat v = new KartotekaVat();
            double m_WartG = CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2);

            double m_VAT =  CFunkcje.round(m_WartG * poz.getVat() * 100 / (poz.getVat() * 100 + 100), 2);
            double m_WartJ = CFunkcje.round(m_WartG - m_VAT, 2);

            v.setVat(poz.getVat());
            v.setWartVat(CFunkcje.round(m_VAT,2));
            v.setWartNetto(m_WartJ);
            v.setWartBrutto(m_WartG);

            // Entries are appended in the order their rates first appear.
            lista.add(v);
            return lista;
        }

    /**
     * Prints the message stored under the document's definition id, if any, via DrukujWiadomosc,
     * then the WZ itself with WZOld; only WZOld's result is returned. DrukujWiadomosc runs its own
     * status check and WZOld none.
     */
    public Boolean WZ (Activity activity, Dokument dokument, List<DokumentPoz> lista, boolean lCopy)
        {
            // The message printout finishes its own connection before WZOld connects.
            DrukujWiadomosc(dokument.getIdDefDok(), activity);

            return WZOld(activity, dokument, lista, lCopy);
        }



    /**
     * Prints a WZ document with 22;14 line frames between a 0;22;2$w opening and a 1;22;1;0$w
     * closing that carries the "Zwrot" quantity. Returns true once the latch is released after
     * sending, regardless of ConnectedThread's Result, and false on a missing device, failed
     * connect, unbonded device, disconnected socket or any exception; the socket is closed in
     * finally.
     */
    private Boolean WZOld(Activity activity, Dokument dokument, List<DokumentPoz> listaPozycji, boolean kopia)
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The last bonded device with the configured address is used; none posts a toast and
        // returns false.
        BluetoothDevice urzadzenie = null;
        for (BluetoothDevice temp: bluetoothAdapter.getBondedDevices())
        {
            if (temp.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka()))
            {
                urzadzenie = temp;
            }
        }
        if (urzadzenie == null)
        {
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!",
                        Toast.LENGTH_LONG).show();
            });
            return false;
        }
        BluetoothSocket bluetoothSocket = null;
        try
        {
            // Uses its own DB instance and closes it right after reading customer and user, unlike
            // the methods that use DB.getInstance.
            DB db = new DB(activity);
            Kontrahent kontrahent = db.getKontrahent(dokument.getIdKontrah());
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            db.close();

            // IOException from connect() posts a toast and returns false.
            BluetoothConnector bluetoothConnector = new BluetoothConnector
                    (urzadzenie, false, bluetoothAdapter, null, activity);
            try {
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

            // No pause between connect and the bond check.
            if (!(urzadzenie.getBondState() == BluetoothDevice.BOND_BONDED))
            {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!",
                            Toast.LENGTH_LONG).show();
                });
                return false;
            }

            // Return quantity total, summed per item inside whichever branch runs.
            double iloscZwrot = 0.0D;

            if (!kopia) {
                // Opening frame 0;22;2$w for the original.
                begin();
                put(0);
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(2);//typ transakcji
                put("$w");
                end();
                byte[] l_glowka_transakcji = toByteArray();

                // Every printed line is a separate frame queued in print order.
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
                // Titles are centred by leading spaces.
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
                // Only the first wrapped line of each header value is printed.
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

                // With PIdKontrah 0 or more, the NABYWCA section prints the getPNazwaDl and
                // getPAdres values and a separate ODBIORCA section prints the customer's own name
                // and address; otherwise the customer's own name and address appear under NABYWCA
                // and no ODBIORCA section is printed.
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

                // The ODBIORCA section is printed only in the same case as the P- values above.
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

                    // Name and address have line breaks removed without spaces, then are wrapped
                    // and printed in full.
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

                // Remarks are wrapped and every piece printed; each piece is a 22;14 frame.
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

                // Items are numbered from 1; the name line is wrapped and printed in full.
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
                    // The quantity is printed unrounded.
                    put(CFunkcje.FormatujTekst("Ilość: " + String.valueOf(oP.getIlosc()) + " szt.").get(0));
                    putCR();
                    end();
                    zawartosc_transakcji.add(toByteArray());

                    begin();
                    put(22);//nr stanowiska
                    putSemi();
                    put(14);
                    put("$w");
                    // Net and gross prices are rounded to two places before printing.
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
                    // The value line multiplies the rounded gross price by the unrounded quantity
                    // and prints the resulting double as is.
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
                    // Return quantities are summed after rounding each to two places; the total
                    // goes into the closing frame.
                    iloscZwrot = iloscZwrot + CFunkcje.round(oP.getIloscZwrot(), 2);
                }

                // Closing rule, then eight text-less 255 frames before the first signature line.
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
                put(1);//zakres wydruku 1-2 1 - tylko tekst 2 - kod kreskowy  2 - oba  0 - 0
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(1);//typ transakcji
                putSemi();
                put(0);//starszy bit dlugosci tekstu
                put("$w");
                // Closing frame text: "Zwrot " + total + " but.", e.g. a total of 4.0 prints
                // "Zwrot 4.0 but.".
                put("Zwrot " + String.valueOf(iloscZwrot) + " but.");
                putCR();
                end();
                byte[] l_stopka_transakcji = toByteArray();

                // Frames are written only to a connected socket; otherwise a snackbar [22] is
                // posted and false returned.
                if (bluetoothSocket.isConnected()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    // Third argument false for the original; the copy passes true.
                    ConnectedThread protokolBluetooth = new ConnectedThread(bluetoothSocket, latch, false, false, false, false);//wysyłanie
                    // Form feed first, then 500 ms before start().
                    String text = "\f";
                    protokolBluetooth.write(text.getBytes());
                    Thread.sleep(500);
                    // The reader starts before the header so it runs for the whole printout.
                    protokolBluetooth.start();

                    protokolBluetooth.write(l_glowka_transakcji);

                    for (byte[] oElementTransakcji : zawartosc_transakcji) {
                        protokolBluetooth.write(oElementTransakcji);
                    }
                    protokolBluetooth.write(l_stopka_transakcji);
                    text = String.valueOf((char) 5);
                    protokolBluetooth.write(text.getBytes());
                    // After await() the method continues to the final return true.
                    latch.await();
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [22]");
                    });

                    return false;
                }
            }
            else
            {
                // The copy branch repeats every frame of the original; the only text change is the
                // KOPIA line, and ConnectedThread gets true as its third argument.
                begin();
                put(0);
                putSemi();
                put(22);//nr stanowiska
                putSemi();
                put(2);//typ transakcji
                put("$w");
                end();
                byte[] l_glowka_transakcji = toByteArray();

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
                // The only text that differs from the original branch.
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

                // Same connection check; failure posts snackbar [23] and returns false.
                if (bluetoothSocket.isConnected()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    // Third argument true for the copy.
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
                        SnackbarHelper.showMessage(activity, "Błąd połączenia z drukarką fiskalną. [23]");
                    });

                    return false;
                }

            }

            // Reached after either branch has sent its frames and the latch was released.
            return true;
        }
        catch (Exception ex)
        {
            // Any exception, including a database read or buffer overflow, gives false.
            ex.printStackTrace();
            return false;
        }
        finally {
            // The socket is closed on every path that connected, including the true return above.
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    // Prints a WZ document on the Bluetooth printer. Returns null when printing could not start,
    // true or false depending on the printer status read afterwards.
    private Boolean WzNew(Activity activity, Dokument dok, List<DokumentPoz> dokpoz, Boolean kopia) {
        // kontrahent starts as an empty object and is replaced from the database inside the try.
        Kontrahent kontrahent = new Kontrahent();
        Boolean wynik = false;
        int NumerBledu = 0;

        // Status -1 returns null without a toast; 5, 6 and 7 show a toast on the calling thread
        // and return null.
        NumerBledu = IsInnyBlad(activity);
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


        // Version query result not used.
        Wersja(activity);

        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dev = null;

        // The last bonded device with the configured address is used.
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices) {
            if (bt.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) {
                dev = bt;
            }
        }

        try {
            // Own DB instance, closed right after the two reads.
            DB db = new DB(activity);
            kontrahent = db.getKontrahent(dok.getIdKontrah());
            Uzytkownik uzytkownik = db.getUzytkownik(App.IdUzytkownik);
            db.close();

            // A failed connect() shows a toast and returns null.
            BluetoothConnector bc = new BluetoothConnector(dev, false, btAdapter, null, activity);
            BluetoothSocket gniazdo;
            try {
                gniazdo = bc.connect().getUnderlyingSocket();
            } catch (IOException ioe) {
                Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                return null;
            }
            // Pause after connecting, before the bond check.
            Thread.sleep(500);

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
                // Start frame 0;200;1$w, written first after the form feed.
                byte[] status_drukarki = toByteArray();

                //dane do drukarki
                //teraz pobieram dane do wydruku

                List<byte[]> items = new ArrayList<byte[]>();

                // Title "W Z" with 1, 1, then the ORYGINAŁ or KOPIA marker chosen by kopia.
                items.add(dodajLinie("W Z", 1, 1, 0));

                items.add(dodajLinie("", 0, 0, 0));

                if (kopia == false) {
                    items.add(dodajLinie("O R Y G I N A Ł", 1, 0, 0));
                } else {
                    items.add(dodajLinie("K O P I A", 1, 0, 0));
                }

                items.add(dodajLinie("", 0, 0, 0));

                // The raw document number is printed, without getNrDokWewView.
                items.add(dodajLinie("Nr dok.: " + dok.getNrDokWew(), 0, 0, 0));

                items.add(dodajLinie("Data wyst.: " + CDate.getDateFromDateTimeStringFV(dok.getDataZapisu()), 0, 0, 0));

                items.add(dodajLinie("Wystawiający: " + uzytkownik.getNazwiskoImie(), 0, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                items.add(dodajLinie("K L I E N T", 1, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                // Line breaks in name and address become spaces; both are joined and wrapped
                // together.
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

                // VAT summary filled by addKartotekaVat as the items are printed.
                List<KartotekaVat> kartotekaVat = new ArrayList<KartotekaVat>();

                // Items numbered from 1 via a, incremented after each item.
                int a = 1;
                for (DokumentPoz p : dokpoz) {
                    // Per-item amounts use the same formula as addKartotekaVat: 2 × 10.00 at 0.08
                    // gives gross 20.0, VAT 20 × 8 / 108 = 1.48 and net 18.52.
                    double ilosc = CFunkcje.round(p.getIlosc(), 2);
                    double wartBrutto = CFunkcje.round(ilosc * p.getCenaBrutto(), 2);
                    double wartVat = CFunkcje.round((p.getVat() * wartBrutto * 100) / (p.getVat() * 100 + 100), 2);
                    double wartNetto = CFunkcje.round(wartBrutto - wartVat, 2);


                    items.add(dodajLinie("LP: " + String.valueOf(a), 0, 0, 0));

                    String naz = "Nazwa: " + p.getNazwaSkr();
                    linie = CFunkcje.FormatujTekstNF(naz);
                    for (String x : linie) {
                        items.add(dodajLinie(x, 0, 0, 0));
                    }

                    // String.format without a Locale uses the device default, so the decimal
                    // separator follows it, e.g. "2,00" under a Polish locale.
                    items.add(dodajLinie("Ilość: " + String.format("%.2f", ilosc), 0, 0, 0));

                    items.add(dodajLinie("Cena Brutto: " + String.format("%.2f", p.getCenaBrutto()), 0, 0, 0));

                    items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", wartNetto), 0, 0, 0));

                    // The rate label truncates rate × 100 to an int, e.g. 0.23 gives "23%: "
                    // followed by the item's VAT amount.
                    items.add(dodajLinie(String.valueOf((int) (p.getVat() * 100)) + "%: " + String.format("%.2f", wartVat), 0, 0, 0));

                    items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", wartBrutto), 0, 0, 0));

                    items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));


                    //kartoteka VAT
                    kartotekaVat = addKartotekaVat(kartotekaVat, p);
                    // a counts printed items for the LP lines.
                    a++;
                }

                // One block per VAT rate, in the order the rates first appeared.
                items.add(dodajLinie("P O D S U M O W A N I E   V A T", 1, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                for (KartotekaVat kartV : kartotekaVat) {

                    items.add(dodajLinie("Stawka: " + String.valueOf((int) (kartV.getVat() * 100)) + "%", 0, 0, 0));

                    items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", (kartV.getWartNetto())), 0, 0, 0));

                    items.add(dodajLinie("Wart. Vat: " + String.format("%.2f", (kartV.getWartVat())), 0, 0, 0));

                    items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", (kartV.getWartBrutto())), 0, 0, 0));

                    items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));
                }

                // Document totals add the per-rate sums without another rounding step.
                double sumaWartNetto = 0;
                double sumaWartVat = 0;
                double sumaWartBrutto = 0;
                for (KartotekaVat k : kartotekaVat) {
                    sumaWartNetto = sumaWartNetto + k.getWartNetto();
                    sumaWartVat = sumaWartVat + k.getWartVat();
                    sumaWartBrutto = sumaWartBrutto + k.getWartBrutto();
                }

                // Total net, VAT and gross lines use the same locale-dependent %.2f format.
                items.add(dodajLinie("Wart. Netto: " + String.format("%.2f", (sumaWartNetto)), 0, 0, 0));

                items.add(dodajLinie("Wart. Vat: " + String.format("%.2f", (sumaWartVat)), 0, 0, 0));

                items.add(dodajLinie("Wart. Brutto: " + String.format("%.2f", (sumaWartBrutto)), 0, 0, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                // The SUMA line passes dw 1, unlike the other text lines.
                items.add(dodajLinie("SUMA: " + String.format("%.2f", (sumaWartBrutto)), 0, 1, 0));

                items.add(dodajLinie("---------------------------------------------------", 1, 0, 0));

                // CFunkcje.PodzielLiczbeDlaSlownie splits the gross total; part 0 must parse as a
                // long for CTranslacja.translacja, or Long.valueOf throws and the method returns
                // null.
                String[] podzial = CFunkcje.PodzielLiczbeDlaSlownie(sumaWartBrutto);

                // Part 1 goes through CFunkcje.padRight and is printed as "/100" after " PLN, ".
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
                // Stop frame 1;200;0;0$w, written last.
                byte[] status_drukarki_na_koniec = toByteArray();

                // Frames are written only to a connected socket; otherwise a toast and null.
                if (gniazdo != null && gniazdo.isConnected()) {
                    ConnectedThread connectedThread = new ConnectedThread(gniazdo);
                    // Form feed, start frame, each item with 100 ms after it, stop frame, then 500
                    // ms before cancel().
                    connectedThread.write(String.valueOf((char) 12).getBytes());
                    //status drukarki na poczatek
                    connectedThread.write(status_drukarki);

                    //pozycje
                    for (byte[] item : items) {
                        connectedThread.write(item);
                        Thread.sleep(100);
                    }
                    //status drukarki na koniec
                    connectedThread.write(status_drukarki_na_koniec);
                    Thread.sleep(500);

                    connectedThread.cancel();
                    // Status after printing decides the result.
                    NumerBledu = IsInnyBlad(activity);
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
                        // Any status other than 5, 6 and 7 gives true only when it is 4.
                        wynik = (NumerBledu == 4);
                    }
                    return wynik;
                } else {
                    Toast.makeText(activity.getBaseContext(), "Błąd połączenia z drukarką!", Toast.LENGTH_LONG).show();
                    // Disconnected socket after building: toast and null, nothing written.
                    return null;
                }
            }

        } catch (IOException ex) {
            // Both catch blocks return null.
            ex.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is unchecked and
     * erased, so the original object is thrown unchanged, and when T is inferred as
     * RuntimeException the compiler asks for no throws clause. The RuntimeException return type
     * lets a caller write throw rethrow$(e) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
