/*
 * Shows the beauty center main screen inside a host app, with a dark title bar and a back button
 * that closes it, and reports page and session time to AnalyticsOne.
 */
package api.toolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.activity.BTCMainActivity;

/**
 * 第三方应用调用Activity
 */

public class BeautyActivity extends BTCMainActivity {

    /**
     * Title bar color applied in onCreate; a new value takes effect only on the next onCreate.
     */
    public int mTitleColor = Color.parseColor("#2f2f2f");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData and before the toggle button is set up below.
        initView();
        // The host's appName, as BeautyCenter_toolbox.showActivity hands it over.
        initData(getIntent().getStringExtra("appName"));
        setTitleLayoutBackgroundColor(mTitleColor, 0);
        btn_iv_toogle.setVisibility(View.VISIBLE);
        btn_iv_toogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_iv_toogle.setImageResource(R.drawable.ido_back_selector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //单一页面统计
        AnalyticsOne.getInstance(this).pageResume(this,"BeaActivity");
        AnalyticsOne.getInstance(this).sessionResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //单一页面统计
        AnalyticsOne.getInstance(this).pagePause(this,"BeaActivity");
        AnalyticsOne.getInstance(this).sessionPause(this);
    }
    @Override
    protected void onDestroy() {
        // The button image is dropped before super.onDestroy, and a garbage collection is then
        // requested.
        btn_iv_toogle.setImageResource(0);
        super.onDestroy();
        System.gc();
    }
}
