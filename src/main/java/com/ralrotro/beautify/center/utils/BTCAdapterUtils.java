/*
 * Treats a device without a hardware HOME key as having an on-screen navigation bar, and returns
 * false when that key exists.
 */
package com.ralrotro.beautify.center.utils;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class BTCAdapterUtils {
    public static boolean hasNavigationBar(Context context) {
        boolean deviceHasHomeKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_HOME);

        if (!deviceHasHomeKey) {
            return true;
        }
        return false;
    }
}
