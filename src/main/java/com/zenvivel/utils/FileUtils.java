/*
 * File helpers on java.io.File: a buffered copy, a recursive delete that both delete overloads
 * share, and folder creation.
 */
package com.zenvivel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies src over dst, creating dst's folder. */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Both streams close even when reading or writing throws, and FileOutputStream truncates
        // an existing dst before the first write.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file; a folder's children are deleted first because
        // File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only this last delete decides the result, and a child that could not be removed shows up
        // as this folder delete failing.
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /** Creates the folder and its parents if missing. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // Returns false when path names an existing plain file, since it is not a directory and
        // mkdirs cannot create it.
        return dir.isDirectory() || dir.mkdirs();
    }
}
