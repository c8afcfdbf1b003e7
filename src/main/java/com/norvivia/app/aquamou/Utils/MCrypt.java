package com.norvivia.app.aquamou.Utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the records that Global.saverec writes and readrec reads. A record is the
 * Base64 of its text, encrypted with AES/CBC and written as hex, so the stored bytes are one line
 * of plain ASCII.
 */
public class MCrypt {

    private static final String KEY = "rec0rdKeyAqua16b";
    private static final String IV = "rec0rdIvAquamou1";

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

    public MCrypt() {
    }

    public byte[] encrypt(String text) throws Exception {
        byte[] base64 = Base64.encode(text.getBytes("UTF-8"), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return toHex(cipher.doFinal(base64)).getBytes("US-ASCII");
    }

    public String decryptToStringAndBase64Decode(String code) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        String base64 = new String(cipher.doFinal(fromHex(code.trim())), "US-ASCII");
        return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
    }

    private static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
