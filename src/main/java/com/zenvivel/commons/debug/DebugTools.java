/*
 * Debugging helpers that write diagnostics to the log and change runtime settings. Three methods
 * walk a View tree depth-first: dumpViewID logs every view's class and hex ID. The two Stack-based
 * walkers keep a stack of ancestor class names, so each line shows the path down from the root.
 * The remaining methods are independent of each other and of the walkers. They log the current
 * call stack, turn on StrictMode logging, and clear the preloaded drawable cache in Resources
 * through reflection.
 */
package com.zenvivel.commons.debug;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.commons.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Stack;

/**
 * 提供各种调试功能
 */
public class DebugTools {

    /**
     * 打印以view为根节点的树形所有节点的ID
     * @param view 传递根节点
     */
	public static void dumpViewID(View view){
		// The null check only guards the log line; a null view also fails instanceof below, so the
		// recursion ends there.
		if(view != null){
			// The ID is printed in hex, so a view without an ID (View.NO_ID, -1) shows as
			// ffffffff.
			LOG.logI( view.getClass().getName() + "     myID = " + Integer.toHexString(view.getId()));
		}
		if (view instanceof ViewGroup) {
			int count = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < count; i++) {
				View temp = ((ViewGroup) view).getChildAt(i);
				// Pre-order recursion: each child is logged, then its whole subtree, before the
				// next sibling.
				dumpViewID(temp);
			}
		}
	}
	

	/**
	 * 打印当前调用堆栈
	 * @param message
	 */
	public static void dumpCallStack(String message) {
	    // The Exception is created but never thrown; Log.d prints its stack trace, which starts at
	    // this method and so records the caller.
	    Log.d("DUMP", message, new Exception());
	}
	
	/**
	 * 遍历view树，打印所有的背景drawable信息
	 * @param root 根view对象
	 */
	public static void dumpViewBackground(View root) {

	    if (root == null) {
	        return;
	    }

	    // One stack is shared by the whole recursion and holds the simple class names from the
	    // root down to the current view's parent.
	    Stack<String> viewStack = new Stack<String>();
	    dumpViewBackgroundImp(viewStack, root);
	}

	private static void dumpViewBackgroundImp(Stack<String> viewStack, View view) {

	    if (view.getBackground() != null) {
	        StringBuilder sb = new StringBuilder();
	        // For FrameLayout > LinearLayout > ImageView with a background, this builds
	        // "FrameLayout|LinearLayout|" followed by the ImageView's toString and its drawable's
	        // toString.
	        for (String entry : viewStack) {
	            sb.append(entry).append("|");
	        }
	        sb.append(view.toString()).append(" - ").append(view.getBackground().toString());
	        LOG.logI(sb.toString());
	    }

	    // Push before visiting the children so they see this view in their path. The matching pop
	    // below restores the stack, so siblings do not inherit each other's names.
	    viewStack.add(view.getClass().getSimpleName());
	    
	    if (view instanceof ViewGroup) {
	        ViewGroup vg = (ViewGroup) view;
	        final int childCount = vg.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            View child = vg.getChildAt(i);
	            if (child != null) {
	                dumpViewBackgroundImp(viewStack, child);
	            }
	        }
	    }
	    viewStack.pop();
	}
	
    /**
     * 遍历view树，打印所有的视图类名id信息
     * @param root 根view对象
     */
    public static void dumpViewHierachy(View root) {

        if (root == null) {
            return;
        }

        Stack<String> viewStack = new Stack<String>();
        dumpViewHierachyImp(viewStack, root);
    }

    /**
     * Unlike the background walker, this logs every view, not only those that have a background.
     */
    private static void dumpViewHierachyImp(Stack<String> viewStack, View view) {

        StringBuilder sb = new StringBuilder();
        for (String entry : viewStack) {
            sb.append(entry).append("|");
        }
        sb.append(view.getClass().getSimpleName()).append(" - id=")
                .append(Integer.toHexString(view.getId()));
        LOG.logI(sb.toString());

        viewStack.add(view.getClass().getSimpleName());
        
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = vg.getChildAt(i);
                if (child != null) {
                    dumpViewHierachyImp(viewStack, child);
                }
            }
        }
        viewStack.pop();
    }
    
    /**
     * 打开StrictMode功能，仅限调试使用
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void enableStrictMode() {
        // Strictly greater than GINGERBREAD, so policies are only set on API levels above it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            try {
                // If the class lookup fails, the exception is swallowed and no policy is set.
                Class<?> clsStrictMode = ClassLoader.getSystemClassLoader()
                        .loadClass("android.os.StrictMode");
                if (clsStrictMode != null) {
                    StrictMode.ThreadPolicy.Builder tpBuilder = new StrictMode.ThreadPolicy.Builder();
                    // detectAll with penaltyLog only reports violations to the log; it does not
                    // crash or kill the process.
                    tpBuilder.detectAll().penaltyLog();
                    StrictMode.setThreadPolicy(tpBuilder.build());

                    StrictMode.VmPolicy.Builder vpBuilder = new StrictMode.VmPolicy.Builder();
                    vpBuilder.detectAll().penaltyLog();
                    StrictMode.setVmPolicy(vpBuilder.build());
                }
            } catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
            }
        }
    }

    /**
     * Drawable cache in Android are static in Android 4.1 or later. Clear the
     * preloaded drawable cache.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void clearPreloadedDrawables() {
        // The private static field is found by name. A null result means the field is absent, and
        // then nothing is cleared.
        Field fidPreloadedDrawables = ReflectionUtils.findFieldNoThrow(Resources.class,
                "sPreloadedDrawables");
        if (fidPreloadedDrawables != null) {
            Object o = null;
            try {
                // The field is static, so the receiver is null; any access failure leaves o null
                // and skips the clear.
                o = fidPreloadedDrawables.get(null);
            } catch (Exception e) {
            }

            // Only a LongSparseArray value is cleared; a value of any other type is left as is.
            if (o != null && o instanceof LongSparseArray<?>) {
                Method mtdClear = ReflectionUtils.findMethodNoThrow(LongSparseArray.class, "clear");
                if (mtdClear != null) {
                    try {
                        mtdClear.invoke(o);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
