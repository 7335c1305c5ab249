package com.zenvivel.reflection;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Wraps the hidden android.os.ServiceManager through methods looked up once at class load. A
 * method that is not found stays null, and its wrapper then does nothing and returns null.
 */
public final class ReflectServiceManager {

    final static Class<?> sClsServiceManager = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.os.ServiceManager");
    final static Method sMethodGetService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "getService", String.class);
    final static Method sMethodAddService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class);
    /**
     * The three-argument addService is looked up on its own, so either overload may be present
     * without the other.
     */
    final static Method sMethodAddServiceIsolate = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "addService", String.class, IBinder.class, boolean.class);
    final static Method sMethodCheckService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "checkService", String.class);
    final static Method sMethodListService = ReflectionUtils.findMethodNoThrow(sClsServiceManager, "listServices");

    /**
     * Retrieve an existing service called @a name from the
     * service manager. Returns null if the call fails.
     */
    public static IBinder getService(String name) {
        // ServiceManager methods are static, so invoke gets a null receiver. Exceptions are
        // printed and swallowed.
        if (sMethodGetService != null) {
            try {
                return (IBinder) sMethodGetService.invoke(null, new Object[]{name});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Place a new @a service called @a name into the service manager.
     */
    public static void addService(String name, IBinder service) {
        if (sMethodAddService != null) {
            try {
                sMethodAddService.invoke(null, new Object[]{name, service});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Place a new @a service called @a name into the service manager.
     * If @a allowIsolated is set to true, apps in their own sandboxed
     * process may call this service.
     */
    public static void addService(String name, IBinder service, boolean allowIsolated) {
        if (sMethodAddServiceIsolate != null) {
            try {
                // allowIsolated is boxed to Boolean for the reflective call.
                sMethodAddServiceIsolate.invoke(null, new Object[]{name, service, allowIsolated});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retrieve an existing service called @a name from the
     * service manager via checkService. Returns null if the call fails.
     */
    public static IBinder checkService(String name) {
        if (sMethodCheckService != null) {
            try {
                return (IBinder) sMethodCheckService.invoke(null, new Object[]{name});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Return a list of all currently running services.
     */
    public static String[] listServices() {
        // Returns null, not an empty array, when the method is missing or the call fails.
        if (sMethodListService != null) {
            try {
                return (String[]) sMethodListService.invoke(null, new Object[]{});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
