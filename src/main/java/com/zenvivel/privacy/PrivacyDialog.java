/*
 * Shows the first-run consent dialog, whose message links to the user agreement and privacy policy
 * pages through PrivacyLinkSpan. Construction only prepares the builder and content view in
 * initContent, and show creates and displays the dialog, which cannot be cancelled. Confirming
 * dismisses it and calls PrivacyCallback.onConfirm directly. Declining dismisses it and opens a
 * NoJoinDialog with this object as its callback, so the answer to that second prompt is forwarded
 * to the same PrivacyCallback through onReject and onConfirm.
 */
package com.zenvivel.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.procommon.R;
import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.DensityUtils;

public class PrivacyDialog implements NoJoinDialog.NoJoinCallback {
    public AlertDialog.Builder builder;
    public AlertDialog dialog = null;
    public View contentView;
    /**
     * Optional; every use checks for null, so a dialog without a callback still closes on each
     * button.
     */
    public PrivacyCallback callback = null;

    /**
     * 无温馨提示
     */
    public PrivacyDialog(Context context) {
        initContent(context, null);
    }

    /**
     * 权限申请
     * @param permission 权限说明文字
     */
    public PrivacyDialog(Context context, String permission) {
        initContent(context, permission);
    }

    /**
     * Returns this so that construction, callback setup and show can be chained.
     */
    public PrivacyDialog setCallback(PrivacyCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onReject() {
        // Reached only from the follow-up NoJoinDialog, which exits the process right after this
        // returns.
        if (callback != null) {
            callback.onReject();
        }
    }

    @Override
    public void onConfirm() {
        // Also reached from the follow-up dialog, letting the user accept after first declining.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public interface PrivacyCallback {
        public void onReject();
        public void onConfirm();
    }

    public void show() {
        // Must come after initContent has set builder and contentView, which both constructors
        // guarantee.
        dialog = builder.setView(contentView).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;//宽度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    /**
     * Clears the reference so that repeated calls, or a call before show, do nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds the message as intro text, agreement link, conjunction, policy link and a closing
     * sentence. A non-null permission gives the body a fixed 400dp height with 20dp margins, shows
     * the permission text, and ends with a sentence leading into that list.
     */
    public final void initContent(Context context,String permission) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        contentView = (View) LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null, false);

        //Content
        LinearLayout body = contentView.findViewById(R.id.privacy_body);
        TextView ok = contentView.findViewById(R.id.user_privacy_ok);
        TextView none = contentView.findViewById(R.id.user_privacy_none);
        TextView msgView = contentView.findViewById(R.id.msg);
        TextView contentText = contentView.findViewById(R.id.content);

        SpannableString s4 = new SpannableString("欢迎使用本产品，本产品非常重视您的隐私和个人信息。在您使用本产品前，请认真阅读");
        SpannableString s3 = new SpannableString("《用户协议》");
        SpannableString s1 = new SpannableString("及");
        SpannableString s2 = new SpannableString("《隐私政策》");

        //init
        PrivacyLinkSpan agreementSpan = new PrivacyLinkSpan(context,true);
        PrivacyLinkSpan privacySpan = new PrivacyLinkSpan(context,false);
        // Indices 1 to length minus 1 leave out the opening and closing title marks, so in a
        // six-character string characters 1 through 4 become clickable.
        s3.setSpan(agreementSpan, 1, (s3.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(privacySpan, 1, (s3.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //define
        SpannableStringBuilder ssb = new SpannableStringBuilder(s4);
        ssb.append(s3);
        ssb.append(s1);
        ssb.append(s2);
        // A null permission gives the plain consent message; any non-null text, even an empty one,
        // selects the permission layout.
        if (permission != null) {
            //settings window
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, Float.valueOf(400f)));
            int margin = DensityUtils.dip2px(context, 20.0f);
            params.setMargins(margin,margin,margin,margin);
            body.setLayoutParams(params);

            //set first content
            contentText.setText(permission);
            //add content
            SpannableString ask = new SpannableString("您接受并同意条款后即可开始使用本产品。另外为了更好地使用产品功能，需征求您的允许，获得以下权限:");
            ssb.append(ask);
        } else {
            //hidden first content
            contentText.setVisibility(View.GONE);
            SpannableString other = new SpannableString("您接受并同意条款后即可开始使用本产品。");
            ssb.append(other);
        }

        msgView.setText(ssb);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the highlight color shown
        // while a link is pressed is set to white.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
        msgView.setHighlightColor(Color.WHITE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the callback so the callback can open other UI without this
                // dialog still on screen.
                dismissDialog();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                UMPostUtils.INSTANCE.onEvent(context, "disagree_click");
                // The follow-up dialog shows itself in its constructor, so only the callback needs
                // attaching; its answer reaches this class's onReject or onConfirm.
                NoJoinDialog noJoinDialog = new NoJoinDialog(context);
                noJoinDialog.setCallback(PrivacyDialog.this);
            }
        });

    }


}
