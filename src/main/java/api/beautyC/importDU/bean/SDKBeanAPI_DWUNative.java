package api.beautyC.importDU.bean;

import android.view.View;

/** A DU native ad as the beautify center's dialog sees it; DWUAPI_app.loadAdItem hands it out. */
public interface SDKBeanAPI_DWUNative {
    String getImageUrl();

    String getIconUrl();

    String getTitle();

    String getShortDesc();

    /** Makes view the ad's click target. */
    void registerViewForInteraction(View view);

    void destory();

    void setNull();

    interface DWUListenerAPI {
        void onError(SDKBeanAPI_DWUNative ad, int code, String message);

        void onAdLoaded(SDKBeanAPI_DWUNative ad);

        void onClick(SDKBeanAPI_DWUNative ad);
    }
}
