/*
 * Confirmation dialog that offers a lockscreen app. initData reads a JSON string saved under
 * "keyDownloadUrl", takes its "lockscreen" object and picks the entry keyed by the current
 * language_country string. On confirm with a URL present, it enqueues a system download when the
 * country is China. Otherwise it hands the value to BTCBusinessUtils to open Google Play. The
 * dialog finishes in every case.
 */
package com.ralrotro.beautify.center.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenvivel.preferences.AppPreferences;
import com.zenvivel.utils.ToastUtil;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.utils.BTCBusinessUtils;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;

import java.io.File;

import org.json.JSONObject;

public class BTCDialogDownloadActivity extends BTCBaseActivity {

	private Button btn_comfirm;
	private Button btn_cancel;
	private String downloadUrl;
	public static final String LOCKSCREEN_DIR = "iDoLockscreen";
	/**
	 * Holds the id returned by enqueue, and stays -1 until the first download. It is static, so
	 * the value outlives this activity.
	 */
	public static long downloadEndID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btc_activity_dialog_download);

		initView();
		initEvent();
		initData();
	}

	private void initEvent() {

		btn_comfirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	private void initData() {
		try {
			// Expected shape: {"lockscreen": {"<language_country>": "<url>"}}. A missing key
			// throws inside the try, leaving downloadUrl null, so confirm just closes the dialog.
			String jsonStr = AppPreferences.getString("keyDownloadUrl", null);
			if (!TextUtils.isEmpty(jsonStr)) {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if (jsonObject != null) {
					JSONObject wallpaperJson = jsonObject.getJSONObject("lockscreen");
					downloadUrl = wallpaperJson.getString(BTCInternationalManager.getLanguage_Country());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		btn_comfirm = findViewById(R.id.btn_comfirm);
		btn_cancel = findViewById(R.id.btn_cancel);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_comfirm) {
			if (!TextUtils.isEmpty(downloadUrl)) {
				if (BTCInternationalManager.currentCountryIsChina()) {
					downloadApk();
				} else {
					// Outside China the same string is passed on as a package name rather than
					// downloaded.
					BTCBusinessUtils.openGooglePlayByPkg(downloadUrl, false);
				}
			}
			finish();
		} else if (id == R.id.btn_cancel) {

			finish();
		}
	}

	private void downloadApk() {

		DownloadManager mDownloadManager;
		DownloadManager.Request mRequest;

		mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		mRequest = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Allows both mobile data and Wi-Fi.
		mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		mRequest.setVisibleInDownloadsUi(true);
		// 通知栏显示下载进度
		mRequest.setShowRunningNotification(true);
		// 下载到外部存储的 iDoLockscreen 目录
		File folder = new File(LOCKSCREEN_DIR);
		if (folder == null || !folder.exists()) {
			folder.mkdirs();
		}
		// Saves the file as flashlockscreen.apk under the LOCKSCREEN_DIR folder of public external
		// storage.
		mRequest.setDestinationInExternalPublicDir(LOCKSCREEN_DIR,
				"flashlockscreen.apk");
		// Keeps the notification visible while running and after completion.
		mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 进入下载队列！
		downloadEndID = mDownloadManager.enqueue(mRequest);

		ToastUtil.show(getResources().getString(R.string.btc_string_downloading), 0);
		// Logged once the request is queued, not when the download finishes.
		BTCInit.analytics.capture("theme_lockscreen_download");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
