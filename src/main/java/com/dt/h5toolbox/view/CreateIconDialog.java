/*
 * Shows the offer of a desktop icon and reports the user's choice to the listener given at
 * construction. onCreate sets the title from HTML and wires the two buttons. Cancel reports false
 * and then dismisses the dialog. Create reports true but leaves the dialog open, so the listener
 * must dismiss it.
 */
package com.dt.h5toolbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dt.h5toolbox.R;

/** Offers a desktop icon: the (HTML) title, "cancel" and "create"; cancel closes the dialog. */
public class CreateIconDialog extends Dialog {

    /** create is true for "create", false for "cancel". */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean create);
    }

    private final String title;
    /**
     * Must be non-null, because both buttons call it without a check.
     */
    private final OnCloseListener listener;

    public CreateIconDialog(Context context, int themeResId, String title, OnCloseListener listener) {
        super(context, themeResId);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5b_create_icon_dialog);
        ((TextView) findViewById(R.id.h5b_dialog_title)).setText(Html.fromHtml(title));
        findViewById(R.id.h5b_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                listener.onClick(CreateIconDialog.this, false);
                dismiss();
            }
        });
        findViewById(R.id.h5b_dialog_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CreateIconDialog.this, true);
            }
        });
    }
}
