/*
 * Splits the feed express ad into two steps. LoadTTExpress fetches the ad without a container and
 * reports through TTExpressLoadListener. Later, showExpress places it into a container and reports
 * exposure, clicks, errors and rendering through TTExpressInteractionListener.
 */
package api.ttfeed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Feed express ad loaded first and shown later; com.zenvivel.toutiaolibrary.TT_PreloadExpress
 * implements it.
 */
public abstract class PreloadExpress_API_TT {

    /**
     * Takes no container, unlike Express_API_TT.LoadTTExpress; the container is passed to
     * showExpress instead.
     */
    public abstract void LoadTTExpress(Context context, String csjAppId, String codeId, int expressWidth, int express_height, int tt_count, int downloadType, boolean isDebug, TTExpressLoadListener ttListener);

    public abstract void bindDislike(FragmentActivity activity, ViewGroup container);

    public abstract void expressDestroy();

    public abstract void showExpress(ViewGroup container, TTExpressInteractionListener listener);

    public interface TTExpressLoadListener {

        void onError(int code, String message);

        void onLoad(int size);
    }

    public interface TTExpressInteractionListener {

        void onObShow(int type);

        void onObClicked(int type);

        void onError(int code, String message);

        void onRenderSuccess();
    }
}
