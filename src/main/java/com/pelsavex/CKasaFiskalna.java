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

/**
 * Obsluga drukarki fiskalnej za pomoca portu Bluetooth
 *
 */
public class CKasaFiskalna {
    private DOSCharsetProvider _dosCharsetProvider=new DOSCharsetProvider();

    //WYSLANE BAJTY
    private static final char STATUS = (char)0x05;
    private static final char CHAR_ESC = (char)0x1B;
    private static final char CHAR_P = 0x50;
    private static final char CHAR_SEMI = ';';
    private static final char CHAR_BSLASH = '\\';
    private static final char CHAR_SLASH = '/';
    private static final char CHAR_CR = '\r';
    private static final char CHAR_FF = (char)0xFF;
    private static final char BEEP = (char)0x07;
    private static final char DEL = (char)0x0C;
    private static final char DLE = (char)0x10;

    //ZAWARTOSC
    ByteBuffer  _byteBuffer = ByteBuffer.allocate(4096);

    private final byte[] HexChars = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    /**
     * Checksum is an XOR of every byte after the two-byte ESC P opener that begin() writes, seeded
     * with 0xFF (-1). Example: for payload "0;" it is 0xFF ^ 0x30 = 0xCF, then 0xCF ^ 0x3B = 0xF4.
     */
    private byte getCRC(ByteBuffer byteBuffer)
    {
        byte crc = -1;

        // Index 2 skips ESC and P. It stops at position(), so it must run before the buffer is
        // flipped, which is why end() calls it before toString().
        for (int i = 2; i < byteBuffer.position(); i++)
            crc ^= byteBuffer.get(i);

        return crc;
    }

    public void begin() {
        _byteBuffer.clear();
        putESC();
        putP();
    }

    public void end() {
        // The checksum must be appended before the closing ESC backslash, so the terminator is not
        // counted in it.
        putHex(getCRC(_byteBuffer));
        putESC();
        putBSlash();

        // toString() odczytuje bufor (flip), zostawiajac go gotowym do ponownego toByteArray()
        this.toString();
    }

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
     * Only the low 8 bits of the char are kept.
     */
    public void put(char value) {
        _byteBuffer.put((byte) value);
    }

    /**
     * Text goes through the "cp-620" charset from DOSCharsetProvider rather than the platform
     * default, so Polish letters reach the printer in that encoding.
     */
    public void put(String value) {
        byte[] toPut = value.getBytes(_dosCharsetProvider.charsetForName("cp-620"));
        _byteBuffer.put(toPut);
    }

    public void put(byte value) {
        _byteBuffer.put(value);
    }

    /**
     * Numbers are sent as decimal ASCII digits, not as raw bytes. Example: 200 becomes
     * '2','0','0'.
     */
    public void put(int number) {
        put(Integer.toString(number));
    }

    /**
     * Writes two uppercase ASCII hex digits, high nibble first. Masking with 0x0f undoes sign
     * extension. Example: byte 0xF4 (-12) >> 4 is -1, and -1 & 0x0f is 15, so the output is "F4".
     */
    private void putHex(byte value) {
        byte lowBits = HexChars[value & 0x0f];
        byte highBits = HexChars[(value >> 4) & 0x0f];

        put(highBits);
        put(lowBits);
    }

    /**
     * Copies the bytes from index 0 up to the current position. A frame larger than the 4096-byte
     * buffer fails earlier, on put, with BufferOverflowException.
     */
    public byte[] toByteArray() {
        byte[] routeMapIDs = new byte[_byteBuffer.position()];
        _byteBuffer.flip();
        _byteBuffer.get(routeMapIDs, 0, _byteBuffer.limit());
        return routeMapIDs;
    }

    public String toString() {
        return new String(this.toByteArray());
    }

    /**
     * Builds every printout frame first, then sends them all over Bluetooth. Returns null on any
     * failure, including a missing connection, an unpaired printer, or an exception. Returns true
     * only when the status is read again after sending.
     */
    public Boolean InwentaryzacjaOld(Activity activity, Dokument doc, List<DokumentPoz> pozycje,Boolean copy){
        List<byte[]> byte_data_array;
        byte[] byte_data=null, byte_data_header=null,byte_data_footer=null;
        int nrWiersza=1;
        Kontrahent kontrahent = new Kontrahent();
        Boolean _status=true;

        // The printer status is checked before connecting. Codes 5, 6 and 7 show a message to the
        // user. Those codes and -1 abort with null.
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

        Wersja(activity);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bluetoothDevice=null;

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        for(BluetoothDevice dev:pairedDevices){
            // The paired device is picked by matching its address to the configured printer,
            // ignoring case. If nothing matches, bluetoothDevice stays null.
            if(dev.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())) bluetoothDevice=dev;
        }

        try {
            try {

                DB db = DB.getInstance(activity);
                kontrahent = db.getKontrahent(doc.getIdKontrah());
                Uzytkownik uz= db.getUzytkownik(App.IdUzytkownik);

                BluetoothConnector bluetoothConnector = new BluetoothConnector(bluetoothDevice, false, bluetoothAdapter, null, activity);

                BluetoothConnector.BluetoothSocketWrapper bluetoothSocketWrapper;
                try {
                    bluetoothSocketWrapper = bluetoothConnector.connect();
                } catch (IOException e) {
                    Toast.makeText(activity.getBaseContext(),"Brak połączenia z drukarką!", Toast.LENGTH_LONG).show();
                    return null;
                }

                BluetoothSocket BTSocket = (bluetoothSocketWrapper ).getUnderlyingSocket();

                Thread.sleep(500);

                int stpar=bluetoothDevice.getBondState();
                // 12 is BluetoothDevice.BOND_BONDED. Any other bond state aborts the method before
                // anything is sent.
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

                // The header frame is kept apart from the body list because it is written first,
                // right after DEL.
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
                // In each text frame the payload goes after "$w" and ends with CR. Frames without
                // text only repeat the prefix.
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

                // Only the printed label differs between an original and a copy. The frame layout
                // is the same.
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
                List<String> arrTxt=CFunkcje.FormatujTekst("Nr dok.: " + doc.getNrDokWew());
                // Only the first wrapped line is printed here. Any further lines from
                // FormatujTekst are dropped.
                put(arrTxt.get(0));
                putCR();
                end();
                byte_data_array.add(toByteArray());

                begin();
                put(22);
                putSemi();
                put(14);
                put("$w");
                arrTxt=CFunkcje.FormatujTekst("Data wyst.: " + CDate.getDateFromDateTimeStringFV(doc.getDataZapisu()));
                put(arrTxt.get(0));
                putCR();
                end();
                byte_data_array.add(toByteArray());

                List<String> stArrTxt=CFunkcje.FormatujTekst("Wystawiający: "+uz.getNazwiskoImie());
                // Text that may be long is printed one frame per wrapped line, each line ending
                // with its own CR.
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

                    // CR and LF in the name and address are replaced with spaces, so the only line
                    // break in each frame is the CR added by putCR().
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

                List<String> stArrTxtLp = new ArrayList<>();
                for(DokumentPoz poz:pozycje){

                    // The quantity is rounded to two decimal places before String.valueOf.
                    // Example: 1.005 prints as about 1.0 or 1.01, depending on CFunkcje.round.
                    double ilosc=CFunkcje.round(poz.getIlosc(),2);
                    begin();
                    put(22);
                    putSemi();
                    put(14);
                    put("$w");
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
                    // The line number starts at 1 and goes up once per item. An empty list prints
                    // no item block.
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

                // The footer is sent last, after all body frames.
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

                if (BTSocket != null && BTSocket.isConnected()) {
                    ConnectedThread mConnectedThread = new ConnectedThread(BTSocket);
                    // DEL is sent as a single raw byte before the header.
                    mConnectedThread.write(String.valueOf(DEL).getBytes());
                    //PRINT HEADER
                    mConnectedThread.write(byte_data_header);
                    for(byte[] data:byte_data_array) {
                        mConnectedThread.write(data);
                        // A pause of 100 ms follows each body frame, so a long document takes at
                        // least 100 ms per line.
                        Thread.sleep(100);
                    }
                    mConnectedThread.write(byte_data_footer);
                    // This wait gives the footer time to be sent before the connection is closed.
                    Thread.sleep(500);
                    mConnectedThread.cancel();

                    // The status is checked again after printing. Codes 4, 5, 6 and 7 all return
                    // true, because the document has already been sent. Any other code returns
                    // null.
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

}
