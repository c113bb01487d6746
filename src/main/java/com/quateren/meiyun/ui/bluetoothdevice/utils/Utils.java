package com.quateren.meiyun.ui.bluetoothdevice.utils;

/**
 * 温度计数据的解码。
 */
public class Utils {

    /**
     * 字节数组转小写十六进制，无分隔：{0x0E, 0x74} 得 "0e74"。null 得到 null。
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 温度特征值(FFF1)和温度计其他帧一样，是高字节在前的 0.01℃ 整数；按 FORMAT_UINT16 读出来时
     * 是低字节在前，所以这里把两个字节对调。例如温度计发 0x0E 0x74，读出 0x740E，得 3700(37.00℃)。
     */
    public static int Temperature_Decode(int value) {
        return ((value & 0xFF) << 8) | ((value >> 8) & 0xFF);
    }
}
