// Stand-in for the outside ad SDK (com.bykv.vk.openvk): the ad loader and its listeners.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {

    void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener);

    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener);

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeoutMillis);

    interface SphVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject ad);
    }
}
