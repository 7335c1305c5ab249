package com.zenvivel.utils;

import android.os.Environment;
import android.os.StatFs;

public class DeviceUtil {

    /** Free bytes on the external storage, or -1 when it is not mounted or cannot be read. */
    @SuppressWarnings("deprecation")
    public static long getSdCardHaveSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
