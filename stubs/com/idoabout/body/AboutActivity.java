// Stand-in for the "about" screen library (not on Maven Central): shows the app's label and version name.
package com.idoabout.body;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        String label = getApplicationInfo().loadLabel(pm).toString();
        String version = "";
        try {
            String name = pm.getPackageInfo(getPackageName(), 0).versionName;
            if (name != null) {
                version = name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; keep the version empty if not.
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setText(version.isEmpty() ? label : label + "\n" + version);
        setContentView(text);
    }
}
