/*
 * Declares the splash ad contract that the Toutiao library implements. LoadSplash takes the ids,
 * the button and download types, and whether and where to show the click-eye view. SplashListener
 * reports loading, showing, clicks, skips, timeouts and time-over.
 */
package api.txSplash;

import android.content.Context;
import android.view.View;

/**
 * Splash ad loader with click-eye support; com.zenvivel.toutiaolibrary.TT_Splash implements it.
 */
public abstract class Splash_API_TT {

    public abstract void LoadSplash(Context context, String csjAppId, String codeId, int btnType, int downloadType, boolean isClickEye, int clickEyePosition, SplashListener listener);

    public interface SplashListener {

        void onError(int code, String message);

        void onTimeout();

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onTimeOver();

        void onSkip();

        void onLoaded(View view);
    }
}
