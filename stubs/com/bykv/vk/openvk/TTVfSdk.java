// Stand-in for the outside ad SDK (com.bykv.vk.openvk): its entry point. init keeps the config
// and makes the manager; a feed express request answers with plain ads (PlainExpressObject), a
// full-screen video request with no fill.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTVfSdk {

    /** The SDK's "no ad" error code. */
    public static final int CODE_NO_FILL = 20001;

    private static TTVfConfig sConfig;
    private static TTVfManager sManager;

    public static synchronized void init(Context context, TTVfConfig config) {
        sConfig = config;
        if (sManager == null) {
            sManager = new TTVfManager() {
                @Override
                public TTVfNative createVfNative(Context ctx) {
                    return new StandInNative(ctx);
                }
            };
        }
    }

    /** Null until init has run. */
    public static synchronized TTVfManager getVfManager() {
        return sManager;
    }

    /** Answers on the main looper like the SDK's callbacks: plain feed ads, no full-screen video. */
    private static class StandInNative implements TTVfNative {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;

        StandInNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadNtExpressVn(final VfSlot slot, final NtExpressVfListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<TTNtExpressObject> ads = new ArrayList<>();
                    for (int i = 0; i < slot.adCount; i++) {
                        ads.add(new PlainExpressObject(context, slot));
                    }
                    listener.onNtExpressVnLoad(ads);
                }
            });
        }

        @Override
        public void loadFullVideoVs(VfSlot slot, final FullScreenVideoAdListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(CODE_NO_FILL, "no fill");
                }
            });
        }

        @Override
        public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
            loadNtExpressVn(slot, listener);
        }

        @Override
        public void loadSphVs(VfSlot slot, final SphVfListener listener, int timeoutMillis) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(CODE_NO_FILL, "no fill");
                }
            });
        }
    }
}
