/*
 * Supplies the Mazovia code page used by the fiscal printer and forwards any other name to the
 * platform's charsets. Mazovia is a single-byte charset. Bytes below 0x80 map to the same ASCII
 * character, and bytes 0x80 to 0xFF map through a 128-character table, in both directions, so one
 * byte always stands for one character. charsetForName returns null for a name that neither this
 * provider nor the platform knows.
 */
package com.pelsavex;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Strony kodowe DOS dla drukarki fiskalnej: "cp-620" (Mazovia) nie ma w JDK, wiec jest tu
 * zapisana; pozostale nazwy (np. "Cp852") oddaje Charset.forName.
 */
public class DOSCharsetProvider extends CharsetProvider {

    /**
     * One shared instance, returned for its name and for both aliases.
     */
    private static final Charset MAZOVIA = new Mazovia();

    @Override
    public Iterator<Charset> charsets() {
        return Collections.singletonList(MAZOVIA).iterator();
    }

    @Override
    public Charset charsetForName(String charsetName) {
        // The name is compared case-insensitively. The aliases are stored in lower case, so the
        // lowercased name is matched against them.
        if (MAZOVIA.name().equalsIgnoreCase(charsetName) || MAZOVIA.aliases().contains(charsetName.toLowerCase()))
            return MAZOVIA;
        if (Charset.isSupported(charsetName))
            return Charset.forName(charsetName);
        return null;
    }

    /**
     * Mazovia (CP620): CP437 z polskimi literami w miejscu czesci znakow zachodnich.
     */
    private static class Mazovia extends Charset {
        // znaki 0x80..0xFF
        private static final String GORNA_POLOWA =
                "ÇüéâäàąçêëèïîćÄĄ" +
                "ĘęłôöĆûùŚÖÜ¢Ł¥śƒ" +
                "ŹŻóÓńŃźż¿⌐¬½¼¡«»" +
                "░▒▓│┤╡╢╖╕╣║╗╝╜╛┐" +
                "└┴┬├─┼╞╟╚╔╩╦╠═╬╧" +
                "╨╤╥╙╘╒╓╫╪┘┌█▄▌▐▀" +
                "αßΓπΣσµτΦΘΩδ∞φε∩" +
                "≡±≥≤⌠⌡÷≈°∙·√ⁿ²■\u00A0";

        Mazovia() {
            super("cp-620", new String[]{"cp620", "mazovia"});
        }

        /**
         * Claims to contain only itself and US-ASCII, which is the part shared by every byte below
         * 0x80.
         */
        @Override
        public boolean contains(Charset cs) {
            return cs == this || "US-ASCII".equals(cs.name());
        }

        @Override
        public CharsetDecoder newDecoder() {
            // Average and maximum are both 1, because each byte decodes to exactly one char.
            return new CharsetDecoder(this, 1f, 1f) {
                @Override
                protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                    while (in.hasRemaining()) {
                        // Output space is checked before the byte is read, so the byte stays
                        // unread in the buffer when OVERFLOW is returned.
                        if (!out.hasRemaining())
                            return CoderResult.OVERFLOW;
                        int b = in.get() & 0xFF;
                        // Example: byte 0x41 decodes to 'A', and byte 0x80 decodes to the first
                        // character of the table.
                        out.put(b < 0x80 ? (char) b : GORNA_POLOWA.charAt(b - 0x80));
                    }
                    return CoderResult.UNDERFLOW;
                }
            };
        }

        @Override
        public CharsetEncoder newEncoder() {
            return new CharsetEncoder(this, 1f, 1f) {
                @Override
                protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                    while (in.hasRemaining()) {
                        char c = in.get();
                        // Characters at or above 0x80 are looked up in the table. A character
                        // missing from it is unmappable, and the encoder's error action then
                        // decides whether it is replaced, dropped or reported.
                        int idx = c < 0x80 ? c : GORNA_POLOWA.indexOf(c);
                        if (idx < 0) {
                            // The character is pushed back so the position points at the one not
                            // written, as the encoder contract expects for unmappable and overflow
                            // results.
                            in.position(in.position() - 1);
                            return CoderResult.unmappableForLength(1);
                        }
                        if (!out.hasRemaining()) {
                            in.position(in.position() - 1);
                            return CoderResult.OVERFLOW;
                        }
                        // A table index becomes byte idx + 0x80, the exact inverse of decoding.
                        out.put((byte) (c < 0x80 ? c : idx + 0x80));
                    }
                    return CoderResult.UNDERFLOW;
                }
            };
        }
    }
}
