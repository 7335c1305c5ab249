package com.lanvenor.zipio;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;

/** Zip archives of theme files: packing a file or folder, unpacking all of an archive or one entry. */
public class ZipIO {

    public static final ZipIO instance = new ZipIO();

    /** Packs srcPath (a folder's contents, or one file) into the archive zipPath; false on failure. */
    public boolean doZip(String zipPath, String srcPath) {
        try {
            File src = new File(srcPath);
            if (src.isDirectory()) {
                ZipUtil.pack(src, new File(zipPath));
            } else {
                ZipUtil.packEntry(src, new File(zipPath));
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks the archive into targetDir, or only the entry named (e.g. "assets/preview.jpg", kept
     * under its path in targetDir) when entry is not null; false on failure or a missing entry.
     */
    public boolean doUnZip(String zipPath, String entry, String targetDir) {
        try {
            if (entry == null) {
                ZipUtil.unpack(new File(zipPath), new File(targetDir));
                return true;
            }
            File target = new File(targetDir, entry);
            target.getParentFile().mkdirs();
            return ZipUtil.unpackEntry(new File(zipPath), entry, target);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
