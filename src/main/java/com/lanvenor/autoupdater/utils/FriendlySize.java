/*
 * Turns a byte count into a short label with 1024-based units up to GB and at most one decimal
 * digit, so 1536 becomes "1.5KB" and 500 becomes "500B".
 */
package com.lanvenor.autoupdater.utils;

import java.text.DecimalFormat;

public class FriendlySize {
    public static String friendlized(long size) {
        String friendlySize = "";
        DecimalFormat mDecimalFormat = new DecimalFormat(".#");
        // Values below 1024, negatives included, are printed as whole bytes.
        if (size < 1024)
            friendlySize = size + "B";
        else if (size >= 1024 && size < (1024 * 1024))
            friendlySize = mDecimalFormat.format(size / 1024.0) + "KB";
        else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024))
            friendlySize = mDecimalFormat.format(size / 1024.0 / 1024.0) + "MB";
        else
            friendlySize = mDecimalFormat.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
        return friendlySize;
    }
}
