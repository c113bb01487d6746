/*
 * Stateless helpers that turn a byte into its unsigned value, pad one-character strings to two
 * characters, and parse hex strings into byte arrays.
 */
package com.quateren.meiyun.ui.bluetoothdevice.utils;

/**
 * 字节与字符串的转换。
 */
public class ByteUtils {

    /**
     * 按无符号取一个字节的值，0x80 得 128。
     */
    public static int byte2Int(byte b) {
        return b & 0xFF;
    }

    /**
     * 一位数前面补 0："3" 得 "03"，"12" 不变。
     */
    public static String addZero(String s) {
        if (s != null && s.length() == 1) {
            return "0" + s;
        }
        return s;
    }

    /**
     * 十六进制字符串转字节数组，高位在前："1a2b" 得 {0x1A, 0x2B}；奇数位时前面补 0，"abc" 按 "0abc"。
     * null 或空串得到 null。
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Pairs above 7f come out negative as Java bytes, so "ff" gives -1, and a pair that is
            // not hex throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
