// Stand-in for the outside ad SDK (com.bykv.vk.openvk): a loaded feed express ad (the stand-in's
// is PlainExpressObject).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTNtExpressObject {

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    void render();

    void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback);

    void destroy();

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
