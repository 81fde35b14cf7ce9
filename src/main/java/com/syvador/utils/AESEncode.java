/*
 * Turns text into Base64 of AES/CBC ciphertext and back, with a key and IV fixed in the class.
 */
package com.syvador.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Keeps the saved account name and password unreadable in the preferences (AES, Base64). */
public class AESEncode {
    private static final byte[] KEY = "SLAccountInfoKey".getBytes();
    private static final byte[] IV = "SLAccountInfoIv0".getBytes();

    /**
     * One Cipher serves both methods, and each call runs init first, so encrypt and decrypt can
     * alternate on one instance but not run on two threads at once.
     */
    private final Cipher cipher;

    public AESEncode() throws Exception {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encrypt(String text) throws Exception {
        // The same key and IV are used for every call, so decrypt inverts encrypt. NO_WRAP keeps
        // the Base64 on one line for storage.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // Throws on text that is not Base64, or whose padding fails to check, for example text
        // stored with other settings.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
