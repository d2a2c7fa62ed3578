/*
 * Formats a byte array as upper-case two-digit hex pairs separated by single spaces; null gives
 * "".
 */
package com.dorravik.libs.utils;

/**
 * Bytes as hex text, e.g. {0x3B, 0x16} gives "3B 16".
 */
public class ByteUtils {

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking turns a negative byte such as -1 into 255, so it prints FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
