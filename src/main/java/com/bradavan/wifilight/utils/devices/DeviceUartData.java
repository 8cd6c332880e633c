/*
 * Splits one raw UART frame into its header fields, message type, body and checksum. The
 * constructor only stores the array, so parseData must be called before any other field is read.
 * parseData decodes from fixed byte offsets and turns the type and body into hex strings for
 * callers to compare.
 */
package com.bradavan.wifilight.utils.devices;

import com.bradavan.wifilight.utils.BinaryUtils;

import java.util.Arrays;

public class DeviceUartData {
    public byte[] uartData;
    public int packVersion;
    public int packSource;
    public int packNumber;
    public byte checksum;
    public String msgTypeHex;
    public String msgBodyHex;

    public DeviceUartData(byte[] uartData) {
        this.uartData = uartData;
    }

    /**
     * The frame must be at least 17 bytes long, or the body copy throws before the try block.
     * Bytes 4 to 11 and 14 to 15 are never read.
     */
    public void parseData() {
        byte[] packDesByte = Arrays.copyOfRange(uartData, 2, 4);
        byte[] msgTypeByte = Arrays.copyOfRange(uartData, 12, 14);
        byte[] msgBodyByte = Arrays.copyOfRange(uartData, 16, uartData.length - 1);
        checksum = uartData[uartData.length - 1];
        String packDesHex = BinaryUtils.bytesToHexString(packDesByte);
        try {
            // Each of the three values is read from the hex text of bytes 2 and 3, which this
            // expects to be four digits. For example, "1205" gives version 1, source 2 and number
            // 5. If parsing fails, the trace is printed and any field not yet set keeps its old
            // value, which is 0 on a fresh object.
            packVersion = Integer.valueOf(packDesHex.substring(0, 1), 16);
            packSource = Integer.valueOf(packDesHex.substring(1, 2), 16);
            packNumber = Integer.valueOf(packDesHex.substring(2, 4), 16);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        msgTypeHex = BinaryUtils.bytesToHexString(msgTypeByte);
        msgBodyHex = BinaryUtils.bytesToHexString(msgBodyByte);
    }
}
