/*
 * Lets a service pass its create, start and destroy callbacks to a handler.
 */
package com.zenvivel.weather.service;

import android.content.Intent;

public interface ServicePlugin {
    public boolean onServiceStart(Intent intent, int flags, int startId);

    public void onServiceCreate();

    public void onServiceDestroy();
}
