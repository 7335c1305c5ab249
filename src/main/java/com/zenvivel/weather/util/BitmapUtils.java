/*
 * Writes a Bitmap to a file path in the given compression format and quality, and reports whether
 * it succeeded.
 */
package com.zenvivel.weather.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitmapUtils  
{  
    public static boolean compressTo(Bitmap bm,String target,Bitmap.CompressFormat format,int quality)  
    {  
        boolean compressSuccess = false;  
        FileOutputStream bufferedOutputStream = null;  
          
        try  
        {  
            // Opening creates or overwrites target; a failure to open, e.g. a missing parent
            // directory, is caught and leaves the result false.
            bufferedOutputStream = new FileOutputStream(target);  
            compressSuccess = bm.compress(format, quality, bufferedOutputStream);  
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
        }finally{  
            StreamUtils.close(bufferedOutputStream);  
        }  
        return compressSuccess;  
    }  
}
