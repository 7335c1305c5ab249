/*
 * Shows the ido_user_project_desc string, parsed as HTML, in a padded TextView built in code with
 * no layout file.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dt.idobox.R;

/** Explains the user-experience plan. */
public class UserProjectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The padding is in pixels, so it looks smaller on denser screens.
        text.setPadding(32, 32, 32, 32);
        text.setText(Html.fromHtml(getString(R.string.ido_user_project_desc)));
        setContentView(text);
    }
}
