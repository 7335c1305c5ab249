/*
 * Fetches from a config server the list of ad slots that are switched off, and answers per-slot
 * queries from it. fetch runs the GET on a worker thread and posts the parsed array, or a failure,
 * to the UI thread. initSwitchState turns a result into a string, keeps it in the static
 * sSwitchStatus and persists it through GlobalConfigMgr. getSwitchStatus reads that string and
 * falls back to the persisted copy, so it gives answers across instances and before any fetch in
 * this process completes.
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.thread.ThreadPool;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSwitchManager {
	private static final String TAG = ADSwitchManager.class.getName();

    /**
     * Holds the Arrays.toString form of the last list, such as [xxl, kp], and is shared by every
     * instance.
     */
    public static String sSwitchStatus = "";

	/**
	 * Slot names that callers pass to getSwitchStatus, matched against the server list.
	 */
	public static final String XXL = "xxl";
	public static final String TZL = "tzl";
	public static final String ZHOULI = "zhouli";
	public static final String YYCG = "yycg";
	public static final String JSQYS = "jsqys";
	public static final String WJJ = "wjj";
	public static final String TCSP = "tcsp";
	public static final String GJX = "gjx";
	public static final String WEBVIEW = "webview";
	public static final String MONEY = "money";
	public static final String GIFT = "gift";
	
	public static final String WORD = "word";
	public static final String KP = "kp";

    private static final String SERVER = "http://config.example:3001/server/dadata";
    /**
     * Starts true, so until a fetch succeeds an empty status means every slot is switched off.
     */
    private static boolean isRequestError = true;


    private Context     mContext;
    private String      mPackageName;
    private String      mChannel;
    private int         mVersionCode;

    public ADSwitchManager() {
        super();
    }

    public ADSwitchManager(Context context, String packageName, String channel, int versionCode) {
        super();
        this.mContext = context;
        this.mPackageName = packageName;
        this.mChannel = channel;
        this.mVersionCode = versionCode;
    }

    public void fetch(final Callback callback) {
        ThreadPool.runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // The system property box.switch.url replaces the default server. Query values
                    // are appended without encoding.
                    String result = HttpUtils.commonGet(mContext, System.getProperty("box.switch.url", SERVER) + "?packageName=" + mPackageName + "&channel=" + mChannel + "&version=" + mVersionCode);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean open = jsonObject.getBoolean("open");
                    // When open is false the callback gets an empty array, which still counts as
                    // success. A missing key or bad JSON goes to onFailure instead.
                    if (open) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String[] ads = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ads[i] = jsonArray.getString(i);
                        }
                        postResult(ads, callback);
                    } else {
                        postResult(new String[]{}, callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postError(callback);
                }
            }
        });
    }

    private void postResult(final String[] ads, final Callback callback) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onGetADSwitch(ads);
            }
        });
    }

    private void postError(final Callback callback) {
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
    public interface Callback {
        public void onGetADSwitch(String[] ads);
        public void onFailure();
    }

    public static class Builder {
        private Context     mContext;
        private String      mPackageName;
        private String      mChannel;
        private int         mVersionCode;

        /**
         * The defaults come from the context, and the setters can override them before build.
         */
        public Builder(Context context) {
            this.mContext = context;
            this.mPackageName = context.getPackageName();
            this.mChannel = ChannelMgr.getUmengChannel(context);
            this.mVersionCode = PackageUtils.getVersionCode(context);
        }

        public Builder setPackageName(String packageName) {
            this.mPackageName = packageName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.mVersionCode = versionCode;
            return this;
        }

        public ADSwitchManager build() {
            return new ADSwitchManager(mContext, mPackageName, mChannel, mVersionCode);
        }
    }
    
    /**
     * The listener is kept between calls, so the one-argument initSwitchState notifies whatever
     * listener an earlier call set.
     */
    private Listener mListener;
    
    public void initSwitchState(Context context, Listener listener) {
        this.mListener = listener;
        initSwitchState(context);
    }
    
    public void initSwitchState(Context context) {
        fetch(new Callback() {

			@Override
			public void onGetADSwitch(String[] ads) {
				try {
					String strs = Arrays.toString(ads);
					// An empty array gives "[]", which passes this test and is stored, leaving
					// every slot switched on.
					if (!TextUtils.isEmpty(strs)) {
						sSwitchStatus = Arrays.toString(ads);
						GlobalConfigMgr.setAdsSwitch(mContext, sSwitchStatus);
						if (mListener != null) {
							mListener.onSucess();
						}
					}
					isRequestError = false;
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				isRequestError = true;
				if (mListener != null) {
					mListener.onFailure();
				}
			}
        	
        });
    }
    
    public interface Listener {
    	public void onSucess();
    	public void onFailure();
    }
    
    /**
     * A slot is off when the delayed-open channel check holds, or when its name occurs anywhere in
     * the status string. Because this is a substring test, a name inside a longer listed name also
     * matches. With no status at all, a slot is on only if the last request did not fail and the
     * network is up.
     */
    public static boolean getSwitchStatus(String adname, Context context) {
    	boolean flag = false;
		if (ChannelMgr.isDelayOpenByMtk(context)) {
			flag = false;
			LogHelper.v(TAG, "channel:" + ChannelMgr.getUmengChannel(context) + " 延时打开");
		} else {
			if (TextUtils.isEmpty(sSwitchStatus)) {
				sSwitchStatus = GlobalConfigMgr.getAdsSwitch(context);
			}
			
			if (TextUtils.isEmpty(sSwitchStatus)) {
				if (!isRequestError && NetworkUtils.isNetworkAvaialble(context)) {
					flag = true;
				} else {
					LogHelper.v(TAG, "广告位请求失效");
				}
			} else {
				if (sSwitchStatus.contains(adname)) {
					flag = false;
				} else {
					flag = true;
				}
			}
			LogHelper.v(TAG, "channel:" + ChannelMgr.getUmengChannel(context) + " " + adname + ":" + flag);
			LogHelper.v(TAG, "flag:" + isRequestError + " " + sSwitchStatus);
		}
		
		return flag;
    }
}
