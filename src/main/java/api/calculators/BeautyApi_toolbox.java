/*
 * Lazily loads the class named in clazz by reflection, caches one instance under a soft reference
 * and returns it from getInstance. Callers then call init and showActivity with a Context.
 */
package api.calculators;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {

	public static SoftReference<BeautyApi_toolbox> sf;
	public static String clazz = "api.calculators.BeautyCenter_calculators";

	public synchronized static BeautyApi_toolbox getInstance(){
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
			// The instanceof test also rejects null, so only an object of this type is cached.
			// Otherwise the method returns null, because the reference was absent or already
			// cleared.
			if(api instanceof BeautyApi_toolbox){
				sf = new SoftReference<BeautyApi_toolbox>( (BeautyApi_toolbox) api) ;
				return (BeautyApi_toolbox) api;
			}
		}
		return sf != null ? sf.get() : null;
	}

	public abstract void init(Context mcontext);
	public abstract void showActivity(Context mcontext);
}
