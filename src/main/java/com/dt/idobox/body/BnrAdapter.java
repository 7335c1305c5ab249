/*
 * Feeds a ViewPager with banner images described by a JSON array, keeping one reusable ImageView
 * per banner index. When a page is built, instantiateItem loads the "banner" image through Glide
 * if the entry has is_open equal to 1 and passes the app_packge filter. It also remembers the
 * entry's open_url by position for the AnalysisDataProvider lookups and makes a click call
 * openUrl. openUrl reports the click and then chooses by URL prefix: a market page, an in-app web
 * view, or a download passed to the registered listener. setBannerObj swaps in new data, and
 * getItemPosition makes the pager rebuild its pages afterwards.
 */
package com.dt.idobox.body;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dt.idobox.R;
import com.dt.idobox.analysis.AnalysisDataProvider;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.mgr.WebViewMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AnalysisDataProvider it reports the banner count and, per position, the open_url recorded
 * when that page was built.
 */
@SuppressLint("UseSparseArrays")
public class BnrAdapter extends PagerAdapter implements AnalysisDataProvider {
	private Context context;
	/**
	 * One ImageView per banner, created in the constructor; setBannerObj adds one for each banner
	 * beyond them.
	 */
	private ArrayList<View> mListView = new ArrayList<View>();
	/**
	 * The constructor calls length() on the array, so it must be non-null there; later reads still
	 * check for null.
	 */
	private JSONArray mBnrArray;
	private RequestOptions mRequestOptions;
	private WebViewMgr mWebViewMgr;
	/**
	 * Filled only as pages are instantiated and emptied by setBannerObj, so a position not yet
	 * shown has no entry.
	 */
	private Map<Integer, String> statisticInfos;
	private OnBannerClickDownloadListener mOnBannerClickDownloadListener;
	/**
	 * Zero means unset; the getters below then fall back to banner_default.
	 */
	private int defaultImgResId=0;
	private int errorImgResId=0;

	public BnrAdapter(JSONArray bannerObj, Context con) {
		mBnrArray = bannerObj;
		context = con;
		// Allows memory caching, turns off Glide's fade-in, and keeps both original and
		// transformed images on disk.
		mRequestOptions = new RequestOptions().skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
				;
		for (int i = 0; i < bannerObj.length(); i++) {
			ImageView mImageView = new ImageView(con);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mListView.add(mImageView);
		}
		statisticInfos = new HashMap<Integer, String>();
		mWebViewMgr = new WebViewMgr();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in mListView, so the same ImageView is added again if the page comes
		// back.
		container.removeView(mListView.get(position));
	}

	@Override
	public int getCount() {
		if (mBnrArray != null) {
			return mBnrArray.length();
		}
		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Treating every page as changed makes the pager destroy and re-instantiate all pages on
		// notifyDataSetChanged, so new banner data is drawn.
		return POSITION_NONE;
	}

	@Override
	public int getDataCount() {
		return getCount();
	}

	public int getDefaultImgResId(){
		if (defaultImgResId==0) {
			defaultImgResId=R.drawable.banner_default;
		}
		return defaultImgResId;
	}
	
	public int getErrorImgResId(){
		if (errorImgResId==0) {
			errorImgResId=R.drawable.banner_default;
		}
		return errorImgResId;
	}
	
	@Override
	public String getPackageNameByPosition(int position) {
		// Returns null for a position not instantiated since the last setBannerObj or whose entry
		// had an empty open_url.
		return statisticInfos.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// mListView only grows, so it has at least as many views as the current array has entries.
		ImageView mImageView = (ImageView) mListView.get(position);
		try {
			if (mBnrArray != null && mBnrArray.length() > 0) {
				if (mBnrArray.getJSONObject(position).optInt("is_open") == 1
						&& isShowImage(mBnrArray
								.getJSONObject(position)
								.optJSONObject("app_packge"))) {
					
					Glide.with(context)
							.load(mBnrArray.getJSONObject(position).optString(
									"banner"))
							.apply(mRequestOptions)
							.into(mImageView);
				}
				if (!TextUtils.isEmpty(mBnrArray.getJSONObject(position)
						.optString("open_url"))) {
					statisticInfos.put(
							position,
							mBnrArray.getJSONObject(position).optString(
									"open_url"));
				}
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The URL is read from mBnrArray when the click happens, so after
							// setBannerObj a click uses the new entry at that position.
							openUrl(mBnrArray.getJSONObject(position).optString(
									"open_url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The view is added even if reading the JSON failed, so the pager always gets a page for
		// the position.
		container.addView(mListView.get(position));
		return mListView.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 判断是否可以显示当前的bnr
	 */
	public boolean isShowImage(JSONObject jobj) {
		// No package filter means the banner is shown. A filter ("app_packge") shows it when its
		// name is "All" or this app's package.
		if (jobj == null) {
			return true;
		}
		if (jobj != null) {
			// A filter with no "name" key yields an empty string, which matches neither case, so
			// the banner is hidden.
			if (jobj.optString("name").equals("All")
					|| jobj.optString("name")
							.equals(context.getPackageName())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void openUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The click is reported for any non-empty URL before dispatch, including URLs that match
		// none of the branches below.
		UMPostUtils.INSTANCE.onEvent(context, context.getPackageName()
				+ "_" + AnalysisMgr.IBOX_SCROLL_BANNER_CLICK + "_" + url);

		if (url.indexOf("market") == 0) {//打开应用市场
			ChannelMgr.appRate(context, url.replaceAll("market://", ""));
		} else if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {//打开web 页
			mWebViewMgr.startWebViewActivity(context, url,
					"box_banner");
		} else if (url.indexOf("download://") == 0) {//下载app
			String packageName = url.replaceAll("download://", "");
			// With no listener registered, a download URL does nothing and the download-click
			// event is not sent.
			if (mOnBannerClickDownloadListener != null) {
				mOnBannerClickDownloadListener.onBannerClickDownload(
						packageName, 0);
				UMPostUtils.INSTANCE.onEvent(context, packageName + "_"
						+ context.getPackageName() + "_" + AnalysisMgr.IBOX_SCROLL_BANNER_DOWNLOAD_ONCLICK);
			}
		}
	}

	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}

	/**
	 * This method does not notify the pager; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setBannerObj(JSONArray bannerObj) {
		mBnrArray = bannerObj;
		statisticInfos.clear();
		// Only adds views, for example 3 existing views and 5 banners adds 2; extra views stay if
		// the new array is shorter.
		for (int i = mListView.size(); i < bannerObj.length(); i++) {
			ImageView mImageView = new ImageView(context);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mListView.add(mImageView);
		}
	}

	public void setOnBannerClickListener(
			OnBannerClickDownloadListener onBannerClickListener) {
		mOnBannerClickDownloadListener = onBannerClickListener;
	}

	public interface OnBannerClickDownloadListener {
		public abstract void onBannerClickDownload(String packageName, int position);
	}
}
