// Stand-in for the GDT (Tencent ads) native-ad loader, not on Maven Central: every load answers no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {

    /** GDT's error code for "no ad to show". */
    public static final int NO_FILL = 5004;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onNoAD(NO_FILL);
            listener.onNoAD(new AdError(NO_FILL, "no fill"));
        });
    }

    /** The SDK's listener in both its forms (error codes as int in older callers, as AdError in newer ones). */
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        default void onNoAD(int errorCode) {
        }

        default void onNoAD(AdError error) {
        }

        void onADStatusChanged(NativeADDataRef ref);

        default void onADError(NativeADDataRef ref, int errorCode) {
        }

        default void onADError(NativeADDataRef ref, AdError error) {
        }
    }
}
