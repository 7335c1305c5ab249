/*
 * Loads the class named in clazz by reflection the first time getInstance is called, caches the
 * object behind a SoftReference and returns it, so callers can then use init and showActivity.
 */
package api.toolbox;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {

	
    public static String clazz = "api.toolbox.BeautyCenter_toolbox";

   
	public static SoftReference<BeautyApi_toolbox> sf;

	public static synchronized BeautyApi_toolbox getInstance() {
		BeautyApi_toolbox beautyCenter = null;
		if(sf == null || sf.get() == null){
			Object obj = null;
			try {
				obj = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// When reflection fails, obj stays null, so nothing is cached and null reaches the
			// caller.
			if(obj != null){
				beautyCenter = (BeautyApi_toolbox) obj;
				sf = new SoftReference<BeautyApi_toolbox>(beautyCenter);
			}
		}
		if(sf != null){
			beautyCenter = sf.get();
		}

		return beautyCenter;
	}

    public abstract void init(Context context);

    public abstract void showActivity(Context context);

}
