/*
 * Shows the locally stored wallpapers in a two-column grid, applies one when it is tapped, and
 * lets the user mark several for deletion. The bean list is filled in the constructor from
 * BTCThemeHelper and refilled on each theme-change broadcast. The adapter holds the same ArrayList
 * until a deletion replaces it and passes the new list in through setDatas. Delete mode is a
 * static flag on the adapter. Long clicks, the delete button and doBack show or hide a bottom bar
 * and change the grid's bottom margin to match. Applying or deleting a wallpaper whose path
 * contains ralrotro_wallpaper broadcasts its id, so the web page can update that item.
 */
package com.ralrotro.beautify.center.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvivel.preferences.AppPreferences;
import com.zenvivel.utils.UiUtils;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.adapter.BTCLocalWallPaperAdapter;
import com.ralrotro.beautify.center.bean.BTCLocalBean;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.utils.BTCImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地壁纸
 */
public class BTCLocalWallPaperFragment extends BTCBaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private BTCLocalWallPaperAdapter mLocalAdapter;
    private RelativeLayout.LayoutParams mLayoutParams;
    private LinearLayout mDeleteLayout;
    private ImageView mDeleteTheme;

    /**
     * The adapter holds this list by reference. getInitData refills it in place, so the adapter
     * sees the new items. deleteThemeFolder replaces it, which is why setDatas must be called
     * after a deletion.
     */
    private ArrayList<BTCLocalBean> localBeans = new ArrayList<BTCLocalBean>();
    /**
     * This is the application context, not the host activity, so it exists before the fragment is
     * attached. The receiver registered on it stays registered until onDestroy.
     */
    private Context mContext;

    /**
     * Reloads the list on ACTION_THEME_CHANGE. The null check covers broadcasts that arrive before
     * onCreateView has built the adapter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getInitData();
            if (mLocalAdapter != null) {
                mLocalAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Loads data and registers the receiver at construction, before any view exists. The receiver
     * is registered as not exported, so broadcasts from other apps are not delivered to it.
     * onDestroy is the matching unregister for this registration.
     */
    public BTCLocalWallPaperFragment() {
        mContext = Utilities.getApplicationContext();
        getInitData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BTCWebViewFragment.ACTION_THEME_CHANGE);
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views must be found before initData reads the grid's layout params. initData must build
        // the adapter before initEvent attaches listeners to it.
        View rootView = inflater.inflate(R.layout.btc_fragment_recycle, container, false);
        initView(rootView);
        initData();
        initEvent();

        return rootView;
    }

    private void initEvent() {
        mDeleteTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears delete mode, removes the marked items and files, then hands the
                // replacement list to the adapter. The adapter still holds the old, now cleared,
                // list until setDatas runs.
                BTCLocalWallPaperAdapter.isDeleteMode = false;
                deleteThemeFolder();
                mLocalAdapter.setDatas(localBeans);
                mLocalAdapter.notifyDataSetChanged();

                // Removes the space kept for the delete bar and hides the bar.
                mLayoutParams.bottomMargin = 0;
                mRecyclerView.setLayoutParams(mLayoutParams);
                mDeleteLayout.setVisibility(View.GONE);
            }
        });


        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused only while a fling settles. It resumes when scrolling is
                // idle or when the user drags again.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        BTCImageLoaderUtil.getInstance().mUiImageLoader.resume();

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        BTCImageLoaderUtil.getInstance().mUiImageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        BTCImageLoaderUtil.getInstance().mUiImageLoader.pause();
                        break;
                }
            }
        });

        mLocalAdapter.setOnItemClickLitener(new BTCLocalWallPaperAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {

                try {
                    // A tap does nothing in delete mode, and nothing on an item whose isSelected
                    // is already true.
                    if (!BTCLocalWallPaperAdapter.isDeleteMode) {
                        if (!localBeans.get(position).isSelected) {

                            boolean settingResult = false;

                            // Only style 20 and above is applied as a wallpaper from its image
                            // path. A lower style leaves settingResult false, so startAct is not
                            // called, but theme_local_changed is still set.
                            if (localBeans.get(position).style >= 20) {
                                String imagePath = localBeans.get(position).imagePath;
                                settingResult = BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(imagePath);
                                if (localBeans.get(position).imagePath.contains("ralrotro_wallpaper")) {
                                    // Takes the text after the last underscore and removes the
                                    // extension. For example, .../ralrotro_wallpaper_1024.jpg
                                    // gives 1024.jpg, then 1024. BTCWebViewFragment passes this id
                                    // on to its page.
                                    String elementId = imagePath.substring(imagePath.lastIndexOf("_") + 1).replaceAll("\\.[^.]*$", "");
                                    sendWebViewUpdateStatusBroadcast("ralrotro_wallpaper", elementId);
                                }
                            }
                            AppPreferences.putBoolean("theme_local_changed", true);
                            // startAct is called with the host activity only when the wallpaper
                            // was applied.
                            if (settingResult) {
                                BTCInit.startAct(getActivity());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a position outside the current list, is printed
                    // and ignored.
                    e.printStackTrace();
                }


            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Refreshes the items first, then reads the delete flag. When the flag is false,
                // the grid is lifted 60dp and the white delete bar is shown. Otherwise the margin
                // and the bar are reset.
                mLocalAdapter.notifyDataSetChanged();
                if (!BTCLocalWallPaperAdapter.isDeleteMode) {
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

    /**
     * Sent through the host activity, so the fragment must be attached. BTCWebViewFragment's
     * receiver turns this broadcast into a WebInterface.updateStatus call in its page.
     */
    private void sendWebViewUpdateStatusBroadcast(String type, String elementId) {
        Intent mIntent = new Intent();
        mIntent.setAction(BTCWebViewFragment.ACTION_UPDATE_WEBVIEW_STATUS);
        mIntent.putExtra("type", type);
        mIntent.putExtra("elementId", elementId);
        getActivity().sendBroadcast(mIntent);
    }

    private void initData() {
        // The same params object is kept so later code can change bottomMargin and apply it again.
        // The cast requires the grid's parent in the layout to be a RelativeLayout.
        mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setHasFixedSize(true);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mLocalAdapter = new BTCLocalWallPaperAdapter(getActivity(), localBeans);
        mRecyclerView.setAdapter(mLocalAdapter);

    }

    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.id_recyclerview);
        mDeleteLayout = rootView.findViewById(R.id.setting_theme_local_delete_layout);
        mDeleteTheme = rootView.findViewById(R.id.setting_theme_local_delete_theme);
    }

    public void deleteThemeFolder() {
        // Unmarked beans are kept in their order. Marked beans are dropped from the list, but only
        // those with style exactly 20 also have their file deleted. For ralrotro_wallpaper names,
        // their id is broadcast too.
        ArrayList<BTCLocalBean> temp = new ArrayList<BTCLocalBean>();
        for (BTCLocalBean localBean : localBeans) {
            if (localBean.deleteSelected) {
                AppPreferences.putBoolean("theme_local_changed", true);
                if (localBean.style == 20) {

                    String path = localBean.imagePath;
                    String imagename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(""));
                    File file = new File(path);

                    if (imagename.contains("ralrotro_wallpaper")) {
                        // Uses the same id extraction as a tap: the text after the last
                        // underscore, without its extension.
                        String elementId = path.substring(path.lastIndexOf("_") + 1).replaceAll("\\.[^.]*$", "");
                        sendWebViewUpdateStatusBroadcast("ralrotro_wallpaper", elementId);
                    }

                    BTCThemeHelper.deleteFile(file);
                }
            } else {
                temp.add(localBean);
            }
        }
        // Clearing empties the list object the adapter still holds. The field then points to the
        // new list.
        localBeans.clear();
        localBeans = temp;
    }


    public void getInitData() {
        // Clearing and then using addAll keeps the same list object, so an adapter holding it
        // stays in step.
        if (!localBeans.isEmpty()) {
            localBeans.clear();
        }

        localBeans.addAll(BTCThemeHelper.getWallpaperData());
        // The adapter is still null when the constructor calls this. Later calls push the
        // refreshed list into it.
        if (mLocalAdapter != null) {
            mLocalAdapter.setDatas(localBeans);
            mLocalAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Leaves delete mode and undoes the layout change a long click made. It needs onCreateView to
     * have run, because it uses the adapter, the params and the bar.
     */
    public void doBack() {
        BTCLocalWallPaperAdapter.isDeleteMode = false;
        mLocalAdapter.notifyDataSetChanged();
        mLayoutParams.bottomMargin = 0;
        mRecyclerView.setLayoutParams(mLayoutParams);
        mDeleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Matches the constructor's registration on the application context. It runs only when
            // the fragment itself is destroyed.
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

}
