/*
 * Wraps the process-wide Universal Image Loader in a lazily made holder: the first getInstance
 * call initialises the loader with default settings from the application context, and later calls
 * reuse it.
 */
package com.ralrotro.beautify.center.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.zenvivel.utils.Utilities;

/** The beautify center's images through Universal Image Loader (set up on first use). */
public class BTCImageLoaderUtil {

    private static BTCImageLoaderUtil sInstance;
    public ImageLoader mUiImageLoader;

    private BTCImageLoaderUtil() {
        mUiImageLoader = ImageLoader.getInstance();
        // The loader is shared by the whole process, so skipping init when it is already set up
        // keeps the earlier configuration.
        if (!mUiImageLoader.isInited()) {
            mUiImageLoader.init(ImageLoaderConfiguration.createDefault(Utilities.getApplicationContext()));
        }
    }

    /**
     * Synchronized so that two threads calling first at once cannot build two holders.
     */
    public static synchronized BTCImageLoaderUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BTCImageLoaderUtil();
        }
        return sInstance;
    }

    public void load(String url, ImageView view) {
        mUiImageLoader.displayImage(url, view);
    }

    /** A file on the device by its path. */
    public void displayFromSDCard(String path, ImageAware imageAware) {
        mUiImageLoader.displayImage("file://" + path, imageAware);
    }
}
