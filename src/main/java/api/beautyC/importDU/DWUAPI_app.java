/*
 * Loads, by reflection, the class named in clazz and keeps one instance of it behind a soft
 * reference; callers reach it through getInstance, then call init and loadAdItem.
 */
package api.beautyC.importDU;

import api.beautyC.importDU.bean.SDKBeanAPI_DWUNative;

import java.lang.ref.SoftReference;

public abstract class DWUAPI_app {
	public static SoftReference<DWUAPI_app> sf;
	public static String clazz = "api.beautyC.importDU.DU_appAd";

	public static synchronized DWUAPI_app getInstance(){
		if(sf == null || sf.get()==null){
			Object api = null;
			try {
				api = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When loading fails api is still null, so the stored reference is empty and the next
			// call tries again.
			sf = new SoftReference<DWUAPI_app>( (DWUAPI_app) api) ;
			
			return (DWUAPI_app) api;
		}else{
			return sf != null ? sf.get() : null;
		}
	}


	abstract public	void init();

	abstract public SDKBeanAPI_DWUNative loadAdItem(SDKBeanAPI_DWUNative.DWUListenerAPI dwuListenerAPI);
}
