/*
 * Follows one file download started through BTCDownloadManager and reports its progress and result
 * to the page in a WebView by calling WebInterface JavaScript functions. Progress goes into the
 * manager's shared static progress map under the key type + "_" + elementId. When the download
 * ends, that entry and the handler entry keyed by the URL are removed. On success the file is
 * checked against an expected SHA-1 on a pool thread, and the result is then reported on the UI
 * thread. A file that fails the check is deleted.
 */
package com.ralrotro.beautify.center.manager;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvivel.theme.ThemeUtils;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class BTCDownloadCallBack extends RequestCallBack<File> {
	protected WebView mCenterWebView;
	/**
	 * Last computed percentage from 0 to 100; it keeps its old value when the server gives no
	 * total, so the previous figure is sent again.
	 */
	protected int progress;
	protected String mApkPath;
	protected String type;
	protected String elementId;
	protected String sha1;
	protected String url;
	private String downloadUrl;

	public BTCDownloadCallBack(String downloadUrl, String path,
			String elementId, String type, String sha1, WebView view) {
		this.url = downloadUrl;
		// url and downloadUrl get the same value; downloadUrl is the key this callback uses to
		// drop its handler from mDLManagerMap.
		this.downloadUrl = downloadUrl;
		this.mApkPath = path;
		this.elementId = elementId;
		this.type = type;
		this.sha1 = sha1;
		this.mCenterWebView = view;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		if (BTCDownloadManager.getInstance().mDLManagerMap
				.containsKey(downloadUrl)) {
			BTCDownloadManager.getInstance().mDLManagerMap.remove(downloadUrl);
		}
		// The progress key joins type and elementId, e.g. type "theme" and elementId "12" give
		// "theme_12", matching the key written in onLoading.
		if (BTCDownloadManager.mDLProgressMap.containsKey(type + "_"
				+ elementId)) {
			BTCDownloadManager.mDLProgressMap.remove(type + "_" + elementId);
		} else if (BTCDownloadManager.mDLProgressMap.containsKey(type + "_"
				+ elementId)) {
			BTCDownloadManager.mDLProgressMap.remove(type + "_" + elementId);
		}
		exception.printStackTrace();
		Toast.makeText(
				Utilities.getApplicationContext(),
				Utilities.getApplicationContext().getResources()
						.getString(R.string.btc_theme_dl_error),
				Toast.LENGTH_SHORT).show();
		// Posted to the UI thread because WebView methods must be called on the thread that owns
		// the view.
		ThreadPool.runOnUi(new Runnable() {
			@Override
			public void run() {
				if (BTCDownloadCallBack.this.mCenterWebView != null) {
					BTCDownloadCallBack.this.mCenterWebView
							.loadUrl("javascript:WebInterface.setDownloadStatus('"
									+ jsEscape(BTCDownloadCallBack.this.type)
									+ "','"
									+ jsEscape(BTCDownloadCallBack.this.elementId)
									+ "',false)");
				}
			}
		});
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// Guards against division by zero when the length is unknown; multiplying before dividing
		// keeps precision, e.g. current 512 of total 2048 gives 51200 / 2048 = 25.
		if (total > 0)
			this.progress = (int) (current * 100 / total);
		BTCDownloadManager.mDLProgressMap.put(type + "_" + elementId, progress);
		if (this.mCenterWebView != null) {
			this.mCenterWebView.loadUrl("javascript:WebInterface.setDownloadProgress('"
					+ jsEscape(type) + "','" + jsEscape(elementId) + "'," + progress + ")");
		}
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		if (BTCDownloadManager.getInstance().mDLManagerMap
				.containsKey(downloadUrl)) {
			BTCDownloadManager.getInstance().mDLManagerMap.remove(downloadUrl);
		}
		if (BTCDownloadManager.mDLProgressMap.containsKey(type + "_"
				+ elementId)) {
			BTCDownloadManager.mDLProgressMap.remove(type + "_" + elementId);
		} else if (BTCDownloadManager.mDLProgressMap.containsKey(type + "_"
				+ elementId)) {
			BTCDownloadManager.mDLProgressMap.remove(type + "_" + elementId);
		}
		// Hashing reads the whole file, so it runs on a pool thread, and only the toast and
		// WebView updates are posted back to the UI thread.
		ThreadPool.runOnPool(new Runnable() {

			@Override
			public void run() {
				final boolean verified = matchesSha1(new File(mApkPath), sha1);
				ThreadPool.runOnUi(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (!verified) {
								new File(mApkPath).delete();
								Toast.makeText(
										Utilities.getApplicationContext(),
										Utilities.getApplicationContext().getResources()
												.getString(R.string.btc_theme_dl_error),
										Toast.LENGTH_SHORT).show();
								if (mCenterWebView != null) {
									mCenterWebView
											.loadUrl("javascript:WebInterface.setDownloadStatus('"
													+ jsEscape(type)
													+ "','"
													+ jsEscape(elementId)
													+ "',false)");
								}
								return;
							}
							// Only the lockscreen theme type is copied, with underscores stripped
							// from the id, e.g. "ab_12" becomes "ab12".
							if ("ralrotro_lockscreenTheme".equals(type)) {
								ThemeUtils.themeCenterDownLoadCopy(new File(
										mApkPath), elementId.replace(
										"_", ""), "");
							}
							if (mCenterWebView != null) {
								mCenterWebView
										.loadUrl("javascript:WebInterface.setDownloadStatus('"
												+ jsEscape(type)
												+ "','"
												+ jsEscape(elementId)
												+ "',true)");
							}
							// The change broadcast goes out for every verified download, whatever
							// its type.
							Intent intent = new Intent();
							intent.setAction("com.zenvivel.theme.changed");
							Utilities.getApplicationContext().sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		});
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (BTCDownloadManager.getInstance().mDLManagerMap
				.containsKey(downloadUrl)) {
			BTCDownloadManager.getInstance().mDLManagerMap.remove(downloadUrl);
		}
	}

	@Override
	public void onStart() {
		// Sets the library's rate value before the transfer begins; in xUtils this throttles how
		// often onLoading is called.
		setRate(50);
	}

	private static String jsEscape(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static boolean matchesSha1(File file, String expected) {
		// A null or blank expected hash skips the check and counts as a match.
		if (expected == null || expected.trim().length() == 0) {
			return true;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff stops sign extension, so byte -1 prints as "ff" rather than
				// "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			// The expected value is trimmed and compared without case, so upper-case hex also
			// matches.
			return sb.toString().equalsIgnoreCase(expected.trim());
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or digest error counts as a mismatch, so the caller deletes the file.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
