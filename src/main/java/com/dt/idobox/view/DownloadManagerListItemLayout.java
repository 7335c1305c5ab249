/*
 * Shows one download entry in a row: setDownloadInfo fills the icon, the name, a 0 to 100 progress
 * bar and the control button's label from a DownloadInfo, and the row forwards button clicks and
 * long presses to one EventListener. Click handlers are attached in onFinishInflate, so the row
 * must be inflated from a layout holding the dlmgr_item_* views. The listener can be set later,
 * since the handlers read the field on each event.
 */
package com.dt.idobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dt.idobox.R;
import com.dt.idobox.download.DownloadInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrotro.http.HttpHandler;

/** One row of the download list: icon, name, progress and the control button, labelled by the state. */
public class DownloadManagerListItemLayout extends LinearLayout {

    /** What the row reports: the control button, and a long press (true if handled). */
    public interface EventListener {
        /**
         * Called for every press of the control button, whatever its label shows; the receiver
         * decides what the current state means.
         */
        void onControlClick();

        boolean onItemLongClick();
    }

    /**
     * Null until setEventListener is called; read anew on each event.
     */
    private EventListener listener;

    public DownloadManagerListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.dlmgr_item_control).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press returns false and is left unconsumed.
                return listener != null && listener.onItemLongClick();
            }
        });
    }

    public void setDownloadInfo(DownloadInfo info, ImageLoader loader, DisplayImageOptions options) {
        // Image loading runs through the caller's ImageLoader and display options.
        loader.displayImage(info.getIcon(), (ImageView) findViewById(R.id.dlmgr_item_icon), options);
        ((TextView) findViewById(R.id.dlmgr_item_name)).setText(info.getFileName());
        ProgressBar progress = findViewById(R.id.dlmgr_item_progress);
        progress.setMax(100);
        // Progress is a percentage of the file length: 3,000 of 12,000 bytes gives 25. An unknown
        // or zero length shows 0 rather than dividing by zero.
        progress.setProgress(info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0);
        HttpHandler.State state = info.getState();
        int text;
        // Finished downloads offer install, started or loading ones pause, waiting ones a wait
        // label, and any other state offers resume.
        if (state == HttpHandler.State.SUCCESS) {
            text = R.string.ido_install;
        } else if (state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING) {
            text = R.string.ido_pause;
        } else if (state == HttpHandler.State.WAITING) {
            text = R.string.ido_wait_for_exec;
        } else {
            text = R.string.ido_resume;
        }
        ((Button) findViewById(R.id.dlmgr_item_control)).setText(text);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }
}
