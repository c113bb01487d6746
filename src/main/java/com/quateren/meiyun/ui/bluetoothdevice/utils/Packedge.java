/*
 * Builds a thermometer command frame once, in the constructor; getValues returns that same array.
 */
package com.quateren.meiyun.ui.bluetoothdevice.utils;

/**
 * 写给温度计的一帧命令：
 * [0xAA 帧头, 整帧长度, 命令号, 数据..., 校验]，校验是前面所有字节之和的低 8 位。
 * 命令号在第 3 个字节，和温度计发回来的帧一样。
 */
public class Packedge {
    private static final byte HEAD = (byte) 0xAA;

    private final byte[] values;

    public Packedge(byte packetId, byte[] data) {
        int dataLength = data == null ? 0 : data.length;
        values = new byte[dataLength + 4];
        values[0] = HEAD;
        // The four extra bytes are the head, length, command and checksum; null data gives a
        // four-byte frame.
        values[1] = (byte) values.length;
        values[2] = packetId;
        if (dataLength > 0) {
            System.arraycopy(data, 0, values, 3, dataLength);
        }
        int sum = 0;
        for (int i = 0; i < values.length - 1; i++) {
            sum += values[i] & 0xFF;
        }
        // For example, command 0x02 with data {0x01} sums 0xAA+0x05+0x02+0x01 = 0xB2, which
        // becomes the last byte.
        values[values.length - 1] = (byte) sum;
    }

    public byte[] getValues() {
        return values;
    }
}
