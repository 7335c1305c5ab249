/*
 * Saves and reads a single string under the key "url" in a private preferences file.
 */
package com.dt.h5toolbox.global

import android.content.Context

object SharedPre {

    /**
     * Mutable, so changing it redirects later reads and writes to another file.
     */
    var PREFS_FILE = "h5_config"

    fun setCreateIconUrl(cxt: Context, url: String) {
        val prefs = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("url", url)
        editor.commit()
    }

    fun getCreateIconUrl(cxt: Context): String {
        val prefs = cxt.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        // Gives "" when no url has been stored.
        return prefs.getString("url", "")
    }
    
}
