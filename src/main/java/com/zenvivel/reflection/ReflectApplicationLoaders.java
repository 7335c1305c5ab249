/*
 * Looks up the platform class android.app.ApplicationLoaders by reflection once, when the class
 * loads, and keeps its shared instance and its getClassLoader method in static fields.
 * getClassLoader then forwards its three arguments to that instance. A failed lookup or call
 * leaves a field null, and the method returns null instead of throwing.
 */
package com.zenvivel.reflection;

import java.lang.reflect.Method;

public class ReflectApplicationLoaders {

    static Class<?> sClsAppLoaders;
    static Object sObjectAppLoaders;
    static Method sMethodGetDefault;
    static Method sMethodGetClassLoader;

    static {
        ClassLoader systemLoader = ClassLoader.getSystemClassLoader();
        try {
            sClsAppLoaders = systemLoader.loadClass("android.app.ApplicationLoaders");
            sMethodGetDefault = sClsAppLoaders.getDeclaredMethod("getDefault");
            sMethodGetClassLoader = sClsAppLoaders.getDeclaredMethod("getClassLoader", new Class[]{String.class, String.class, ClassLoader.class});
        } catch (Exception e) {
            sClsAppLoaders = null;
        }
        // Lookups that succeeded keep their values. If getClassLoader was not found, getDefault
        // may still be set and invoked, but getClassLoader below stays disabled by its own null
        // check.
        if (sMethodGetDefault != null) {
            try {
                sObjectAppLoaders = sMethodGetDefault.invoke(null, new Object[]{});
            } catch (Exception e) {
                sObjectAppLoaders = null;
            }
        }
    }

    public static ClassLoader getClassLoader(String zip, String embeddedPath, ClassLoader parentLoader) {
        Object result = null;
        if (sObjectAppLoaders != null && sMethodGetClassLoader != null) {
            try {
                result = sMethodGetClassLoader.invoke(sObjectAppLoaders, new Object[]{zip, embeddedPath, parentLoader});
            } catch (Exception e) {
                // ignore
            }
        }
        return (ClassLoader) result;
    }
}
