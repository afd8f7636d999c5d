/*
 * Holds static helpers for AES encryption and decryption, the device time zone offset, reading a
 * stream into text and reading version values from DralalixLib.applicationConfig. encrypt returns
 * its IV and ciphertext as Base64 strings. Callers must decode both back to bytes before passing
 * them to the three-argument decrypt. The one-argument decrypt uses a fixed key string and falls
 * back to the alternate_key entry of the app settings JSON.
 */
package com.dralalix.sureifylib.utils;

import android.app.Activity;
import android.util.Base64;

import com.dralalix.sureifylib.config.DralalixLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UtilsTemp {

    /**
     * Encrypts UTF-8 text with AES/CBC. No IV is passed to init, so the cipher creates one, which
     * is read back from its parameters so the text can be decrypted later. Returns {Base64 IV,
     * Base64 ciphertext}, or null on any exception.
     */
    public static Object[] encrypt(String clearText, SecretKey sceretKey) {
        byte[] iv = new byte[0];
        byte[] encryptedText = new byte[0];
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sceretKey);
            AlgorithmParameters params = cipher.getParameters();
            iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            encryptedText = cipher.doFinal(clearText.getBytes("UTF-8"));
            return new Object[]{Base64.encodeToString(iv, Base64.DEFAULT), Base64.encodeToString(encryptedText, Base64.DEFAULT)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes three times: Base64 to ciphertext, AES to Base64 text, and Base64 again to the
     * returned string. Key bytes come from the platform default charset, and plain "AES" uses the
     * provider's default mode and padding with no IV. Returns null if this fails and no non-empty
     * alternate key is set, or if that key fails too.
     */
    public static String decrypt(String decryptKey) {

        String secretKey = "YOUR_AES_KEY_16B";

        try {

            Cipher cipher = Cipher.getInstance("AES");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] decryptedPWBytes = cipher.doFinal(Base64.decode(decryptKey.getBytes(), Base64.DEFAULT));
            String encodedEncryptionKey = new String(decryptedPWBytes);
            String key = new String(Base64.decode(encodedEncryptionKey, Base64.DEFAULT));

            return key;

        } catch (Exception e) {
            // Fall back to the alternate key from the app settings, if one is configured
            if (!(DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("alternate_key", "")).equalsIgnoreCase("")) {
                // Repeats the same three steps with the alternate key.
                try {
                    String secretKey1 = DralalixLib.applicationConfig.getAPP_SETTINGS_CONFIG_JSON().optString("alternate_key", "");
                    Cipher cipher = Cipher.getInstance("AES");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey1.getBytes(), "AES");
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                    byte[] decryptedPWBytes = cipher.doFinal(Base64.decode(decryptKey.getBytes(), Base64.DEFAULT));
                    String encodedEncryptionKey = new String(decryptedPWBytes);
                    String key = new String(Base64.decode(encodedEncryptionKey, Base64.DEFAULT));

                    return key;
                } catch (Exception e1) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    /**
     * Reverses encrypt, given its Base64-decoded IV and ciphertext and the same key. Returns null
     * if any listed exception is thrown.
     */
    public static String decrypt(byte[] encryptedText, byte[] iv, SecretKey sceretKey) {
        Cipher cipher = null;
        String decryptedText = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sceretKey, new IvParameterSpec(iv));
            decryptedText = new String(cipher.doFinal(encryptedText), "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | InvalidAlgorithmParameterException | BadPaddingException e) {
            e.printStackTrace();
        }
        return decryptedText;
    }

    /**
     * Formats the current instant in the default time zone with a zone-only pattern, which yields
     * just its UTC offset as text.
     */
    public static String getUserTimezone() {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZZ");

        return sdf.format(calendar.getTime());
    }

    /**
     * Joins lines with no separator, so lines "a" and "b" become "ab", using the default charset.
     * An empty stream gives an empty result, and the stream is closed even if reading throws.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;
    }

    public static String getAppVersion() {
        String eVersion = DralalixLib.applicationConfig.getAPP_VERSION();
        return eVersion;
    }

    public static String getAppVersionCode(Activity activity) {
        // Returns the configured int as text, e.g. 42 becomes "42".
        int eVersionCode = DralalixLib.applicationConfig.getAPP_VERSION_CODE();
        return eVersionCode + "";
    }


}
