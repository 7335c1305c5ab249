/*
 * Shows a list where each row holds up to three app cells from one ToolBoxListVO, binding icon,
 * name, star rating, badges and an install or open button to each cell. getView caches the cell
 * views in a Holder kept in the row's tag, and looks up each cell's download in the shared
 * DownloadManager by package name to choose between the rating, a progress bar and a downloaded
 * label. A cell click goes to downloadOrRun, which records analytics unless sIsFromBnrClick is
 * set. It then opens an installed app, sends the GP build to the store, or calls downAPKByUrl,
 * which installs a valid cached APK, hands off to a market app, or restarts or adds a download.
 * The background and font color setters take effect only for rows inflated after they are called,
 * and mTabMode from changeTabAppsTitle picks the analytics event names and the download origin.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.bean.NotificationAppConfigVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.ralrotro.http.HttpHandler;
import com.ralrotro.http.ResponseInfo;
import com.ralrotro.http.callback.RequestCallBack;
import com.ralrotro.http.exception.HttpException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the display settings given through its setters and the list of rows; each ToolBoxListVO in
 * mList is one row and its data list supplies the cells, read by index 0, 1 and 2.
 */
public class BoxAdapter extends BaseAdapter {

	private static final String TAG = "BoxAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ChangeTabCallBack mCallback;
	/**
	 * Built in the constructor: loading placeholder, memory and disk caching, and rounded corners
	 * of radius 20, used for every icon in getView.
	 */
	DisplayImageOptions options;
	/**
	 * Obtained from DownloadService; getView reads download state from it, and downAPKByUrl
	 * starts, stops or resumes downloads through it.
	 */
	private DownloadManager downloadManager;
	private ImageLoader mUilImageLoader;

	
	/**
	 * One element per list row; setmList replaces the reference rather than copying, and getCount
	 * reports 0 when it is null.
	 */
	private ArrayList<ToolBoxListVO> mList = new ArrayList<ToolBoxListVO>();
	
	public void setmCallback(ChangeTabCallBack mCallback){
		this.mCallback = mCallback;
	}

	private String mustAppTitleName;

	/**
	 * -1 means unset, leaving the inflated background; it is applied only when a row view is first
	 * inflated, so rows already created keep their old background.
	 */
	private int itemBg = -1;

	/**
	 * Same rule as itemBg; because the sentinel is -1, passing opaque white (0xFFFFFFFF, which is
	 * -1 as an int) leaves the inflated text color in place.
	 */
	private int itemFontColor = -1;
	
	public void setTabTitleTextNormalColor(
			int tabTitleTextNormalColor) {
		this.tabTitleTextNormalColor = tabTitleTextNormalColor;
	}

	public void setTabTitleTextPressedColor(
			int tabTitleTextPressedColor) {
		this.tabTitleTextPressedColor = tabTitleTextPressedColor;
	}

	private int tabTitleTextNormalColor;
	
	private int tabTitleTextPressedColor;
	
	

	public void setFeedbackTextColor(int feedbackTextColor) {
		this.feedbackTextColor = feedbackTextColor;
	}
	
	private int feedbackTextColor;

	

	private View.OnClickListener fbClickListener;
	
	private View.OnTouchListener fbTouchListener;

	/**
	 * 0 means unset; getDefaultImgResId resolves the named drawable on first read and keeps it.
	 */
	private int defaultImgResId = 0;

	private int errorImgResId = 0;

	private Shader mTabTextShader;
	

	/**
	 * Implemented by the host to switch between the must-install list and the apps list; this
	 * class only stores the instance given to setmCallback.
	 */
	public interface ChangeTabCallBack {
		
		public void changeMustInstallList();
		
		public void changeAppsList();
	}
	
	/**
	 * Picks the notification or the apps variant of every analytics event name, and is passed into
	 * the download origin flags.
	 */
	private boolean isFromNotifcation = false;

	public void setFromNotifcation(boolean isFromNotifcation) {
		this.isFromNotifcation = isFromNotifcation;
	}

	/**
	 * adapter初始化
	 * 
	 * @param context
	 */
	public BoxAdapter(Context context, LayoutInflater inflater) {
		mContext = context;
		mInflater = inflater;
		// The placeholder is found by drawable name at runtime, so the host's resources must
		// contain default_small_app_icon.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon"))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		// The image loader configuration is set up here, before getInstance, so that later
		// displayImage calls have a configured loader.
		IUtils.initImageLoaderConfig(mContext);
		mUilImageLoader = ImageLoader.getInstance();
		downloadManager = DownloadService.getDownloadManager(mContext);
	}

	/**
	 * 设置listItem默认图片id
	 * 
	 * @param defaultImgResId
	 */
	public void setDefaultImgResId(int defaultImgResId) {
		this.defaultImgResId = defaultImgResId;
	}

	/**
	 * 返回listItem默认图片id
	 * 
	 * @return
	 */
	public int getDefaultImgResId() {
		// A caller that set 0, or set nothing, gets the named default icon; the resolved id is
		// stored so the lookup runs once.
		if (defaultImgResId == 0) {
			defaultImgResId = LayoutResIDUtils.getDrawableResIDByName(mContext, "default_small_app_icon");
		}
		return defaultImgResId;
	}

	/**
	 * 设置ListItem错误文字提示图片id
	 * 
	 * @param errorImgResId
	 */
	public void setErrorImgResId(int errorImgResId) {
		this.errorImgResId = errorImgResId;
	}

	public void setTabTextShader(Shader mTabTextShader) {
		this.mTabTextShader = mTabTextShader;
	}

	public void setItemBg(int itemBg) {
		this.itemBg = itemBg;
	}

	public void setMustAppTitleName(String mustAppTitleName) {
		this.mustAppTitleName = mustAppTitleName;
	}

	/**
	 * Counts rows, not apps: a list of 7 rows holding up to 21 apps reports 7.
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	

	/**
	 * Does not notify observers; the list shows the new rows after notifyDataSetChanged is called.
	 */
	public void setmList(ArrayList<ToolBoxListVO> mList){
		this.mList = mList;
	}

	/**
	 * Rows are not exposed as items; getView and the click listeners read mList directly by
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setItemFontColor(int itemFontColor) {
		this.itemFontColor = itemFontColor;
	}

	public void setFbClickListener(View.OnClickListener fbClickListener){
		this.fbClickListener = fbClickListener;
	}

	public void setFbTouchListener(View.OnTouchListener mOnTouchListener){
		this.fbTouchListener = mOnTouchListener;
	}

	/**
	 * Binds one row of up to three cells; the per-cell download state found here is kept in the
	 * Holder and read again when the button labels are set further down.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder itemHolder;
		// A new row view is inflated only when there is none to recycle; otherwise the Holder
		// stored in its tag is reused.
		if (convertView == null) {
			itemHolder = new Holder();
			convertView = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(mContext, "ido_app_list_item"), null);
			// Ids are resolved by name at runtime, so the layout ido_app_list_item must define
			// every one of these names or findViewById returns null.
			itemHolder.layout_1= convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_1"));
			itemHolder.nameTxt_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_1"));
			itemHolder.imageView_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_1"));
			itemHolder.rate_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_1"));
			itemHolder.install_1_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_1_btn"));
			itemHolder.newLogo_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_1"));
			itemHolder.progress_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_1"));
			itemHolder.download_success_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_1"));
			itemHolder.hot_1 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_1"));
			
			itemHolder.layout_2= convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_2"));
			itemHolder.nameTxt_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_2"));
			itemHolder.imageView_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_2"));
			itemHolder.rate_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_2"));
			itemHolder.install_2_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_2_btn"));
			itemHolder.newLogo_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_2"));
			itemHolder.progress_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_2"));
			itemHolder.download_success_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_2"));
			itemHolder.hot_2 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_2"));
			
			itemHolder.layout_3= convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "layout_3"));
			itemHolder.nameTxt_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "name_3"));
			itemHolder.imageView_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "imageview_3"));
			itemHolder.rate_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "rating_3"));
			itemHolder.install_3_btn = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "install_3_btn"));
			itemHolder.newLogo_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "new_logo_txt_3"));
			itemHolder.progress_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "progress_3"));
			itemHolder.download_success_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "download_success_txt_3"));
			itemHolder.hot_3 = convertView.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "hot_3"));
			
			// Applied only on inflation, so a recycled row keeps the background it was created
			// with.
			if (itemBg != -1) {
				itemHolder.layout_1.setBackgroundResource(itemBg);
				itemHolder.layout_2.setBackgroundResource(itemBg);
				itemHolder.layout_3.setBackgroundResource(itemBg);
			}

			if (itemFontColor != -1) {
				itemHolder.nameTxt_1.setTextColor(itemFontColor);
				itemHolder.nameTxt_2.setTextColor(itemFontColor);
				itemHolder.nameTxt_3.setTextColor(itemFontColor);
				
			}
			
			// Caching the Holder in the tag avoids repeating the by-name lookups for each recycled
			// row.
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (Holder) convertView.getTag();
		}
		
		// Each cell gets a third of the screen width less 32 px; for SCREEN_WIDTH 1080 that is
		// (1080 - 32) / 3 = 349 px, set again on every bind.
		itemHolder.layout_1.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32)/3;
		itemHolder.layout_2.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32)/3;
		itemHolder.layout_3.getLayoutParams().width = (Constants.SCREEN_WIDTH - 32)/3;
		// When a row's data list is null, the view is returned as inflated or as last bound.
		if (mList.get(position).data != null){
			
			// Cell 1 status: no DownloadInfo shows the rating, a non-SUCCESS state shows a
			// progress bar, and SUCCESS shows the downloaded label; for example a file length of
			// 4,000,000 with progress 1,000,000 fills a quarter of the bar.
			try{
				if (mList != null && mList.get(position) != null
				&& mList.get(position).data != null &&mList.get(position).data.size() > 0){
					itemHolder.downloadinfo_1 = downloadManager.findDownloadInfoByPackageName(mList.get(position).data.get(0).packageName);
					if (itemHolder.downloadinfo_1 != null) {
						itemHolder.rate_1.setVisibility(View.GONE);
						if(itemHolder.downloadinfo_1.getState() != HttpHandler.State.SUCCESS){
							itemHolder.progress_1.setVisibility(View.VISIBLE);
							itemHolder.progress_1.setMax((int)itemHolder.downloadinfo_1.getFileLength());
							itemHolder.progress_1.setProgress((int)itemHolder.downloadinfo_1.getProgress());
							itemHolder.download_success_1.setVisibility(View.GONE);
						}else{
						    itemHolder.download_success_1.setVisibility(View.VISIBLE);
							itemHolder.progress_1.setVisibility(View.GONE);
						}
					}else{
						itemHolder.rate_1.setVisibility(View.VISIBLE);
						itemHolder.progress_1.setVisibility(View.GONE);
						itemHolder.download_success_1.setVisibility(View.GONE);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Cell 2 status, reached only when the row has at least two apps; the same three-way
			// rule as cell 1.
			try{
				if (mList != null && mList.get(position) != null
				&& mList.get(position).data != null &&mList.get(position).data.size() > 1){
					itemHolder.downloadinfo_2 = downloadManager.findDownloadInfoByPackageName(mList.get(position).data.get(1).packageName);
					if (itemHolder.downloadinfo_2 != null) {
						itemHolder.rate_2.setVisibility(View.GONE);
						if(itemHolder.downloadinfo_2.getState() != HttpHandler.State.SUCCESS){
							itemHolder.progress_2.setVisibility(View.VISIBLE);
							itemHolder.progress_2.setMax((int)itemHolder.downloadinfo_2.getFileLength());
							itemHolder.progress_2.setProgress((int)itemHolder.downloadinfo_2.getProgress());
							itemHolder.download_success_2.setVisibility(View.GONE);
						}else{
							itemHolder.download_success_2.setVisibility(View.VISIBLE);
							itemHolder.progress_2.setVisibility(View.GONE);
						}
					}else{
						itemHolder.rate_2.setVisibility(View.VISIBLE);
						itemHolder.progress_2.setVisibility(View.GONE);
						itemHolder.download_success_2.setVisibility(View.GONE);
					}
				}
			}catch(Exception e ){
				e.printStackTrace();
			}
			// Cell 3 status, reached only when the row has three apps.
			try{
				if (mList != null && mList.get(position) != null
				&& mList.get(position).data != null &&mList.get(position).data.size() > 2){
					itemHolder.downloadinfo_3 = downloadManager.findDownloadInfoByPackageName(mList.get(position).data.get(2).packageName);
					if (itemHolder.downloadinfo_3 != null) {
						itemHolder.rate_3.setVisibility(View.GONE);
						if(itemHolder.downloadinfo_3.getState() != HttpHandler.State.SUCCESS){
							itemHolder.progress_3.setVisibility(View.VISIBLE);
							itemHolder.progress_3.setMax((int)itemHolder.downloadinfo_3.getFileLength());
							itemHolder.progress_3.setProgress((int)itemHolder.downloadinfo_3.getProgress());
							itemHolder.download_success_3.setVisibility(View.GONE);
						}else{
							itemHolder.download_success_3.setVisibility(View.VISIBLE);
							itemHolder.progress_3.setVisibility(View.GONE);
						}
					}else{
						itemHolder.rate_3.setVisibility(View.VISIBLE);
						itemHolder.progress_3.setVisibility(View.GONE);
						itemHolder.download_success_3.setVisibility(View.GONE);
					}
				}
		   }catch(Exception e){
				e.printStackTrace();
			}
		
			// Listeners are set on every bind so that they capture the current position; the app
			// is read from mList at click time, not at bind time.
			itemHolder.layout_1.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					final ToolBoxVO mToolBoxVO = mList.get(position).data.get(0);
					downloadOrRun(mToolBoxVO.isInstall ,mToolBoxVO.packageName, mToolBoxVO.name, 
							mToolBoxVO.downloadUrl, mToolBoxVO.versionCode, mToolBoxVO.updateDate, 
							mToolBoxVO.icon, mToolBoxVO.extInfo3 !=null ? mToolBoxVO.extInfo3.marketPackage : null);
					// The bar is shown only when the click starts or resumes an in-app download:
					// app not installed, not the GP build, not already downloaded, and no market
					// redirect.
					if (! mToolBoxVO.isInstall && ! Constants.isGPVersion && ! itemHolder.download_success_1.isShown() 
							&& !checkJump2Market(mToolBoxVO.extInfo3)) {
						showProcess(itemHolder.progress_1 ,itemHolder.rate_1);
					}
				}}
			);
			
			// Same handling as cell 1 for the second app of the row.
			itemHolder.layout_2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(1).isInstall ,mList.get(position).data.get(1).packageName, mList.get(position).data.get(1).name,
							mList.get(position).data.get(1).downloadUrl, mList.get(position).data.get(1).versionCode,
							mList.get(position).data.get(1).updateDate, mList.get(position).data.get(1).icon,
							mList.get(position).data.get(1).extInfo3 !=null ? mList.get(position).data.get(1).extInfo3.marketPackage : null);
					if (! mList.get(position).data.get(1).isInstall && ! Constants.isGPVersion 
							&& ! itemHolder.download_success_2.isShown() && !checkJump2Market(mList.get(position).data.get(1).extInfo3)) {
						showProcess(itemHolder.progress_2 ,itemHolder.rate_2);
					}
				}
			});
			
			// Same handling as cell 1 for the third app of the row.
			itemHolder.layout_3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					downloadOrRun(mList.get(position).data.get(2).isInstall ,mList.get(position).data.get(2).packageName, mList.get(position).data.get(2).name,
							mList.get(position).data.get(2).downloadUrl, mList.get(position).data.get(2).versionCode,
							mList.get(position).data.get(2).updateDate, mList.get(position).data.get(2).icon,
							mList.get(position).data.get(2).extInfo3 !=null ? mList.get(position).data.get(2).extInfo3.marketPackage : null);
					if (! mList.get(position).data.get(2).isInstall && ! Constants.isGPVersion 
							&& ! itemHolder.download_success_3.isShown() && !checkJump2Market(mList.get(position).data.get(2).extInfo3)) {
						showProcess(itemHolder.progress_3 ,itemHolder.rate_3);
					}
				}
			});
			
	    	// Missing cells are made INVISIBLE rather than GONE so they keep their width and the
	    	// remaining cells stay in their columns.
	    	if (mList.get(position).data.size() == 3 ){
	    		itemHolder.layout_1.setVisibility(View.VISIBLE);
	    		itemHolder.layout_2.setVisibility(View.VISIBLE);
	    		itemHolder.layout_3.setVisibility(View.VISIBLE);
	    		
	    		// Loads the icon asynchronously with the shared options, which show the
	    		// placeholder until the image arrives.
	    		mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, itemHolder.imageView_1, options);
				// The hot badge appears only when extInfo3 exists and downloadRecommend is exactly
				// 1.
				if (mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
					itemHolder.hot_1.setVisibility(View.VISIBLE);
				} else {
					itemHolder.hot_1.setVisibility(View.GONE);
				}
				itemHolder.nameTxt_1.setText(mList.get(position).data.get(0).name);
				// The stored rate is halved for the star bar: a rate of 7 shows 3.5 stars.
				itemHolder.rate_1.setRating((mList.get(position).data.get(0).rate) / 2.0F);
				// The new badge follows isUpdate, which also turns the installed button's label to
				// update below.
				itemHolder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);
				
				mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, itemHolder.imageView_2, options);
				if (mList.get(position).data.get(1).extInfo3 != null && mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					itemHolder.hot_2.setVisibility(View.VISIBLE);
				} else {
					itemHolder.hot_2.setVisibility(View.GONE);
				}
				itemHolder.nameTxt_2.setText(mList.get(position).data.get(1).name);
				itemHolder.rate_2.setRating((mList.get(position).data.get(1).rate) / 2.0F);
				itemHolder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);
				
				mUilImageLoader.displayImage(mList.get(position).data.get(2).icon, itemHolder.imageView_3, options);
				if (mList.get(position).data.get(2).extInfo3 != null && mList.get(position).data.get(2).extInfo3.downloadRecommend == 1) {
					itemHolder.hot_3.setVisibility(View.VISIBLE);
				} else {
					itemHolder.hot_3.setVisibility(View.GONE);
				}
				itemHolder.nameTxt_3.setText(mList.get(position).data.get(2).name);
				itemHolder.rate_3.setRating((mList.get(position).data.get(2).rate) / 2.0F);
				itemHolder.newLogo_3.setVisibility(mList.get(position).data.get(2).isUpdate ? View.VISIBLE : View.GONE);
			
	    	}else if(mList.get(position).data.size() == 2){
	    		itemHolder.layout_1.setVisibility(View.VISIBLE);
	    		itemHolder.layout_2.setVisibility(View.VISIBLE);
	    		itemHolder.layout_3.setVisibility(View.INVISIBLE);
	    		
	    		
	    		mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, itemHolder.imageView_1, options);
				if (mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1) {
					itemHolder.hot_1.setVisibility(View.VISIBLE);
				} else {
					itemHolder.hot_1.setVisibility(View.GONE);
				}
				itemHolder.nameTxt_1.setText(mList.get(position).data.get(0).name);
				itemHolder.rate_1.setRating(mList.get(position).data.get(0).rate/2.0F);
				itemHolder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);
				mUilImageLoader.displayImage(mList.get(position).data.get(1).icon, itemHolder.imageView_2, options);
				if (mList.get(position).data.get(1).extInfo3 != null && mList.get(position).data.get(1).extInfo3.downloadRecommend == 1) {
					itemHolder.hot_2.setVisibility(View.VISIBLE);
				} else {
					itemHolder.hot_2.setVisibility(View.GONE);
				}
				itemHolder.nameTxt_2.setText(mList.get(position).data.get(1).name);
				itemHolder.rate_2.setRating((mList.get(position).data.get(1).rate) / 2.0F);
				itemHolder.newLogo_2.setVisibility(mList.get(position).data.get(1).isUpdate ? View.VISIBLE : View.GONE);
			
	    	}else{
	    		itemHolder.layout_2.setVisibility(View.INVISIBLE);
	    		itemHolder.layout_3.setVisibility(View.INVISIBLE);
	    		mUilImageLoader.displayImage(mList.get(position).data.get(0).icon, itemHolder.imageView_1, options);
				// Same hot badge rule as the other branches, written as one conditional.
				itemHolder.hot_1.setVisibility(mList.get(position).data.get(0).extInfo3 != null && mList.get(position).data.get(0).extInfo3.downloadRecommend == 1 ? View.VISIBLE : View.GONE);
				itemHolder.nameTxt_1.setText(mList.get(position).data.get(0).name);
				itemHolder.rate_1.setRating((mList.get(position).data.get(0).rate) / 2.0F);
				itemHolder.newLogo_1.setVisibility(mList.get(position).data.get(0).isUpdate ? View.VISIBLE : View.GONE);
	    	}
	    	
	    	// Button labels: installed apps show the installed background with update or open,
	    	// others show the install background with re-download or install; the empty catch ends
	    	// this block at its first exception, so for a row with fewer than three apps the
	    	// missing index stops it before the hidden cells.
	    	try{
	    		if (mList.get(position).data.get(0) != null && mList.get(position).data.get(0).isInstall){
		    		itemHolder.install_1_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_installed"));
					itemHolder.install_1_btn.setText((mList.get(position).data.get(0).isUpdate) ? 
					        mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_update")) 
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
				}else {
					itemHolder.install_1_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_install"));
					// Re-download is shown only when the stored DownloadInfo's file name equals
					// the app name and its state is WAITING.
					if(itemHolder.downloadinfo_1 != null && mList.get(position).data.get(0).name.equals(itemHolder.downloadinfo_1.getFileName()) 
							&& itemHolder.downloadinfo_1.getState() == HttpHandler.State.WAITING){
						itemHolder.install_1_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
					}else{
						// This setText takes a string resource id, which the TextView resolves
						// itself.
						itemHolder.install_1_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
					}
				}
	    		
	    		// Second cell's button, by the same rule as the first.
	    		if (mList.get(position).data.get(1) != null && mList.get(position).data.get(1).isInstall){
		    		itemHolder.install_2_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_installed"));
					itemHolder.install_2_btn.setText((mList.get(position).data.get(1).isUpdate) ? 
					        mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_update"))
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
				}else {
					itemHolder.install_2_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_install"));
					if(itemHolder.downloadinfo_2 != null && mList.get(position).data.get(1).name.equals(itemHolder.downloadinfo_2.getFileName()) 
							&& itemHolder.downloadinfo_2.getState() == HttpHandler.State.WAITING){
						itemHolder.install_2_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
					}else{
						itemHolder.install_2_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
					}
				}
	    		
	    		// Third cell's button, by the same rule as the first.
	    		if (mList.get(position).data.get(2) != null && mList.get(position).data.get(2).isInstall){
		    		itemHolder.install_3_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_installed"));
					itemHolder.install_3_btn.setText((mList.get(position).data.get(2).isUpdate) ? 
					        mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_update"))
							: mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_open")));
				}else {
					itemHolder.install_3_btn.setBackgroundResource(LayoutResIDUtils.getDrawableResIDByName(mContext, "ido_btn_install"));
					if(itemHolder.downloadinfo_3 != null && mList.get(position).data.get(2).name.equals(itemHolder.downloadinfo_3.getFileName()) 
							&& itemHolder.downloadinfo_3.getState() == HttpHandler.State.WAITING){
						itemHolder.install_3_btn.setText(mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_re_download")));
					}else{
						itemHolder.install_3_btn.setText(LayoutResIDUtils.getStringResIDByName(mContext, "ido_install"));
					}
				}
	    	}catch(Exception e){
	    		
	    	}
			
		}
		
		

		
		return convertView;
	}


	/**
	 * 判断是否需要映射
	 * @param extInfo3
	 * @return
	 */
	private boolean checkJump2Market(ToolBoxVO.extInfo3 extInfo3) {
		if (extInfo3 != null && extInfo3.marketPackage != null) {
			if (!TextUtils.isEmpty(extInfo3.marketPackage.marketName) && PackageUtils.isAppInstalled(mContext,extInfo3.marketPackage.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断点击列表时解决不了行为,如运行,下载,市场映射,GP下载等
	 *
	 * @param isInstall
	 * @param packageName
	 * @param apkName
	 * @param downloadUrl
	 * @param versionCode
	 * @param updateDate
	 * @param icon
	 * @param marketPackage
	 */
	private void downloadOrRun(boolean isInstall, String packageName,String apkName, String downloadUrl,
							   String versionCode, String updateDate, String icon,NotificationAppConfigVO.marketPackage marketPackage) {
		// The static flag is read and cleared at once, so a banner marking applies to exactly one
		// click.
		boolean isFromBnrClick = sIsFromBnrClick;
		sIsFromBnrClick = false;
		if(!isFromBnrClick){
			// Mode 1 records the apps event and mode 2 the zenvivel event; for package
			// com.example.app in host com.example.box, mode 1 outside a notification gives
			// com.example.app_com.example.box_ibox_apps_item_pv; other modes record nothing.
			switch (mTabMode) {
				case 1:
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_"+(isFromNotifcation?"notifcation_apps_item_pv":"ibox_apps_item_pv"), 1);
					break;
				case 2:
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_"+(isFromNotifcation?"notifcation_zenvivel_item_pv":"ibox_zenvivel_item_pv"), 1);
					break;
				default:
					break;
			}
		}

		// Installed apps are launched only if IUtils.isNewUpdate reports no newer version;
		// otherwise the click falls through to the update path.
		if (isInstall && !IUtils.isNewUpdate(mContext, packageName, versionCode)) {
			// The host app's own package is never launched from its list.
			if (!packageName.equals(mContext.getPackageName())) {
				PackageUtils.startupApp(mContext, packageName);
				if (isFromNotifcation) {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_notifcation_listitem_open", 1);
				} else {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_apps_listitem_open", 1);
				}
			}
		} else if (Constants.isGPVersion) {
			// The GP build sends the user to the store page and also fires a background GET on
			// downloadUrl to count the download.
			ChannelMgr.jump2GooglePlay(mContext,packageName);
			new addDownCountTask(downloadUrl).execute();
		} else {
			// Non-GP builds hand every other case to downAPKByUrl, passing both origin flags.
			downAPKByUrl(downloadUrl, apkName, updateDate, icon, packageName, versionCode,marketPackage,isFromNotifcation, isFromBnrClick);
		}
	}
	
	
	/**
	 * Public and static, so it is shared by every adapter; when true, downloadOrRun skips the item
	 * analytics, downAPKByUrl skips the download analytics, and the download origin is marked as a
	 * banner click.
	 */
	public static boolean sIsFromBnrClick = false;

	/**
	 * 显示下载进度条并隐藏评分
	 * @param progress
	 * @param rankView
	 */
	private void showProcess(ProgressBar progress, View rankView) {
		if (!NetworkUtils.isNetworkAvaialble(mContext)) {
			Toast.makeText(mContext, mContext.getString(LayoutResIDUtils.getStringResIDByName(mContext, "ido_network_unusual")), Toast.LENGTH_SHORT).show();
		} else {
			progress.setVisibility(View.VISIBLE);
			progress.setMax(100);
			progress.setProgress(0);
			rankView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs one GET on the download URL off the main thread; the response is discarded and failures
	 * are only printed.
	 */
	class addDownCountTask extends AsyncTask<Void, Void, Void> {

		String downloadUrl = "";

		public addDownCountTask(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpUtils.commonGet(mContext, downloadUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	
	/**
	 * Defaults to 1, the apps tab; 2 marks the zenvivel tab for analytics names and the download
	 * origin.
	 */
	private int mTabMode = 1;
	/**
	 * 改变tab标题
	 * 
	 * @param mode
	 */
	public void changeTabAppsTitle(int mode) {
		switch (mode) {
		case 1:
			mTabMode = 1;
			break;
		case 2:
			mTabMode = 2;
			break;
		}
	}
	
	/**
	 * Tries three routes in order and stops at the first that succeeds: install a valid cached
	 * APK, open a market app, or start or restart a download.
	 */
	private void downAPKByUrl(String downUrl, String apkName, String updateDate, String icon, String packageName, String versionCode,NotificationAppConfigVO.marketPackage marketObj,boolean isFormNotifcation,boolean isFromBannerClick) {
		// The file name is derived from the package name and version code, so a new version gets a
		// new path while the same version reuses the cached file.
		String fileName = IUtils.getMD5APKName(packageName, versionCode);
		String file = Constants.DOWNDIR + fileName;
		File mFile = new File(file);
		if (mFile.exists()) {
			// An invalid cached file is not installed; control falls through to the market and
			// download routes.
			if (PackageUtils.checkApkValidity(mContext, mFile.getAbsolutePath())) {
				installAPK(file, mContext);
				if (isFormNotifcation) {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_notifcation_listitem_install", 1);
				} else {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_apps_listitem_install", 1);
				}
				return;
			}
		}
		// The market route needs a non-empty package that is installed; if jumpMarket returns
		// false the method continues to the download.
		if (marketObj != null && !TextUtils.isEmpty(marketObj.packageName) && PackageUtils.isAppInstalled(mContext, marketObj.packageName)) {
			if(ChannelMgr.jumpMarket(marketObj.packageName, marketObj.searchViewName, packageName, mContext)){
				if (isFormNotifcation) {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_notifcation_listitem_market", 1);
				} else {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_apps_listitem_market", 1);
				}
				return;
			}
		}
		try{
			String url = downUrl;
			String target = file;
			// Banner clicks skip the download event, matching the skipped item event in
			// downloadOrRun.
			if (!isFromBannerClick) {
				if (isFromNotifcation) {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_notifcation_listitem_download", 1);
				} else {
					AnalyticsOne.getInstance(mContext).capture(packageName + "_" + mContext.getPackageName()+"_toolbox_from_apps_listitem_download", 1);
				}
			}
			
			com.dt.idobox.download.DownloadInfo downloadInfo = null;
			// Looks up by URL first and then by package name, so an entry for the same package is
			// found even when its URL has changed.
			downloadInfo = downloadManager.findDownloadInfoByUrl(downUrl);
			if (downloadInfo == null) {
				downloadInfo = downloadManager.findDownloadInfoByPackageName(packageName);
			}
			if (downloadInfo != null) {
				HttpHandler.State state = downloadInfo.getState();
				// Finished, failed or cancelled downloads are stopped and resumed; SUCCESS can
				// reach here when the cached file was missing or invalid, and running or waiting
				// entries are left as they are.
				if (state == HttpHandler.State.SUCCESS || state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED) {
					downloadManager.stopDownload(downloadInfo);
					downloadManager.resumeDownload(downloadInfo, null);
					Log.d(TAG, "重新下载" + state);
				} else {
					Log.d(TAG, "已经存在,不做任何事情状态是" + state);
				}
			} else {
				// The origin flags come from the banner click, the tab mode being 2 and the
				// notification source.
				DownloadManager.DLFromOrigin dlFromOrigin = DownloadManager.logicDlFromState(false , isFromBannerClick , mTabMode == 2 , 
		   				 isFromNotifcation , false);
				// Adds a new entry that writes to the same cached path checked at the top of this
				// method, so a later click can install the file directly.
				downloadManager.addNewDownload(url, apkName, target, packageName, icon, true,dlFromOrigin, null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the path to PackageUtils, which installs and then starts the app.
	 */
	private void installAPK(String filePath, Context context) {
		// Through the app's FileProvider: a file:// URI may not leave the app.
		PackageUtils.installAppAndRunAfterInstall(context, filePath);
	}
	
	/**
	 * Each download event calls notifyDataSetChanged, so getView re-reads every visible cell's
	 * DownloadInfo and updates its progress bar, label and button.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private void refreshListItem() {
		    notifyDataSetChanged();
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}
	
	/**
	 * One per row view, stored in its tag; the three cells have identical sets of views with
	 * suffixes _1 to _3 matching the data indexes 0 to 2.
	 */
	public static class Holder {

			
		public LinearLayout layout_1;
		// 应用名称_1 标签
		private TextView nameTxt_1;
		private RatingBar rate_1;
		private ImageView imageView_1;
		private Button install_1_btn;
		private TextView newLogo_1;
		private ProgressBar progress_1;
		private TextView download_success_1;
		private ImageView hot_1;
		
		public LinearLayout layout_2;
		// 应用名称_2 标签
		private TextView nameTxt_2;
		private RatingBar rate_2;
		private ImageView imageView_2;
		private Button install_2_btn;
		private TextView newLogo_2;
		private ProgressBar progress_2;
		private TextView download_success_2;
		private ImageView hot_2;
		
		public LinearLayout layout_3;
		// 应用名称_3 标签
		private TextView nameTxt_3;
		private RatingBar rate_3;
		private ImageView imageView_3;
		private Button install_3_btn;
		private TextView newLogo_3;
		private ProgressBar progress_3;
		private TextView download_success_3;
		private ImageView hot_3;
		

		/**
		 * Written by the status block of getView and read by the button block in the same bind, to
		 * decide between re-download and install.
		 */
		private DownloadInfo downloadinfo_1;
		private DownloadInfo downloadinfo_2;
		private DownloadInfo downloadinfo_3;
	}

}
