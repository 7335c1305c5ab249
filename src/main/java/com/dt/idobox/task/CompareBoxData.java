/*
 * Reads two cached lists from local serialized files and fetches fresh copies from the server in
 * the background. On the main thread it parses the fetched JSON, overwrites each cache with any
 * non-empty list, and calls the listener's onNewMsg when compareToolBoxData finds differences. The
 * cached lists are loaded in doInBackground into fields that onPostExecute reads later, so
 * comparisons always use the state from before the overwrite. The second list is requested and
 * examined only when Constants.isShowTabSecond is set.
 */
package com.dt.idobox.task;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.SSPelf;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.google.gson.Gson;

/**
 * 比较软件物料异步请求网络，跟本地数据进行比较;通知是否有新数据
 *
 */
public class CompareBoxData extends AsyncTask<Void, Void, String[]> {
	private final String TAG = "CompareToolBoxDataTask";
	/**
	 * Snapshot of the cached list taken before it is overwritten; a null value makes
	 * compareToolBoxData report a change.
	 */
	private ToolBoxListVO localToolSearchList;
	private ToolBoxListVO localDiySearchList;
	private SSPelf.BoxMsgChangeListener msgListener;
	private Context context;
	private Gson mGson = new Gson();
	
	public CompareBoxData(Context context,
			SSPelf.BoxMsgChangeListener msgLisnter) {
		this.context = context;
		msgListener = msgLisnter;
	}
	
	@Override
	protected String[] doInBackground(Void... params) {
		try {
			localToolSearchList = (ToolBoxListVO) SerializableUtils.readSerializableFile(
					"toolSearch", context);
			localDiySearchList = (ToolBoxListVO) SerializableUtils.readSerializableFile(
					"diySearch", context);
			String result_normal = HttpUtils.commonGet(context,
					Constants.SERVER + "service/toolSearch.do"+"?pkg="+context.getPackageName());
			String result_diy = null;
			if (Constants.isShowTabSecond) {
				result_diy = HttpUtils.commonGet(context,
						Constants.SERVER + "service/diySearch.do"+"?pkg="+context.getPackageName());
			}
			return new String[] {result_normal, result_diy};
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; returning null makes onPostExecute return at once,
		// leaving both caches untouched.
		return null;
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		if (result == null) 
			return;
		// 普通数据对比
		String result_normal = result[0];
		String result_diy = result[1];
		
		try {
			// 数据转化成ToolBoxListVO类型
			ToolBoxListVO netToolSearchList = mGson.fromJson(result_normal, ToolBoxListVO.class);
			// 数据存入本地
			if (netToolSearchList != null && netToolSearchList.data != null && netToolSearchList.data.size() > 0) {
				SerializableUtils.inputSerializableFile(netToolSearchList,
						"toolSearch", context);
				// Compared against the earlier snapshot held in the field, not the file that was
				// just written.
				int count = compareToolBoxData(localToolSearchList,netToolSearchList);
				if (msgListener != null && count > 0) {
					LogHelper.d(TAG,"推荐应用物料有变化");
					msgListener.onNewMsg();
					// Returning here skips the second list entirely, so its cache is not refreshed
					// on a run where the first list changed.
					return;
				}
			}
			// 数据对比
			if (!TextUtils.isEmpty(result_diy) && Constants.isShowTabSecond){
				ToolBoxListVO netDiySearchList = mGson.fromJson(result_diy, ToolBoxListVO.class);
				if (netDiySearchList != null && netDiySearchList.data != null && netDiySearchList.data.size() > 0) {
					SerializableUtils.inputSerializableFile(netDiySearchList,
							"diySearch", context);
					// A missing snapshot means the second list was never cached, so the listener
					// fires without any comparison.
					if (localDiySearchList == null) {
						if (msgListener != null) {
							msgListener.onNewMsg();
						}
						LogHelper.d(TAG,"游戏栏目开启");
					}else {
						int count = compareToolBoxData(localDiySearchList,netDiySearchList);
						if (msgListener != null && count > 0 ) {
							LogHelper.d(TAG,"游戏物料有变化 ");
							msgListener.onNewMsg();
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 比较本地缓存和网络的物料数据列表，前一个是本地的数据列表，后一个是从网络最新获取到的列表
	 * 本地列表为空时返回1，网络列表为空时返回0；
	 * 否则返回新增物料数与已安装且版本有变化的物料数之和
	 */
	public int compareToolBoxData(ToolBoxListVO localToolSearchList, ToolBoxListVO netToolSearchList) {
		// Each network item counts once if no cached item shares its packageName, or once if a
		// matching item has a different versionCode and that package is installed. Example: cached
		// {a v1, b v1} and network {a v2 installed, b v1, c v1} give 1 + 0 + 1 = 2.
		int count= 0;
		try{
			if (localToolSearchList == null || localToolSearchList.data == null
					|| localToolSearchList.data.size() == 0) {
				return 1;
			}
			if(netToolSearchList == null || netToolSearchList.data == null
					|| netToolSearchList.data.size() == 0) {
				return 0;
			}
			for (ToolBoxVO nvo : netToolSearchList.data) {
				int flag = 0;
				for (ToolBoxVO lvo : localToolSearchList.data) {
					if (nvo.packageName.equals(lvo.packageName)) {
						if (!nvo.versionCode.equals(lvo.versionCode) && PackageUtils.isAppInstalled(context, nvo.packageName)) {
							count++;
							LogHelper.d(TAG, "版本有变化");
						}
						flag++;
						break;
					}
				}
				if (flag == 0) {
					count++;
					LogHelper.d(TAG, "有新增物料");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// An exception partway through returns whatever was counted up to that point.
		return count;
	}
}
