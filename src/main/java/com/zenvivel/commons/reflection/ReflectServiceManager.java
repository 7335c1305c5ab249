/*
 * Looks up the hidden android.os.ServiceManager class and its getService, addService (two
 * overloads), checkService and listServices methods once, when the class loads, and keeps each in
 * a final static field. Each public method forwards to the matching reflected static method with a
 * null receiver. A lookup that left its field null turns the call into a no-op or a null return.
 * Exceptions from the invocation are printed and swallowed, so a failed call looks the same to
 * callers as a missing method.
 */
package com.zenvivel.commons.reflection;

import android.os.IBinder;

import java.lang.reflect.Method;

public final class ReflectServiceManager {
	static final Class<?> sClsServiceManager = ReflectionUtils.loadClassNoThrow(
			ClassLoader.getSystemClassLoader(), "android.os.ServiceManager");
	
	static final Method sMethodGetService = ReflectionUtils
			.findMethodNoThrow(sClsServiceManager, "getService", String.class);
	
	static final Method sMethodAddService = ReflectionUtils
			.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class);
	
	/**
	 * This is the three-argument overload taking a boolean, used by the allowIsolated variant of
	 * addService below.
	 */
	static final Method sMethodAddServiceIsolate = ReflectionUtils
			.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class, boolean.class);
	
	static final Method sMethodCheckService = ReflectionUtils
			.findMethodNoThrow(sClsServiceManager, "checkService", String.class);
	
	static final Method sMethodListService = ReflectionUtils
			.findMethodNoThrow(sClsServiceManager, "listServices");
	
	
	/**
	 * @see android.os.ServiceManager
	 */
	public static IBinder getService(String name) {
		if (sMethodGetService != null) {
			try {
				// The receiver is null because the target method is static. An invocation failure
				// falls through to the null return below.
				return (IBinder)sMethodGetService.invoke(null, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * @see android.os.ServiceManager
	 */
	public static void addService(String name, IBinder service) {
		if (sMethodAddService != null) {
			try {
				sMethodAddService.invoke(null, name, service);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void addService(String name, IBinder service, boolean allowIsolated) {
		if (sMethodAddServiceIsolate != null) {
			try {
				// allowIsolated is autoboxed to Boolean to fit invoke's varargs.
				sMethodAddServiceIsolate.invoke(null, name, service, allowIsolated);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @see android.os.ServiceManager
	 */
	public static IBinder checkService(String name) {
		if (sMethodCheckService != null) {
			try {
				return (IBinder)sMethodCheckService.invoke(null, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static String[] listServices() {
		if (sMethodListService != null) {
			try {
				// The reflected result is cast to String[]. On failure null is returned, not an
				// empty array.
				return (String[])sMethodListService.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
