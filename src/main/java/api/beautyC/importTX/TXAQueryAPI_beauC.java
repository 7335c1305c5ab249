/*
 * Gives callers one lazily created instance of the class named in clazz, loaded by reflection and
 * held through a soft reference. The garbage collector may clear it under memory pressure, and a
 * later getInstance then builds a fresh one. Callers use the object for init, click binding, image
 * loading and clearing.
 */
package api.beautyC.importTX;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

public abstract class TXAQueryAPI_beauC {
	public static String clazz = "api.beautyC.importGDT.GDTAquery_beauC";

	public static SoftReference<TXAQueryAPI_beauC> sf;

	public synchronized static TXAQueryAPI_beauC getInstance(){
		// Setting clazz to null turns the lookup off, and callers then get null.
		if(clazz == null){
			return null;
		}else{
			if(sf == null || sf.get() == null){
				Object api = null;
				try {
					api = Class.forName(clazz).newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// A failed load caches nothing; the method falls through and returns null, since
				// the reference was absent or already cleared.
				if(api != null){
					sf = new SoftReference<TXAQueryAPI_beauC>( (TXAQueryAPI_beauC) api) ;
					return (TXAQueryAPI_beauC) api;
				}
			}
			return sf != null ? sf.get() : null;
		}
	}

	abstract public void init(Context context);
	abstract public void clicked(View view, View.OnClickListener mClick);
	abstract public void loadImage(View view, String url, boolean isRoundedCorners, boolean isFadeIn);
	abstract public void clearAQuery();
}
