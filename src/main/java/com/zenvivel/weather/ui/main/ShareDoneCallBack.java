/*
 * Declares one callback, onShareDone, which takes no arguments and returns nothing.
 */
package com.zenvivel.weather.ui.main;

public interface ShareDoneCallBack {
    void onShareDone();
}
