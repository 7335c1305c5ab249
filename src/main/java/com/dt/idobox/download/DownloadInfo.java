/*
 * Holds one download's record. The package-private constructor sets the fixed facts: url, name,
 * target path, package, icon, resume and rename flags, and origin. Progress, length, state and the
 * pause flag change later. The record is serializable, but the HttpHandler is transient, so a
 * deserialized entry has a null handler and keeps only its last saved state.
 */
package com.dt.idobox.download;

import com.ralrotro.http.HttpHandler;

import java.io.File;
import java.io.Serializable;

/** One download of the box's download list. */
public class DownloadInfo implements Serializable {

    private String downloadUrl;
    private String fileName;
    private String fileSavePath;
    private String pkg;
    private String icon;
    /**
     * Read against fileLength, which stays 0 until setFileLength is called, so guard any ratio:
     * 512 of 2048 gives 25%.
     */
    private long progress;
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    private boolean isPausedByUser;
    private DownloadManager.DLFromOrigin dlFromOrigin;
    /**
     * A new entry reads WAITING until setState is called.
     */
    private HttpHandler.State state = HttpHandler.State.WAITING;
    private transient HttpHandler<File> handler;

    /**
     * Package-private, so only classes in this package, such as DownloadManager, create entries.
     */
    DownloadInfo(String url, String name, String target, String pkg, String icon, boolean autoResume,
                 boolean autoRename, DownloadManager.DLFromOrigin origin) {
        this.downloadUrl = url;
        this.fileName = name;
        this.fileSavePath = target;
        this.pkg = pkg;
        this.icon = icon;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.dlFromOrigin = origin;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The app's name. */
    public String getFileName() {
        return fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getPkg() {
        return pkg;
    }

    public String getIcon() {
        return icon;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    /**
     * Only this package can set the length and the handler, while progress and state can be set
     * from anywhere.
     */
    void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    boolean isAutoResume() {
        return autoResume;
    }

    boolean isAutoRename() {
        return autoRename;
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    public void setIsPausedByUser(boolean paused) {
        this.isPausedByUser = paused;
    }

    public DownloadManager.DLFromOrigin getDlFromOrigin() {
        return dlFromOrigin;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
