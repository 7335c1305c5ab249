/*
 * Records one statistics event per instance into a serialized file on the device. A caller builds
 * an instance with an event code, one of the string constants below, and an optional type, then
 * runs it, normally on its own thread through start(). run() takes a lock shared by every
 * instance, reads the stored StatisticsVO, creates it with device and app identity fields if none
 * comes back, appends one queue entry, and writes the whole object back. Because of the shared
 * lock, two events recorded at the same time in this process cannot read the same old copy and
 * overwrite each other's entry.
 */
package com.dt.idobox.analysis;

import android.content.Context;

import com.dt.idobox.bean.StatisticsVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 统计的类
 *
 */
public class AnalysisMgr extends Thread {

	/********************** 小工具界面(THIS IS TOOLBOX ANALYSIS CODE) ********/
	// frame界面的UV
	public final static String FRAME_UV = "FRAME_UV";
	// frame界面的PV
	public final static String FRAME_PV = "FRAME_PV";
	/**
	 * The string value, not the constant name, is what run() stores as the entry code, so two
	 * constants must never share a value unless their events are meant to be counted together.
	 */
	public final static String FRAME_INSTALL_PV = "frame_install_PV";
	// frame界面的"跳转各个应用市场"的pv
	public final static String FRAME_MARKET_PV = "frame_market_pv";
	// 记录frame界面点击"下载"的次数，即下载启动的总数
	public final static String FRAME_DOWNLOAD_START_NUM = "frame_download_start_num";
	// 记录frame界面"下载"成功的次数，即下载完成的总数
	public final static String FRAME_DOWNLOAD_FINISH_NUM = "frame_download_finish_num";
	// 记录下载中心的安装数量，即安装完成的总数
	public final static String INSTALL_FINISH_NUM = "install_finish_num";
	/**
	 * These three codes differ only in their trailing digit; each is a separate entry code.
	 */
	public final static String REPEAT_APP_NUM_2 = "repeat_app_num_2";
	public final static String REPEAT_APP_NUM_3 = "repeat_app_num_3";
	public final static String REPEAT_APP_NUM_4 = "repeat_app_num_4";

	/********************** 小工具任务栏上线相关(THIS IS NOTIFCATION ANALYSIS CODE) ********/
	public final static String NOTIFCATION_ALVIE_NUM = "notifcation_alive_num";
	/**
	 * Note the spelling difference: this value uses "notification" while the neighbouring alive
	 * and version codes use "notifcation", so they are separate keys downstream.
	 */
	public final static String NOTIFICATION_CLOSE_UV = "notification_close_uv";

	public final static String NOTIFCATION_VERSION_NUM = "notifcation_version_num";
	public final static String NOTIFICATION_MANUAL_CLOSE_UV = "notification_manual_close_uv";

	/********************** 插屏广告界面使用的代码(THIS IS TOOLBOX BEHIND IN ANALYSIS CODE) ********/
	// 退屏广告界面的PV
	public final static String EXIT_SPLASH_SHOW_PV = "exit_splash_show_pv";
	// 退屏广告界面的PV,参数是真正获取到广告展示时候的PV
	public final static String EXIT_SPLASH_ITEM_SHOW_PV = "exit_splash_item_show_pv";
	// 退屏广告界面的UV
	public final static String EXIT_SPLASH_SHOW_UV = "exit_splash_show_uv";
	/**
	 * Passed with type 1, an entry is stored as "uv"; passed with any other type, the same code is
	 * stored as "pv" with count 1.
	 */
	public final static String EXIT_SPLASH_ITEM_SHOW_UV = "exit_splash_item_show_uv";
	// 退屏广告界面的"取消"按钮点击
	public final static String EXIT_SPLASH_CANNEL_CLICK = "exit_splash_cannel_click";
	// 退屏广告界面的"安装"按钮点击
	public final static String EXIT_SPLASH_INSTALL_CLICK = "exit_splash_install_click";
	// 退屏广告界面的"查看"按钮点击
	public final static String EXIT_SPLASH_LOOK = "exit_splash_look_click";
	// 退屏广告界面的"下载"按钮开始下载
	public final static String EXIT_SPLASH_DOWNLOAD_START = "exit_splash_download_start";
	// 退屏广告界面的"下载"按钮点击的次数
	public final static String EXIT_SPLASH_DOWNLOAD_CLICK = "exit_splash_download_click";
	// 退屏广告界面的"下载"按钮点击成功的次数
	public final static String EXIT_SPLASH_DOWNLOAD_FINISH = "exit_splash_download_finish";

	/********************** 精选应用界面相关(THIS IS APPS ANALYSIS CODE) ********/
	// apps界面的pv
	public final static String APPS_IBOX_PV = "apps_ibox_pv";
	// apps界面的uv
	public final static String APPS_IBOX_UV = "apps_ibox_uv";

	// apps界面item的pv
	public final static String IBOX_APPS_PV = "ibox_apps_pv";
	// apps界面item的UV
	public final static String IBOX_APPS_UV = "ibox_apps_uv";

	// apps界面itemdesc的PV
	public final static String IBOX_APPS_ITEM_PV = "ibox_apps_item_pv";

	// 在Apps上点击进入H5页面的PV
	public final static String TOOLBOX_FROM_APPS_LISTITEM_OPEN = "toolbox_from_apps_listitem_open";
	// 在apps上点击进入H5页面的立即安装按钮
	public final static String TOOLBOX_FROM_APPS_LISTITEM_INSTALL = "toolbox_from_apps_listitem_install";
	// 在apps上点击进入H5页面的下载按钮
	public final static String TOOLBOX_FROM_APPS_LISTITEM_DOWNLOAD = "toolbox_from_apps_listitem_download";
	// 在apps上点击进入H5页面的备用下载按钮
	public final static String TOOLBOX_FROM_APPS_LISTITEM_MARKET = "toolbox_from_apps_listitem_market";

	/**
	 * Same four actions as the apps list item codes above, under a different prefix, so each entry
	 * point is counted separately.
	 */
	public final static String TOOLBOX_FROM_NOTIFCATION_LISTITEM_OPEN = "toolbox_from_notifcation_listitem_open";
	public final static String TOOLBOX_FROM_NOTIFCATION_LISTITEM_INSTALL = "toolbox_from_notifcation_listitem_install";
	public final static String TOOLBOX_FROM_NOTIFCATION_LISTITEM_DOWNLOAD = "toolbox_from_notifcation_listitem_download";
	public final static String TOOLBOX_FROM_NOTIFCATION_LISTITEM_MARKET = "toolbox_from_notifcation_listitem_market";

	/********************** 多功能界面(THIS IS ZENVIVEL ANALYSIS CODE) ********/
	// dotools界面item的pv
	public final static String IBOX_ZENVIVEL_ITEM_PV = "ibox_zenvivel_item_pv";
	// dotools界面itemdesc的PV
	public final static String IBOX_ZENVIVEL_PV = "ibox_zenvivel_pv";
	// dotools界面itemdesc的UV
	public final static String IBOX_ZENVIVEL_UV = "ibox_zenvivel_uv";

	/**
	 * The constant name says TAB1 but the stored value says apps; code and reports see
	 * "ibox_apps_download_start_num".
	 */
	public final static String IBOX_TAB1_DOWNLOAD_START_NUM = "ibox_apps_download_start_num";
	public final static String IBOX_TAB1_DOWNLOAD_FINISH_NUM = "ibox_apps_download_finish_num";

	/**
	 * Likewise TAB2 is stored under the zenvivel key.
	 */
	public final static String IBOX_TAB2_DOWNLOAD_START_NUM = "ibox_zenvivel_download_start_num";
	public final static String IBOX_TAB2_DOWNLOAD_FINISH_NUM = "ibox_zenvivel_download_finish_num";

	public final static String IBOX_APP_OPEN = "ibox_open";
	public final static String IBOX_APP_DOWNLOAD = "ibox_download";
	public final static String IBOX_APP_INSTALL = "ibox_install";
	public final static String IBOX_APP_DETAIL = "ibox_detail";

	/********************** 小工具通知栏界面相关(THIS IS NOTIFICATION ANALYSIS CODE) ********/

	// 任务栏点击自定义the second页面PV
	public final static String NOTIFCATION_ZENVIVEL_PV = "notifcation_zenvivel_pv";
	// 任务栏点击自定义the second页面UV
	public final static String NOTIFCATION_ZENVIVEL_UV = "notifcation_zenvivel_uv";
	// 任务栏点击我的页面pv
	public final static String NOTIFCATION_IBOX_PV = "notifcation_ibox_pv";
	// 任务栏点击我的页面UV
	public final static String NOTIFCATION_IBOX_UV = "notifcation_ibox_uv";
	// 任务栏点击精选应用页面PV
	public final static String NOTIFCATION_APPS_PV = "notifcation_apps_pv";
	// 任务栏点击精选应用页面UV
	public final static String NOTIFCATION_APPS_UV = "notifcation_apps_uv";

	// 点击tab1各项应用的PV
	public final static String NOTIFCATION_APPS_ITEM_PV = "notifcation_apps_item_pv";
	// 点击tab2各项应用的PV
	public final static String NOTIFCATION_ZENVIVEL_ITEM_PV = "notifcation_zenvivel_item_pv";

	// 任务栏导航页的PV
	public final static String NOTIFCATION_NAVIGATION_PV = "notifcation_navigation_pv";
	// 任务栏导航页的UV
	public final static String NOTIFCATION_NAVIGATION_UV = "notifcation_navigation_uv";

	/**
	 * These codes are also built into event names by other classes, as IBoxManager does with
	 * NOTIFCATION_APP_IBOX_OPEN.
	 */
	public final static String NOTIFCATION_APP_OPEN = "notifcation_open";
	public final static String NOTIFCATION_APP_DOWNLOAD = "notifcation_download";
	public final static String NOTIFCATION_APP_DETAIL = "notifcation_detail";
	public final static String NOTIFCATION_APP_IBOX_OPEN = "ibox_notifcation_open";

	/**
	 * The tab-to-key mapping matches the IBOX_TAB constants: TAB1 to apps, TAB2 to zenvivel.
	 */
	public final static String NOTIFCATION_TAB1_DOWNLOAD_START_NUM = "notifcation_apps_download_start_num";
	public final static String NOTIFCATION_TAB1_DOWNLOAD_FINISH_NUM = "notifcation_apps_download_finish_num";

	public final static String NOTIFCATION_TAB2_DOWNLOAD_START_NUM = "notifcation_zenvivel_download_start_num";
	public final static String NOTIFCATION_TAB2_DOWNLOAD_FINISH_NUM = "notifcation_zenvivel_download_finish_num";

	// //////////////////////////////////////////////////////////////////////////////////
	public final static String SERIAL_ANALYSIS = "bmc";
	/**
	 * Folder download start and finish are separate codes; the two counts can be compared later.
	 */
	public final static String FOLDER_APP_DOWNLOAD_START = "folder_app_download_start";
	public final static String FOLDER_APP_DOWNLOAD_FINISH = "folder_app_download_finish";

	public final static String CUSTOM_NOTIFI_REPLACE = "custom_notifi_replace";
	public final static String ZHWNL_ACTIVITY_COUNT = "zhwnl_activity_count";

	public final static String AUTO_APPS_DOWNLOAD_START_NUM = "auto_apps_download_start_num";
	public final static String AUTO_APPS_DOWNLOAD_FINISH_NUM = "auto_apps_download_finish_num";

	public final static String ZHWNL_DOWNLOAD_CLICK = "zhwnl_download_click";
	public final static String ZHWNL_INSTALL_CLICK = "zhwnl_install_click";
	public final static String ZHWNL_RUN_CLICK = "zhwnl_run_click";

	// /////////////////////////////////屏幕上方启动图统计////////////////////////////////////////////////
	public final static String IBOX_SCROLL_BANNER_SHOW = "ibox_scroll_banner_show";
	/**
	 * BnrAdapter reports this code and the download-on-click code through UMPostUtils, prefixed
	 * with the package name, rather than through this class.
	 */
	public final static String IBOX_SCROLL_BANNER_CLICK = "ibox_scroll_banner_click";
	public final static String IBOX_SCROLL_BANNER_DOWNLOAD_START = "ibox_scroll_banner_download_start";
	public final static String IBOX_SCROLL_BANNER_DOWNLOAD_FINISH = "ibox_scroll_banner_download_finish";
	public final static String IBOX_SCROLL_BANNER_DOWNLOAD_ONCLICK = "ibox_scroll_banner_download_onclick";

	/**
	 * Copied into the queue entry's code field in run(); an empty value would be stored as an
	 * empty code.
	 */
	public String mCode = "";
	public JSONObject js = new JSONObject();
	public String k = "YOUR_ANALYSIS_KEY";
	/**
	 * Used for the file read and write and for the MAC address, package name and version code of a
	 * new header.
	 */
	private Context mContext;
	/**
	 * Replaced on every run() by the stored or newly built object, so it holds no data between
	 * events.
	 */
	private StatisticsVO statistics;
	/**
	 * Static, so all instances in the process share this one lock around the read-append-write
	 * cycle.
	 */
	private static Object mObject = new Object();
	/**
	 * Only the value 1 selects "uv"; the default 0 and any other value record "pv".
	 */
	private int mType;

	/**
	 * Leaves mType at 0, so events created this way are recorded as "pv" with count 1.
	 */
	public AnalysisMgr(String code, Context context) {
		mCode = code;
		mContext = context;
	}

	/** type 1 records a "uv" entry. */
	public AnalysisMgr(String code, Context context, int type) {
		this(code, context);
		mType = type;
	}

	@Override
	public void run() {
		// Without this lock, two threads could each read the same file, each add one entry, and
		// the later write would drop the other's entry.
		synchronized (mObject) {
			try {
				StatisticsVO.queue sque = new StatisticsVO.queue();
				// A null result means there is no stored object yet, so a fresh one is built
				// below.
				statistics = (StatisticsVO) SerializableUtils.readSerializableFile(SERIAL_ANALYSIS, mContext);
				if (statistics == null) {
					statistics = new StatisticsVO();
					// The queue must exist before the add below; a null list would throw and the
					// event would be lost.
					statistics.queue = new ArrayList<StatisticsVO.queue>();
					statistics.mac = DeviceUtil.getLocalMacAddress(mContext);
					statistics.productCode = mContext.getPackageName();
					statistics.productVersion = "" + PackageUtils.getVersionCode(mContext);
					statistics.toolSdkVersion = Constants.BoxVCode + "";
				}
				sque.code = mCode;
				// Stored in whole seconds; for example 1700000000123 ms becomes 1700000000.
				sque.unixtime = System.currentTimeMillis() / 1000;
				// A "uv" entry gets no count set here, while a "pv" entry carries count 1, so each
				// pv event is one occurrence.
				if(mType==1){
					sque.type ="uv";
				}else{
					sque.type ="pv";
					sque.count=1;
				}
				// Entries only accumulate; nothing in this class removes them, so the file grows
				// by one entry per event.
				statistics.queue.add(sque);

				LogHelper.d("analysis", mCode);
				// The whole object, header and every queued entry, is rewritten to the file named
				// by SERIAL_ANALYSIS.
				SerializableUtils.inputSerializableFile(statistics, SERIAL_ANALYSIS, mContext);
			} catch (Exception e) {
				// Any failure, such as a failed read or write, is only printed, and the event is
				// dropped.
				e.printStackTrace();
			}
		}
	}

}
