// Stand-in for the outside ad SDK (com.bykv.vk.openvk): a loaded full-screen video ad. The
// stand-in never fills, so nothing implements it.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTFullVideoObject {

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void showFullVideoVs(Activity activity);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onVideoComplete();

        void onSkippedVideo();

        void onClose();
    }
}
