/*
 * Creates the class named in clazz by reflection, configures it once through ConfigDuadNetWork
 * with the caller's context, stores the outcome in initSuccess and caches the instance softly.
 * Calls that find a live cached instance skip configuration entirely. Their context is used only
 * if the reference has been cleared and a new instance is built.
 */
package api.lockscreen;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class DuManagerApi_locks {
	public boolean initSuccess = false;

	public static SoftReference<DuManagerApi_locks> sf;
	public static String clazz = "api.lockscreen.DuAdManager_locks";

	public synchronized static DuManagerApi_locks getInstance(Context mcontext){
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
			if(api != null){
				DuManagerApi_locks apicast = (DuManagerApi_locks) api;

				// Skipped for an instance already marked successful; a failed configuration is not
				// retried until a new instance is created.
				if(!apicast.initSuccess){
					apicast.initSuccess = apicast.ConfigDuadNetWork(mcontext);
				}
				sf = new SoftReference<DuManagerApi_locks>(apicast) ;

				return (DuManagerApi_locks) api;
			}
		}
		return sf != null ? sf.get() : null;
	}

	abstract public void jumpToAdWall(Activity activity);
	abstract public boolean ConfigDuadNetWork(Context mcontext);
}
