/*
 * Encrypts text with AES in ECB mode with PKCS5 padding under the key below and stores the bytes
 * as unwrapped Base64. odkoduj reverses zakoduj exactly, and null passes through both as null.
 */
package com.pelsavex;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encoding of the password kept in the local Uzytkownik table, so it is not stored as
 * plain text.
 */
public class Crypt {
    private static final byte[] KLUCZ = "PelsavexMobileDB".getBytes(StandardCharsets.UTF_8);

    private static byte[] szyfruj(int tryb, byte[] dane) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(tryb, new SecretKeySpec(KLUCZ, "AES"));
        return cipher.doFinal(dane);
    }

    public static String zakoduj(String tekst) {
        if (tekst == null)
            return null;
        try {
            return Base64.encodeToString(szyfruj(Cipher.ENCRYPT_MODE, tekst.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure surfaces as an unchecked IllegalStateException. In odkoduj this
            // includes input that zakoduj did not produce.
            throw new IllegalStateException(e);
        }
    }

    public static String odkoduj(String zakodowany) {
        if (zakodowany == null)
            return null;
        try {
            return new String(szyfruj(Cipher.DECRYPT_MODE, Base64.decode(zakodowany, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
