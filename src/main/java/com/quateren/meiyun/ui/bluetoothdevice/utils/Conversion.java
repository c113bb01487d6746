package com.quateren.meiyun.ui.bluetoothdevice.utils;

/**
 * OAD 镜像头里 16 位数的拆分与拼装，以及日志用的十六进制输出。
 */
public class Conversion {

    /**
     * 高字节 hi 和低字节 lo 拼成 16 位数：(0x12, 0x34) 得 0x1234。
     */
    public static short buildUint16(byte hi, byte lo) {
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(short v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    /**
     * 前 len 个字节的十六进制，大写、空格分隔，如 "0A 1B FF"。
     */
    public static String BytetohexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
