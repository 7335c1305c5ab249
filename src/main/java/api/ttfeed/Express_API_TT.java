/*
 * Declares the feed express-ad contract that the Toutiao library implements. TTExpressListener
 * reports loading, rendering, exposure and clicks.
 */
package api.ttfeed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Feed express ad loader; com.zenvivel.toutiaolibrary.TT_Express implements it.
 */
public abstract class Express_API_TT {

    /**
     * The argument order differs from Banner_API_TT.loadTTBanner. Here the ad count comes before
     * downloadType and the container comes near the end, so the int arguments are easy to swap.
     */
    public abstract void LoadTTExpress(Context context, String csjAppId, String codeId, int expressWidth, int express_height, int tt_count, int downloadType, boolean isDebug, ViewGroup container, TTExpressListener ttListener);

    public abstract void expressDestroy();

    public interface TTExpressListener {

        void onError(int code, String message);

        void onLoad(int size);

        void onRenderFail(String msg, int code);

        void onRenderSuccess();

        void onObClicked(int type);

        void onObShow(int type);
    }
}
