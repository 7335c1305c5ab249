/*
 * Declares the banner express-ad contract that the Toutiao library implements. loadTTBanner takes
 * the app and slot ids, the expected width and height, the download type, a debug flag, the
 * container to fill and an ad count. It reports loading, rendering, exposure and clicks through
 * TTBannerListener.
 */
package api.ttbanner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Banner express ad loader; com.zenvivel.toutiaolibrary.TT_Banner implements it.
 */
public abstract class Banner_API_TT {

    public abstract void loadTTBanner(Context context, String csjAppId, String codeId, int expWidth, int expHeight, int downloadType, boolean isDebug, ViewGroup container, int tt_count, TTBannerListener tt_listener);

    public abstract void bindDislike(FragmentActivity activity, ViewGroup container);

    public abstract void expressDestroy();

    public interface TTBannerListener {

        void onError(int code, String message);

        void onLoad(int size);

        void onObShow(int type);

        void onObClicked(int type);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();
    }
}
