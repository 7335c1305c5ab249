/*
 * Builds a tab bar whose titles come from BTCMainTabManager, and switches one content area between
 * a shared web view fragment and a local fragment. initView must bind the views before initData's
 * UI callback builds the tab row. initData registers a home-key receiver, reads the tab list on a
 * pool thread and builds the row on the UI thread; building the row wires the click handlers and
 * selects the first tab. Each web tab click scrolls the row, highlights the title, shows the web
 * fragment, moves the cursor bar and loads that tab's address into the same web view. The activity
 * calls page functions through javascript: URLs on back, share and return from home, and
 * setTabFromJS replaces the tab list at runtime.
 */
package com.ralrotro.beautify.center.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.UiUtils;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.adapter.BTCLocalLockScreenAdapter;
import com.ralrotro.beautify.center.adapter.BTCLocalWallPaperAdapter;
import com.ralrotro.beautify.center.bean.BTCTitleBeanResp;
import com.ralrotro.beautify.center.dao.BTCMainTabManager;
import com.ralrotro.beautify.center.fragment.BTCLocalFragment;
import com.ralrotro.beautify.center.fragment.BTCLocalLockScreenFragment;
import com.ralrotro.beautify.center.fragment.BTCLocalWallPaperFragment;
import com.ralrotro.beautify.center.fragment.BTCWebViewFragment;
import com.ralrotro.beautify.center.manager.BTCJSInterface;

import java.util.ArrayList;
import java.util.List;

public class BTCMainActivity extends BTCBaseActivity {
    public TextView tv_content_title;
    public ImageView iv_back;
    public ImageView iv_share;
    public View rl_second_title_layout;// 滑动的标签和搜索按钮
    public ImageView btn_iv_toogle; // 搜索按钮
    public LinearLayout ll_home_title; // 标题

    private HorizontalScrollView hs_horizon_scroll_title_layout;// 滑动的标签
    private LinearLayout ll_title_layout; // 设置标签
    public BTCWebViewFragment webViewFragment;
    private FragmentManager mFragmentManager; // fragment 管理器
    private ImageView mPagerProgressBar; // 划过tab时下面的滚动条
    private LinearLayout.LayoutParams mLayoutParams; // tab滚动条被选中的layout
    private int mScreenWidth; // 屏幕的宽度
    private int mOneTabWidth = 0; // tab 的宽度
    private int mPagerProgressBarMoveLength; // 滚动条移动的位移
    private int titleWidth; // 标题的宽度
    private boolean mIsFirstMeasure = true; // 是否是第一次计算滚动条的宽度
    public boolean canGetSwitchPageAction = false;

    /**
     * Flags for showFragment; any value other than FLAG_WEBVIEW_FRAGMENT falls through to the
     * local fragment branch.
     */
    public static final int FLAG_WEBVIEW_FRAGMENT = 0;
    public static final int FLAG_LOCAL_FRAGMENT = 1;
    public String shareUrl;
    private TextView tv_title_local;
    private int defaultColor;
    private int selectedColor;

    public String appName;

    /**
     * Holds one TextView per entry of titleBeanList, in the same order. A view's id is its index,
     * so the click handler uses that id to find both the view and its bean.
     */
    private ArrayList<TextView> textViewList;
    private BTCMainTabManager mModelManager;
    /**
     * Index of the selected web tab. The page-finished listener reads it and reloads only when it
     * is not 0.
     */
    private int currentPosition;
    /**
     * Set by mHomeKeyEventReceiver and cleared once onResume has told the page.
     */
    public boolean fromHomeBack = false;
    /**
     * Unselected and selected title sizes in sp, applied by clearTextColor and showFragment.
     */
    private int defaultSize = 14;
    private int selectedSize = 16;
    private List<BTCTitleBeanResp> titleBeanList = null;
    BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a close-system-dialogs broadcast whose reason extra equals "homekey" marks a
            // home press; other reasons, such as a missing extra, are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    fromHomeBack = true;
                }
            }
        }
    };

    private BTCLocalFragment localFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btc_activity_main);

        mFragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager already holds the fragments, so they are found
        // again by the tags used when they were added; otherwise showFragment would add a second
        // copy.
        if (savedInstanceState != null) {
            webViewFragment = (BTCWebViewFragment) mFragmentManager.findFragmentByTag("WebViewTab");
            localFragment = (BTCLocalFragment) mFragmentManager.findFragmentByTag("LocalTab");
        }

        Log.i("beautyCenter","BTCMainActivity:appName:"+appName);
    }

    public void initData(String appName) {
        this.appName = appName;

        // The receiver stays registered until onDestroy unregisters it.
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(mHomeKeyEventReceiver, mFilter, RECEIVER_EXPORTED);
        // 设置默认颜色
        defaultColor = getResources().getColor(R.color.btc_color_main_title_default_tv_color);
        selectedColor = getResources().getColor(R.color.btc_color_white);

        mModelManager = new BTCMainTabManager(getApplicationContext());
        // 获取标签列表
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                titleBeanList = mModelManager.getFromTitleList();
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        initTitleView();
                    }
                });
            }
        });

    }

    private void initTitleView() {
        try {
            // With no tabs nothing is built and the existing row is left as it is.
            if (titleBeanList == null || titleBeanList.isEmpty()) {
                return;
            }
            // Four tabs fit across the screen; for example, a 1080 px screen gives 270 px per tab.
            titleWidth = (int) (UiUtils.getScreenWidthPixels() / 4);
            if (textViewList == null) {
                textViewList = new ArrayList<TextView>();
            } else {
                textViewList.clear();
            }
            for (int i = 0; i < titleBeanList.size(); i++) {
                TextView childView = new TextView(this);
                childView.setId(i);
                childView.setText(titleBeanList.get(i).titleKey);
                childView.setTextSize(16);
                childView.setTextColor(defaultColor);
                childView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                // Inserting at index i keeps tv_title_local as the last child, after every web
                // tab; setTabFromJS and slideTab rely on that order.
                ll_title_layout.addView(childView, i, params);
                textViewList.add(childView);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_title_local.getLayoutParams();
            layoutParams.width = titleWidth;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            tv_title_local.setLayoutParams(layoutParams);
            // 设置滚动条
            mLayoutParams = (LinearLayout.LayoutParams) mPagerProgressBar.getLayoutParams();
            // The cursor width is set only once, at half a tab (135 px for a 270 px tab), and
            // mOneTabWidth is frozen to that first tab width.
            if (mIsFirstMeasure) {
                mIsFirstMeasure = false;
                mOneTabWidth = titleWidth;
                mLayoutParams.width = (int) (titleWidth / 2);
                mPagerProgressBar.setLayoutParams(mLayoutParams);
            }

            initEvent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        try {
            // The activity itself handles back, share and local tab clicks in onClick.
            tv_title_local.setOnClickListener(this);
            iv_back.setOnClickListener(this);
            iv_share.setOnClickListener(this);

            if (textViewList == null || textViewList.isEmpty()) {
                return;
            }

            for (int i = 0; i < textViewList.size(); i++) {
                textViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id equals the tab index because initTitleView set it with setId(i).
                        currentPosition = v.getId();
                        slideTab(currentPosition);
                        showFragment(textViewList.get(currentPosition), BTCMainActivity.FLAG_WEBVIEW_FRAGMENT);
                        loadUrl(currentPosition);
                    }
                });
            }
            // Selecting tab 0 creates the web view fragment on the first build.
            showFirstTitle();// 设置第一个默认被选中
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initView() {
        ll_home_title = findViewById(R.id.ll_home_title);
        hs_horizon_scroll_title_layout = findViewById(R.id.id_horizon_scroll_title);
        ll_title_layout = findViewById(R.id.id_ll_title);
        rl_second_title_layout = findViewById(R.id.rl_second_title_layout);
        iv_back = findViewById(R.id.iv_back);
        tv_content_title = findViewById(R.id.tv_content_title);
        iv_share = findViewById(R.id.iv_share);
        tv_title_local = findViewById(R.id.tv_title_local);
        mPagerProgressBar = findViewById(R.id.iv_cursor);
        btn_iv_toogle = findViewById(R.id.iv_toogle);

        mScreenWidth = (int) UiUtils.getScreenWidthPixels();
        // A minimum width of one screen keeps the row at full width even when there are fewer than
        // four tabs.
        ll_title_layout.setMinimumWidth(mScreenWidth);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // 返回
        if (id == R.id.iv_back) {
            // Back is passed to the page script instead of finishing the activity.
            if (webViewFragment != null && webViewFragment.getWebView() != null) {
                webViewFragment.getWebView().loadUrl("javascript:WebInterface.back()");
            }
        // 分享按钮
        } else if (id == R.id.iv_share) {
            shareMsg();
        } else if (id == R.id.tv_title_local) {
            showFragment(tv_title_local,FLAG_LOCAL_FRAGMENT);
            // The local tab is the child after all web titles, so its index equals the number of
            // titles.
            slideTab(titleBeanList.size());
        }

    }

    /**
     * 分享
     */
    public void shareMsg() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        intent.setType("text/plain");
        startActivity(intent);
        if (webViewFragment != null && webViewFragment.getWebView() != null) {
            webViewFragment.getWebView().loadUrl("javascript:WebInterface.statShareButtonClick()");
        }
    }

    /**
     * 滚动条根据选择的tab在中间位置
     * 
     * @param position
     */
    private void tabMove(int position) {
        // Worked example on a 1080 px screen with 270 px tabs and 3 children (810 px): position 2
        // gives 540 + (1080 - 810) / 2 + 270 / 4 = 540 + 135 + 67 = 742. The titleWidth / 4 term
        // centres the half-width cursor under its tab, and the middle term adds half the unused
        // width when the row is narrower than the screen.
        mPagerProgressBarMoveLength = (int) (mOneTabWidth * position);
        if (UiUtils.getScreenWidthPixels() > titleWidth * ll_title_layout.getChildCount()) {
            mPagerProgressBarMoveLength += (UiUtils.getScreenWidthPixels() - titleWidth
                    * ll_title_layout.getChildCount()) / 2
                    + titleWidth / 4;
        } else {
            mPagerProgressBarMoveLength += +titleWidth / 4;
        }
        mLayoutParams.leftMargin = mPagerProgressBarMoveLength;
        mPagerProgressBar.setLayoutParams(mLayoutParams);
    }

    /**
     * 滚动标题
     * 
     * @param position
     */
    protected void slideTab(int position) {
        TextView childTextView = (TextView) ll_title_layout.getChildAt(position);
        int mMeasureWidth = childTextView.getMeasuredWidth();
        int mLeft = childTextView.getLeft();
        // Scrolls so that the tab's centre sits at the screen centre. For example, a 270 px tab at
        // left 810 on a 1080 px screen gives 135 + 810 - 540 = 405. Negative results for the first
        // tabs are clamped to 0 by HorizontalScrollView.
        int x = (int) (mMeasureWidth / 2 + mLeft - mScreenWidth / 2);
        hs_horizon_scroll_title_layout.smoothScrollTo(x, 0);
    }

    /**
     * 显示Fragment,用于处理 fragment
     * 
     * @param childView
     */
    private void showFragment(TextView childView, int flag) {
        if (childView != null) {
            // Resets every title first, so only the chosen one is drawn in the selected colour and
            // size.
            clearTextColor();
            childView.setTextColor(selectedColor);
            childView.setTextSize(selectedSize);

            if (mFragmentManager == null) {
                mFragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            // 隐藏所有fragment
            hideAllFragment(transaction);

            switch (flag) {
                case FLAG_WEBVIEW_FRAGMENT:
                    // The existing web fragment is reused for all web tabs; switching tabs only
                    // changes the URL it loads.
                    if (webViewFragment != null) {// 有缓存
                        transaction.show(webViewFragment);
                    } else {

                        // The fragment is given the stored tab timestamp and appName, so initData
                        // must have set appName before this runs.
                        webViewFragment = new BTCWebViewFragment(mModelManager.getTabTimeStampFromAppPreferencd(), appName);
                        transaction.add(R.id.id_fl_content, webViewFragment, "WebViewTab");
                        webViewFragment.setOnWebviewPageFinishedListener(new BTCWebViewFragment.OnWebviewPageFinishedListener() {
                            @Override
                            public void onWebviewPageFinishedListener() {
                                // After each finished page, a tab other than the first has its own
                                // address loaded again through loadUrl.
                                if (currentPosition != 0) {
                                    loadUrl(currentPosition);
                                }
                            }
                        });
                    }
                    // The clicked view's id is its tab index, which places the cursor under it.
                    tabMove(childView.getId());
                    break;

                case FLAG_LOCAL_FRAGMENT:
                default:
                    if (localFragment != null) {
                        transaction.show(localFragment);
                    } else {
                        localFragment = new BTCLocalFragment();
                        transaction.add(R.id.id_fl_content, localFragment, "LocalTab");
                    }
                    // Puts the cursor under the local tab, whose index equals the number of web
                    // titles.
                    tabMove(textViewList.size());
                    break;
            }
            // Unlike commit, this does not throw after the state has been saved, but the change
            // may then be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 加载url
     * 
     * @param position
     */
    private void loadUrl(int position) {
        // Any failure, such as a position outside titleBeanList, is caught and only printed, so
        // the current page stays.
        try {
            if (webViewFragment != null && webViewFragment.getWebView() != null) {
                // A tab without an address of its own is the store page the fragment first loaded.
                String url = titleBeanList.get(position).loadUrl;
                webViewFragment.getWebView().loadUrl(TextUtils.isEmpty(url) ? webViewFragment.reload() : url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏所有的Fragment事物
     * 
     * @param transaction
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        // Only fragments that are currently visible are hidden, which keeps the transaction free
        // of redundant hide operations.
        if (webViewFragment != null && !webViewFragment.isHidden()) {
            transaction.hide(webViewFragment);
        }
        if (localFragment != null && !localFragment.isHidden()) {
            transaction.hide(localFragment);
        }

    }

    /**
     * 清除所有选中状态
     */
    private void clearTextColor() {
        // Expects textViewList to have been built by initTitleView; callers reach this only after
        // that.
        for (TextView childView : textViewList) {
            childView.setTextColor(defaultColor);
            childView.setTextSize(defaultSize);
        }
        if (tv_title_local != null) {
            tv_title_local.setTextColor(defaultColor);
            tv_title_local.setTextSize(defaultSize);
        }
    }

    public void showFirstTitle() {
        try {
            // Selects the first web tab; an empty list throws inside the try and nothing is shown.
            currentPosition = 0;
            showFragment(textViewList.get(currentPosition), BTCMainActivity.FLAG_WEBVIEW_FRAGMENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so the page hears about the home return as soon as the
        // activity comes back.
        if (fromHomeBack) {
            if (webViewFragment != null && webViewFragment.getWebView() != null) {
                webViewFragment.getWebView().loadUrl("javascript:WebInterface.iAmBack()");
            }
            fromHomeBack = false;
        }
        super.onResume();
    }

    public void setTitleLayoutBackgroundColor(int titleBackagroundColor, int slideBarColor) {
        if (ll_home_title != null && rl_second_title_layout != null && mPagerProgressBar != null) {
            // A value of 0 means "leave unchanged", so a fully transparent colour cannot be set
            // through this method.
            if (titleBackagroundColor != 0) {
                ll_home_title.setBackgroundColor(titleBackagroundColor);
                rl_second_title_layout.setBackgroundColor(titleBackagroundColor);
            }
            if (slideBarColor != 0) {
                mPagerProgressBar.setBackgroundColor(slideBarColor);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try
        {
            // Errors here are swallowed so that super.onDestroy always runs. For example,
            // unregisterReceiver throws when initData never registered the receiver.
            BTCInit.clearGDTAQuery();
            this.unregisterReceiver(mHomeKeyEventReceiver);
            if (webViewFragment != null) {
                webViewFragment = null;
            }
            if (localFragment != null) {
                localFragment = null;
            }
        }
        catch (Exception e)
        {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the web tab is visible, back goes to the page script and the theme background
            // is cleared.
            if (webViewFragment != null && webViewFragment.getWebView() != null&&!webViewFragment.isHidden()) {
                webViewFragment.getWebView().loadUrl("javascript:WebInterface.back()");
                webViewFragment.theme_root.setBackgroundColor(0);
                // The key is consumed only when BTCJSInterface.isSecondView is set; otherwise
                // super handles back as usual.
                if(BTCJSInterface.isSecondView){
                    return true;
                }
            } else {
                // On the local tab, a delete mode in either adapter is left first. The wallpaper
                // list is child fragment 0 and the lock screen list is child fragment 1 of
                // localFragment.
                if (BTCLocalWallPaperAdapter.isDeleteMode) {
                    BTCLocalWallPaperFragment mFragment = (BTCLocalWallPaperFragment) localFragment.fragmentList.get(0);
                    mFragment.doBack();
                    return true;
                } else if (BTCLocalLockScreenAdapter.isDeleteMode) {
                    BTCLocalLockScreenFragment mFragment = (BTCLocalLockScreenFragment) localFragment.fragmentList.get(1);
                    mFragment.doBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置page里面头部标签的数据
     * 
     * @param string
     */
    public void setTabFromJS(String string) {
        // The raw tab string is stored before parsing, so it is saved even when it parses to no
        // tabs.
        mModelManager.setTabAppPreference(string);
        final List<BTCTitleBeanResp> list = mModelManager.parseJson(string);
        // An empty or unparsable list leaves the current tab row in place.
        if (list != null && !list.isEmpty()) {
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (ll_title_layout != null) {
                        // Removes every web title but keeps the last child, tv_title_local, before
                        // initTitleView inserts the new titles ahead of it.
                        if (ll_title_layout.getChildCount() > 1) {
                            ll_title_layout.removeViews(0, ll_title_layout.getChildCount() - 1);
                        }
                    }
                    // Replaced on the UI thread, where the click handlers and initTitleView also
                    // read titleBeanList.
                    titleBeanList = list;
                    initTitleView();
                }
            });
        }
    }
}
