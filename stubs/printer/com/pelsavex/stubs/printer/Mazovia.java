// Stand-in for the Bluetooth fiscal printer: its character table (Mazovia, code page 620), ASCII and Polish letters.
package com.pelsavex.stubs.printer;

import java.io.ByteArrayOutputStream;

/**
 * Other high bytes and non-ASCII characters become '?', whereas the real Mazovia page gives every
 * byte 0x80–0xFF a character.
 */
final class Mazovia {
    private static final String LITERY = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
    private static final int[] KODY = {0x86, 0x8D, 0x91, 0x92, 0xA4, 0xA2, 0x9E, 0xA6, 0xA7, 0x8F, 0x95, 0x90, 0x9C, 0xA5, 0xA3, 0x98, 0xA0, 0xA1};

    private Mazovia() {
    }

    static String dekoduj(byte[] dane, int dlugosc) {
        StringBuilder sb = new StringBuilder(dlugosc);
        for (int i = 0; i < dlugosc; i++) {
            int b = dane[i] & 0xFF;
            char c = '?';
            if (b < 0x80) {
                c = (char) b;
            } else {
                for (int k = 0; k < KODY.length; k++)
                    if (KODY[k] == b)
                        c = LITERY.charAt(k);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static byte[] koduj(String tekst) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : tekst.toCharArray()) {
            int k = LITERY.indexOf(c);
            out.write(c < 0x80 ? c : k >= 0 ? KODY[k] : '?');
        }
        return out.toByteArray();
    }
}
