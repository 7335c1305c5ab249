/*
 * Reports whether external storage is writable: true only when its state is MEDIA_MOUNTED, which
 * excludes the read-only state.
 */
package com.zenvivel.utils;

import android.os.Environment;

public class SDCardUtils {

    /**
     * 判断SDCard能否写入
     */
    public static boolean sdcardWriteable(){
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            //可写
            return true;
        }
        else{
            //不可写
            return false;
        }
    }
}
