/*
 * Shows the privacy policy page whose address comes from the manifest's PRIVACY_CHANNEL_URL
 * meta-data. The address is rewritten by AgreementActivity.docsUrl and loaded into a WebView set
 * up like the agreement screen.
 */
package com.zenvivel.privacy;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.procommon.R;

/**
 * description 隐私政策界面
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        //获取配置文件中的渠道URL
        String url = "";
        try {
            PackageManager packageManager = getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in. A missing key yields null from
            // getString, which docsUrl passes through as null.
            ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            url = info.metaData.getString("PRIVACY_CHANNEL_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A lookup failure on the app's own package is rethrown as an unchecked
            // NullPointerException with this message, so onCreate stops here instead of continuing
            // without an address.
            throw new NullPointerException("PrivacyPolicyActivity:没有找到Manifest中的PRIVACY_CHANNEL_URL值");
        }

        ImageView backView = findViewById(R.id.ido_user_project_back);
        WebView webView = findViewById(R.id.privacy_webview);

        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.activity_about_privacy_policy_title));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl(AgreementActivity.docsUrl(url));
    }
}
