// Stand-in for the outside ad SDK (com.bykv.vk.openvk): a loaded splash ad. The stand-in never
// fills, so nothing implements it.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {

    View getSplashView();

    void setSplashClickEyeListener(ISplashClickEyeListener listener);

    void setSplashInteractionListener(VfInteractionListener listener);

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
