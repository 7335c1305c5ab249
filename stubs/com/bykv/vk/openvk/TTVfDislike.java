// Stand-in for the outside ad SDK (com.bykv.vk.openvk): the ad's dislike dialog callback.
package com.bykv.vk.openvk;

public interface TTVfDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
