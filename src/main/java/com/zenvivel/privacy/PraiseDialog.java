/*
 * Wraps a rating prompt whose view and listeners are prepared in the constructor but which appears
 * only when show is called. show creates a fresh AlertDialog from the kept builder and content
 * view. Each of the three buttons dismisses the dialog, logs an analytics event where one applies,
 * and notifies the callback. The rate button also tries to open the app market page for this
 * package. The checkbox reports its state through onNoAgainChanged without closing anything.
 */
package com.zenvivel.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;

public class PraiseDialog {
    public AlertDialog.Builder builder;
    public AlertDialog dialog = null;
    public View contentView;
    /**
     * Every listener uses the callback without a null check, so a non-null one must be passed.
     */
    public PraiseDialog(Context context, final PraiseCallback callback) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        contentView = (View) LayoutInflater.from(context).inflate(R.layout.praise_dialog, null, false);

        TextView ok = contentView.findViewById(R.id.praise_ok);
        TextView no = contentView.findViewById(R.id.praise_no);
        ImageView close = contentView.findViewById(R.id.praise_close);
        CheckBox checkBox = contentView.findViewById(R.id.understand_cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Logged on every change, both checking and unchecking, before the new state is
                // passed on.
                UMPostUtils.INSTANCE.onEvent(context, "thumbup_no_again_click");
                callback.onNoAgainChanged(b);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the market launch below happens with the prompt already
                // gone, even when no store app exists.
                dismiss();
                UMPostUtils.INSTANCE.onEvent(context, "thumbup_5stars_click");
                callback.onRate();

                try {
                    Uri uri = Uri.parse("market://details?id="+context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "未找到应用商店", Toast.LENGTH_SHORT).show();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                UMPostUtils.INSTANCE.onEvent(context, "thumbup_complain_click");
                callback.onComplain();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Closing is the only button that logs no analytics event here.
                callback.onClose();
            }
        });


    }

    /**
     * Clears the reference after dismissing, so dismiss does nothing until show creates a new
     * dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        // A new dialog is built on each call from the same content view, so show should not run
        // again while a previous dialog still holds that view.
        dialog = builder.setView(contentView).create();
        // Only outside touches are disabled; the back key can still cancel this dialog, and that
        // path calls no callback and leaves the field set.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;//宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        // The show event is logged after the dialog is displayed, using the context the content
        // view was inflated with.
        UMPostUtils.INSTANCE.onEvent(contentView.getContext(), "thumbup_pop_show");
    }

    public interface PraiseCallback {
        void onRate();
        void onComplain();
        void onNoAgainChanged(boolean noAgain);
        void onClose();
    }
}
