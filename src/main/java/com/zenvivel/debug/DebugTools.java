/*
 * Logs debugging views of an Android view tree and the current call stack, and can empty the
 * framework's preloaded drawable cache through reflection. The tree dumps walk depth first and
 * recurse into every child of each ViewGroup. The hierarchy and background dumps keep a stack of
 * ancestor simple class names: a view's name is pushed before its children are visited and popped
 * after them. Each logged line therefore starts with its path from the root, joined by "|".
 */
package com.zenvivel.debug;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Stack;

public class DebugTools {
	/**
	 * Logs each view's class name and hex id in pre-order. A null child is passed down and skipped
	 * by the null check, and instanceof is false for null, so no recursion follows.
	 */
	public static void dumpViewID(View v) {
		if (v != null) {
			LOG.logI(v.getClass().getName() + "     myID = " + Integer.toHexString(v.getId()));
		}
		if (v instanceof ViewGroup) {
			int count = ((ViewGroup)v).getChildCount();
			for (int i = 0; i < count; i++) {
				View temp = ((ViewGroup)v).getChildAt(i);
				dumpViewID(temp);
			}
		}
	}

	public static void dumpCallStack(String cmt) {
		// The new Exception only carries the caller's stack trace into the log line.
		Log.d("DUMP", cmt, new Exception());
	}

	/**
	 *,split by |
	 */
	public static void dumpViewBackground(View view) {
		if (view != null) {
			Stack<String> temp = new Stack<String>();
			dumpViewBackgroundImp(temp, view);
		}
	}

	/**
	 * Only views with a non-null background are logged, but children are visited either way. For
	 * example, a background-carrying view inside LinearLayout inside FrameLayout logs as
	 * FrameLayout|LinearLayout| followed by the view's toString and the drawable's toString.
	 */
	private static void dumpViewBackgroundImp(Stack<String> stack, View view) {
		if (view.getBackground() != null) {
			StringBuilder sb = new StringBuilder();
			for (String s : stack) {
				sb.append(s).append("|");
			}
			sb.append(view.toString()).append(" - ").append(view.getBackground().toString());
			LOG.logI(sb.toString());
		}
		stack.add(view.getClass().getSimpleName());
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				if (child != null) {
					dumpViewBackgroundImp(stack, child);
				}
			}
		}
		// Popping after the children keeps the stack equal to the current path; without it,
		// sibling lines would carry the names of earlier siblings.
		stack.pop();
	}
	
	/**
	 *,split by |
	 */
	public static void dumpViewHierachy(View view) {
		if (view != null) {
			Stack<String> temp = new Stack<String>();
			dumpViewHierachyImp(temp, view);
		}
	}
	
	/**
	 * Unlike the background dump, every view is logged, with its id in hex.
	 */
	private static void dumpViewHierachyImp(Stack<String> stack, View view) {
		StringBuilder sb = new StringBuilder();
		for (String s : stack) {
			sb.append(s).append("|");
		}
		sb.append(view.getClass().getSimpleName()).append(" - id=").append(Integer.toHexString(view.getId()));
		LOG.logI(sb.toString());
		stack.add(view.getClass().getSimpleName());
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = vg.getChildAt(i);
				if (child != null) {
					dumpViewHierachyImp(stack, child);
				}
			}
		}
		stack.pop();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void enableStrictMode() {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void clearPreloadedDrawables() {
		// Clears the framework's static preloaded drawable cache via reflection
        Field fidPreloadedDrawables = ReflectionUtils.findFieldNoThrow(Resources.class, "sPreloadedDrawables");
        if (fidPreloadedDrawables != null) {
        	Object info = null;
        	try {
				// The field is read with a null instance as a static field; any failure leaves
				// info null and the method does nothing.
				info = fidPreloadedDrawables.get(null);
			} catch (Exception e) {
			}
        	if (info != null && info instanceof LongSparseArray) {
        		Method mtdClear = ReflectionUtils.findMethodNoThrow(LongSparseArray.class, "clear");
        		if (mtdClear != null) {
        			try {
						mtdClear.invoke(info);
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        	}
        }
    }
}
