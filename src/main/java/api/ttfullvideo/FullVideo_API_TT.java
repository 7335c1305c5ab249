/*
 * Declares the full-screen video ad contract that the Toutiao library implements. LoadTTFullVideo
 * needs an Activity, not a plain Context, plus ids, count, download type, debug flag and
 * orientation. The listener reports showing, bar clicks, completion, skipping and closing.
 */
package api.ttfullvideo;

import android.app.Activity;

/**
 * Full-screen video ad loader; com.zenvivel.toutiaolibrary.TT_FullVideo implements it.
 */
public abstract class FullVideo_API_TT {

    public abstract void LoadTTFullVideo(Activity context, String csjAppId, String codeId, int tt_count, int downloadType, boolean isDebug, int orientation, TTFullVideoListener ttListener);

    public abstract void onDestroy();

    public interface TTFullVideoListener {

        void onError(int code, String message);

        void onObShow();

        void onObVideoBarClick();

        void onVideoComplete();

        void onSkippedVideo();

        void onObClose();
    }
}
