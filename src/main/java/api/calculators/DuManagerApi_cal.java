/*
 * Builds one instance of the class named in clazz by reflection. Only when that instance is first
 * created does it call ConfigDuadNetWork with the given context and record the result in
 * initSuccess. Later calls return the cached instance and ignore their context until the soft
 * reference is cleared.
 */
package api.calculators;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class DuManagerApi_cal {
	public boolean initSuccess = false;

	public static SoftReference<DuManagerApi_cal> sf;
	public static String clazz = "api.calculators.DuAdManager_cal";

	public synchronized static DuManagerApi_cal getInstance(Context mcontext){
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
				DuManagerApi_cal apicast = (DuManagerApi_cal) api;

				// Configuration runs only for an instance not yet marked successful. A false
				// result stays recorded, since cached instances are returned without another
				// attempt.
				if(!apicast.initSuccess){
					apicast.initSuccess = apicast.ConfigDuadNetWork(mcontext);
				}
				sf = new SoftReference<DuManagerApi_cal>(apicast) ;

				return (DuManagerApi_cal) api;
			}
		}
		return sf != null ? sf.get() : null;
	}

	abstract public void jumpToAdWall(Activity activity);
	abstract public boolean ConfigDuadNetWork(Context mcontext);
}
