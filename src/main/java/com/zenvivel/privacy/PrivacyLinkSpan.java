/*
 * Clickable text span that opens the agreement page when the flag is true and the privacy policy
 * page otherwise, drawing its text blue and underlined.
 */
package com.zenvivel.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacyLinkSpan extends ClickableSpan {
    public Context context;
    //标记协议和隐私
    public boolean agreement = false;

    public PrivacyLinkSpan(Context context, boolean agreement) {
        this.context = context;
        this.agreement = agreement;
    }

    @Override
    public void onClick(View widget) {
        // The flag is fixed at construction, so each span always opens the same page.
        if (agreement) {
            Intent intent = new Intent(context,AgreementActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context,PrivacyPolicyActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 对TextPaint进行设置，就是开发者对显示的样式进行自定义
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the default link style, which the next two lines then override
        // with blue and an explicit underline.
        super.updateDrawState(ds);
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
