/*
 * Encodes bytes and strings as Base64 text with '=' padding, and decodes that text back. Encoding
 * packs each group of three input bytes into a 24-bit value and looks up four 6-bit indexes in the
 * alphabet table, adding a CRLF line break every 60 characters. Decoding goes the other way, four
 * characters at a time through decode(char), and writes the bytes to any OutputStream. The String
 * and byte[] helpers wrap these two routines, and decodeToString turns any failure into an empty
 * string.
 */
package com.norvivia.app.aquamou.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyBase64 {

    /**
     * Alphabet indexed by 6-bit values 0 to 63; decode(char) maps each character back to its
     * index.
     */
    static final char[] charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        return encode(data, 0, data.length, null).toString();
    }

    /**
     * Appends the encoding of len bytes, starting at start, to buf and returns buf so calls can be
     * chained; a new buffer is made when buf is null.
     */
    static StringBuffer encode(byte data[], int start, int len, StringBuffer buf) {
        int dataLength = data.length;
        if (buf == null){
            // Starting capacity is one and a half times the whole array's length, and the buffer
            // grows if it needs more.
            buf = new StringBuffer(dataLength * 3 / 2);
        }

        int end = len - 3;
        int i = start;
        int n = 0;
        // Full three-byte groups are handled here; the 0, 1 or 2 bytes left over are padded below.
        while (i <= end) {
            // Masking with 0x0ff turns each signed byte into the range 0..255 before the shift, so
            // negative bytes can't set the high bits.
            int d = ((((int)data[i]) & 0x0ff) << 16)
                    | ((((int)data[i+1]) & 0x0ff) << 8)
                    | (((int)data[i+2]) & 0x0ff);

            // Each character takes six bits, from bits 23-18 down to bits 5-0.
            buf.append(charTab[(d >> 18) & 0x3f]);
            buf.append(charTab[(d >> 12) & 0x3f]);
            buf.append(charTab[(d >> 6) & 0x3f]);
            buf.append(charTab[d & 0x3f]);
            i += 3;

            // n counts the groups on the current line, so after 15 groups (60 characters) a CRLF
            // is added and n starts again.
            if (n++ >= 14) {
                n = 0;
                buf.append("\r\n");
            }
        }

        // Two leftover bytes give three characters plus one '='. For example, "Ma" (0x4D, 0x61)
        // gives d = 0x4D6100, indexes 19, 22 and 4, so the output is "TWE=".
        if (start + len - i == 2) {
            int d = ((((int)data[i]) & 0x0ff) << 16)
                    | ((((int)data[i+1]) & 255) << 8);

            buf.append(charTab[(d >> 18) & 0x3f]);
            buf.append(charTab[(d >> 12) & 0x3f]);
            buf.append(charTab[(d >> 6) & 0x3f]);
            buf.append("=");
        } else if (start + len - i == 1) {
            int d = ((((int)data[i]) & 0x0ff) << 16);

            buf.append(charTab[(d >> 18) & 0x3f]);
            buf.append(charTab[(d >> 12) & 0x3f]);
            buf.append("==");
        }

        return buf;
    }

    public static String decodeToString(String s) {
        try{
            // Any failure, including input of the wrong length, is returned as an empty string
            // rather than thrown. Bytes are turned into text with the platform default charset.
            return new String(decode(s));
        }catch (Exception e){
            return "";
        }
    }

    /**
     * A group cut short throws StringIndexOutOfBoundsException, which this method doesn't catch.
     */
    public static byte[] decode(String s) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decode(s, bos);
        } catch (IOException e) {
            // ignore
        }
        return bos.toByteArray();
    }

    /**
     * Skips characters up to and including space before each group, but not inside a group. Each
     * group must have all four characters.
     */
    public static void decode(String s, OutputStream os) throws IOException{
        int i = 0;

        int len = s.length();

        while (true) {
            while (i < len && s.charAt(i) <= ' ')
                i++;

            if (i == len)
                break;

            // Characters outside the alphabet, '=' included, map to 0, so padding adds only zero
            // bits.
            int tri = (decode(s.charAt(i)) << 18)
                    + (decode(s.charAt(i+1)) << 12)
                    + (decode(s.charAt(i+2)) << 6)
                    + (decode(s.charAt(i+3)));

            os.write((tri >> 16) & 255);
            // A '=' in the third place means the group held one byte, and in the fourth place two
            // bytes. Decoding stops there and ignores any text that follows.
            if (s.charAt(i+2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i+3) == '=')
                break;
            os.write(tri & 255);

            i += 4;
        }
    }

    /**
     * The string is turned into bytes with the platform default charset.
     */
    public static String encode(String data){
        return encode(data.getBytes());
    }

    /**
     * Returns the 6-bit value of an alphabet character; for example, 'c' gives 99 - 97 + 26 = 28.
     * Any other character returns 0 instead of failing.
     */
    static int decode(char c) {
        if (c >= 'A' && c <= 'Z'){
            return ((int) c) - 65;
        }else if (c >= 'a' && c <= 'z'){
            return ((int) c)  - 97 + 26;
        }else if (c >= '0' && c <= '9'){
            return ((int) c) - 48 + 26 + 26;
        }else
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                default:
                    return 0;
            }
    }
}
