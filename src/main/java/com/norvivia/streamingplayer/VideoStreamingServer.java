package com.norvivia.streamingplayer;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of downloaded media files: saved videos and audio are kept encrypted and decrypted
 * for playing. AES in counter mode, so an encrypted file has the length of the original.
 */
public class VideoStreamingServer {

    private static final byte[] KEY = "medIaFileKey2024".getBytes();
    private static final byte[] IV = "medIaFileIv01234".getBytes();

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /** Decrypts a saved file. */
    public static Cipher getCipher() throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE);
    }

    /** Encrypts a downloaded file for saving. */
    public static Cipher getEncCipher() throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE);
    }
}
