/*
 * Creates an implementation by reflection from the class name in clazz and keeps it behind a
 * SoftReference, so getInstance hands back one shared object until the garbage collector clears
 * it. The loaded class supplies init and showActivity.
 */
package api.note;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {

	
    public static String clazz = "api.flashlight.BeautyCenter_flashlight";

   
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
			// A failed load or constructor call leaves obj null, and a loaded class of another
			// type fails this test; either way sf is not replaced, and the caller may get null.
			if(obj instanceof BeautyApi_toolbox){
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
