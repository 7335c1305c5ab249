/*
 * Subclass of the beauty center's main activity: on creation it sets up views, loads data under
 * BeaUMgr's beauty tag, colors the title bar and turns the inherited toggle button into a back
 * button. Page and session resume and pause are reported to AnalyticsOne.
 */
package com.dt.idobox.beaMgr;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.utils.LayoutResIDUtils;

public class BeaActivity extends com.ralrotro.beautify.center.activity.BTCMainActivity {
    protected void onCreate(Bundle savedInstanceState) {
        //设置基本属性
        super.onCreate(savedInstanceState);

        //初始化页面数据
        initView();
        initData(BeaUMgr.getAppTagNameBeauty());

        //设置其他属性
        setTitleLayoutBackgroundColor(BeaUMgr.sTitleColor, 0);

        // The inherited toggle button is shown and repurposed so a click finishes this activity.
        btn_iv_toogle.setVisibility(View.VISIBLE);
        btn_iv_toogle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BeaActivity.this.finish();
            }
        });
        // The drawable is found by its resource name at runtime, not by a compile-time R id.
        btn_iv_toogle.setImageResource(LayoutResIDUtils.getDrawableResIDByName(BeaActivity.this, "ido_back_selector"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls pair with the pause calls in onPause under the same page label.
        AnalyticsOne.getInstance(this).pageResume(this, "BeaActivity");
        AnalyticsOne.getInstance(this).sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsOne.getInstance(this).pagePause(this, "BeaActivity");
        AnalyticsOne.getInstance(this).sessionPause(this);
    }
}
