/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The constructor turns
 * a key string into a 16-byte key and an IV once. getInstance builds one shared instance from KEY.
 * encrypt and decrypt each obtain a fresh Cipher per call, so calls on one instance share only the
 * two specs. Any crypto failure is logged and returned as null rather than thrown.
 */
package com.oppo.statistics.crypto;

import com.oppo.statistics.util.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes encryption utility class
 * a shared instance is available with:
 * AESUtil.getInstance().encrypt(...)
 * AESUtil.getInstance().decrypt(...)
 */
public class AESUtil {
    /**
     * Key string used by getInstance. Its bytes become both key and IV, so changing it changes
     * every ciphertext and stops older data from decrypting.
     */
    private static final String KEY = "AES_KEY_16_BYTES";

    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    private static AESUtil instance = null;

    public AESUtil(String key) {
        byte[] _keyBytes = key.getBytes();
        // The key is always 16 bytes. Longer input is cut to its first 16 bytes and shorter input
        // is zero-filled, e.g. a 3-byte string gives those 3 bytes plus 13 zero bytes.
        byte[] keyBytes = new byte[16];
        for (int i=0; i<_keyBytes.length && i <keyBytes.length; i++)
            keyBytes[i] = _keyBytes[i];

        // Only keySpec uses the fitted array; the IV takes the raw bytes. CBC requires a 16-byte
        // IV, so a key string whose bytes are not exactly 16 long makes init throw
        // InvalidAlgorithmParameterException, and both encrypt and decrypt then return null.
        keySpec = new SecretKeySpec(keyBytes, "AES");
        // the raw key bytes also serve as the IV
        ivSpec = new IvParameterSpec(_keyBytes);
    }

    public static AESUtil getInstance() {
        // Created on the first call and reused afterwards, so every caller shares this one
        // instance built from KEY.
        if (instance==null) {
            instance = new AESUtil(KEY);
        }
        return instance;
    }
    /**
     *
     * @param   origData
     *           inputted text that need to be encrypt
     * @return   return null for exception
     */
    public byte[] encrypt(byte[] origData) {
        byte[] encrypted = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // Padding rounds the output up to the next multiple of 16 bytes, e.g. 20 bytes in
            // gives 32 bytes out, and 16 bytes in also gives 32.
            encrypted = cipher.doFinal(origData);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        } catch (NoSuchPaddingException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        } catch (InvalidKeyException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        } catch (IllegalBlockSizeException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        } catch (BadPaddingException e) {
            LogUtil.d("com.android.statistics", "encrypt()--Exception:" + e);
        }
        return encrypted;
    }
    /**
     * decryption
     * @param crypted
     *          inputted text that need to be decrypt
     * @return   return null for exception
     */
    public byte[] decrypt(byte[] crypted) {
        byte[] decrypted = null;
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Input whose length is not a multiple of 16, or whose padding does not check out
            // under this key, raises IllegalBlockSizeException or BadPaddingException and ends as
            // a null result.
            decrypted = cipher.doFinal(crypted);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        } catch (NoSuchPaddingException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        } catch (InvalidKeyException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        } catch (IllegalBlockSizeException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        } catch (BadPaddingException e) {
            LogUtil.d("com.android.statistics", "decrypt()--Exception:" + e);
        }
        return decrypted;
    }

}
