/*
 * Shows the local themes in a three-column grid and lets the user apply one or delete several.
 * initData loads default, downloaded and installed themes on an IO thread and puts them into the
 * two shared lists on the main thread. It runs on every resume, after each apply outcome reported
 * by the ThemeApplyDialog callback, and on the in-app theme-changed broadcast. Applying sends a
 * service intent from AppWidgetUpdateManager and starts the dialog. Delete mode is entered from
 * the adapter and left through the delete button or backNotifyAdapter, which both reset the list
 * margin and hide the delete bar.
 */
package com.zenvivel.themecenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvivel.commons.base.PathConstance;
import com.zenvivel.commons.preferences.AppPreferences;
import com.zenvivel.commons.theme.ThemeConstance;
import com.zenvivel.commons.utils.UiUtils;
import com.zenvivel.themecenter.adapter.ThemeManageAdapter;
import com.zenvivel.themecenter.bean.LocalBean;
import com.zenvivel.themecenter.bean.LocalInstalledBean;
import com.zenvivel.themecenter.constance.PathConstanceTheme;
import com.zenvivel.themecenter.constance.StatusReportThemeCenterHelper;
import com.zenvivel.themecenter.event.OnThemeChangeEvent;
import com.zenvivel.themecenter.manager.ThemeApplyDialog;
import com.zenvivel.themecenter.manager.ThemeHelper;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.theme_widget.AppWidgetUpdateManager;
import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.zenvivel.weather.theme_widget.ThemeResourceManager;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalFragment extends Fragment {

    private GridLayoutManager mGridLayoutManager;
    /**
     * Theme entries given to the adapter as downloaded data. initData fills it with the
     * createThemeDefault entries first, then getThemeData. deleteThemeFolder replaces the
     * reference with a new list.
     */
    private ArrayList<LocalBean> localBeans = new ArrayList<LocalBean>();
    /**
     * Installed theme packages from ThemeHelper.getLocalInstalledBeans, refreshed in place by
     * clear and addAll in initData.
     */
    private ArrayList<LocalInstalledBean> mLocalInstalledBeans = new ArrayList<>();
    private ThemeManageAdapter mLocalAdapter;

    private RecyclerView mRecyclerView;

    /**
     * Non-null while a load started by initData is running. initData skips its work while it is
     * set, and the main-thread result handler resets it to null.
     */
    private Subscription mLoadThemeSubscription;

    private BroadcastReceiver mBroadcastReceiver;

    private ThemeApplyDialog mThemeApplyDialog;

    private LinearLayout mDeleteLayout;
    private ImageView mDeleteTheme;
    /**
     * The RecyclerView's own layout params, captured once in onCreateView and edited to switch a
     * 60dp bottom margin on and off with delete mode.
     */
    private RelativeLayout.LayoutParams mLayoutParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Path constants are initialised first, before any theme load or delete in this fragment
        // runs.
        PathConstance.initPath();
        PathConstanceTheme.init();
        // Both outcomes reload the list. Only a success posts OnThemeChangeEvent, which
        // WebViewFragment turns into a status push to its page.
        mThemeApplyDialog = new ThemeApplyDialog(getActivity(), new ThemeApplyDialog.Callback() {
            @Override
            public void onSuccess() {
                initData();
                EventBus.getDefault().post(new OnThemeChangeEvent());
            }

            @Override
            public void onFailure() {
                initData();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvivel.weather.widget.theme.changed");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered here. The
        // receiver is unregistered in onDestroy.
        getContext().registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mBroadcastReceiver);
        mThemeApplyDialog.destroy();
        // Unsubscribing drops a pending load result, so the main-thread handler does not touch the
        // adapter after the fragment is destroyed.
        if (mLoadThemeSubscription != null) {
            mLoadThemeSubscription.unsubscribe();
            mLoadThemeSubscription = null;
        }
    }

    public static LocalFragment newInstance() {
        LocalFragment newFragment = new LocalFragment();
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.setting_theme_local_layout, container, false);
        mRecyclerView = rootView.findViewById(R.id.id_recyclerview);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 初始化adapter
        mLocalAdapter = new ThemeManageAdapter(getContext(), localBeans, mLocalInstalledBeans);
        mDeleteLayout = rootView.findViewById(R.id.setting_theme_local_delete_layout);
        mDeleteTheme = rootView.findViewById(R.id.setting_theme_local_delete_theme);
        // deleteThemeFolder points localBeans at a new list, so both lists are handed to the
        // adapter again before delete mode is left. The margin and delete bar then return to
        // normal, undoing what onEnterDeleteMode set.
        mDeleteTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteThemeFolder();
                mLocalAdapter.setInstalledDatas(mLocalInstalledBeans);
                mLocalAdapter.setDownloadedDatas(localBeans);
                mLocalAdapter.setIsDeleteMode(false);
                mLocalAdapter.notifyDataSetChanged();
                mLayoutParams.bottomMargin = 0;
                mRecyclerView.setLayoutParams(mLayoutParams);
                mDeleteLayout.setVisibility(View.GONE);
            }
        });

        // Read after inflation so the same params object can be edited and reapplied whenever
        // delete mode changes.
        mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        return rootView;
    }

    /**
     * Walks localBeans once. Unselected entries go into a new list. For each entry marked
     * deleteSelected, its files and theme directory are removed. At the end localBeans points at
     * the kept entries; the adapter is not told here, the caller does that.
     */
    public void deleteThemeFolder() {
        ArrayList<String> deleteThemes = new ArrayList<String>();
        ArrayList<LocalBean> temp = new ArrayList<LocalBean>();
        for (LocalBean localBean : localBeans) {
            if (localBean.deleteSelected) {
                // Set again for each selected entry, so any deletion leaves the flag true.
                AppPreferences.putBoolean("theme_local_changed", true);
                // Only style 10 entries have files under THEME_ZIP_PATH to remove. Other styles
                // only lose the theme directory below.
                if (localBean.style == 10) {
                    File dir = new File(ThemeConstance.THEME_ZIP_PATH);
                    if (dir.exists() && dir.isDirectory()) {
                        File[] childFiles = dir.listFiles();
                        for (File file : childFiles) {
                            // Matches by substring, so every file whose name contains the package
                            // name is removed. The recorded name drops only the last extension,
                            // e.g. pkg.theme.zip is recorded as pkg.theme.
                            if (file.getName().contains(localBean.themePackageName)) {
                                deleteThemes.add(file.getName().substring(0, file.getName().lastIndexOf(".")));
                                ThemeHelper.deleteFile(file);
                            }
                        }
                    }
                }

                // The list grows across selected entries and is rewritten each time, so the final
                // stored JSON array holds every recorded name. WebViewFragment.getUpdateString
                // sends it as the removed list and then clears it.
                String dThemeJson = JSON.toJSONString(deleteThemes);
                AppPreferences.putString("delete_theme", dThemeJson);
                StatusReportThemeCenterHelper.localDelete(deleteThemes.size(), 0);

                // Deleting the theme in use tells the widgets to apply the app's own package with
                // no path. It also marks the first entry kept so far as selected; initData puts
                // the createThemeDefault entries at the front of localBeans.
                if (localBean.themePackageName.equals(ThemeConfig.getInstance(getContext()).getCurrentThemePackageName())) {
                    getContext().startService(AppWidgetUpdateManager.createApplyThemeIntent(getContext(),
                            getContext().getPackageName(), null));
                    temp.get(0).isSelected = true;
                }
                ThemeResourceManager.getInstance(getContext()).removeThemeDir(localBean.themePackageName);
            } else {
                temp.add(localBean);
            }
        }
        // The old list is emptied before the field is pointed at the kept entries.
        localBeans.clear();
        localBeans = temp;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initEvent needs mLocalAdapter, which onCreateView has already built.
        initEvent();
        mRecyclerView.setAdapter(mLocalAdapter);

        // Three columns. Positions the adapter reports as titles take the full span count (3
        // columns wide); theme cells take one column each.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (mGridLayoutManager != null){
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return mLocalAdapter.isTitleView(i) ? mGridLayoutManager.getSpanCount() : 1;
                }
            });
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so themes added or removed meanwhile appear. A call made while a
        // load is running is skipped by initData's guard.
        initData();
    }


    private void initEvent() {
        mLocalAdapter.setOnThemeManageListener(new ThemeManageAdapter.OnThemeManageListener() {
            @Override
            public void onApply(LocalBean localBean) {
                // Both guards stop the apply before any intent is sent. At least one app widget
                // must exist and at least one saved location.
                if (!AppUtils.isHasAppWidgets(getContext())){
                    UIHelper.toast(getContext(), getString(R.string.no_widget), Toast.LENGTH_LONG);
                    return;
                }else if (App.getInstance().getILocationStore().getLocations().size() == 0){
                    UIHelper.toast(getContext(), getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
                    return;
                }

                // Style 11 applies by package name with no file path. Style 10 also passes the
                // theme apk path from ThemeUtils and tags the statistics event with :local. Any
                // other style does nothing.
                if (localBean.style == 11) {
                    Intent intent = AppWidgetUpdateManager.createApplyThemeIntent(getContext(),
                            localBean.themePackageName, null);
                    getContext().startService(intent);

                    // The outcome comes back through the ThemeApplyDialog callback set in
                    // onCreate.
                    mThemeApplyDialog.startApplying();
                    Map<String, String> keyValues = new HashMap<String, String>();
                    keyValues.put("package", localBean.themePackageName);
                    StatisticsHelper.onEvent(getContext(), "new_apply_theme", keyValues);
                } else if (localBean.style == 10) {
                    Intent intent = AppWidgetUpdateManager.createApplyThemeIntent(getContext(),
                            localBean.themePackageName, ThemeUtils.getThemeApkPath(localBean.themePackageName));
                    getContext().startService(intent);

                    mThemeApplyDialog.startApplying();

                    Map<String, String> keyValues = new HashMap<String, String>();
                    keyValues.put("package", localBean.themePackageName + ":local");
                    StatisticsHelper.onEvent(getContext(), "new_apply_theme", keyValues);
                }
            }

            @Override
            public void onApply(LocalInstalledBean localInstalledBean) {
                if (!AppUtils.isHasAppWidgets(getContext())){
                    UIHelper.toast(getContext(), getString(R.string.no_widget), Toast.LENGTH_LONG);
                    return;
                }else if (App.getInstance().getILocationStore().getLocations().size() == 0){
                    UIHelper.toast(getContext(), getContext().getString(R.string.please_add_location), Toast.LENGTH_SHORT);
                    return;
                }

                Map<String, String> keyValues = new HashMap<String, String>();
                keyValues.put("package", localInstalledBean.getPackageName() + ":installed");
                StatisticsHelper.onEvent(getContext(), "new_apply_theme", keyValues);

                Intent intent = AppWidgetUpdateManager.createApplyThemeIntent(getContext(),
                        localInstalledBean.getPackageName(), null);
                getContext().startService(intent);

                mThemeApplyDialog.startApplying();
            }

            @Override
            public void onEnterDeleteMode() {
                mLocalAdapter.notifyDataSetChanged();
                mLayoutParams.bottomMargin = UiUtils.dipToPx(60);
                mRecyclerView.setLayoutParams(mLayoutParams);
                mDeleteLayout.setVisibility(View.VISIBLE);
                StatusReportThemeCenterHelper.localDeleteShow();
            }
        });
    }


    public void initData() {
        // Locking on the fragment makes the null check and the assignment of
        // mLoadThemeSubscription one step, so two calls cannot both start a load.
        synchronized (this) {
            if (mLoadThemeSubscription == null) {
                // Results go into fresh lists, so the shown lists stay unchanged until the main
                // thread copies them in.
                final ArrayList<LocalBean> newLocalBeans = new ArrayList<LocalBean>();
                final ArrayList<LocalInstalledBean> newInstalledBeans = new ArrayList<LocalInstalledBean>();
                mLoadThemeSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        //防止初始化加载过程中用户操作导致集合内容变化，产生线程安全问题
                        synchronized (LocalFragment.this) {
                            // Order matters: createThemeDefault entries come before getThemeData
                            // ones. deleteThemeFolder reselects the first kept entry after
                            // removing the current theme.
                            newLocalBeans.addAll(ThemeHelper.createThemeDefault());
                            newLocalBeans.addAll(ThemeHelper.getThemeData());

                            newInstalledBeans.addAll(ThemeHelper.getLocalInstalledBeans(App.getInstance()));


                            // One null item, then completion. The Void item only signals that the
                            // lists are filled.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Contents are copied into the existing lists, then handed to the
                                // adapter again and redrawn. The adapter can still be null if the
                                // view has not been created.
                                localBeans.clear();
                                localBeans.addAll(newLocalBeans);
                                mLocalInstalledBeans.clear();
                                mLocalInstalledBeans.addAll(newInstalledBeans);
                                if (mLocalAdapter != null) {
                                    System.out.println("weather_size mLocalInstalledBeans" + mLocalInstalledBeans.size());
                                    System.out.println("weather_size localBeans" + localBeans.size());
                                    mLocalAdapter.setInstalledDatas(mLocalInstalledBeans);
                                    mLocalAdapter.setDownloadedDatas(localBeans);
                                    mLocalAdapter.notifyDataSetChanged();
                                }
                                // Clearing the guard lets the next initData call start a new load.
                                mLoadThemeSubscription = null;
                            }
                        });
            }
        }

    }

    /**
     * Leaves delete mode without deleting anything, restoring the same state as the last steps of
     * the delete button.
     */
    public void backNotifyAdapter() {
        mLocalAdapter.setIsDeleteMode(false);
        mLocalAdapter.notifyDataSetChanged();
        mLayoutParams.bottomMargin = 0;
        mRecyclerView.setLayoutParams(mLayoutParams);
        mDeleteLayout.setVisibility(View.GONE);
    }

    public boolean isOnDeleteMode() {
        // False until onCreateView has created the adapter.
        return mLocalAdapter != null ? mLocalAdapter.isDeleteMode() : false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
