/*
 * Stores and loads single Java-serialized objects, either by name in the app's internal files
 * folder or in a caller-chosen folder, through the shared read and write helpers. Reads never
 * throw: a missing file or any failure gives null. Writes replace the whole file and only print
 * failures, so callers get no signal that saving failed.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps objects as serialized files: by name in the app's files, or in a given folder. */
public class SerializableUtils {

    /** The object, or null when the file is missing or unreadable. */
    public static Object readSerializableFile(String name, Context c) {
        return read(new File(c.getFilesDir(), name));
    }

    public static Object readSerializableFile(String dir, String name, Class<?> type) {
        Object o = read(new File(dir, name));
        // Anything that is not an instance of type, including null, comes back as null, so callers
        // can cast the result.
        return type.isInstance(o) ? o : null;
    }

    public static void inputSerializableFile(Object obj, String name, Context c) {
        write(new File(c.getFilesDir(), name), obj);
    }

    public static void inputSerializableFile(String dir, Object obj, String name) {
        // Creates the folder first; the Context variant needs no such step because getFilesDir
        // creates its folder.
        new File(dir).mkdirs();
        write(new File(dir, name), obj);
    }

    public static void delSerializableFile(String name, Context c) {
        new File(c.getFilesDir(), name).delete();
    }

    private static Object read(File f) {
        // An absent file returns null without opening a stream.
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File f, Object obj) {
        // FileOutputStream truncates the file, so each write replaces the previous object.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
