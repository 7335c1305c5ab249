package api.lockscreen;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

public abstract class ToolBoxAPI_locks {
	public static SoftReference<ToolBoxAPI_locks> sf;

	public static String clazz = "api.lockscreen.AddTool_locks";

	/**
	 * Loads the class named in clazz and passes it the context through initContext before caching
	 * it under a soft reference. Callers then drive the returned instance: receiver registration,
	 * load, install and close checks, and showTool for its View.
	 */
	public static synchronized ToolBoxAPI_locks getInstance(Context context) {
		// A null clazz turns the feature off, and getInstance returns null.
		if (clazz == null) {
			return null;
		} else if (sf == null || sf.get() == null) {
			Object Item = null;
			try {
				Item = Class.forName(clazz).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			((ToolBoxAPI_locks) Item).initContext(context);
			sf = new SoftReference<ToolBoxAPI_locks>((ToolBoxAPI_locks) Item);

			return (ToolBoxAPI_locks) Item;
		} else {
			return sf != null ? sf.get() : null;
		}
	}

	abstract public void initContext(Context mcontext);

	abstract public void registerDownLoadReceiver();

	abstract public void unRegisterDownLoadReceiver();

	abstract public void load();	

	abstract public void adapterNotifyForInstall();

	abstract public boolean isBoxCloseByMtk(Context context);
	
	abstract public void checkMktDelay(Context context);

	abstract public View showTool();
}
