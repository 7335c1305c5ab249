/*
 * Builds and at once shows a confirmation dialog that cannot be cancelled and has two buttons.
 * Each button first dismisses the dialog and then reports to the callback set through setCallback.
 * The reject path also logs an analytics event, asks the analytics helper to handle process
 * shutdown, and exits the JVM. Because the constructor already shows the dialog, the caller
 * attaches the callback right after construction, before any tap can arrive.
 */
package com.zenvivel.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;

public class NoJoinDialog {
    /**
     * Set in the constructor and cleared by dismissDialog, so a second dismissDialog call does
     * nothing.
     */
    public AlertDialog dialog = null;
    public NoJoinCallback callback = null;

    public NoJoinDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        View contentView = (View) LayoutInflater.from(context).inflate(R.layout.no_join_dialog, null, false);

        //Content
        TextView ok = contentView.findViewById(R.id.user_privacy_ok);
        // Both buttons are looked up from the inflated layout before the dialog exists, so their
        // listeners reach the dialog only through the field and dismissDialog.
        TextView none = contentView.findViewById(R.id.user_privacy_none);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // The callback is still null if setCallback was never called; the tap then only
                // closes the dialog.
                if (callback != null) {
                    callback.onConfirm();
                }

            }
        });
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (callback != null) {
                    callback.onReject();
                }

                // Logged after the callback returns, so the callback runs before the event is
                // recorded and before the process ends.
                UMPostUtils.INSTANCE.onEvent(context, "disagree_again_click");
                UMPostUtils.INSTANCE.onKillProcess(context.getApplicationContext());
                // Terminates the process with status 0, so onReject must finish its work
                // synchronously; nothing scheduled for later will run.
                System.exit(0);
            }
        });

        dialog = builder.setView(contentView).create();
        // Outside touches and the back key are ignored, so only the buttons can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;//宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    public interface NoJoinCallback {
        public void onReject();
        public void onConfirm();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setCallback(NoJoinCallback callback) {
        this.callback = callback;
    }
}
