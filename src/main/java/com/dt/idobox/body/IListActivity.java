/*
 * Shows a list of recommended apps, three per row, with an auto-scrolling banner as the list
 * header, a tab bar and an about panel. onCreate reads the launch extras and builds the views in
 * initView. initToolsBoxValues then fills mList (tab 1) and mTab2List (tab 2) from cache files
 * through resetList and starts requestToolSearchTask and requestDiySearch, whose onPostExecute
 * replace the lists and rewrite the cache. mCurTabMode decides which list the one shared
 * BoxAdapter shows. mHandler takes banner results and refresh requests from background work and
 * from the broadcast receivers. A banner click finds the app's row and column, switches tab and
 * scrolls there, and DownloadWhenAlreadyPositioned clicks the matching cell once it is on screen,
 * with isBnrClickHandled guarding against overlapping clicks.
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
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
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
import com.dt.idobox.SSPelf;
import com.dt.idobox.beaMgr.BeaUMgr;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.view.AutoScrollViewPager;
import com.dt.idobox.weekday.IWDNotification;
import com.google.gson.Gson;
import com.ido.autoupdate.AutoUpdate;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for the back, retry and user-project views, and as the banner
 * adapter's download callback.
 */
@SuppressLint("NewApi") public class IListActivity extends FragmentActivity implements OnClickListener, BnrAdapter.OnBannerClickDownloadListener {
	private Context mContext;
	private PackageManager mPkgManager;
	/**
	 * This app's own ApplicationInfo; its label and icon fill the about panel when the screen is
	 * opened from inside the app.
	 */
	private ApplicationInfo mPkgInfo;
	private ListView mIListView;
	private LinearLayout mLogoLayout;
	private BoxAdapter mBoxAdapter;
	private Button mSettingBtn,mRetryBtn;
	private RelativeLayout mIListLayout;
	private TextView toolbox_titile_txt;
	private RelativeLayout more_layout;
	private LinearLayout tab_layout;
    private String appTitleName;
    private AutoUpdate mAutoUpdate;
    
    private ImageView more_app_icon;
    private TextView more_name_text,mDownloadCount;
    private Button mPreviousBtn;
    
    private TextView fb_txt;
    private TextView aboutName;
    private TextView aboutInfo;
    
    private ImageView feedback_icon_img;
    private RelativeLayout fb_ry;
    private RelativeLayout info_ry;
    private RelativeLayout updata_ry;
    
    private TextView tab_1_txt;
    private LinearLayout tab_1_layout;
    private ImageView tab_1_icon_img;
    
    private LinearLayout feedback_layout;
    
    private TextView tab_2_txt;
    private LinearLayout tab_2_layout;
    private ImageView tab_2_icon_img;
    
    private RelativeLayout more_info_dlmgr_ry;
    
	/**
	 * Taken from the "hideSetting" extra; when true, initView keeps the setting button invisible
	 * whatever the "gjx" switch says.
	 */
	private boolean mHideSetting;
	private Gson mGson = new Gson();
	private ProgressBar mBoxPro;
	private AutoScrollViewPager mBannerView;
	private BnrAdapter mBannerAdapter;
	/**
	 * Tab 2 rows as built by resetList, each ToolBoxListVO holding up to three ToolBoxVO entries;
	 * requestDiySearch replaces the whole list rather than editing it.
	 */
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	private RelativeLayout mBannerLayout;//banner图滚动广告父容器
	private LinearLayout mPagesPointLayout;//滚动小圆点容器
	/**
	 * One dot per banner page, indexed by page number; showToolBoxBanner reallocates it with the
	 * JSON array length before any dot is added.
	 */
	private ImageView[] mPointImg;
	
	/**
	 * Stays JUMP_INNER_APP unless the "jumpType" extra says otherwise; it picks the analytics
	 * event names, the about panel content and the behaviour of checkUpdate.
	 */
	private int mJumpType = SSPelf.JUMP_INNER_APP;
	private String mAppName;
	private int mIconId;
	
	/**
	 * One flag per banner page, so each page's show event is captured once per array;
	 * ayalysisBannerShow allocates it lazily and resetStatisticBannerHelper replaces it.
	 */
	private boolean[] statisticHelper;
	
	
	private Button mUserProjectCheck;
	private RelativeLayout mUserProjectLayout;
	private TextView mUserProjectText;
	
	/**
	 * Parsed from the stored setting URI in initSettingBtn; the button's click swaps it for an
	 * ISettingActivity intent when the parsed intent names no component.
	 */
	Intent mSettingIntent = null;
	/**
	 * Handed to BoxAdapter so the adapter's own tab controls can switch lists; each method points
	 * the adapter at a list, posts notifyDataSetChanged through runOnUiThread and records a visit
	 * event for the launch type.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack() {
		
		@Override
		public void changeMustInstallList() {
			if(mBoxAdapter != null){
				mBoxAdapter.setmList(mTab2List);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBoxAdapter.notifyDataSetChanged();
					}
				});
				if(mJumpType == SSPelf.JUMP_INNER_APP){
					AnalyticsOne.getInstance(mContext).capture("ibox_zenvivel_uv", 1, 1);
					AnalyticsOne.getInstance(mContext).capture("ibox_zenvivel_pv", 1, 2);
				} else if(mJumpType == SSPelf.JUMP_FROM_NOTIFCATION){
					AnalyticsOne.getInstance(mContext).capture("notifcation_zenvivel_uv", 1, 1);
					AnalyticsOne.getInstance(mContext).capture("notifcation_zenvivel_pv", 1, 2);
				}
			}
			// Sits outside the null check, so tab 2 is fetched again on every switch to it, even
			// before an adapter exists.
			new requestDiySearch().execute();
		}
		
		@Override
		public void changeAppsList() {
			// Relies on mBoxAdapter, which initView creates before any tab click or banner click
			// can reach here.
			mBoxAdapter.setmList(mList);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBoxAdapter.notifyDataSetChanged();
				}
			});
			if(mJumpType == SSPelf.JUMP_INNER_APP){
				AnalyticsOne.getInstance(mContext).capture("ibox_apps_uv", 1, 1);
				AnalyticsOne.getInstance(mContext).capture("ibox_apps_pv", 1, 2);
			} else if(mJumpType == SSPelf.JUMP_FROM_NOTIFCATION){
				AnalyticsOne.getInstance(mContext).capture("notifcation_apps_uv", 1, 1);
				AnalyticsOne.getInstance(mContext).capture("notifcation_apps_pv", 1, 2);
			}
		}
	};
	
	/**
	 * Tab 1 rows; replaced wholesale by initToolsBoxValues and requestToolSearchTask.
	 */
	private ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	/**
	 * 1 is the apps tab, 2 the second list, 3 the about panel; only changeTabBtnState changes it,
	 * and it starts at 1, so the first load shows mList.
	 */
	private int mCurTabMode = 1;
	/**
	 * Created with the default constructor while the activity is built, so it is bound to the main
	 * thread; background tasks and receivers post here to touch views: what 1 refreshes the list,
	 * 2 shows the network error toast, 3 shows the banner from the JSON string in obj, and 4 hides
	 * the banner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mBoxAdapter != null) {
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				Toast.makeText(mContext,LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(mBannerLayout != null){
					mBannerLayout.setVisibility(View.VISIBLE);
				}
				// obj must be the banner JSON array text; showToolBoxBanner prints and drops a
				// parse failure, leaving the layout visible but the old banner unchanged.
				String result = (String)msg.obj;
				showToolBoxBanner(result);
				if(mBoxAdapter != null){
					mBoxAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if(mBannerLayout != null){
					mBannerLayout.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_toolbox_layout"));
		mContext = this;
		mPkgManager = mContext.getPackageManager();
		mPkgInfo = getApplicationInfo();
		// Screen size, server URL version and directories are set up first; initView divides
		// Constants.SCREEN_WIDTH for the tab widths and the banner size.
		IUtils.initScreenSize(this);
		IUtils.initBoxServerUrlVersion(this);
		IUtils.initDIR(this);
		// The extras are read before initView, which uses all four fields to set up the adapter,
		// about panel and setting button.
		if(getIntent() != null){
			mJumpType = getIntent().getIntExtra("jumpType", SSPelf.JUMP_INNER_APP);
			mAppName = getIntent().getStringExtra("appName");
			mIconId = getIntent().getIntExtra("iconId", -1);
			mHideSetting = getIntent().getBooleanExtra("hideSetting", false);
		}
		// These statics have to be set before initView and initToolsBoxValues: resetList filters
		// by UMENGCHANNEL, and isShowTabSecond controls the tab 2 view and its request.
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		Constants.isSettingSwitchInNotifcationToolBox = GlobalConfigMgr.getSettingSwitchForNTBox(mContext);
		Constants.isShowTabSecond = GlobalConfigMgr.getTab2Switch(this);
		// initView must run before initToolsBoxValues, because it creates mBoxAdapter and the
		// logo, retry and list views that the loader updates.
		initView();
		new RqSwitchConfig(this).execute();
		initToolsBoxValues();
		IBoxManager.statisticFromNotifiForBoxActivity(getIntent(), this);
		switch (mJumpType) {
		case SSPelf.JUMP_INNER_APP:
			AnalyticsOne.getInstance(mContext).capture("apps_ibox_uv", 1, 1);
			AnalyticsOne.getInstance(mContext).capture("apps_ibox_pv", 1, 2);
			break;
		case SSPelf.JUMP_FROM_NOTIFCATION:
			MobclickAgent.onEvent(this, "n_toolbox");
			AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_uv", 1, 1);
			AnalyticsOne.getInstance(mContext).capture("notifcation_ibox_pv", 1, 2);
			break;
		}
		
		INotification.showINotification(mContext);
		IWDNotification.showWeekDayNoti(mContext);
		initBannerData();
		
		// Intent actions override the opening view: one opens the about panel at once, the other
		// starts the beauty centre on top of this screen.
		if("action_tab_about".equals(getIntent().getAction())){
			changeTabBtnState(3);
		} else if("action_tab_second".equals(getIntent().getAction())){
			BeaUMgr.startBeautyCenter(mContext);
		}
	}

	/**
	 * Every view is found by resource name through LayoutResIDUtils, so renaming a layout id
	 * breaks lookups at run time rather than at compile time.
	 */
	private void initView() {
		mBoxPro = findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_progress"));
		mLogoLayout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "zenvivel_logo_layout"));
		mRetryBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "retry_btn"));
		mIListLayout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "toolbox_layout_list"));
		mIListView = findViewById(LayoutResIDUtils.getIdResIDByName(this, "listview"));
		mSettingBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "setting_btn"));
		tab_layout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "tab_layout"));
		mDownloadCount = findViewById(LayoutResIDUtils.getIdResIDByName(this, "more_info_dlmgr_info_text"));
		mUserProjectCheck = findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_check"));
		mUserProjectLayout = findViewById(LayoutResIDUtils.getIdResIDByName(this, "user_project_layout"));
		mUserProjectText = findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_text"));
		mUserProjectText.setText(Html.fromHtml(getString(LayoutResIDUtils.getStringResIDByName(this, "ido_user_project_join"))));
		// The join button's drawable mirrors the stored acceptance flag; setUserProject keeps it
		// in step afterwards.
		mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, isUserProjectAccepted() ? "ido_btn_join" : "ido_btn_not_join"));
		if(Constants.isShowUserProject){
			mUserProjectLayout.setVisibility(View.VISIBLE);
		} else {
			mUserProjectLayout.setVisibility(View.GONE);
		}
		// The header goes in before setAdapter, and it shifts every adapter row down by one list
		// position, which DownloadWhenAlreadyPositioned corrects for.
		mIListView.addHeaderView(getHeadView());
		
		mBoxAdapter = new BoxAdapter(this, getLayoutInflater());
		mBoxAdapter.setFromNotifcation(mJumpType == SSPelf.JUMP_FROM_NOTIFCATION);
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
		// The visibility block after the about-panel setup runs later and sets the setting button
		// VISIBLE or INVISIBLE, overriding any GONE set here; only the click listener installed
		// here survives.
		initSettingBtn();
		mIListView.setAdapter(mBoxAdapter);
		
		mPreviousBtn = findViewById(LayoutResIDUtils.getIdResIDByName(this, "previousBtn"));
		mPreviousBtn.setOnClickListener(this);
		mRetryBtn.setOnClickListener(this);
		
		more_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "ido_toolbox_info"));
		more_name_text = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_name"));
		more_app_icon =  findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_icon"));
		updata_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_updata_ry"));
		more_info_dlmgr_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_dlmgr_ry"));
		info_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_ry"));
		fb_ry = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_ry"));
		aboutName = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_name"));
		aboutInfo = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_about_info_text"));
		toolbox_titile_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "toolbox_title"));
		// The about panel shows this app's label, version name and icon for in-app launches, and
		// fixed box resources plus Constants.BoxVCode for notification launches.
		switch (mJumpType) {
		case SSPelf.JUMP_INNER_APP:
			more_name_text.setText(mPkgManager.getApplicationLabel(mPkgInfo));
			aboutInfo.setText(PackageUtils.getVersionName(mContext, getPackageName()));
			more_app_icon.setBackgroundResource(mPkgInfo.icon);
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_versionname"));
			break;
		case SSPelf.JUMP_FROM_NOTIFCATION:
			more_name_text.setText(LayoutResIDUtils.getStringResIDByName(mContext,"ido_name"));
			aboutInfo.setText(""+Constants.BoxVCode);
			more_app_icon.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_luncher_icon"));
			aboutName.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about_name"));
			break;
		}
		
		updata_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		
		more_info_dlmgr_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DownloadManagerActivity.class);
				startActivity(intent);
			}
		});
		info_ry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		fb_ry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
			}
		});
		
		fb_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "fb_txt"));
		feedback_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_layout"));
		feedback_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "feedback_icon"));
		tab_1_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_layout"));
		tab_1_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon"));
		tab_2_txt = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_layout"));
		tab_2_icon_img = findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_icon"));
		
		// Each tab takes a third of the screen; for example a 1080 px wide screen gives 360 px per
		// tab.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		
		// The tab 1 title comes from the stored Chinese name when the locale contains "zh", and
		// from the stored English name otherwise; RequestProConfigDiyBoxInfoTask later refreshes
		// both.
		if(DeviceUtil.getLocalLanguage().contains("zh")){
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
		} else {
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
		}
		
		 if(!Constants.isShowFbBtn){
			 feedback_layout.setVisibility(View.GONE);
		 } else {
			 feedback_layout.setVisibility(View.VISIBLE);
		 }
		feedback_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTabBtnState(3);
			}
		});
		
		if(Constants.isShowTabSecond){
			tab_2_layout.setVisibility(View.VISIBLE);
		} else {
			tab_2_layout.setVisibility(View.GONE);
		}
		tab_1_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTabBtnState(1);
				mBoxAdapter.changeTabAppsTitle(1);
				mCallback.changeAppsList();
			}
		});
		// Tab 2's button opens the beauty centre instead of switching lists; the tab 2 list is
		// shown only through a banner click, via changeTabBtnState(2).
		tab_2_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BeaUMgr.startBeautyCenter(mContext);
			}
		});
		
		// Name and icon passed in by the caller take precedence over the values chosen by launch
		// type above.
		if (mAppName != null) {
			more_name_text.setText(mAppName);
		}
		
		if(mIconId != -1){
			more_app_icon.setBackgroundResource(mIconId);
		}
		
		// Runs after initSettingBtn, so this VISIBLE or INVISIBLE result is the one that holds.
		if(!mHideSetting && ADSwitchManager.getSwitchStatus("gjx",mContext)){
			mSettingBtn.setVisibility(View.VISIBLE);
		}else {
			mSettingBtn.setVisibility(View.INVISIBLE);
		}
		
		// Called last, so with the "gjx" switch off it hides the tabs and list and leaves only the
		// about panel, whatever the earlier steps set.
		initStatusSDKCloseForMarket();
	}
	 /**
	  * Switch on: tab bar and list shown, about panel hidden, title "ido_bottom_toolbox". Switch
	  * off: the reverse, with the title "ido_about".
	  */
	 private void initStatusSDKCloseForMarket() {
			if(ADSwitchManager.getSwitchStatus("gjx",mContext)){
				tab_layout.setVisibility(View.VISIBLE);
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_bottom_toolbox"));
			}else {
				tab_layout.setVisibility(View.GONE);
				mIListLayout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
				toolbox_titile_txt.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_about"));
			}
	}
	/**
	 * Without network it only shows a toast; otherwise in-app launches run the forced update
	 * check, while notification launches report the latest version without any request.
	 */
	public void checkUpdate() {
			if (!NetworkUtils.isNetworkAvaialble(mContext)) {
				inflaterToast(mContext,mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error")));
				return;
			} else {
				switch(mJumpType) {
					case SSPelf.JUMP_INNER_APP:
						checkAutoUpdate();
						break;
					case SSPelf.JUMP_FROM_NOTIFCATION:
						inflaterToast(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_last_version")));
						break;
				}
		}
	}
	/**
	 * Does nothing when the update API singleton is absent.
	 */
	public void checkUpdateByUmeng(){
		if(UmengUpdateAPI.getInstance() != null){
			UmengUpdateAPI.getInstance().versionUpdate(this);
		}
	}
	public void checkUpdateByBaidu(){
		if(BaiduUpdateAPI.getInstance() != null){
			BaiduUpdateAPI.getInstance().update(this);
		}
	}
	/**
	 * Builds a new AutoUpdate on each call and keeps the latest one in mAutoUpdate.
	 */
	public void checkAutoUpdate() {
		mAutoUpdate = new AutoUpdate();
		mAutoUpdate.forceUpdate(this);
	}
	
	/**
	 * The button is hidden for GP builds, when notifications are off, or when the "gjx" switch is
	 * off; otherwise the stored setting decides. Any exception, such as URISyntaxException from
	 * parseUri, is printed and leaves no click listener set.
	 */
	private void initSettingBtn() {
		try {
			if(Constants.isGPVersion || !Constants.isHaveNotification){
				mSettingBtn.setVisibility(View.GONE);
			} else {
				if (!ADSwitchManager.getSwitchStatus("gjx",mContext)) {//获取开关状态
					mSettingBtn.setVisibility(View.GONE);
				}else {
					if(GlobalConfigMgr.getSettingSwitchForNTBox(mContext)) {
						mSettingBtn.setVisibility(View.VISIBLE);
					} else {
						mSettingBtn.setVisibility(View.GONE);
					}
					mSettingIntent = Intent.parseUri(GlobalConfigMgr.getSettingIntentUri(mContext), 0);
					mSettingBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The stored URI may resolve to an intent without a component; falling
							// back to ISettingActivity keeps startActivity from receiving it as
							// is.
							if(mSettingIntent.getComponent() == null) {
								mSettingIntent = new Intent(mContext,ISettingActivity.class);
							}
							startActivity(mSettingIntent);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only ever hides the list, when the current tab's list is null or empty; initToolsBoxValues
	 * is what makes it visible again. Tab 3 leaves it unchanged.
	 */
	public void logicListViewVisible() {
		switch(mCurTabMode){
		case 1:
			if(mList == null || (mList != null && mList.size() == 0)){
				mIListView.setVisibility(View.GONE);  
			}
			break;
		case 2:
			if(mTab2List == null || (mTab2List != null && mTab2List.size() == 0)){
				mIListView.setVisibility(View.GONE);  
			}
			break;
		}
	}
	
	/** 标记安装与更新状态，已安装的排到后面，按渠道过滤后每三个分为一行 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO volist) {
		// Returns null when volist or its data is null. Otherwise it works on volist.data in
		// place: it sets isInstall and isUpdate on each entry, moves installed entries to the end,
		// drops entries by channel and packs the rest into rows of three. An exception leaves the
		// partly built list to be returned.
		ArrayList<ToolBoxListVO> list = null;
		if(volist != null && volist.data != null){
			list = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO toolList = new ToolBoxListVO();
			toolList.data = new ArrayList<ToolBoxVO>();
			try {
				//判断是否已安装
				for(int i = 0 ; i < volist.data.size() ; i++){
					if(PackageUtils.isAppInstalled(mContext, volist.data.get(i).packageName)){
						volist.data.get(i).isInstall = true;
					} else {
						volist.data.get(i).isInstall = false;
					}
					if(IUtils.isNewUpdate(mContext,volist.data.get(i).packageName,volist.data.get(i).versionCode)) {
						volist.data.get(i).isUpdate = true;
					} else {
						volist.data.get(i).isUpdate = false;
					}
				}
				//重新排序
				ArrayList<ToolBoxVO> updateList = new ArrayList<ToolBoxVO>();
				ArrayList<ToolBoxVO> openList = new ArrayList<ToolBoxVO>();
				// The first inner pass removes every installed entry, keeping their relative
				// order, and the j-- revisits the index that moved down; later outer passes find
				// none left. The result is uninstalled entries, then installed ones needing an
				// update, then the other installed ones.
				for(int i = 0 ; i < volist.data.size() ; i++){
					if(i <= volist.data.size() - 1){
						for(int j = 0 ; j < volist.data.size() ; j++){
							if(volist.data.get(j).isInstall){
								if(volist.data.get(j).isUpdate){//需要升级
									updateList.add(volist.data.get(j));
								} else {
									openList.add(volist.data.get(j));
								}
								volist.data.remove(volist.data.get(j));
								j--;
							}
						}
					}
				}
				if(updateList != null && updateList.size() > 0){
					volist.data.addAll(updateList);
				}
				if(openList != null && openList.size() > 0){
					volist.data.addAll(openList);
				}
				//按渠道过滤
				ArrayList<ToolBoxVO> removeListByChannel = new ArrayList<ToolBoxVO>();
				for(int i = 0 ; i < volist.data.size() ; i++){
					// With extInfo3 present and extInfo1_extField1 equal to 0, extInfo1 is an
					// allow list and the entry is dropped when it lacks the channel; otherwise
					// extInfo1 is a block list. For channel "abc" and extInfo1 "abc,def", allow
					// mode keeps the entry and block mode drops it. An empty channel or empty
					// extInfo1 always keeps it, and the match is a substring test.
					if((volist.data.get(i).extInfo3 != null && volist.data.get(i).extInfo3.extInfo1_extField1 == 0)){//extInfo1 为允许显示的渠道
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1) && !volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)){
							removeListByChannel.add(volist.data.get(i));
						}
					} else {
						if(!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1) && volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL)){
							removeListByChannel.add(volist.data.get(i));
						} 
					}
				}
				volist.data.removeAll(removeListByChannel);
				// With 7 entries, rows close at i=2 and i=5, and i=6 adds a last row of one. With
				// 6 entries, i=5 closes a row and then also adds the fresh empty row, which the
				// check below removes.
				for(int i = 0 ; i < volist.data.size() ; i++){
					toolList.data.add(volist.data.get(i));
					if((i+1) % 3 == 0 && i != 0){
						list.add(toolList);
						toolList = new ToolBoxListVO();
						toolList.data = new ArrayList<ToolBoxVO>();
					}
					if(i == volist.data.size() - 1){
						list.add(toolList);
					}
				}
				if(list.size() > 0 && list.get(list.size() - 1).data != null && list.get(list.size() - 1).data.size() == 0 ){
					list.remove(list.size() - 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return list;
	}
	
	/**
	 * Inflated with no parent; the banner is the full screen width and width/4.5 high, for example
	 * 1080 by 240 px.
	 */
	private View getHeadView() {
		View view = getLayoutInflater().inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"),null);
		mBannerView = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
		mBannerView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		mBannerView.getLayoutParams().height = (int) ((Constants.SCREEN_WIDTH) / 4.5f);
		mBannerLayout = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner_layout"));
		mPagesPointLayout = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "pages_point_layout"));
		return view;
	}

	/**
	 * Sets mCurTabMode and swaps pressed and normal drawables on all three tabs. Modes 1 and 2
	 * show the list and mode 3 shows the about panel with a fresh download count. The adapter's
	 * list is not changed here; callers do that.
	 */
	private void changeTabBtnState(int tabMode){
		switch(tabMode){
			case 1:
					mCurTabMode = 1;
					mIListLayout.setVisibility(View.VISIBLE);
					more_layout.setVisibility(View.GONE);
					
					tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
					tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_pressed"));
					tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
					tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
					feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
					feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
				break;
			case 2:
				mCurTabMode = 2;
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_pressed"));
				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_normal"));
				break;
			case 3:
					mCurTabMode = 3;
					mIListLayout.setVisibility(View.GONE);
					more_layout.setVisibility(View.VISIBLE);
					mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
					feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_pressed"));
					feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_feedback_pressed"));
					tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
					tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_recommend_app_normal"));
					tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_top_banner_normal"));
					tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_beautify_normal_black"));
				break;
		}
	}
	
	/**
	 * Only replaces the flags when the banner has pages, so an empty adapter keeps the old array.
	 */
	public void resetStatisticBannerHelper() {
		if (mBannerAdapter != null && mBannerAdapter.getDataCount() > 0) {
			statisticHelper = new boolean[mBannerAdapter.getDataCount()];
		}
	}

	/**
	 * Synchronized so the lazy allocation and the flag check happen as one step. The event name
	 * joins this app's package, a fixed middle part and the page's package; any exception is
	 * printed and that event skipped.
	 */
	public synchronized void ayalysisBannerShow(int position) {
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
	 * The JSON is parsed before anything changes, so a parse failure leaves the dots and adapter
	 * as they were. On success it builds one dot per element, a new adapter with this activity as
	 * click listener, and cycling auto-scroll.
	 */
	private void showToolBoxBanner(String result) {
		try {
			JSONArray objArray = new JSONArray(result);
			mPointImg = new ImageView[objArray.length()];
			initPointView(objArray.length());
			mBannerView.setVisibility(View.VISIBLE);
			mBannerAdapter = new BnrAdapter(objArray, mContext);
			mBannerAdapter.setOnBannerClickListener(this);
			mBannerView.setAdapter(mBannerAdapter);
			mBannerView.startAutoScroll(5000);
			mBannerView.setCycle(true);
			mBannerView.setScrollDurationFactor(3.0);
			mBannerView.setInterval(3000);
			mBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Every dot is first set to selected and then every dot but the current one
					// back to normal, leaving only the current page marked.
					for (int i = 0; i < mPointImg.length; i++) {
						mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
						if (position != i) {
							mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
						}
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
					// Called many times during each scroll; statisticHelper keeps each page's show
					// event to one capture.
					ayalysisBannerShow(position);
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * mPointImg must already hold at least length slots, as showToolBoxBanner ensures; the old
	 * dots are cleared first so repeated banners do not pile up.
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
	
	/**
	 * Dot 0 starts selected to match the first page before any page change fires; each dot is
	 * stored at its index for onPageSelected.
	 */
	private void addPagePoints(int key, ImageView view) {
		ImageView pointView = new ImageView(mContext);
		if (key == 0) {
			pointView.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
		} else {
			pointView.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
		}
		mPagesPointLayout.addView(pointView);
		mPointImg[key] = pointView;
	}
	
	/**
	 * Opens this app's store page; when no activity handles the market URI, the exception is
	 * caught and a toast is shown.
	 */
	public void appRank(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(goToMarket);
		} catch (Exception e) {
			Toast.makeText(context, "Couldn't launch the market !",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows cached rows at once and starts both network requests, whose results later replace the
	 * lists. When both caches give no rows, the logo and retry button stay up, and the retry
	 * button calls this method again.
	 */
	private void initToolsBoxValues() {
		mIListView.setVisibility(View.VISIBLE);
		mList = new ArrayList<ToolBoxListVO>();
		mTab2List = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO listvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", this);
		if (listvo != null) {
			// addAll needs a non-null result from resetList, so the cached object must carry data.
			mList.addAll(resetList(listvo));
		}
		ToolBoxListVO mustListVO = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", this);
		if (mustListVO != null) {
			mTab2List.addAll(resetList(mustListVO));
		}
		new requestToolSearchTask().execute();
		if(Constants.isShowTabSecond){
			new requestDiySearch().execute();
		}
		// Only tabs 1 and 2 pick a list here; with mode 3 the adapter keeps whatever list it had.
		if ((mList != null && mList.size() > 0) || (mTab2List != null && mTab2List.size() > 0)) {
			switch(mCurTabMode){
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
	
	/**
	 * Back finishes the screen and retry reloads. The join button opts in at once when not yet
	 * accepted; when already accepted it asks first, and only the deny button clears the flag,
	 * while the confirm button just closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		if(v == mPreviousBtn){
			backActivity();
		} else if(v == mRetryBtn){
			initToolsBoxValues();
		} else if(v == mUserProjectCheck){
			if(isUserProjectAccepted()){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.show();
		        // The custom layout is set after show(), and both buttons are looked up in it
		        // afterwards, so the lookups must stay after this call.
		        alertDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_user_project_dialog"));               
		        Button no = alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_deny"));
		        Button yes = alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(this, "ido_user_project_confirm"));
		        yes.setOnClickListener(new View.OnClickListener() {           
		              @Override
		              public void onClick(View v) {
		            	  alertDialog.dismiss();
		              }
		        });
		        no.setOnClickListener(new View.OnClickListener() {           
		              @Override
		              public void onClick(View v) {
		            	  setUserProject(false);
		            	  alertDialog.dismiss();
		              }
		        });
			} else {
				setUserProject(true);
			}
		} else if(v == mUserProjectText){
			Intent intent = new Intent(this, UserProjectActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Stored under "accept" in the private "user_project" preferences; apply() writes in the
	 * background while the button drawable changes at once.
	 */
	private void setUserProject(boolean accept){
		SharedPreferences sp = getSharedPreferences("user_project", Context.MODE_PRIVATE);
		sp.edit().putBoolean("accept", accept).apply();
		if(accept){
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_join"));
		} else {
			mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(this, "ido_btn_not_join"));
		}
	}
	
	/**
	 * Reads false when the user has never chosen.
	 */
	private boolean isUserProjectAccepted(){
		SharedPreferences sp = getSharedPreferences("user_project", Context.MODE_PRIVATE);
		return sp.getBoolean("accept", false);
	}
	
	private void backActivity(){
		finish();
	}

	/**
	 * Rebinds the download manager to this screen and rebuilds the list, so apps installed or
	 * updated while away get new flags and order; exceptions are printed and ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("iDOBox");
		MobclickAgent.onResume(this);
		DownloadService.getDownloadManager(this).bindUIContext(this);
		try {
			if(mBoxAdapter != null && mList != null){
				adapterNotifyForInstall();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("iDOBox");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Rebuilds from the "toolSearch" cache file rather than mList and always sets that list on the
	 * adapter, whichever tab is current.
	 */
	public void adapterNotifyForInstall() {
		ToolBoxListVO listvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
		mBoxAdapter.setmList(resetList(listvo));
		mBoxAdapter.notifyDataSetChanged();
	}
	
	private void inflaterToast(Context cxt,String str) {
		Toast.makeText(cxt, str, Toast.LENGTH_LONG).show();
	}
	
    /**
     * Below API 11 no banner is requested at all; otherwise RqBaner runs on the bundled
     * AsyncTask's THREAD_POOL_EXECUTOR and reports back through mHandler.
     */
    public void initBannerData() {
    	if(Build.VERSION.SDK_INT >= 11){
    		new RqBaner(mContext, mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
    	}
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// These receivers are unregistered in onDestroy, not onStop. They hear this app's broadcasts only.
    	registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"), RECEIVER_NOT_EXPORTED);
        registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"), RECEIVER_NOT_EXPORTED);
        registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"), RECEIVER_NOT_EXPORTED);
        // The download count is refreshed on each start, so downloads started elsewhere show up.
        DownloadService.getDownloadManager(this).bindUIContext(this);
        mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext).getDownloadInfoListCount()));
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	// All steps share one try, so an exception from an earlier unregister skips the later
    	// unregisters and the APK cache cleanup.
    	super.onDestroy();
        try {
        	unregisterReceiver(downReceiver);
        	unregisterReceiver(stopdownReceiver);
        	unregisterReceiver(errordownReceiver);
        	// Deleting cached APK files runs on its own thread, off the main thread.
        	new clearCacheApkFiles().start();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
	 * 收到下载广播时刷新列表
	 */
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mBoxAdapter != null){
				// Broadcasts arrive on the main thread; the handler message 1 still defers the
				// refresh until after the current message.
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 下载被取消时刷新列表
	 */
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mBoxAdapter != null){
	    		// Refreshes directly through runOnUiThread, which runs at once when already on the
	    		// main thread.
	    		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 mBoxAdapter.notifyDataSetChanged();
					}
				});
	    	}
		}
	};
	
	/**下载出错时刷新列表
	 */
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mBoxAdapter != null){
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	
	/**
	 * Single-use thread for IUtils.clearCacheDownloadAPK.
	 */
	private class clearCacheApkFiles extends Thread {
		@Override
		public void run() {
			IUtils.clearCacheDownloadAPK();
		}
	}

	/**
	 * 在banner图点击时，判断这个应用是否已经在关联列表中存在
	 */
	private boolean isBnrClickHandled = true;
	/**
	 * Looks the package up in tab 1, then tab 2, switches to that tab, scrolls to the row and,
	 * after 500 ms, hands over to DownloadWhenAlreadyPositioned to click the cell.
	 */
	@Override
	public void onBannerClickDownload(String appPackage, int clickType) {
		// While an earlier banner click is still being positioned, new clicks are ignored; each
		// path that ends the attempt sets the flag back to true.
		if(!isBnrClickHandled){
			return;
		}
		isBnrClickHandled = false;
		Position position = null;
		boolean isInToolBox = true;
		// mList is searched first, so an app in both lists opens on tab 1.
		position = getPositionByPackageName(mList, appPackage);
		if(position == null){
			isInToolBox = false;
			position = getPositionByPackageName(mTab2List, appPackage);
		}
		if(position == null){
			LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
			isBnrClickHandled = true;
			return;
		}
		if(isInToolBox){
			// tab_1_layout switches the adapter to mList; tab 2 is switched to mTab2List directly,
			// since tab_2_layout's click opens the beauty centre.
			tab_1_layout.performClick();
		} else {
			changeTabBtnState(2);
			mBoxAdapter.changeTabAppsTitle(2);
			mCallback.changeMustInstallList();
		}
		// making remind the user that preparing as soon as possible for initializing related information
		Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_exec"), Toast.LENGTH_SHORT).show();
		mIListView.setSelection(position.position);
		// The delay gives the list time to lay out the new tab and selection before visibility is
		// checked.
		new Handler().postDelayed(new DownloadWhenAlreadyPositioned(position, clickType), 500);
	}
	
	private String TAG="ZenviVelBox";
	/**
	 * Returns the first match as row index and column (0 to 2), for example the third app of the
	 * second row gives (1, 2); null when absent. Every entry needs a non-null packageName.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list, String packageName){
		for(int i = 0; i < list.size(); i++){
			ToolBoxListVO tblv = list.get(i);
			for(int j = 0; j< tblv.data.size(); j++){
				ToolBoxVO tbv = tblv.data.get(j);
				if(tbv.packageName.equals(packageName)){
					return new Position(i, j);
				}
			}
		}
		return null;
	}
	
	/**
	 * Row index within the adapter's list and column within that three-item row.
	 */
	static class Position {
		int position;
		int innderPosition;
		public Position(int position, int innderPosition) {
			this.position = position;
			this.innderPosition = innderPosition;
		}
	}
	
	/**
	 * Clicks the banner app's cell once its row is on screen, retrying every 500 ms until then.
	 */
	private class DownloadWhenAlreadyPositioned implements Runnable {
		private Position mPosition;
		private int clickType;
		public DownloadWhenAlreadyPositioned(Position position, int clickType) {
			this.mPosition = position;
			this.clickType = clickType;
		}
		@Override
		public void run() {
			try {
				// Both bounds use list positions that include the header, matching the header
				// offset used to pick the child.
				if(mIListView.getFirstVisiblePosition() <= mPosition.position && mPosition.position <= mIListView.getLastVisiblePosition()){
					// Children are counted from the first visible list position, and row r sits at
					// list position r+1 because of the header. With the header visible (first
					// visible 0), row 2 is child 3.
					View view = mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition() + 1);
					BoxAdapter.Holder holder = (BoxAdapter.Holder) view.getTag();
					switch(clickType){
					case 0:
						// clickType 0 sets the adapter's static banner-click marker before the
						// cell click.
						BoxAdapter.sIsFromBnrClick = true;
						break;
					}
					switch(mPosition.innderPosition){
					case 0:
						holder.layout_1.performClick();
						break;
					case 1:
						holder.layout_2.performClick();
						break;
					case 2:
						holder.layout_3.performClick();
						break;
					}
					isBnrClickHandled = true;
				} else if (!isFinishing() && mPosition.position < mBoxAdapter.getCount()) {
					mIListView.setSelection(mPosition.position);
					new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
				} else {
					// The screen closed or the list no longer has the row: the click is dropped.
					isBnrClickHandled = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isBnrClickHandled = true;
			}
		}
		
	}

	/**
	 * Fetches the tab titles from the server and, in onPostExecute, shows and stores them. A
	 * failed request leaves the previous Constants values, which are still applied.
	 */
	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void> {
		private Gson mGson = new Gson();

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String result = HttpUtils.commonGet(IListActivity.this, Constants.SERVER + "service/proConfig.do?code=DIYBOX_INFO&pkg=" + mContext.getPackageName());
				ProConfigDiyBoxInfoVO vo = mGson.fromJson(result, ProConfigDiyBoxInfoVO.class);
				if (vo != null) {
					// A response missing data or DIYBOX_INFO raises an exception here, which the
					// catch prints.
					Constants.TAB_chTitle = vo.data.DIYBOX_INFO.chTitle;
					Constants.TAB_enTitle = vo.data.DIYBOX_INFO.enTitle;
					Constants.TAB_subEnTitle = vo.data.DIYBOX_INFO.subEnTitle;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mBoxAdapter != null) {
				// A Chinese locale updates only tab 1's title; other locales update and store both
				// tab titles.
				if (DeviceUtil.getLocalLanguage().contains("zh")) {
					tab_1_txt.setText(Constants.TAB_chTitle);
					GlobalConfigMgr.setTab1TitleNameCN(mContext, Constants.TAB_chTitle);
				} else {
					tab_1_txt.setText(Constants.TAB_enTitle);
					tab_2_txt.setText(Constants.TAB_subEnTitle);
					GlobalConfigMgr.setTab1TitileNameEN(mContext, Constants.TAB_enTitle);
					GlobalConfigMgr.setTab2TitleNameEN(mContext, Constants.TAB_subEnTitle);
				}
				mBoxAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Fetches the tab 2 list; an empty body or an exception gives null.
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				String s = HttpUtils.commonGet(IListActivity.this, Constants.SERVER + "service/diySearch.do?pkg=" + mContext.getPackageName());
				if(!TextUtils.isEmpty(s)) {
					return s;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Starts the title request on every completion, successful or not.
				new RequestProConfigDiyBoxInfoTask().execute();
				// Gson returns null for a null string, so a failed request skips the update and
				// leaves the cache and mTab2List as they were.
				ToolBoxListVO listvo = mGson.fromJson(result,ToolBoxListVO.class);
				if (listvo != null && listvo.data != null) {
					SerializableUtils.inputSerializableFile(listvo, "diySearch", IListActivity.this);
					mTab2List = new ArrayList<ToolBoxListVO>();
					mTab2List.addAll(resetList(listvo));
					// The adapter changes only while tab 2 is current; otherwise the new rows wait
					// until the tab is switched.
					if (mCurTabMode == 2){
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				if(mCurTabMode == 2){
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the tab 1 list, showing the progress bar from start to finish.
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				String s = HttpUtils.commonGet(IListActivity.this, Constants.SERVER + "service/toolSearch.do?pkg=" + mContext.getPackageName());
				if(!TextUtils.isEmpty(s)){
					return s;
				} 
			} catch (Exception e) {
				// Only an exception triggers the network toast; the Handler accepts the message
				// from this background thread. An empty body returns null quietly.
				mHandler.sendEmptyMessage(2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Hidden before parsing, so it goes away on failure too.
				mBoxPro.setVisibility(View.GONE);
				ToolBoxListVO listvo = mGson.fromJson(result,ToolBoxListVO.class);
				if (listvo != null && listvo.data != null) {
					SerializableUtils.inputSerializableFile(listvo, "toolSearch", IListActivity.this);
					mList = new ArrayList<ToolBoxListVO>();
					mList.addAll(resetList(listvo));
					// The adapter, logo and GlobalConfigMgr.clickToolBox are updated only while
					// tab 1 is current.
					if (mCurTabMode == 1) {
						mBoxAdapter.setmList(mList);
						mBoxAdapter.notifyDataSetChanged();
						GlobalConfigMgr.clickToolBox(IListActivity.this);
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				if(mCurTabMode == 1){
					logicListViewVisible();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			mBoxPro.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
}
