/*
 * Shows a tool box of recommended apps as a list of three-app rows, with a banner header, a tab
 * bar, an about and feedback panel, and a toggle for the user experience program. onCreate reads
 * the intent extras and global switches, builds the views, fills both tab lists from the
 * serialized caches "toolSearch" and "diySearch", and starts LoadAdInfoAsyncTask, whose result
 * comes back through onLoadCompleteListener and replaces the first tab's rows. Every list passes
 * through resetList, which marks installed and updatable apps, moves installed ones to the end,
 * filters by channel and groups the rest in threes. RqBaner posts the banner JSON to mHandler, and
 * a banner click walks from onBannerClickDownload to DownloadWhenAlreadyPositioned, which clicks
 * the matching cell once its row is on screen. mList, mTab2List, mCurTabMode and isBnrClickHandled
 * are the state these paths share.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.commonAPI.BaiduUpdateAPI;
import api.commonAPI.UmengUpdateAPI;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.beaMgr.BeaUMgr;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.body.loadad.LoadAdInfoAsyncTask;
import com.dt.idobox.body.loadad.LoadCompleteListener;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.dt.idobox.weekday.IWDNotification;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click listener for several buttons, the banner adapter's download
 * listener and the listener for the asynchronous app list load.
 */
@SuppressLint("NewApi")
public class IBDListActivity extends FragmentActivity implements OnClickListener,
		BnrAdapter.OnBannerClickDownloadListener, LoadCompleteListener{

	/**
	 * The activity itself, set at the start of onCreate and used as the context for resource
	 * lookups and analytics.
	 */
	private Context mContext;
	
	private ProgressBar mBoxPro;
	private RelativeLayout mIListLayout;
	private RelativeLayout mBannerLayout;
	private ListView mIListView;
	private Button mSettingBtn;
	private Button mPreviousBtn;
	private Button mRetryBtn;
	private LinearLayout mLogoLayout;	
	private RelativeLayout more_layout, updata_ry, info_ry, fb_ry, more_info_dlmgr_ry;
	/**
	 * userProject listView底部
	 */
	private Button mUserProjectCheck;
	private RelativeLayout mUserProjectLayout;
	private TextView mUserProjectText;
	private TextView more_name_text, aboutInfo, aboutName, fb_txt;
	private ImageView more_app_icon, tab_2_icon_img, tab_1_icon_img, feedback_icon_img;
	private LinearLayout tab_layout, tab_1_layout, tab_2_layout, feedback_layout;
	private TextView tab_1_txt, tab_2_txt, toolbox_titile_txt, mDownloadCount;
	private String appTitleName;//app title 名称
	/**
	 * Banner相关变量
	 */
	private BnrAdapter mBannerAdapter;
	private AutoScrollViewPager mBannerView;
	private LinearLayout mPagesPointLayout;
	/**
	 * One page indicator per banner entry, indexed by page position; the array is created in
	 * showToolBoxBanner before initPointView fills it.
	 */
	private ImageView mPointImg[];
	/**
	 * One flag per banner page, set once that page's show event has been captured, so each page is
	 * counted at most once until resetStatisticBannerHelper replaces the array.
	 */
	private boolean[] statisticHelper; //统计辅助变量
	
	/**
	 * 标签Tab2的数据
	 */
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	/**
	 * Rows for the first tab; each ToolBoxListVO holds at most three apps, as grouped by
	 * resetList.
	 */
	private ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();

	private String mAppName;
	private int mIconId;
	/**
	 * Also chooses the analytics event names, the update behaviour in checkUpdate and the content
	 * of the about panel.
	 */
	private int mJumpType = 0;//0：正常来自市场的，1来自通知栏的
	private PackageManager mPkgManager;
	private ApplicationInfo mPkgInfo;
	private boolean isCheckUpdata;
	
	/**
	 * Read from the "hideSetting" extra; when true the setting button is made INVISIBLE at the end
	 * of initView.
	 */
	private boolean mHideSetting;
	Intent mSettingIntent = null;//设置界面跳转意图

	private BoxAdapter mBoxAdapter;
	/**
	 * Given to BoxAdapter, which calls it to switch between the two lists; each method swaps the
	 * adapter data and records uv and pv events whose names depend on mJumpType.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {
		@Override
		public void changeMustInstallList() {
			if (mBoxAdapter != null) {
				mBoxAdapter.setmList(mTab2List);
				// The data set is swapped on the calling thread while the refresh goes through
				// runOnUiThread, which runs it at once when already on the UI thread and posts it
				// otherwise.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
	            // A jump type other than 0 or 1 records no event.
	            switch (mJumpType) {
				case 0:
					AnalyticsOne.getInstance(mContext)
					.capture("ibox_zenvivel_uv",
							1, 1);
					AnalyticsOne.getInstance(mContext)
					.capture("ibox_zenvivel_pv",
							1, 2);
					break;
				case 1:
					AnalyticsOne.getInstance(mContext)
					.capture("notifcation_zenvivel_uv",
							1, 1);
					AnalyticsOne.getInstance(mContext)
					.capture("notifcation_zenvivel_pv",
							1, 2);
					break;
				default:
					break;
				}
			}
		}
		@Override
		public void changeAppsList() {
			// Unlike changeMustInstallList there is no null check here, so this must not run
			// before initView has created mBoxAdapter.
			mBoxAdapter.setmList(mList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBoxAdapter.notifyDataSetChanged();
				}
			});
	        switch (mJumpType) {
			case 0:
				AnalyticsOne.getInstance(mContext)
				.capture("ibox_apps_uv",
						1, 1);
				AnalyticsOne.getInstance(mContext)
				.capture("ibox_apps_pv",
						1, 2);
				break;
			case 1:
				AnalyticsOne.getInstance(mContext)
				.capture("notifcation_apps_uv",
						1, 1);
				AnalyticsOne.getInstance(mContext)
				.capture("notifcation_apps_pv",
						1, 2);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * TAB相关变量
	 */
	private int mCurTabMode = 1;

	/**
	 * Created on the main thread with the activity, so each case runs on the UI thread: 1
	 * refreshes the list, 2 shows the network error toast, 3 shows the banner built from the JSON
	 * string in msg.obj, and 4 hides the banner.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(
						mContext,
						LayoutResIDUtils.getStringResIDByName(mContext,
								"ido_netwrok_error"),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				// msg.obj must hold a String; any other type throws ClassCastException here.
				String result = (String) msg.obj;
				showToolBoxBanner(result);
				if (mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();//推荐栏目或者更多的没有加载完成
				}
				break;
			case 4: //界面Banner不显示
				if (mBannerLayout != null) {
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onStart for the download action; it hands the refresh to mHandler as message
	 * 1, the same path errordownReceiver uses.
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	
	/**
	 * Registered for the cancel action; a receiver registered without a handler already runs on
	 * the main thread, so runOnUiThread executes the refresh at once.
	 */
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("刷新boxAdapter适配器");
						mBoxAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};
	
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mBoxAdapter != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * The order matters: the Constants values must be set before initView reads them, initView
	 * must create the adapter and views before initToolsBoxValues fills them, and the banner
	 * request comes last because message 3 uses mBannerView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this,
				"ido_toolbox_layout"));
		
		mContext = this;
		mPkgManager = mContext.getPackageManager();
		mPkgInfo = getApplicationInfo();

		IUtils.initScreenSize(this);
		IUtils.initBoxServerUrlVersion(this);

		// Missing extras fall back to jump type 0, no app name, icon -1 (keep the default icon)
		// and a visible setting button.
		if (getIntent() != null) {
			mJumpType = getIntent().getIntExtra("jumpType", 0);
			mAppName = getIntent().getStringExtra("appName");
			mIconId = getIntent().getIntExtra("iconId", -1);
			mHideSetting = getIntent().getBooleanExtra("hideSetting", false);
		}
		// These globals are read later: isShowTabSecond by initView and UMENGCHANNEL by the
		// channel filter in resetList, so they must be set before both.
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
		Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(IBDListActivity.this);
		 //3.初始化界面
        initView();
        //4.请求开关配置
        RqSwitchConfig rqSwitchConfig = new RqSwitchConfig(IBDListActivity.this);
        rqSwitchConfig.execute();
        //5.根据网络开关执行
        initToolsBoxValues();
	    
	    IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), IBDListActivity.this);
  	   	// Only jump types 0 and 1 record opening events; type 1 also sends a MobclickAgent event.
  	   	switch (mJumpType) {
			case 0:
				AnalyticsOne.getInstance(mContext)
				.capture("apps_ibox_uv",
						1, 1);
				AnalyticsOne.getInstance(mContext)
				.capture("apps_ibox_pv",
						1, 2);
				break;
			case 1:
				MobclickAgent.onEvent(this, "n_toolbox");
				AnalyticsOne.getInstance(mContext)
				.capture("notifcation_ibox_uv",
						1, 1);
				AnalyticsOne.getInstance(mContext)
				.capture("notifcation_ibox_pv",
						1, 2);
				break;
		}
		/**
		 * 呼出iNotification
		 */
		INotification.showINotification(mContext);
		IWDNotification.showWeekDayNoti(mContext);
		
		//添加对Banner的支持
		initBannerData();
		//about title
		if ("action_tab_about".equals(getIntent().getAction())) {
			changeTabBtnState(3);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d("执行IBDListActivityon中的onNewIntent");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("执行IBDListActivityon中的onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.d("执行IBDListActivity中的onRestart");
	}
	
	//初始化（2）
	private void initView() {
		
		// Looks up every view by resource name through LayoutResIDUtils, so a renamed layout id
		// breaks the lookup rather than the build.
		mBoxPro = (ProgressBar) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "toolbox_progress"));

		mLogoLayout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "zenvivel_logo_layout"));
		
		mRetryBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "retry_btn"));

		mIListLayout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "toolbox_layout_list"));
		mIListView = (ListView) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "listview"));

		mSettingBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "setting_btn"));
		
		tab_layout = (LinearLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "tab_layout"));

		mDownloadCount = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "more_info_dlmgr_info_text"));
		
		mUserProjectCheck = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(this,
				"ido_user_project_check"));
		mUserProjectLayout = (RelativeLayout)findViewById(LayoutResIDUtils.getIdResIDByName(this,
				"user_project_layout"));
		mUserProjectText = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(this,
				"ido_user_project_text"));
		// The join text is stored as HTML markup and rendered with Html.fromHtml.
		mUserProjectText.setText(Html.fromHtml(getString(LayoutResIDUtils.getStringResIDByName(this, "ido_user_project_join"))));
		// The button starts with the background that matches the saved preference; setUserProject
		// keeps it in step afterwards.
		mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, isUserProjectAccepted() ? "ido_btn_join" : "ido_btn_not_join"));
		if (Constants.isShowUserProject) {
			mUserProjectLayout.setVisibility(View.VISIBLE);
		} else {
			mUserProjectLayout.setVisibility(View.GONE);
		}
		// The banner header is added before setAdapter, which older ListView versions require;
		// because of this header, list children are offset by one in
		// DownloadWhenAlreadyPositioned.
		mIListView.addHeaderView(getHeadView());

		mBoxAdapter = new BoxAdapter(this, getLayoutInflater());
		mBoxAdapter.setFromNotifcation(mJumpType == 1);
		mBoxAdapter.setmCallback(mCallback);
		mBoxAdapter.setFeedbackTextColor(Color.parseColor("#D2D2D2"));
		mBoxAdapter.setTabTitleTextNormalColor(Color.parseColor("#D6D6D6"));
		mBoxAdapter.setTabTitleTextPressedColor(Color.parseColor("#ffffff"));
		mBoxAdapter.setItemBg(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_corners"));
		mBoxAdapter.setFbClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mUserProjectCheck.setOnClickListener(this);
		
		mUserProjectText.setOnClickListener(this);

		// initSettingBtn decides the setting button's visibility, but the mHideSetting check near
		// the end of initView runs after it and replaces that choice.
		initSettingBtn();

		mIListView.setAdapter(mBoxAdapter);

		mPreviousBtn = (Button) findViewById(LayoutResIDUtils.getIdResIDByName(
				this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);
		
		mRetryBtn.setOnClickListener(this);

		more_layout = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "ido_toolbox_info"));
		more_name_text = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_name"));

		more_app_icon = (ImageView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_icon"));
		updata_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_updata_ry"));
		more_info_dlmgr_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_dlmgr_ry"));
		info_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_about_ry"));
		fb_ry = (RelativeLayout) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_fb_ry"));

		aboutName = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_about_name"));
		aboutInfo = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "more_info_about_info_text"));
		toolbox_titile_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "toolbox_title"));
		
		// Jump type 0 shows the host app's label, version name and icon; type 1 shows the box's
		// own name, Constants.BoxVCode and launcher icon; other values leave the layout defaults.
		switch (mJumpType) {
		case 0:
			more_name_text.setText(mPkgManager
					.getApplicationLabel(mPkgInfo));
			aboutInfo.setText(PackageUtils.getVersionName(mContext,
					getPackageName()));
			more_app_icon.setBackgroundResource(mPkgInfo.icon);
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext,
					"ido_versionname"));
			break;
		case 1:
			more_name_text.setText(LayoutResIDUtils.getStringResIDByName(mContext,
					"ido_name"));
			aboutInfo.setText(Constants.BoxVCode + "");
			more_app_icon.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
					"ido_luncher_icon"));
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext,
					"ido_about_name"));
			break;
		}
		

		updata_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkUpdate();
			}
		});
		more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, DownloadManagerActivity.class);
				startActivity(intent);
			}
		});
		info_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		fb_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
			}
		});

		fb_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "fb_txt"));
		feedback_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "feedback_layout"));
		feedback_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "feedback_icon"));

		tab_1_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "app_txt"));
		tab_1_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "app_layout"));
		tab_1_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "app_icon"));

		tab_2_txt = (TextView) findViewById(LayoutResIDUtils.getIdResIDByName(
				mContext, "must_app_txt"));
		tab_2_layout = (LinearLayout) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_layout"));
		tab_2_icon_img = (ImageView) findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "must_app_icon"));

		// Each of the three tabs takes a third of the screen width set by IUtils.initScreenSize,
		// for example 1080 / 3 = 360 pixels.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH
				/ 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH
				/ 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
        // Any locale string containing "zh" selects the Chinese tab title; every other language
        // gets the English one.
        if (DeviceUtil.getLocalLanguage().contains("zh")) {
            tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
        }else {
            tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
        }
		if (!Constants.isShowFbBtn) {
			feedback_layout.setVisibility(View.GONE);
		}else {
			feedback_layout.setVisibility(View.VISIBLE);
		}
        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                changeTabBtnState(3);
            }
        });
        if (Constants.isShowTabSecond) {
			tab_2_layout.setVisibility(View.VISIBLE);
		}else {
			tab_2_layout.setVisibility(View.GONE);
		}
        tab_1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
                changeTabBtnState(1);
                mBoxAdapter.changeTabAppsTitle(1);
                mCallback.changeAppsList();
            }
        });
        // The second tab does not switch the list; it opens the beauty center. Tab mode 2 is
        // reached only from a banner click.
        tab_2_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
            	//将美化跳转到新的美化入口
                BeaUMgr.startBeautyCenter(mContext);
            }
        });
		// These extras run after the jump-type switch, so a supplied name or icon replaces the one
		// chosen there.
		if (mAppName != null) {
			more_name_text.setText(mAppName);
		}
		if (mIconId != -1) {
			more_app_icon.setBackgroundResource(mIconId);
		}

		if (mHideSetting) {
			mSettingBtn.setVisibility(View.INVISIBLE);
		} else {
			mSettingBtn.setVisibility(View.VISIBLE);
		}
		
		// Runs last so that, when the channel has closed the box, its visibility choices override
		// the tab and list settings made above.
		initStatusSDKCloseForMarket();//市场关闭了SDK
	}
	
	private void initStatusSDKCloseForMarket() {
        // A closed box shows only the about panel under the about title; otherwise the tabs and
        // list are shown and the panel is hidden.
        if (ChannelMgr.isBoxCloseByMtk(mContext)) {
            tab_layout.setVisibility(View.GONE);
            mIListLayout.setVisibility(View.GONE);
            more_layout.setVisibility(View.VISIBLE);
            toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
        } else {
            tab_layout.setVisibility(View.VISIBLE);
            mIListLayout.setVisibility(View.VISIBLE);
            more_layout.setVisibility(View.GONE);
            toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));
        }
	}
	
	/**
	 * Without a network only a toast is shown; with one, jump type 0 runs the Baidu update check,
	 * type 1 just reports the latest version, and other values do nothing.
	 */
	public void checkUpdate() {
		if (!NetworkUtils.isNetworkAvaialble(mContext)) {
			inflaterToast(
					mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(
							mContext, "ido_netwrok_error")));
		} else {
			switch (mJumpType) {
			case 0:
				checkUpdateByBaidu();
				break;
			case 1:
				inflaterToast(
						mContext,
						mContext.getString(LayoutResIDUtils
								.getStringResIDByName(mContext,
										"ido_last_version")));
				break;
			}
		}
	}

	public void checkUpdateByBaidu() {
		BaiduUpdateAPI.getInstance().update(this);
	}

	/**
	 * Sets isCheckUpdata and starts the Umeng version check only when UmengUpdateAPI returns an
	 * instance.
	 */
	public void checkUpdateByUmeng() {
		isCheckUpdata = true;
		if (UmengUpdateAPI.getInstance() != null) {
			UmengUpdateAPI.getInstance().versionUpdate(this);
		}
	}

	
	/**
	 * The button can appear only in non-GP builds with notifications enabled, on a channel that
	 * has not closed the box, and with the setting switch on. When the parsed intent has no
	 * component, the first click replaces it with ISettingActivity for good. If parseUri throws,
	 * the exception is caught and the button gets no listener.
	 */
	private void initSettingBtn() {
		try {
			if (!Constants.isGPVersion && Constants.isHaveNotification) {
	            if (ChannelMgr.isBoxCloseByMtk(mContext)) {
	                mSettingBtn.setVisibility(View.GONE);
	            } else {
	                if (GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
	                    mSettingBtn.setVisibility(View.VISIBLE);
	                }else {
	                    mSettingBtn.setVisibility(View.GONE);
	                }
	                mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext),0);
	                mSettingBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        if (mSettingIntent.getComponent() == null) {
	                            mSettingIntent = new Intent(mContext, ISettingActivity.class);
	                        }
	                        startActivity(mSettingIntent);
	                    }
	                });
	            }
			}else {
				mSettingBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the result of LoadAdInfoAsyncTask. The save to "toolSearch" is called before
	 * resetList, which reorders and filters the same object's data list in place. A null result
	 * leaves mList unchanged.
	 */
	@Override
	public void onLoadCompleteListener(ToolBoxListVO mToolBoxListVO) {
		LogUtils.d("获取到物料信息" + mToolBoxListVO);
		if (mToolBoxListVO != null && mToolBoxListVO.data != null) {
			SerializableUtils.inputSerializableFile(mToolBoxListVO,
					"toolSearch", IBDListActivity.this);
			mList = new ArrayList<ToolBoxListVO>();
			mList.addAll(resetList(mToolBoxListVO));
			// When another tab is active, mList is only stored; changeAppsList shows it once the
			// first tab is selected.
			if (mCurTabMode == 1) {
				mBoxAdapter.setmList(mList);
				mBoxAdapter.notifyDataSetChanged();
				GlobalConfigMgr.clickToolBox(this);
				mLogoLayout.setVisibility(View.GONE);
			}
		}
		
		// This check can only hide the list; the list is made visible again in initToolsBoxValues.
		if (mCurTabMode == 1) {
			logicListViewVisible();
		}
	}
	
	/**
	 * Hides the list when the active tab's rows are empty; mode 3 and any other mode leave it as
	 * it is.
	 */
	public void logicListViewVisible(){
		switch (mCurTabMode) {
		case 1://只判斷高級推薦  1
			if (mList == null || mList.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;
		case 2://高級必備    2
			if (mTab2List == null || mTab2List.size() == 0) {
				mIListView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when volist or its data is null. The steps run in order: mark each app as
	 * installed or updatable; move installed apps to the end, updatable ones first; drop apps by
	 * channel; cut the rest into rows of three. volist.data is changed in place. If a step throws,
	 * the rows built so far are returned.
	 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO volist) {
		ArrayList<ToolBoxListVO> list = null;
		if (volist != null && volist.data != null) {
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO toolList = new ToolBoxListVO();
			toolList.data = new ArrayList<ToolBoxVO>();
			try {
				for (int i=0;i<volist.data.size();i++) {
					if (PackageUtils.isAppInstalled(mContext, volist.data.get(i).packageName)) {
						volist.data.get(i).isInstall = true;
					}else {
						volist.data.get(i).isInstall = false;
					}
					if (IUtils.isNewUpdate(mContext, volist.data.get(i).packageName, volist.data.get(i).versionCode)) {
						volist.data.get(i).isUpdate = true;
					}else {
						volist.data.get(i).isUpdate = false;
					}
				}
				
				ArrayList<ToolBoxVO> updateList = new ArrayList<ToolBoxVO>();
				ArrayList<ToolBoxVO> openList = new ArrayList<ToolBoxVO>();
				// The first pass of the outer loop already moves every installed app out of
				// volist.data, so later passes find none. Example: [A installed and updatable, B,
				// C installed, D] becomes [B, D] plus updateList [A] and openList [C], giving [B,
				// D, A, C].
				for (int i=0;i<volist.data.size();i++) {
					if (i <= volist.data.size() - 1) {
						for (int j = 0; j < volist.data.size(); j++) {
							if (volist.data.get(j).isInstall) {
								if (volist.data.get(j).isUpdate) {
									updateList.add(volist.data.get(j));
								} else {
									openList.add(volist.data.get(j));
								}
								// j is stepped back after each removal so that the item which
								// slides into index j is still checked.
								volist.data.remove(volist.data.get(j));
								j--;
							}
						}
					}
				}
				
				if (updateList != null && updateList.size() > 0) {
					volist.data.addAll(updateList);
				}
				if (openList != null && openList.size() > 0) {
					volist.data.addAll(openList);
				}
				
				ArrayList<ToolBoxVO> removeListByChannel = new ArrayList<ToolBoxVO>();//需要剔除的应用
				for (int i=0;i<volist.data.size();i++) {
					// The rule applies only when both the channel and extInfo1 are non-empty: with
					// the flag at 0 it drops apps whose extInfo1 lacks the channel, and otherwise
					// it drops apps whose extInfo1 contains it.
					if (volist.data.get(i).extInfo3 != null && volist.data.get(i).extInfo3.extInfo1_extField1 == 0) {//true:半定制  0／false
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1) && !volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							removeListByChannel.add(volist.data.get(i));
						}
					}else {
						if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1) && volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)) {
							removeListByChannel.add(volist.data.get(i));
						}
					}
				}
				volist.data.removeAll(removeListByChannel);
				
				// A row is closed after every third app, and the last app closes whatever row is
				// open. Example with 7 apps: rows close at i = 2 and i = 5, and i = 6 closes a row
				// of one, giving 3, 3 and 1.
				for (int i = 0; i < volist.data.size(); i++) {
					toolList.data.add(volist.data.get(i));
					if ((i + 1) % 3 == 0 && i != 0) {
						list.add(toolList);
						toolList = new ToolBoxListVO();
						toolList.data = new ArrayList<ToolBoxVO>();
					}
					if (i == volist.data.size() - 1) {
						list.add(toolList);
					}
				}
				// With an exact multiple of three, e.g. 6 apps, i = 5 closes a full row and then
				// also adds the fresh empty row as the last one; that empty row is dropped here.
				if (list.size() > 0 && list.get(list.size() - 1).data != null
						&& list.get(list.size() - 1).data.size() == 0) {
					list.remove(list.size() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Builds the banner header; the pager spans the screen width at a 4.5:1 ratio, for example
	 * 1080 wide gives (int)(1080 / 4.5f) = 240 high.
	 */
	private View getHeadView() {
		View view = getLayoutInflater().inflate(LayoutResIDUtils
				.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		mBannerView = (AutoScrollViewPager) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"banner"));
		mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		mBannerView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / (4.5f));
		mBannerLayout = (RelativeLayout) view.findViewById(LayoutResIDUtils
				.getIdResIDByName(mContext, "banner_layout"));
		mPagesPointLayout = (LinearLayout) view
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
						"pages_point_layout"));
		return view;
	}

	/**
	 * Mode 1 and mode 2 show the list and highlight their tab; mode 3 shows the about panel and
	 * refreshes the download count from DownloadService. The adapter data is not changed here;
	 * callers do that. Any other mode changes nothing.
	 */
	private void changeTabBtnState(int mode) {
		switch (mode) {
		case 1:
			mCurTabMode = 1;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_feedback_normal"));			
			break;
		case 2:
			mCurTabMode = 2;
			mIListLayout.setVisibility(View.VISIBLE);
			more_layout.setVisibility(View.GONE);
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_beautify_pressed"));
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_feedback_normal"));

			break;
		case 3:
			mCurTabMode = 3;
			mIListLayout.setVisibility(View.GONE);
			more_layout.setVisibility(View.VISIBLE);
			mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
			feedback_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
			feedback_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_feedback_pressed"));
			tab_1_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_1_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
			tab_2_layout.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
			tab_2_icon_img.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
			break;
		}
	}
	
	/**
	 * 重置banner的数据统计还原
	 */
	public void resetStatisticBannerHelper() {
		// With no adapter or no banner data the old flags are kept.
		if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}
	
	/**
	 * banner 页面切换被调动的时候的统计
	 * @param position
	 */
	public synchronized void ayalysisBannerShow(int position) {
		// Called on every scroll callback, so the flags keep each page's show event to one
		// capture. It is named after the activity package and the banner app's package. A null
		// adapter or an out-of-range position throws and is only logged.
		try {
			if (statisticHelper == null) {
				statisticHelper = new boolean[mBannerAdapter.getDataCount()];
			}
			if (!statisticHelper[position]) {
				statisticHelper[position] = true;
				AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_scroll_banner_show_" + mBannerAdapter.getPackageNameByPosition(position), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses result as a JSON array with one entry per banner page. Invalid JSON is only logged,
	 * before the indicators, adapter or visibility are touched.
	 */
	private void showToolBoxBanner(String result) {
		JSONArray objArray;
		try {
			objArray = new JSONArray(result);
			// mPointImg must be sized before initPointView, because addPagePoints stores each
			// indicator by index.
			mPointImg = new ImageView[objArray.length()];
			initPointView(objArray.length());

			mBannerView.setVisibility(View.VISIBLE);

			mBannerAdapter = new BnrAdapter(objArray, mContext);
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.startAutoScroll(5000);
			mBannerView.setCycle(true);
			mBannerView.setScrollDurationFactor(3f);
			mBannerView.setInterval(3000);

			mBannerView
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int pos) {
							// Every indicator is first set to selected and each one other than pos
							// is reset to normal, so only pos ends selected.
							for (int i = 0; i < mPointImg.length; i++) {
								mPointImg[i]
										.setBackgroundResource(LayoutResIDUtils
												.getDrawableResIDByName(
														mContext,
														"point_selected"));
								if (pos != i) {
									mPointImg[i]
											.setBackgroundResource(LayoutResIDUtils
													.getDrawableResIDByName(
															mContext,
															"point_normal"));
								}
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
							// arg0 is the index of the page currently in view at the left, so a
							// page is counted as shown as soon as scrolling reaches it.
							ayalysisBannerShow(arg0);
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Clears the old indicators before adding new ones, so reloading the banner does not leave
	 * duplicate dots.
	 */
	private void initPointView(int length) {
		clearPagesPoint();
		for (int i = 0; i < length; i++) {
			ImageView pointImg = new ImageView(mContext);
			addPagePoints(i, pointImg);
		}
	}

	private void clearPagesPoint() {
		if (mPagesPointLayout != null) {
			mPagesPointLayout.removeAllViews();
		}
	}

	private void addPagePoints(int key, ImageView view) {
		ImageView pointView = new ImageView(mContext);
		if (key == 0) {
			pointView.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "point_normal"));
		} else {
			pointView.setBackgroundResource(LayoutResIDUtils
					.getDrawableResIDByName(mContext, "point_selected"));
		}
		// The view passed in as the second argument is not added; a fresh ImageView is created,
		// added and stored at index key.
		mPagesPointLayout.addView(pointView);
		mPointImg[key] = pointView;
	}

	public void appRank(Context context) {
		// Opens the market page for this package; if no activity can handle the market URI the
		// exception is caught and a toast is shown.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 初始化界面的（3）
	private void initToolsBoxValues() {
		// Runs from onCreate and again from the retry button. Both lists are rebuilt from the
		// serialized caches, and the network load is started to replace the first tab's rows when
		// it completes.
		mIListView.setVisibility(View.VISIBLE);
		mList = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO listvo = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("toolSearch", this);
		if (listvo != null) {
			mList.addAll(resetList(listvo));
		}
		ToolBoxListVO mustListVO = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("diySearch", this);
		if (mustListVO != null) {
			mTab2List.addAll(resetList(mustListVO));
		}
		
		//为了加载更多应用 异步
		LoadAdInfoAsyncTask mLoadAdInfoAsyncTask = new LoadAdInfoAsyncTask(
				mContext, mBoxPro);
		mLoadAdInfoAsyncTask.execute();
		// The listener is attached after execute is called, so the result depends on the task not
		// delivering before this line.
		mLoadAdInfoAsyncTask.setLoadCompleteListener(this);
		// With at least one cached list the active tab's rows are shown; with both empty, the logo
		// and the retry button appear instead.
		if ((mList != null && mList.size() > 0)
				|| (mTab2List != null && mTab2List.size() > 0)) {
			// Mode 3 matches neither case, so the adapter keeps its current data.
			switch (mCurTabMode) {
			case 1:
				mBoxAdapter.setmList(mList);
				mBoxAdapter.changeTabAppsTitle(1);
				break;
			case 2:
				mBoxAdapter.setmList(mTab2List);
				mBoxAdapter.changeTabAppsTitle(2);
				break;
			}
			mLogoLayout.setVisibility(View.GONE);
		} else {
			mLogoLayout.setVisibility(View.VISIBLE);
			mRetryBtn.setVisibility(View.VISIBLE);
		}		
		if (mBoxAdapter != null) {
			mBoxAdapter.notifyDataSetChanged();
		}
		GlobalConfigMgr.changeToolBox(this, false);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the fields assigned in initView dispatch here.
		if (v == mPreviousBtn) {
			backActivity();
		}else if (v == mRetryBtn) {
			initToolsBoxValues();
		}else if (v == mUserProjectCheck) {
			// Leaving the program asks for confirmation: "confirm" only dismisses the dialog and
			// "deny" clears the flag. Joining needs no dialog.
			if (isUserProjectAccepted()) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				// The dialog is shown before setContentView so its window exists when the custom
				// layout replaces the default content, and the buttons can only be found after
				// that.
				alertDialog.show();
				alertDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_user_project_dialog"));
				final Button no = (Button) alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_deny"));
				final Button yes = (Button) alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_confirm"));
				yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				no.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setUserProject(false);
						alertDialog.dismiss();
					}
				});
			}else {
				setUserProject(true);
			}
		}else if (v == mUserProjectText) {
			Intent intent = new Intent(this, UserProjectActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 设置用户体验改进计划的按钮状态
	 * @param accept
	 */
	private void setUserProject(boolean accept) {
		// Stores the choice under "accept" in the "user_project" preferences; apply writes to disk
		// in the background, and the button background is updated at once.
		SharedPreferences sp = getSharedPreferences("user_project", MODE_PRIVATE);
		sp.edit().putBoolean("accept", accept).apply();
		if (accept) {
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_join"));
		}else {
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_not_join"));
		}
	}
	
	/**
	 * 用户体验计划是否接受
	 * @return true:接受，false：拒绝
	 */
	private boolean isUserProjectAccepted() {
		// Returns false when the choice has never been saved.
		SharedPreferences sp = getSharedPreferences("user_project", MODE_PRIVATE);
		return sp.getBoolean("accept", false);
	}

	private void backActivity() {
		// The previous button closes only this activity.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("执行onResume");
		// Binds the download manager to this activity again each time it resumes.
		DownloadService.getDownloadManager(this).bindUIContext(this);
		try {
			// Any exception thrown while rebuilding the list is caught and logged, so resuming
			// never fails because of it.
			if (mBoxAdapter != null && mList != null) {
				adapterNotifyForInstall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the rows from the "toolSearch" cache so install and update flags are checked again
	 * after returning to the screen. A missing cache yields null from resetList, which is passed
	 * to the adapter as it is.
	 */
	public void adapterNotifyForInstall() {
		ToolBoxListVO listvo = (ToolBoxListVO) SerializableUtils
				.readSerializableFile("toolSearch", mContext);
		
		mBoxAdapter.setmList(resetList(listvo));//将已安装退后
		
		mBoxAdapter.notifyDataSetChanged();
	}

	private void inflaterToast(Context cxt, String message) {
		Toast toast = Toast.makeText(cxt, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void initBannerData() {
		// Below API 11 no banner request is made, so the banner layout keeps its layout default.
		if (Build.VERSION.SDK_INT >= 11) {//对于3.0以上的使用新的线程处理机制
			// RqBaner receives mHandler, whose cases 3 and 4 show or hide the banner; it runs on
			// that AsyncTask class's thread pool executor.
			RqBaner mRqBaner = new RqBaner(mContext, mHandler);
			mRqBaner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each broadcast action gets its own receiver, and download, cancel and error all lead to
		// an adapter refresh.
		registerReceiver(downReceiver, new IntentFilter(
				"com.notifcation.action.download"));
		registerReceiver(stopdownReceiver, new IntentFilter(
				"com.notifcation.action.cancel"));
		registerReceiver(errordownReceiver, new IntentFilter(
				"com.notifcation.action.error"));
		DownloadService.getDownloadManager(IBDListActivity.this).bindUIContext(this);
		// The download count is refreshed each time the screen becomes visible, not only when the
		// about panel opens.
		mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and starting the cleanup share one try block, so an exception from
		// unregisterReceiver skips the rest, including the APK cleanup.
		try {
			unregisterReceiver(downReceiver);
			unregisterReceiver(stopdownReceiver);
			unregisterReceiver(errordownReceiver);
			new clearCacheApkFiles().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * banner点击导致的信息
	 */
	private boolean isBnrClickHandled = true;
	/**
	 * isBnrClickHandled lets one banner click run at a time; it is set back to true when the
	 * positioned click is done, when the app is not found, or on failure. The app is looked up in
	 * mList first, then in mTab2List.
	 */
	@Override
	public void onBannerClickDownload(String appPackage, int clickType) {
		if (!isBnrClickHandled) {
			return;
		}
		
		isBnrClickHandled = false;//置为false的时候，结束的时候置为true
		//查找其位置
		boolean isInToolBox = true;
		Position position = getPositionByPackageName(mList, appPackage);
		if (position == null) {
			isInToolBox = false;
			position = getPositionByPackageName(mTab2List, appPackage);
		}
		
		if (position == null) {
			LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
			isBnrClickHandled = true;
			return;
		}
		
		//提示用户默认可以下载
		if (isInToolBox) {
			// performClick runs the first tab's listener, which highlights the tab, sets the title
			// and shows mList.
			tab_1_layout.performClick();
		}else {
			changeTabBtnState(2);
			mBoxAdapter.changeTabAppsTitle(2);
			mCallback.changeMustInstallList();
		}
		Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT).show();
		//选中到指定的item
		mIListView.setSelection(position.position);
		//使用postDalyed进行延迟调用
		new Handler().postDelayed(new DownloadWhenAlreadyPositioned(position, clickType), 500);
	}
	
	/**
	 * 通过包名获取其在列表中的分组位置，以及组内的位置
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list, String packageName) {
		// Returns the first match as (row, column within the row), or null when the package is in
		// no row. Example: an app third in the second row gives Position(1, 2). Every app must
		// have a non-null packageName.
		for (int i = 0 ; i < list.size() ; i++) {
			ToolBoxListVO tblv = list.get(i);
			for (int j = 0 ; j < tblv.data.size() ; j++) {
				ToolBoxVO tbv = tblv.data.get(j);
				if (tbv.packageName.equals(packageName)) {
					return new Position(i, j);
				}
			}
		}
		return null;
	}
	
	//定位到指定位置，然后进行非活动的下载
	private class DownloadWhenAlreadyPositioned implements Runnable {
		/**
		 * mPosition comes from getPositionByPackageName; clickType is passed on unchanged when the
		 * runnable posts itself again.
		 */
		private Position mPosition;
		private int clickType;
		
		public DownloadWhenAlreadyPositioned(Position position, int clickType) {
			mPosition = position;
			this.clickType = clickType;
		}
		
		@Override
		public void run() {
			try {
				// The row view exists only while it is on screen; otherwise the list is scrolled
				// to it again and this runnable re-posts itself every 500 ms until the row becomes
				// visible, while the screen is open and the list still has the row.
				if (mIListView.getFirstVisiblePosition() <= mPosition.position && mPosition.position <= mIListView.getLastVisiblePosition()) {
					final View view = mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition() + 1);//加入listHeadView
					final BoxAdapter.Holder holder = (BoxAdapter.Holder) view.getTag();
					// clickType 0 sets the adapter's static flag before the cell is clicked, so
					// the click handler in BoxAdapter sees it as a banner click.
					switch (clickType) {
					case 0:
						BoxAdapter.sIsFromBnrClick = true;
						break;
					default:
						break;
					}
					// Columns 0 to 2 map to the three cell layouts of a row; any other value
					// clicks nothing but still releases the guard.
					switch (mPosition.innderPosition) {
					case 0:
						holder.layout_1.performClick();
						break;
					case 1:
						holder.layout_2.performClick();
						break;
					case 2:
						holder.layout_3.performClick();
						break;
					default:
						break;
					}
					isBnrClickHandled = true;
				}else if (!isFinishing() && mPosition.position < mBoxAdapter.getCount()) {
					mIListView.setSelection(mPosition.position);
					new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
				}else {
					isBnrClickHandled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isBnrClickHandled = true;
			}
		}
		
	}
	
	/**
	 * banner点击时用于定位的位置信息
	 */
	static class Position {
		//移动到的位置
		int position;
		//每组item的位置
		int innderPosition;
		
		/**
		 * position is the row index in the list data, and innderPosition is the column within that
		 * row, from 0 to 2.
		 */
		public Position(int position, int innderPosition) {
			this.position = position;
			this.innderPosition = innderPosition;
		}
	}
	
	/**
	 * Log tag used when a banner app matches no row in either list.
	 */
	private String TAG = "ZenviVelBox";

	/**
	 * 清空经工具箱缓存的apk文件
	 */
	private class clearCacheApkFiles extends Thread {
		/**
		 * Runs IUtils.clearCacheDownloadAPK on its own thread so file deletion does not block
		 * onDestroy.
		 */
		@Override
		public void run() {
			IUtils.clearCacheDownloadAPK();
		}
	}
}
