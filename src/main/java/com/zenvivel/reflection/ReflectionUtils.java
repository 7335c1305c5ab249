package com.zenvivel.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection lookups that answer null instead of throwing; what they find is made accessible. */
public class ReflectionUtils {

    public static Class<?> loadClassNoThrow(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (Throwable e) {
            return null;
        }
    }

    /** A method declared by the class or one of its superclasses. */
    public static Method findMethodNoThrow(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** A field declared by the class or one of its superclasses. */
    public static Field findFieldNoThrow(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                // look in the superclass
            }
        }
        return null;
    }
}
