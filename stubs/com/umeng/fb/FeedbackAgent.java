// Stand-in for the Umeng feedback SDK (not on Maven Central): opens the app's own feedback screen.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.zenvivel.privacy.FeedBackActivity;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, FeedBackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
