/*
 * Fetches a server config entry in the background, then on the main thread calls
 * IconCreateCallback.allowCreateIcon when the response is non-empty and folder_create.is_open is
 * missing, unparseable or 0.
 */
package com.dt.idobox.webview;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class WebViewNetWork extends AsyncTask<Void, Void, String> {
	
	private IconCreateCallback mCallback;
	private Context mContext;
	private Gson mGson = new Gson();
	
	public WebViewNetWork(Context c, IconCreateCallback cc) {
		this.mContext = c;
		this.mCallback = cc;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Starts empty so that a failed request yields an empty string, which onPostExecute
		// ignores without calling back.
		String result = "";
		try {
			result = HttpUtils.commonGet(mContext, Constants.SERVER + "service/customConfig.do?code=folder_create");
		} catch (HttpUtils.HttpStatusException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(!TextUtils.isEmpty(result)) {
			CreateIconBean bean = null;
			try {
				bean = mGson.fromJson(result, CreateIconBean.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			if(bean == null || bean.data == null || bean.data.folder_create == null) {
				mCallback.allowCreateIcon();
			}
			try {
				// Any failure here, including a missing or non-numeric is_open, counts as
				// permission to create the icon.
				if(Integer.parseInt(bean.data.folder_create.is_open) == 0) {
					mCallback.allowCreateIcon();
				}
			} catch (Exception e) {
				mCallback.allowCreateIcon();
				e.printStackTrace();
			}
		}
	}
	
	public interface IconCreateCallback {
		public void allowCreateIcon();
	}
	
}
