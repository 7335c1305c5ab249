// Stand-in for the app-update SDK (not on Maven Central). Its update server is not part of this project,
// so a check finds no newer version and says so.
package com.ido.autoupdate;

import android.app.Activity;
import android.widget.Toast;

public class AutoUpdate {

    public void forceUpdate(Activity activity) {
        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
