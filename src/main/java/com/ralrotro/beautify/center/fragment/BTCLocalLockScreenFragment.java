/*
 * Lists installed lock-screen themes in a three-column grid and lets the user apply or delete
 * them. localBeans is filled from BTCThemeHelper.getThemeData at construction and again on each
 * theme-changed broadcast, and the adapter shows that list. A tap applies a theme by starting a
 * service in an external lock-screen package, or starts getting that package when it is missing. A
 * long press toggles a bottom delete bar whose button removes the selected themes' files and drops
 * them from the list. Theme status changes are announced with an "update_webview_status" broadcast
 * carrying a type and an element id.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvivel.preferences.AppPreferences;
import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.utils.ToastUtil;
import com.zenvivel.utils.UiUtils;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.activity.BTCDialogDownloadActivity;
import com.ralrotro.beautify.center.adapter.BTCLocalLockScreenAdapter;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeUtils;

import java.io.File;
import java.util.ArrayList;

public class BTCLocalLockScreenFragment extends BTCBaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Shared with the adapter. getInitData refills it in place, while deleteThemeFolder replaces
     * it with a new list that must then be passed on through setDatas.
     */
    private ArrayList<BTCLocalBean> localBeans = new ArrayList<BTCLocalBean>();
    private BTCLocalLockScreenAdapter mLocalAdapter;
    private GridLayoutManager mGridLayoutManager;
    private ImageView mDeleteTheme;
    private LinearLayout mDeleteLayout;
    /**
     * The grid's layout params, kept so bottomMargin can be set to 60dp while the delete bar shows
     * and back to 0 when it hides.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    private Context mContext;

    /**
     * Runs before any view exists. Data is loaded while mLocalAdapter is still null, and the
     * receiver is registered on the application context until onDestroy. RECEIVER_NOT_EXPORTED
     * keeps broadcasts from other apps out.
     */
    public BTCLocalLockScreenFragment() {
        super();
        mContext = Utilities.getApplicationContext();
        this.getInitData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvivel.theme.changed");
        mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.btc_fragment_recycle, container, false);
        initView(rootView);
        // initData reads mRecyclerView's params and wires mDeleteTheme, so it must follow
        // initView. initEvent needs the adapter, so it comes after the adapter is created.
        initData();
        mLocalAdapter = new BTCLocalLockScreenAdapter(getActivity(), localBeans);
        initEvent();
        mRecyclerView.setAdapter(mLocalAdapter);
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return rootView;
    }

    private void initData() {
        mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDeleteTheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isDeleteMode is a static flag on the adapter class, shared by every instance. It
                // is cleared before the list is redrawn.
                BTCLocalLockScreenAdapter.isDeleteMode = false;
                deleteThemeFolder();
                // deleteThemeFolder swapped in a new list object, so the adapter must receive the
                // new reference.
                mLocalAdapter.setDatas(localBeans);
                mLocalAdapter.notifyDataSetChanged();
                mLayoutParams.bottomMargin = 0;
                mRecyclerView.setLayoutParams(mLayoutParams);
                mDeleteLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps unselected beans in a new list. For a selected bean of style 10, the first file in
     * THEME_ZIP_PATH whose name contains its themePackageName is deleted and a status broadcast is
     * sent. Selected beans of other styles are dropped without touching files. Example: A
     * (selected, style 10), B (unselected) and C (selected, style 11) leave just B, and only A's
     * file is removed. Any selected bean sets "theme_local_changed".
     */
    public void deleteThemeFolder() {
        ArrayList<String> deleteThemes = new ArrayList<String>();
        ArrayList<BTCLocalBean> temp = new ArrayList<BTCLocalBean>();
        for (BTCLocalBean localBean : localBeans) {
            if (localBean.deleteSelected) {
                AppPreferences.putBoolean("theme_local_changed", true);
                if (localBean.style == 10) {
                    File dir = new File(ThemeConstance.THEME_ZIP_PATH);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] childFiles = dir.listFiles();
                        for (File file : childFiles) {
                            if (file.getName().contains(localBean.themePackageName)) {
                                deleteThemes.add(file.getName().substring(0, file.getName().lastIndexOf("")));
                                BTCThemeHelper.deleteFile(file);

                                String elementId = null;
                                if(localBean.themePackageName.contains("")) {
                                    elementId = localBean.themePackageName.replace("", "_");
                                }
                                sendWebViewUpdateStatusBroadcast("ralrotro_lockscreenTheme", elementId);
                                // Only one matching file is deleted per bean.
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            temp.add(localBean);
        }
        // Clearing empties the old list object, which the adapter still holds until setDatas hands
        // it the new one.
        localBeans.clear();
        localBeans = temp;
    }

    /**
     * Web主题内容状态改变发送广播
     */
    private void sendWebViewUpdateStatusBroadcast(String type, String elementId) {
        // Failures, such as getActivity returning null once detached, are printed and ignored.
        try {
            Intent mIntent = new Intent();
            mIntent.setAction("update_webview_status");
            mIntent.putExtra("type", type);
            mIntent.putExtra("elementId", elementId);
            getActivity().sendBroadcast(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        mLocalAdapter.setOnItemClickLitener(new BTCLocalLockScreenAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Taps do nothing in delete mode. Style 11 asks the lock-screen package to
                    // apply its default theme, and style 10 passes the bean's package name. When
                    // the package is not installed, downloadLockScreenApk runs instead. The
                    // changed flag is set for every tap outside delete mode, whatever the style.
                    if (!BTCLocalLockScreenAdapter.isDeleteMode) {
                        if (localBeans.get(position).style == 11) {
                            if (PackageUtils.isPkgInstalled(mContext, "com.zenvivel.flashlockscreen")) {
                                Intent it = new Intent();
                                it.setClassName("com.zenvivel.flashlockscreen", "com.zenvivel.fls.BootInvoker");
                                it.putExtra("invoke_type", "theme");
                                it.putExtra("theme_default", true);
                                mContext.startService(it);
                            } else {
                                downloadLockScreenApk();
                            }
                        } else if (localBeans.get(position).style == 10) {
                            if (PackageUtils.isPkgInstalled(mContext, "com.zenvivel.flashlockscreen")) {
                                final String themePackageName = localBeans.get(position).themePackageName;
                                Intent it = new Intent();
                                it.setClassName("com.zenvivel.flashlockscreen", "com.zenvivel.fls.BootInvoker");
                                it.putExtra("invoke_type", "theme");
                                it.putExtra("theme_pkg", themePackageName);
                                mContext.startService(it);

                                String elementID = null;
                                if(themePackageName.contains("ralrotro_lockscreenTheme")) {
                                    elementID = themePackageName.replace("ralrotro_lockscreenTheme_", "");
                                } else {
                                    elementID = themePackageName.replace("", "_");
                                }
                            } else {
                                downloadLockScreenApk();
                            }
                        }
                        AppPreferences.putBoolean("theme_local_changed", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // This method only reads isDeleteMode; the flag is cleared by the delete button
                // and by doBack. Outside delete mode the bar is shown with a 60dp grid margin;
                // otherwise the bar is hidden and the margin reset.
                mLocalAdapter.notifyDataSetChanged();
                if (!BTCLocalLockScreenAdapter.isDeleteMode) {
                    mLayoutParams.bottomMargin = UiUtils.dipToPx(60);
                    mRecyclerView.setLayoutParams(mLayoutParams);
                    mDeleteLayout.setBackgroundColor(Color.WHITE);
                    mDeleteLayout.setVisibility(View.VISIBLE);
                } else {
                    mLayoutParams.bottomMargin = 0;
                    mRecyclerView.setLayoutParams(mLayoutParams);
                    mDeleteLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.id_recyclerview);
        mDeleteLayout = rootView.findViewById(R.id.setting_theme_local_delete_layout);
        mDeleteTheme = rootView.findViewById(R.id.setting_theme_local_delete_theme);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list, then announces the theme that BTCThemeUtils reports as in use. No
            // broadcast is sent when that id is empty.
            if ("com.zenvivel.theme.changed".equals(intent.getAction())) {
                getInitData();
                if (mLocalAdapter != null) {
                    mLocalAdapter.notifyDataSetChanged();
                }
                String elementId = BTCThemeUtils.getUsedTheme();
                if (!TextUtils.isEmpty(elementId)) {
                    if(elementId.contains("")) {
                        elementId = elementId.replace("", "_");
                    }
                    sendWebViewUpdateStatusBroadcast("ralrotro_lockscreenTheme", elementId);
                }
            }
        }
    };

    public void getInitData() {
        // Refills the same list object, so the adapter's reference stays valid without setDatas.
        // An empty source leaves the list empty.
        if (!localBeans.isEmpty()) {
            localBeans.clear();
        }
        localBeans.addAll(BTCThemeHelper.getThemeData());
        if (mLocalAdapter != null) {
            mLocalAdapter.setDatas(localBeans);
            mLocalAdapter.notifyDataSetChanged();
        }
    }

    protected void downloadLockScreenApk() {
        try {
            File mFile = Environment.getExternalStoragePublicDirectory("iDoLockscreen" + File.separator + "flashlockscreen.apk");
            // Three cases. With downloadEndID at -1 and the APK already in public external
            // storage, the APK is installed and the "theme_lockscreen_install" event is recorded.
            // With any other downloadEndID, only the downloading toast is shown. Otherwise the
            // download dialog activity is opened.
            if (BTCDialogDownloadActivity.downloadEndID == -1 && mFile != null && mFile.exists()) {
                PackageUtils.installPackage(mContext, mFile.getAbsolutePath());
                BTCInit.analytics.capture("theme_lockscreen_install");
            } else if (BTCDialogDownloadActivity.downloadEndID != -1) {
                ToastUtil.show(getResources().getString(R.string.btc_string_downloading), Toast.LENGTH_SHORT);
            } else {
                Intent mIntent = new Intent(mContext, BTCDialogDownloadActivity.class);
                getActivity().startActivity(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the delete UI the same way as after a delete, but removes nothing. It needs the views
     * from onCreateView.
     */
    public void doBack() {
        BTCLocalLockScreenAdapter.isDeleteMode = false;
        mLocalAdapter.notifyDataSetChanged();
        mLayoutParams.bottomMargin = 0;
        mRecyclerView.setLayoutParams(mLayoutParams);
        mDeleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        try {
            // Errors from unregistering, for example when the receiver is already gone, are
            // swallowed so that super.onDestroy still runs.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
