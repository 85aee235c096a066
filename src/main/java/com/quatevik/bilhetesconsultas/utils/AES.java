package com.quatevik.bilhetesconsultas.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app keeps in its preferences (site lists, settings, tip counters) and
 * some it sends. The result is Base64 text. The IV is fixed, so the same text always gives the
 * same result: callers use crypt(key) itself as a preference key and look it up again later.
 */
public class AES {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY = new SecretKeySpec("bilhetes:consult".getBytes(StandardCharsets.UTF_8), "AES");
    private static final IvParameterSpec IV = new IvParameterSpec("consultas:bilhet".getBytes(StandardCharsets.UTF_8));

    public static String crypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, IV);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES indisponível", e);
        }
    }

    /**
     * Text that crypt did not produce (not Base64, or not decryptable with this key) throws an
     * IllegalArgumentException; callers catch it and fall back as if nothing had been stored.
     */
    public static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY, IV);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Dado criptografado inválido", e);
        }
    }
}
