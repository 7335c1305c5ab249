/*
 * Lazily creates one instance of the class named in clazz by reflection, keeps it under a soft
 * reference and returns it from getInstance. Callers then call init with the two flags and
 * showActivity with a Context and an import type string.
 */
package api.lockscreen;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyCenterApi_locks {
	public static String clazz = "api.lockscreen.importBeauC.BeautyCenter_locks";

	public static SoftReference<BeautyCenterApi_locks> sf;

	public synchronized static BeautyCenterApi_locks getInstance() {

		if (sf == null || sf.get() == null) {
			Object bcApi = null;
			try {
				bcApi = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// A failed load caches nothing, and the method then returns null, because the old
			// reference is absent or cleared.
			if (bcApi != null) {
				BeautyCenterApi_locks bc = (BeautyCenterApi_locks) bcApi;
				sf = new SoftReference<BeautyCenterApi_locks>(bc);
				return bc;
			}
		}
		return sf != null ? sf.get() : null;
	}

	abstract public void showActivity(Context mcContext,
			String importType);

	abstract public void init(boolean isFromLock, boolean isGDT);
}
