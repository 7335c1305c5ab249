/*
 * Resolves the platform ApplicationLoaders class through reflection once, in a static initializer,
 * and exposes its getClassLoader call. When a lookup or the call fails, getClassLoader returns
 * null instead of throwing.
 */
package com.zenvivel.commons.reflection;

import java.lang.reflect.Method;

public class ReflectApplicationLoaders {
	// android.app.ApplicationLoaders
	static Class<?> sClsAppLoaders;
	static Method sMethodGetDefault;
	static Method sMethodGetClassLoader;
	static Object sObjectAppLoaders;
	
	
	static {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		try {
			sClsAppLoaders = loader.loadClass("android.app.ApplicationLoaders");
			sMethodGetDefault = sClsAppLoaders.getDeclaredMethod("getDefault");
			sMethodGetClassLoader = sClsAppLoaders.getDeclaredMethod("getClassLoader", 
					String.class, String.class, ClassLoader.class);
		} catch (Exception e) {
			// If loadClass or either getDeclaredMethod throws, only the class reference is
			// cleared; a method already found before the failure stays set.
			sClsAppLoaders = null;
		}
		// The default instance is fetched only when getDefault was found. A failed call leaves it
		// null, which disables getClassLoader.
		if (sMethodGetDefault != null) {
			try {
				sObjectAppLoaders = sMethodGetDefault.invoke(null);
			} catch (Exception e) {
				sObjectAppLoaders = null;
			}
		}
	}
	
	
	public static ClassLoader getClassLoader(String zip, String libPath, ClassLoader parent) {
		Object result = null;
		// Both the instance and the method must have been resolved. Any exception from invoke is
		// swallowed and leaves result null.
		if (sObjectAppLoaders != null && sMethodGetClassLoader != null) {
			try {
				result = sMethodGetClassLoader.invoke(sObjectAppLoaders, zip, libPath, parent);
			} catch (Exception e) {
				// ignored
			}
		}
		return (ClassLoader)result;
	}
}
