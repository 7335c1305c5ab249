/*
 * Builds and drives a tool-box screen: a list of downloadable apps in rows of three, a banner
 * carousel in the list header, a tab bar, a "more" panel and a user-project consent control.
 * Callers get the shared object through getInstance, call initPlatform (inflater, screen size,
 * static config, startup requests), then getBoxView to build and bind the views, then load. load
 * shows the lists cached on disk at once and starts network tasks that replace them. mTab1List,
 * mTab2List, mCurTABMode and mBoxAdapter are shared by the tab handlers, the async tasks and the
 * banner-click flow. Background work reaches the UI through mHandler messages 1 to 4.
 */
package com.dt.idobox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.beaMgr.BeaUMgr;
import com.dt.idobox.bean.ProConfigDiyBoxInfoVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.body.BnrAdapter;
import com.dt.idobox.body.BnrAdapter.OnBannerClickDownloadListener;
import com.dt.idobox.body.BoxAdapter;
import com.dt.idobox.body.BoxAdapter.Holder;
import com.dt.idobox.body.DownloadManagerActivity;
import com.dt.idobox.body.IBoxManager;
import com.dt.idobox.body.IBoxView;
import com.dt.idobox.body.ISettingActivity;
import com.dt.idobox.body.UserProjectActivity;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ADSwitchManager;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.task.CompareBoxData;
import com.dt.idobox.task.RqAppConfig;
import com.dt.idobox.task.RqBaner;
import com.dt.idobox.task.RqRateConfig;
import com.dt.idobox.task.RqSwitchConfig;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.utils.TimeUtil;
import com.dt.idobox.view.AutoScrollViewPager;
import com.dt.idobox.weekday.IWDNotification;
import com.google.gson.Gson;
import com.ido.autoupdate.AutoUpdate;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the banner's click listener and as the click listener for the user-project check button
 * and text. onClick tells these two views apart by identity.
 */
public class SSPelf implements OnBannerClickDownloadListener, OnClickListener
{
	/**
	 * Passed to showUserProjectDialog: confim runs before consent is stored as true, and cannel
	 * runs before it is stored as false. A null callback is allowed.
	 */
	public interface userProjectCallBack
	{
		public void confim();

		public void cannel();
	}

	private TextView aboutName;
	private TextView aboutInfo;
	private TextView updataName;
	private TextView fbName;
	private RelativeLayout mTitleLayout;
	private LinearLayout mLogoLayout;
	private RelativeLayout mBoxLayout;
	private ListView mIListView;
	private BoxAdapter mBoxAdapter;
	private ProgressBar mBoxPro;
	private LayoutInflater mInflater;
	private Context mContext;
	private RelativeLayout mIListLayout;
	private Button mRetryBtn;
	private Button mSettingBtn;
	private AutoUpdate mAutoUpdate;
	private TextView mDownloadCount;

	private TextView more_info_dlmgr_name_txt;
	private RelativeLayout mBannerLayout;
	private AutoScrollViewPager mBnrView;
	private BnrAdapter mBnrAdapter;
	private LinearLayout mPagesPointLayout;
	/**
	 * Indicator dots, one per banner page and indexed by page position. showToolBoxBanner sizes
	 * the array before initPointView fills it, so the array length always matches the current
	 * banner data.
	 */
	private ImageView[] mPointImg;

	private int mBoxBg;
	/**
	 * One flag per banner page, set when that page's show event is captured, so each page is
	 * reported at most once until the array is rebuilt.
	 */
	private boolean[] statisticHelper;

	private IBoxView mIBoxView;

	/**
	 * jumpType values passed through to IBoxManager.getBoxIntent by the jump2BoxActivity
	 * overloads.
	 */
	public static final int JUMP_INNER_APP = 0;// app包含在box中
	public static final int JUMP_FROM_NOTIFCATION = 1;// 从通知栏点击进入

	/**
	 * Set as the intent action by jump2BoxActivity. jump2ToolAboutActivity uses ACTION_TAB_ABOUT.
	 */
	public static final String ACTION_TAB_FIRST = "action_tab_first";
	public static final String ACTION_TAB_SECOND = "action_tab_second";
	public static final String ACTION_TAB_ABOUT = "action_tab_about";

	private Button mUserProjectCheck;
	private RelativeLayout more_layout;
	private RelativeLayout updata_ry;
	private RelativeLayout more_info_dlmgr_ry;
	private RelativeLayout version_ry;
	private RelativeLayout fb_ry;
	private RelativeLayout mUserProjectLayout;
	private TextView mUserProjectText;
	private TextView more_name_text;
	private ImageView more_app_icon;
	private LinearLayout more_info_ly;
	private TextView fb_txt;
	private LinearLayout feedback_layout;
	private ImageView feedback_icon_img;
	private TextView tab_1_txt;
	private ImageView tab_1_icon_img;
	private LinearLayout tab_1_layout;
	private TextView tab_2_txt;
	private ImageView tab_2_icon_img;
	private LinearLayout tab_2_layout;
	private Dialog mDialog;

	/**
	 * 1 means the app-list tab, 2 the second list tab and 3 the more/feedback panel.
	 * changeTabBtnState sets it, and the async tasks read it to decide whether a freshly fetched
	 * list goes straight to the adapter.
	 */
	public int mCurTABMode = 1;
	/**
	 * Each element is one list row holding up to three apps, built by resetList. The fields are
	 * replaced rather than cleared, so the adapter only sees a new list after setmList is called
	 * again.
	 */
	private ArrayList<ToolBoxListVO> mTab1List = new ArrayList<ToolBoxListVO>();
	public ArrayList<ToolBoxListVO> mTab2List = new ArrayList<ToolBoxListVO>();
	/**
	 * Shared parser for the server JSON in requestToolSearchTask, requestDiySearch and
	 * RequestProConfigDiyBoxInfoTask.
	 */
	public Gson mGson = new Gson();
	/** This class has only one instance */
	public static volatile SSPelf instance;

	public interface BoxMsgChangeListener
	{
		public void onNewMsg();
	}

	/**
	 * Stored by setBoxMsgChangeListener and handed to CompareBoxData.
	 */
	public BoxMsgChangeListener msgChangeListener;

	/**
	 * Given to BoxAdapter and also called directly by changeTabListData. Each method points the
	 * adapter at one tab's list and posts message 1 so the refresh runs through the handler.
	 */
	BoxAdapter.ChangeTabCallBack mCallback = new BoxAdapter.ChangeTabCallBack()
	{

		@Override
		//加载具备应用
		public void changeMustInstallList()
		{
			// The adapter swap is skipped before getBoxView has run, but the refresh request below
			// is still started. Its result reaches the adapter only while mCurTABMode is 2.
			if (mBoxAdapter != null)
			{
				mBoxAdapter.setmList(mTab2List);
				mHandler.sendEmptyMessage(1);
				AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_zenvivel_uv", 1, 1);
				AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_zenvivel_pv", 1, 2);
			}
			new requestDiySearch().execute();
		}

		@Override
		public void changeAppsList()
		{
			// Unlike the method above, this one has no null check, so it assumes getBoxView has
			// already created the adapter.
			mBoxAdapter.setmList(mTab1List);
			mHandler.sendEmptyMessage(1);
			AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_apps_uv", 1, 1);
			AnalyticsOne.getInstance(mContext).capture(mContext.getPackageName() + "_ibox_apps_pv", 1, 2);
		}
	};

	/**
	 * Bound to the looper of the thread that constructs this object, so messages posted from
	 * background tasks and receivers are handled there. Overriding dispatchMessage means every
	 * message reaches this switch, whether or not it carries a callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				// Refresh request, posted by the tab callbacks, the download receivers and
				// adapterNotifyForInstall.
				case 1:
					if (mBoxAdapter != null)
					{
						mBoxAdapter.notifyDataSetChanged();
					}
					break;
				// Network-error toast, posted from requestToolSearchTask's background thread when
				// the request throws.
				case 2:
					Toast.makeText(mContext,
							mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")),
							Toast.LENGTH_SHORT).show();
					break;
				// Banner data arrived. The layout is made visible before parsing, so it stays
				// visible even if the JSON turns out to be invalid.
				case 3:
				{
					if (mBannerLayout != null)
					{
						mBannerLayout.setVisibility(View.VISIBLE);
					}
					// msg.obj must be the JSON array text that showToolBoxBanner parses. A
					// non-String object would throw ClassCastException here.
					String result = (String) msg.obj;
					showToolBoxBanner(result);
					if (mBoxAdapter != null)
					{
						mBoxAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Hides the whole banner header when there is nothing to show.
				case 4:
				{
					if (mBannerLayout != null)
					{
						mBannerLayout.setVisibility(View.GONE);
					}
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * Lets only one banner click be processed at a time. onBannerClickDownload clears it, and it
	 * is set back once the list cell has been clicked or when the package is not found in either
	 * list.
	 */
	private boolean isBannerClickHandled = true;
	private String TAG = "ZenviVelBox";

	/**
	 * Double-checked locking on the volatile field creates a single instance. Only the context
	 * from the first call is kept, and later callers' contexts are ignored.
	 */
	public static SSPelf getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (SSPelf.class)
			{
				if (instance == null)
				{
					instance = new SSPelf(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor is public, so direct construction bypasses the shared instance. The stored
	 * context is used for every resource lookup, preference and activity start. The update row
	 * casts it to Activity, so it must be an Activity when that row is used.
	 */
	public SSPelf(Context context)
	{
		this.mContext = context;
		IUtils.initBoxServerUrlVersion(mContext);
	}

	/**
	 * Must run before getBoxView, because it sets mInflater (used by getHeadView and BoxAdapter)
	 * and the screen size that getBoxView uses to size the tabs, icon and banner.
	 */
	public void initPlatform()
	{
		IUtils.initImageLoaderConfig(mContext);
		INotifiMgr.mkSurePosition(mContext);
		DownloadService.getDownloadManager(mContext);
		Constants.CACHEAPKSIZE = GlobalConfigMgr.getCacheAPKDirSize(mContext);
		Constants.CACHEAPKTIME = GlobalConfigMgr.getCacheAPKTime(mContext);
		// This channel is the value that resetList's channel filter matches against each app's
		// extInfo1.
		Constants.UMENGCHANNEL = ChannelMgr.getUmengChannel(mContext);
		IUtils.initScreenSize(mContext);
		IUtils.initDIR(mContext);
		mInflater = LayoutInflater.from(mContext);
		IUtils.startAnalysisTimerAlarm(mContext);
		initRq();
		IWDNotification.showWeekDayNoti(mContext);
	}

	private void initRq()
	{
		// The app and switch configuration requests run on the thread pool, so they proceed
		// concurrently. The rating request is started only if rqRankForMarket's conditions hold.
		new RqAppConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//开关配置获取
		new RqSwitchConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		rqRankForMarket();
	}

	/**
	 * Creates a new IBoxView on every call and rebinds every view field to it, so views from an
	 * earlier call stop receiving updates. load must follow to fill the list and style the views.
	 */
	public IBoxView getBoxView()
	{
		mIBoxView = new IBoxView(mContext);
		mIListLayout = mIBoxView.getIListLayout();
		mIListView = mIBoxView.getIListView();
		mBoxLayout = mIBoxView.getBoxLayout();
		mBoxLayout.setBackgroundResource(mBoxBg);
		mLogoLayout = mIBoxView.getLogoLayout();
		mTitleLayout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"title_layout"));
		mSettingBtn = (Button) mIBoxView
				.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "setting_btn"));
		showTitle(mTitleLayout);
		mRetryBtn = mIBoxView.getmRetryBtn();
		mBoxPro = mIBoxView.getBoxPro();
		// The banner header is added before setAdapter, as older ListView versions require. It
		// takes list position 0, so adapter row r sits at list position r + 1.
		mIListView.addHeaderView(getHeadView());
		mBoxAdapter = new BoxAdapter(mContext, mInflater);
		mBoxAdapter.setmCallback(mCallback);
		mIListView.setAdapter(mBoxAdapter);
		mDownloadCount = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_dlmgr_info_text"));
		mUserProjectCheck = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"ido_user_project_check"));
		mUserProjectText = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"ido_user_project_text"));
		// Html.fromHtml lets markup in the string resource render as styled text.
		mUserProjectText.setText(Html.fromHtml(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,
				"ido_user_project_join"))));
		mUserProjectCheck.setOnClickListener(this);
		mUserProjectText.setOnClickListener(this);
		// Starts with the joined drawable whatever the stored choice is. setUserProject changes it
		// later.
		mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_join"));
		mUserProjectLayout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"user_project_layout"));
		if (Constants.isShowUserProject)
		{
			mUserProjectLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mUserProjectLayout.setVisibility(View.GONE);
		}
		// Retrying reruns the whole load, which reads the caches again and restarts both list
		// requests.
		mRetryBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				load();
			}
		});
		// Only the button's visibility depends on this flag. The click listener is attached in
		// every case.
		if (Constants.isGPVersion)
		{
			mSettingBtn.setVisibility(View.GONE);
		}
		mSettingBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				mContext.startActivity(new Intent(mContext, ISettingActivity.class));
			}
		});
		more_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"ido_toolbox_info"));
		more_name_text = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_name"));
		more_app_icon = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_icon"));
		// The cast requires the icon's parent to be a RelativeLayout. The icon is made square at
		// one eighth of the screen height, for example 1920 / 8 = 240 px.
		LayoutParams iconParams = (LayoutParams) more_app_icon.getLayoutParams();
		iconParams.width = iconParams.height = Constants.SCREEN_HEIGHT / 8;
		more_app_icon.setLayoutParams(iconParams);
		more_app_icon.postInvalidate();
		more_info_ly = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info"));
		more_info_ly.postInvalidate();
		updata_ry = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_updata_ry"));
		more_info_dlmgr_ry = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_dlmgr_ry"));
		version_ry = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_about_ry"));
		fb_ry = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_ry"));
		more_info_dlmgr_name_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_dlmgr_name"));
		aboutName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_about_name"));
		aboutInfo = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_about_info_text"));
		updataName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"more_info_updata_name"));
		fbName = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "more_info_fb_name"));
		updata_ry.setOnClickListener(new OnClickListener()
		{
			public void onClick(View paramView)
			{
				// Without a network, only a toast is shown and no update check runs.
				if (!NetworkUtils.isNetworkAvaialble(mContext))
				{
					IUtils.inflaterToast(mContext,
							mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual"))
							);
				}
				else
				{
					// A new AutoUpdate is created on each tap. forceUpdate needs an Activity,
					// which is why mContext is cast here.
					mAutoUpdate = new AutoUpdate();
					mAutoUpdate.forceUpdate((Activity) mContext);
				}
			}
		});
		more_info_dlmgr_ry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, DownloadManagerActivity.class);
				// NEW_TASK allows the start even when mContext is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		// The version row is clickable but its handler does nothing.
		version_ry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		fb_ry.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FeedbackAgent agent = new FeedbackAgent(mContext);
				agent.startFeedbackActivity();
			}
		});
		fb_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "fb_txt"));
		feedback_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"feedback_layout"));
		feedback_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"feedback_icon"));
		tab_1_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_txt"));
		tab_1_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_layout"));
		tab_1_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "app_icon"));
		tab_2_txt = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "must_app_txt"));
		tab_2_layout = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"must_app_layout"));
		tab_2_icon_img = mIBoxView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"must_app_icon"));
		// The three tab cells each take a third of the screen width, for example 1080 / 3 = 360
		// px.
		tab_1_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		tab_2_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		feedback_layout.getLayoutParams().width = Constants.SCREEN_WIDTH / 3;
		// Shows the tab title saved by RequestProConfigDiyBoxInfoTask in an earlier run, chosen by
		// whether the device language contains "zh".
		if (DeviceUtil.getLocalLanguage().contains("zh"))
		{
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameCN(mContext));
		}
		else
		{
			tab_1_txt.setText(GlobalConfigMgr.getTab1TitleNameEN(mContext));
		}
		if (!Constants.isShowFbBtn)
		{
			feedback_layout.setVisibility(View.GONE);
		}
		else
		{
			feedback_layout.setVisibility(View.VISIBLE);
		}
		feedback_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Switches to mode 3, which hides the list and shows the more panel. The list data
				// is not changed.
				changeTabBtnState(3);
			}
		});
		if (Constants.isShowTabSecond)
		{
			tab_2_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			tab_2_layout.setVisibility(View.GONE);
		}
		tab_1_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tab 1 updates both the button state and the adapter's list.
				// onBannerClickDownload relies on this by calling performClick.
				changeTabBtnState(1);
				changeTabListData(1);
			}
		});
		tab_2_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tab 2 does not switch the list to mode 2. It hands off to
				// BeaUMgr.startBeautyCenter.
				BeaUMgr.startBeautyCenter(mContext);
			}
		});
		return mIBoxView;
	}

	/**
	 * Does nothing until getBoxView has created the list view. Cached lists are shown at once, and
	 * requestToolSearchTask and requestDiySearch replace them when the server answers.
	 */
	public void load()
	{
		if (mIListView != null)
		{
			mIListView.setVisibility(View.VISIBLE);
			// The tab bar is shown only when the view is configured for tabs and the "gjx" switch
			// reported by ADSwitchManager is on.
			if (mIBoxView.getIsShowTabLayout())
			{
				if (ADSwitchManager.getSwitchStatus("gjx", mContext))
				{
					mIBoxView.getTabLayout().setVisibility(View.VISIBLE);
				}
				else
				{
					mIBoxView.getTabLayout().setVisibility(View.GONE);
				}
			}
			else
			{
				mIBoxView.getTabLayout().setVisibility(View.GONE);
			}
			// New lists are built so that rows from a previous load are not kept.
			mTab1List = new ArrayList<ToolBoxListVO>();
			mTab2List = new ArrayList<ToolBoxListVO>();
			ToolBoxListVO listvo = null;
			try
			{
				listvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
				if (listvo != null)
				{
					mTab1List.addAll(resetList(listvo));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			ToolBoxListVO mustListVO = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
			if (mustListVO != null)
			{
				mTab2List.addAll(resetList(mustListVO));
			}
			// The first list is always refreshed from the server. The second is refreshed only
			// when its tab is enabled, and on API levels below 11 it uses plain execute.
			new requestToolSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			if (Constants.isShowTabSecond)
			{
				if (Build.VERSION.SDK_INT < 11)
				{
					new requestDiySearch().execute();
				}
				else
				{
					new requestDiySearch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			// The logo appears when neither cache file exists. The branch below may hide it again
			// if either list has rows.
			if (listvo == null && mustListVO == null)
			{
				mLogoLayout.setVisibility(View.VISIBLE);
			}
			// Mode 3 shows the first list behind the more panel. For example, in mode 1 with an
			// empty first list and a non-empty second list, the adapter gets the empty first list
			// while the logo is hidden.
			if ((mTab1List != null && mTab1List.size() > 0) || (mTab2List != null && mTab2List.size() > 0))
			{
				switch (mCurTABMode)
				{
					case 1:
					case 3:
						mBoxAdapter.setmList(mTab1List);
						mBoxAdapter.changeTabAppsTitle(1);
						break;
					case 2:
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.changeTabAppsTitle(2);
						break;
					default:
						break;
				}
				mLogoLayout.setVisibility(View.GONE);
			}
			else
			{
				mLogoLayout.setVisibility(View.VISIBLE);
				mRetryBtn.setVisibility(View.VISIBLE);
			}
			// Colours, fonts, images and the feedback listener are read from IBoxView on every
			// load, so its settings take effect the next time load runs.
			mBoxAdapter.setItemBg(mIBoxView.getListItemBg());
			mBoxAdapter.setItemFontColor(mIBoxView.getListItemFontColor());
			mBoxAdapter.setTabTitleTextNormalColor(mIBoxView.getTabTitleTextNormalColor());
			mBoxAdapter.setTabTitleTextPressedColor(mIBoxView.getTabTitleTextPressedColor());
			mBoxAdapter.setFeedbackTextColor(mIBoxView.getFeedbackTextColor());
			mBoxAdapter.setFbClickListener(mIBoxView.getFeedbackOnClickListener());

			mBoxAdapter.setDefaultImgResId(mIBoxView.getDefaultImgResId());
			mBoxAdapter.setErrorImgResId(mIBoxView.getErrorImgResId());
			if (mBoxAdapter != null)
			{
				mBoxAdapter.notifyDataSetChanged();
			}
			fb_txt.setTextColor(mIBoxView.getBoxTitleTextColor());
			tab_1_txt.setTextColor(mIBoxView.getBoxTitleTextColor());
			more_name_text.setText(mIBoxView.getAppName());
			more_name_text.setTextColor(mIBoxView.getAppNameTextColor());
			more_name_text.setTextSize(mIBoxView.getAppNameTextSize());
			more_app_icon.setImageResource(mIBoxView.getLogoImg());
			more_info_dlmgr_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			updata_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			version_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			fb_ry.setBackgroundColor(mIBoxView.getAboutItemBg());
			aboutName.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext,
					"ido_versionname")));
			aboutInfo.setText(mIBoxView.getAboutInfo());
			more_info_dlmgr_name_txt.setTextColor(mIBoxView.getAboutItemTextColor());
			aboutName.setTextColor(mIBoxView.getAboutItemTextColor());
			updataName.setTextColor(mIBoxView.getAboutItemTextColor());
			fbName.setTextColor(mIBoxView.getAboutItemTextColor());
			aboutInfo.setTextColor(mIBoxView.getAboutItemTextColor());

			more_info_dlmgr_name_txt.setTextSize(mIBoxView.getInfoTextSize());
			aboutName.setTextSize(mIBoxView.getInfoTextSize());
			updataName.setTextSize(mIBoxView.getInfoTextSize());
			fbName.setTextSize(mIBoxView.getInfoTextSize());
			aboutInfo.setTextSize(mIBoxView.getInfoTextSize());
			// The banner request starts last. Its result arrives later through handler message 3
			// or 4.
			initBanrData();
		}
	}

	/**
	 * When consent is already given, tapping the check button opens the dialog so the user can
	 * confirm or withdraw. Otherwise it accepts straight away. The text opens the full description
	 * screen.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == mUserProjectCheck)
		{
			if (isUserProjectAccepted())
			{
				showUserProjectDialog(null);
			}
			else
			{
				setUserProject(true);
			}
		}
		else if (v == mUserProjectText)
		{
			Intent intent = new Intent(mContext, UserProjectActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * The dialog is shown before setContentView, so its window exists when the custom layout
	 * replaces the default one and its buttons are looked up. Any exception, such as a missing
	 * button, is printed and no dialog buttons are bound.
	 */
	public void showUserProjectDialog(final userProjectCallBack callback)
	{
		try
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.show();
			alertDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_user_project_dialog"));
			Button no = alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
					"ido_user_project_deny"));
			Button yes = alertDialog.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
					"ido_user_project_confirm"));
			yes.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (callback != null)
					{
						callback.confim();
					}
					setUserProject(true);
					alertDialog.dismiss();
				}
			});
			no.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (callback != null)
					{
						callback.cannel();
					}
					setUserProject(false);
					alertDialog.dismiss();
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Stores the choice with apply, which writes to disk asynchronously. The button drawable is
	 * updated only if getBoxView has already created the button.
	 */
	public void setUserProject(boolean accept)
	{
		SharedPreferences sp = mContext.getSharedPreferences("user_project", Context.MODE_PRIVATE);
		sp.edit().putBoolean("accept", accept).apply();
		if (accept)
		{
			if (mUserProjectCheck != null)
			{
				mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_btn_join"));
			}
		}
		else
		{
			if (mUserProjectCheck != null)
			{
				mUserProjectCheck.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_btn_not_join"));
			}
		}
	}

	public boolean isUserProjectAccepted()
	{
		// Returns false until a choice has been stored.
		return mContext.getSharedPreferences("user_project", Context.MODE_PRIVATE).getBoolean("accept", false);
	}

	/**
	 * Only hides the list when the current tab's list is empty. It never shows the list again;
	 * load does that. Mode 3 is left unchanged.
	 */
	public void logicListViewVisible()
	{
		switch (mCurTABMode)
		{
			case 1:
				if (mTab1List == null || mTab1List.size() == 0)
				{
					mIListView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (mTab2List == null || mTab2List.size() == 0)
				{
					mIListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	public void initBanrData()
	{
		// The handler is passed along so the banner result can come back as message 3 or 4.
		new RqBaner(mContext, mHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showTitle(final View paramView)
	{
		try
		{
			// The title bar is visible only while the notification switch is off.
			if (!INotifiMgr.getNotifiSwitch())
			{
				paramView.setVisibility(View.VISIBLE);
			}
			else
			{
				paramView.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes the old dots and adds one per page, with the first one marked selected. mPointImg
	 * must already hold at least length slots.
	 */
	private void initPointView(final int length)
	{
		clearPagesPoint();
		for (int i = 0; i < length; i++)
		{
			ImageView pointImg = new ImageView(mContext);
			addPagePoints(i, pointImg);
		}
	}

	private void addPagePoints(final int key, final ImageView view)
	{
		try
		{
			// A new dot view is created here, and that is the view stored and shown. The passed-in
			// view is not used.
			ImageView view2 = new ImageView(mContext);
			if (key == 0)
			{
				view2.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_selected"));
			}
			else
			{
				view2.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "point_normal"));
			}
			mPagesPointLayout.addView(view2);
			// If key is beyond the array's length, the exception is printed and the dot stays in
			// the layout without being tracked.
			mPointImg[key] = view2;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void clearPagesPoint()
	{
		if (mPagesPointLayout != null)
		{
			mPagesPointLayout.removeAllViews();
		}
	}

	/**
	 * Runs only while a box view exists. For example, a three-element array gives three dots (dot
	 * 0 selected) and three adapter pages. Invalid JSON is printed and leaves the previous banner
	 * adapter in place.
	 */
	private void showToolBoxBanner(String result)
	{
		if (mIBoxView != null)
		{
			try
			{
				JSONArray objArray = new JSONArray(result);
				mPointImg = new ImageView[objArray.length()];
				initPointView(objArray.length());
				mBnrView.setVisibility(View.VISIBLE);
				mBnrAdapter = new BnrAdapter(objArray, mContext);
				mBnrAdapter.setOnBannerClickListener(this);
				mBnrView.setAdapter(mBnrAdapter);
				mBnrView.startAutoScroll(5000);
				mBnrView.setCycle(true);
				mBnrView.setScrollDurationFactor(3.0);
				mBnrView.setInterval(3000);
				mBnrView.setOnPageChangeListener(new OnPageChangeListener()
				{
					@Override
					public void onPageSelected(int position)
					{
						// Every dot is first marked selected and then every dot except the one at
						// position is set back to normal, leaving one selected dot. For example,
						// position 1 of 3 leaves only dot 1 selected.
						for (int i = 0; i < mPointImg.length; i++)
						{
							mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
									"point_selected"));
							if (position != i)
							{
								mPointImg[i].setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
										"point_normal"));
							}
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
					{
						// Scroll callbacks fire many times per swipe. analysisBannerShow reports
						// each page only once.
						analysisBannerShow(position);
					}

					@Override
					public void onPageScrollStateChanged(int state)
					{
					}
				});
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	// Reset the StatisticHelper when Banner refresh
	public void resetStatisticBannerHelper()
	{
		// Banner refresh
		if (mBnrAdapter != null && mBnrAdapter.getDataCount() > 0)
		{
			// A new array starts all false, so every page can be counted again after a banner
			// refresh. With no data the old array is kept.
			statisticHelper = new boolean[mBnrAdapter.getDataCount()];
		}
	}

	public synchronized void analysisBannerShow(int position)
	{
		// The array is reallocated whenever the page count has changed. position must be below
		// getDataCount(). For example, with 4 pages, the first scroll at position 2 captures one
		// event and later scrolls at 2 send nothing.
		if (statisticHelper == null || statisticHelper.length != mBnrAdapter.getDataCount())
		{
			statisticHelper = new boolean[mBnrAdapter.getDataCount()];
		}
		if (!statisticHelper[position])
		{
			statisticHelper[position] = true;
			AnalyticsOne.getInstance(mContext).capture(
					mContext.getPackageName() + "_ibox_scroll_banner_show_"
							+ mBnrAdapter.getPackageNameByPosition(position), 1, 2);
		}
	}

	/**
	 * Mode 1 only swaps the list. Mode 2 also restyles the tab buttons, repeating the styling of
	 * changeTabBtnState(2) except for the feedback cell.
	 */
	private void changeTabListData(int tabMode)
	{
		switch (tabMode)
		{
			case 1:
				mBoxAdapter.changeTabAppsTitle(1);
				mCallback.changeAppsList();
				break;
			case 2:
				mBoxAdapter.changeTabAppsTitle(2);
				mCallback.changeMustInstallList();
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_recommend_app_normal"));
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_pressed"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_beautify_pressed"));
				break;
			default:
				break;
		}
	}

	/**
	 * Forces the tab bar visible and selects tab 1. Exceptions are swallowed, so a call before
	 * getBoxView has created the views has no visible effect.
	 */
	public void showListLayout()
	{
		try
		{
			if (mIBoxView != null)
			{
				mIBoxView.getTabLayout().setVisibility(View.VISIBLE);
			}
			final int position = 1;
			changeTabBtnState(position);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Records the mode, switches between the list and the more panel, and gives the chosen cell
	 * the pressed drawables while the others get the normal ones. It does not change the adapter's
	 * data.
	 */
	private void changeTabBtnState(int tabMode)
	{
		switch (tabMode)
		{
			case 1:
				mCurTABMode = 1;
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_pressed"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_recommend_app_pressed"));
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_beautify_normal_black"));
				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_feedback_normal"));
				break;
			case 2:
				mCurTABMode = 2;
				mIListLayout.setVisibility(View.VISIBLE);
				more_layout.setVisibility(View.GONE);
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_recommend_app_normal"));
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_pressed"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_beautify_pressed"));
				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_feedback_normal"));
				break;
			case 3:
				mCurTABMode = 3;
				mIListLayout.setVisibility(View.GONE);
				more_layout.setVisibility(View.VISIBLE);
				// The download count is read again each time the panel opens, so it shows the
				// current size of DownloadService's info list.
				mDownloadCount.setText(String.valueOf(DownloadService.getDownloadManager(mContext)
						.getDownloadInfoListCount()));
				feedback_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_pressed"));
				feedback_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_feedback_pressed"));
				tab_1_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				tab_1_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_recommend_app_normal"));
				tab_2_layout.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_top_banner_normal"));
				tab_2_icon_img.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext,
						"ido_beautify_normal_black"));
				break;
			default:
				break;
		}
	}

	private View getHeadView()
	{
		// Inflated with a null parent, so the header's size comes from the explicit values set
		// below. The banner height is width / 4.5, for example 1080 / 4.5 = 240 px.
		View view = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_toolbox_banner"), null);
		mBnrView = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "banner"));
		mBnrView.getLayoutParams().width = Constants.SCREEN_WIDTH;
		mBnrView.getLayoutParams().height = (int) (Constants.SCREEN_WIDTH / 4.5F);
		mBannerLayout = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"banner_layout"));
		mPagesPointLayout = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,
				"pages_point_layout"));
		return view;
	}

	/**
	 * Fetches the first tab's app list for this package. A blank body gives null, and an exception
	 * also gives null after posting message 2 so the toast is shown on the handler's thread.
	 */
	class requestToolSearchTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				String s = HttpUtils.commonGet(mContext,
						Constants.SERVER + "service/toolSearch.do" + "?pkg=" + mContext.getPackageName());
				if (!TextUtils.isEmpty(s))
				{
					return s;
				}
			}
			catch (Exception e)
			{
				mHandler.sendEmptyMessage(2);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// The spinner is hidden for every outcome. A null result parses to null with Gson,
				// so on failure the cached list stays.
				mBoxPro.setVisibility(View.GONE);
				ToolBoxListVO listvo = mGson.fromJson(result, ToolBoxListVO.class);
				if (listvo != null && listvo.data != null)
				{
					// A successful response overwrites the "toolSearch" cache that load and
					// adapterNotifyForInstall read.
					SerializableUtils.inputSerializableFile(listvo, "toolSearch", mContext);
					mTab1List = new ArrayList<ToolBoxListVO>();
					mTab1List.addAll(resetList(listvo));
					if (mCurTABMode == 1)
					{
						mBoxAdapter.setmList(mTab1List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				// Whether or not new data arrived, mode 1 hides the list if it is still empty.
				if (mCurTABMode == 1)
				{
					logicListViewVisible();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// The spinner is shown only if getBoxView has already created it.
			if (mBoxPro != null)
			{
				mBoxPro.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}
		}
	}

	// 未初始化时点击banner
	static class Position
	{
		/**
		 * position is the row index within a tab list, and innderPosition is the cell index (0 to
		 * 2) within that row, as returned by getPositionByPackageName.
		 */
		int position;
		int innderPosition;

		public Position(int position, int innderPosition)
		{
			this.position = position;
			this.innderPosition = innderPosition;
		}
	}

	private class DownloadWhenAlreadyPositioned implements Runnable
	{
		private Position mPosition;
		/**
		 * A value of 0 raises BoxAdapter.sIsFromBnrClick before the cell is clicked. Other values
		 * leave the flag alone.
		 */
		private int clickType = 0;

		public DownloadWhenAlreadyPositioned(Position position, int clickType)
		{
			mPosition = position;
			this.clickType = clickType;
		}

		/**
		 * If the row is visible, the cell is clicked directly. The child index adds 1 because the
		 * header takes list position 0. For example, row 4 with first visible position 3 gives
		 * child index 2. Otherwise the list is scrolled and the check runs again 500 ms later,
		 * repeating until the row is visible.
		 */
		@Override
		public void run()
		{
			// 判断当前位置是否满足滚动的条件
			if (mIListView.getFirstVisiblePosition() <= mPosition.position
					&& mPosition.position <= mIListView.getLastVisiblePosition())
			{
				// 找到当前的实体类
				View view = mIListView.getChildAt(mPosition.position - mIListView.getFirstVisiblePosition() + 1);
				Holder holder = (Holder) view.getTag();
				switch (clickType)
				{
					case 0:
						BoxAdapter.sIsFromBnrClick = true;
						break;
					default:
						break;
				}

				// 点击赋值
				switch (mPosition.innderPosition)
				{
					// Only indexes 0 to 2 are handled, matching the three cells per row that
					// resetList builds.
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
				// The next banner click is accepted only after this click has run. While the
				// retries continue, the flag stays false.
				isBannerClickHandled = true;
			}
			else
			{
				mIListView.setSelection(mPosition.position);
				// The new Handler binds to the current thread's looper. This runnable is posted to
				// a main-looper handler, so the retry stays on that thread.
				new Handler().postDelayed(new DownloadWhenAlreadyPositioned(mPosition, clickType), 500);
			}
		}
	}

	/**
	 * Fetches the second tab's app list for this package and returns null on a blank body or an
	 * exception.
	 */
	class requestDiySearch extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				String s = HttpUtils.commonGet(mContext,
						Constants.SERVER + "service/diySearch.do" + "?pkg=" + mContext.getPackageName());
				if (!TextUtils.isEmpty(s))
				{
					return s;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// The title configuration request starts on every completion, even when this
				// request failed.
				new RequestProConfigDiyBoxInfoTask().execute();
				ToolBoxListVO listvo = mGson.fromJson(result, ToolBoxListVO.class);
				if (listvo != null && listvo.data != null)
				{
					// A successful response overwrites the "diySearch" cache, and the adapter is
					// updated only while mode 2 is active.
					SerializableUtils.inputSerializableFile(listvo, "diySearch", mContext);
					mTab2List = new ArrayList<ToolBoxListVO>();
					mTab2List.addAll(resetList(listvo));
					if (mCurTABMode == 2)
					{
						mBoxAdapter.setmList(mTab2List);
						mBoxAdapter.notifyDataSetChanged();
						mLogoLayout.setVisibility(View.GONE);
					}
				}
				if (mCurTABMode == 2)
				{
					logicListViewVisible();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks install and update state, moves installed apps to the end, drops apps excluded for the
	 * current channel and groups the rest into rows of three. It reorders and removes entries in
	 * the caller's data list itself. It returns null only for a null input or data list; on an
	 * exception it returns the rows built so far.
	 */
	private ArrayList<ToolBoxListVO> resetList(ToolBoxListVO volist)
	{
		if (null == volist || null == volist.data)
		{
			return null;
		}
		ArrayList<ToolBoxListVO> list = new ArrayList<ToolBoxListVO>();
		ToolBoxListVO toolList = new ToolBoxListVO();
		toolList.data = new ArrayList<ToolBoxVO>();
		try
		{

			/**
			 * =============check whether the app is installed==================
			 */
			for (int i = 0; i < volist.data.size(); i++)
			{
				// Both flags are recomputed on each call, so a later call reflects apps installed
				// since the previous one.
				if (PackageUtils.isAppInstalled(mContext, volist.data.get(i).packageName))
				{
					volist.data.get(i).isInstall = true;
				}
				else
				{
					volist.data.get(i).isInstall = false;
				}
				if (IUtils.isNewUpdate(mContext, volist.data.get(i).packageName, volist.data.get(i).versionCode))
				{
					volist.data.get(i).isUpdate = true;
				}
				else
				{
					volist.data.get(i).isUpdate = false;
				}
			}

			/**
			 * =============put not installed app to the front==================
			 */
			ArrayList<ToolBoxVO> updateList = new ArrayList<ToolBoxVO>();
			ArrayList<ToolBoxVO> openList = new ArrayList<ToolBoxVO>();
			// Installed entries are taken out of data, with j-- so the entry that shifts into the
			// freed index is still checked, and split by update flag. Uninstalled entries keep
			// their order at the front, followed by updatable and then up-to-date installed ones.
			// For example, [A installed+update, B, C installed, D] becomes [B, D, A, C].
			for (int i = 0; i < volist.data.size(); i++)
			{
				if (i <= volist.data.size() - 1)
				{
					for (int j = 0; j < volist.data.size(); j++)
					{
						if (volist.data.get(j).isInstall)
						{
							if (volist.data.get(j).isUpdate)
							{
								updateList.add(volist.data.get(j));
							}
							else
							{
								openList.add(volist.data.get(j));
							}
							volist.data.remove(volist.data.get(j));
							j--;
						}
					}
				}
			}
			if (updateList != null && updateList.size() > 0)
			{
				volist.data.addAll(updateList);
			}
			if (openList != null && openList.size() > 0)
			{
				volist.data.addAll(openList);
			}

			/**
			 * ==============remove the app of channel filtering===============
			 */
			ArrayList<ToolBoxVO> removeListByChannel = new ArrayList<ToolBoxVO>();
			// With extInfo3 present and extInfo1_extField1 equal to 0, extInfo1 is an allow list:
			// the app is removed unless it contains the channel. Otherwise it is a deny list: the
			// app is removed if it contains the channel. The match is a substring test, and an
			// empty channel or extInfo1 keeps the app. For example, with channel "abc", extInfo1
			// "abc,def" and flag 0 the app is kept.
			for (int i = 0; i < volist.data.size(); i++)
			{
				if (volist.data.get(i).extInfo3 != null && volist.data.get(i).extInfo3.extInfo1_extField1 == 0)
				{
					if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1))
					{
						// 过滤
						if (!volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL))
						{
							removeListByChannel.add(volist.data.get(i));
						}
					}
				}
				else
				{
					if (!TextUtils.isEmpty(Constants.UMENGCHANNEL) && !TextUtils.isEmpty(volist.data.get(i).extInfo1))
					{
						// 过滤
						if (volist.data.get(i).extInfo1.contains(Constants.UMENGCHANNEL))
						{
							removeListByChannel.add(volist.data.get(i));
						}
					}
				}
			}
			volist.data.removeAll(removeListByChannel);

			// A row closes after every third item, and the last item adds the row that is open.
			// For 7 items, rows are added at i = 2, 5 and 6, giving sizes 3, 3 and 1. For 6 items,
			// the row closed at i = 5 is followed by an empty row, which the check below removes.
			for (int i = 0; i < volist.data.size(); i++)
			{
				toolList.data.add(volist.data.get(i));
				if ((i + 1) % 3 == 0 && i != 0)
				{
					list.add(toolList);
					toolList = new ToolBoxListVO();
					toolList.data = new ArrayList<ToolBoxVO>();
				}
				if (i == volist.data.size() - 1)
				{
					list.add(toolList);
				}
			}
			if (list.size() > 0)
			{
				if (list.get(list.size() - 1).data != null && list.get(list.size() - 1).data.size() == 0)
				{
					list.remove(list.size() - 1);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public void rqRankForMarket()
	{
		// Requests the rating configuration only if the user has not rated and the last prompt was
		// not on the same day. The current time is passed in seconds, so the stored time is
		// compared in seconds.
		if (!GlobalConfigMgr.getIsRank(mContext)
				&& !TimeUtil.checkSameDay(GlobalConfigMgr.getLastRankAlertTime(mContext),
						System.currentTimeMillis() / 1000))
		{
			new RqRateConfig(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void jump2BoxActivity(int jumpType)
	{
		// NEW_TASK is added so the start works from a non-Activity context.
		Intent i = IBoxManager.getBoxIntent(jumpType, mContext);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * intent跳转
	 *
	 * @param jumpType 跳转的界面类型
	 * @param jumpAction 选中的tabaction
	 * @param appName 应用名称（如果有）
	 * @param iconId 图标id
	 * @param hideSetting 是否隐藏设置
	 */
	public void jump2BoxActivity(int jumpType, String jumpAction, String appName, int iconId, boolean hideSetting)
	{
		Intent i = IBoxManager.getBoxIntent(jumpType, mContext);
		// The appName extra is added only when a name is given, while iconId and hideSetting are
		// always added.
		if (null != appName)
		{
			i.putExtra("appName", appName);
		}
		i.putExtra("iconId", iconId);
		i.putExtra("hideSetting", hideSetting);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(jumpAction);
		mContext.startActivity(i);
	}

	/**
	 * Jump to the Box second activity
	 *
	 * @param jumpType 跳转的页面类型
	 * @param tabAction 选中的tabaction
	 */
	public void jump2BoxActivity(int jumpType, String tabAction)
	{
		// Sends no appName, iconId -1 and hideSetting false.
		jump2BoxActivity(jumpType, tabAction, null, -1, false);
	}

	public void jump2ToolAboutActivity()
	{
		jump2BoxActivity(JUMP_INNER_APP, ACTION_TAB_ABOUT);
	}

	@Override
	public void onBannerClickDownload(final String appPackage, final int clickType)
	{
		// While an earlier click is still waiting for its row, further banner clicks are ignored.
		if (isBannerClickHandled)
		{
			isBannerClickHandled = false;
			// 该位点在推荐还是必备应用中，true为推荐分类中，false为必备分类中
			boolean isInToolBox = true;
			// The first list is searched before the second, so a package in both lists resolves to
			// the first tab.
			Position position = getPositionByPackageName(mTab1List, appPackage);
			if (position == null)
			{
				isInToolBox = false;
				position = getPositionByPackageName(mTab2List, appPackage);
			}
			if (position == null)
			{
				LogHelper.e(TAG, "banner上的应用不存在于当前的推荐列表中或者必备列表中");
				isBannerClickHandled = true;
				return;
			}

			// Switches to the matching tab first so the list shows its data before it is scrolled.
			if (isInToolBox)
			{
				// performClick runs tab 1's listener, which sets the button state and swaps the
				// list in the same way as the branch below does for tab 2.
				tab_1_layout.performClick();
			}
			else
			{
				changeTabBtnState(2);
				changeTabListData(2);
			}
			Toast.makeText(mContext,
					mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_wait_for_init")),
					Toast.LENGTH_SHORT).show();
			// This first scroll may not bring the row into view. The delayed runnable checks
			// visibility and keeps scrolling and retrying until it can click the cell.
			mIListView.setSelection(position.position);
			new Handler().postDelayed(new DownloadWhenAlreadyPositioned(position, clickType), 500);

		}
	}

	/**
	 * Returns the first match as a row index and a cell index, or null if neither level contains
	 * the package. Every row must have a non-null data list, which resetList provides.
	 */
	public Position getPositionByPackageName(ArrayList<ToolBoxListVO> list, String packageName)
	{
		for (int i = 0; i < list.size(); i++)
		{
			ToolBoxListVO tblv = list.get(i);
			for (int j = 0; j < tblv.data.size(); j++)
			{
				ToolBoxVO tbv = tblv.data.get(j);
				if (tbv.packageName.equals(packageName))
				{
					return new Position(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * 注册下载监听
	 */
	public void registerDownLoadReceiver()
	{
		try
		{
			// Each receiver only posts a refresh. This call is meant to be paired with
			// unRegisterDownLoadReceiver on the same context.
			mContext.registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
			mContext.registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
			mContext.registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 去除下载监听
	 */
	public void unRegisterDownLoadReceiver()
	{
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException. If
			// that happens here, the remaining calls are skipped and the exception is printed.
			mContext.unregisterReceiver(downReceiver);
			mContext.unregisterReceiver(stopdownReceiver);
			mContext.unregisterReceiver(errordownReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public BroadcastReceiver errordownReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Posting message 1 instead of calling notify directly keeps the adapter update on the
			// handler's thread.
			if (mBoxAdapter != null)
			{
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (mBoxAdapter != null)
			{
				mHandler.sendEmptyMessage(1);
			}
		}
	};
	public BroadcastReceiver downReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (mBoxAdapter != null)
			{
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 安装之后刷新adapter
	 */
	public void adapterNotifyForInstall()
	{
		// Reads the cache for the current tab again and re-runs resetList, so install flags and
		// ordering reflect a newly installed app. The rebuilt rows are stored in mTab1List in both
		// modes and given to the adapter. Mode 3 is skipped.
		if (mCurTABMode != 3 && mBoxAdapter != null)
		{
			mTab1List = new ArrayList<ToolBoxListVO>();
			try
			{
				ToolBoxListVO listvo = null;
				switch (mCurTABMode)
				{
					case 1:
						listvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", mContext);
						break;
					case 2:
						listvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("diySearch", mContext);
						break;
					default:
						break;
				}
				if (listvo != null)
				{
					mTab1List.addAll(resetList(listvo));
					mBoxAdapter.setmList(mTab1List);
					mHandler.sendEmptyMessage(1);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void destroySSPelf()
	{
		// Only the view reference is dropped. The shared instance, its other view fields and any
		// registered receivers stay.
		if (mIBoxView != null)
		{
			mIBoxView = null;
		}
	}

	/**
	 * Fetches the DIYBOX_INFO configuration, copies the tab titles into static Constants,
	 * downloads the icon when a URL is present and serializes the object. A missing data or
	 * DIYBOX_INFO member throws, which is caught and printed, so the previous titles are kept.
	 */
	class RequestProConfigDiyBoxInfoTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				String result = HttpUtils.commonGet(mContext,
						Constants.SERVER + "service/proConfig.do?code=DIYBOX_INFO" + "&pkg=" + mContext.getPackageName());
				ProConfigDiyBoxInfoVO vo = mGson.fromJson(result, ProConfigDiyBoxInfoVO.class);
				if (vo != null)
				{
					Constants.TAB_chTitle = vo.data.DIYBOX_INFO.chTitle;
					Constants.TAB_enTitle = vo.data.DIYBOX_INFO.enTitle;
					Constants.TAB_subEnTitle = vo.data.DIYBOX_INFO.subEnTitle;
					if (!TextUtils.isEmpty(vo.data.DIYBOX_INFO.icon))
					{
						FileHelper.downFile(vo.data.DIYBOX_INFO.icon, Constants.ICONDIR,
								IUtils.getIconNameByUrl(vo.data.DIYBOX_INFO.icon));
					}
					SerializableUtils.inputSerializableFile(Constants.IBOXDIR, vo, "proconfigdiyboxinfo");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (mBoxAdapter != null)
			{
				// Titles are applied only after getBoxView has created the adapter. They are also
				// stored in GlobalConfigMgr so the next getBoxView shows them before this request
				// finishes. Only the English branch sets the second tab's text.
				if (DeviceUtil.getLocalLanguage().contains("zh"))
				{
					tab_1_txt.setText(Constants.TAB_chTitle);
					GlobalConfigMgr.setTab1TitleNameCN(mContext, Constants.TAB_chTitle);
				}
				else
				{
					tab_1_txt.setText(Constants.TAB_enTitle);
					tab_2_txt.setText(Constants.TAB_subEnTitle);
					GlobalConfigMgr.setTab1TitileNameEN(mContext, Constants.TAB_enTitle);
					GlobalConfigMgr.setTab2TitleNameEN(mContext, Constants.TAB_subEnTitle);
				}
				mBoxAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setBoxMsgChangeListener(BoxMsgChangeListener msgChangeListener)
	{
		// Every call starts a new CompareBoxData run with the listener just given.
		this.msgChangeListener = msgChangeListener;
		new CompareBoxData(mContext, this.msgChangeListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void showPermissionDialog(final Activity activity)
	{
		// Shown each time until the confirm button is pressed with the checkbox ticked. Each
		// showing replaces mDialog.
		if (!GlobalConfigMgr.getShownPermission(activity))
		{
			mDialog = new Dialog(activity, LayoutResIDUtils.getStyleResIDByName(activity, "ido_gdt_native_ad_dialog"));
			// Being non-cancelable blocks back-button and outside-touch dismissal, so the user
			// must choose a button. The cancel listener below runs only if cancel is called
			// explicitly.
			mDialog.setCancelable(false);
			View v = LayoutInflater.from(activity).inflate(
					LayoutResIDUtils.getLayoutResIDByName(activity, "ido_permission_dialog"), null);
			mDialog.setContentView(v);
			mDialog.show();
			final CheckBox chk = v.findViewById(LayoutResIDUtils.getIdResIDByName(activity, "no_alert_chk"));
			Button btn = v.findViewById(LayoutResIDUtils.getIdResIDByName(activity, "confirm"));
			btn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (chk.isChecked())
					{
						GlobalConfigMgr.setShownPermission(activity);
					}
					mDialog.dismiss();
				}
			});
			Button cannelBtn = v.findViewById(LayoutResIDUtils.getIdResIDByName(activity, "cannel"));
			cannelBtn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mDialog.dismiss();
					// Cancelling the permission dialog closes the hosting activity as well.
					activity.finish();
				}
			});
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mDialog.dismiss();
				}
			});
		}
	}
}
