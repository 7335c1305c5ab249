// Stand-in for the GDT (Tencent ads) native-ad loader, not on Maven Central: every load answers no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAD {

    /** GDT's error code for "no ad to show". */
    public static final int NO_FILL = 5004;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(NO_FILL));
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        default void onNoAD(int errorCode) {
        }

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, int errorCode);
    }
}
