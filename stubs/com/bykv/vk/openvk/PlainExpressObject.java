// Stand-in for the outside ad SDK (com.bykv.vk.openvk): a plain feed express ad. render() gives a
// blank view of the size the slot accepts (an auto height follows the slot's image aspect) and reports
// it rendered; the ad reports it showed once that view is on screen (attached to a window).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

final class PlainExpressObject implements TTNtExpressObject {
    private final Context context;
    private final VfSlot slot;
    private ExpressNtInteractionListener listener;

    PlainExpressObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    @Override
    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void render() {
        float width = slot.expressWidth;
        float height = slot.expressHeight > 0 || slot.imageWidth == 0 ? slot.expressHeight
                : width * slot.imageHeight / slot.imageWidth;
        float density = context.getResources().getDisplayMetrics().density;
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    // a plain ad has no interaction type (0)
                    listener.onShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (listener != null) {
            listener.onRenderSuccess(view, width, height);
        }
    }

    @Override
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        // A plain ad offers no dislike choices.
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
