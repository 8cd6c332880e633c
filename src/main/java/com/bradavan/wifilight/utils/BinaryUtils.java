/*
 * Static helpers converting between hex strings, bit strings, decimal strings and bytes.
 */
package com.bradavan.wifilight.utils;

/**
 * 十六进制、二进制字符串与字节之间的转换
 */
public class BinaryUtils {

    /**
     * 每个字节两位大写十六进制，{0x0A, 0xFF} 得到 "0AFF"
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 十六进制串按字节相加的和（只保留低 8 位），"0102" 得到 3
     */
    public static byte byteCheckSum(String hexString) {
        int sum = 0;
        // Walks hex digits in pairs and ignores an odd trailing digit; the byte cast keeps the low
        // 8 bits, so "FF02" sums to 257 and returns 1.
        for (int i = 0; i + 1 < hexString.length(); i += 2) {
            sum += Integer.parseInt(hexString.substring(i, i + 2), 16);
        }
        return (byte) sum;
    }

    /**
     * 每位十六进制转成 4 位二进制，"A1" 得到 "10100001"
     */
    public static String hexString2binaryString(String hexString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexString.length(); i++) {
            String bits = Integer.toBinaryString(Character.digit(hexString.charAt(i), 16));
            // Left-pads each digit's bits to four, so 1 becomes 0001; a non-hex character gives -1
            // from digit, whose binary form is longer than four bits.
            sb.append("0000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }

    /**
     * 十六进制串转十进制串，"FF" 得到 "255"
     */
    public static String hexStringToIntString(String hexString) {
        // Non-hex text, or a value beyond the int range such as "FFFFFFFF", throws
        // NumberFormatException.
        return String.valueOf(Integer.parseInt(hexString, 16));
    }
}
