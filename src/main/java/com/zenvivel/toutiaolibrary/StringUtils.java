/*
 * Turns a byte count into a short size string in the largest 1024-based unit the count reaches.
 */
package com.zenvivel.toutiaolibrary;

import java.text.DecimalFormat;

public class StringUtils {

    // Byte sizes in bytes
    private static final long K = 1024;
    private static final long M = (K * K);
    private static final long G = (M * K);
    private static final long T = (G * K);

    /**
     * 将byte转成合适的单位，例如 1 KB、100.01 MB、11 GB 等
     *
     * @param bytes 字节数
     * @return byte转成合适的单位
     */
    public static String bytesToHuman(long bytes){

        // The largest divider comes first, so the first match wins: 1536 bytes skips TB, GB and
        // MB, matches KB, and gives "1.5 KB".
        long[] dividers = new long[] { T, G, M, K, 1 };
        String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };

        // Counts below 1 become "0 B"; any other count matches at least the divider 1, so null is
        // never returned.
        if (bytes < 1) {
            return "0 " + units[units.length -1];
        }
        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (bytes >= divider) {
                result = format(bytes, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(final long bytes, final long divider, final String unit) {
        final double result =
                divider > 1 ? (double) bytes / (double) divider : (double) bytes;
        // Keeps at most two decimals and drops trailing zeros, so 2048 bytes gives "2 KB".
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }
}
