/*
 * Hands out one instance of whatever class is stored in clazz, created with newInstance and kept
 * under a soft reference. Callers start a load with loadAD, receive results through
 * NativeADCallBack, and read the loaded beans from getADDataRefAPIList.
 */
package api.calculators;

import android.content.Context;

import api.bean.API_TX_NativeBean;
import api.bean.GlitterBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class TXExitSplashAPI_toolbox {

	/**
	 * Must hold a concrete subclass with an accessible no-argument constructor before the first
	 * getInstance. A null value makes getInstance throw NullPointerException, which is not caught
	 * here.
	 */
	public static Class clazz;

	public static SoftReference<TXExitSplashAPI_toolbox> sf;

	public synchronized static TXExitSplashAPI_toolbox getInstance(){
		if (sf == null || sf.get() == null){
			Object api = null;
			try {
				api = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// If creation fails nothing is cached, and the method returns null because the
			// reference was absent or cleared.
			if(api != null){
				sf = new SoftReference<TXExitSplashAPI_toolbox>( (TXExitSplashAPI_toolbox) api);
				return (TXExitSplashAPI_toolbox) api;
			}
		}
		return sf != null ? sf.get() : null;
	}

	public abstract void loadAD(Context context, String appID, String posID, int iAPP_ID, int sid,
			GlitterBean glitterBean, NativeADCallBack nativeADCallBack);
	public abstract ArrayList<API_TX_NativeBean>	getADDataRefAPIList();

	/**
	 * Callback for loadAD; the error and no-result methods also carry an app id argument beside
	 * the untyped list.
	 */
	public interface NativeADCallBack {
		public void onADStatusChanged(Object list);

		public void onADLoaded(List mlistData);

		public void onNoAD(int iAPP_ID);

		public void onADError(Object list, int iAPP_ID);
	}

}
